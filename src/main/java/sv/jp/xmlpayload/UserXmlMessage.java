/*
 * Builds a user element from ServerSettings and license data, with the license text as its content
 * and an optional s attribute carrying a caller-supplied key. getXmlBytes rebuilds only when the
 * key changes. License changes rebuild without a key.
 */
package sv.jp.xmlpayload;

import sv.jp.login.LicenseHolder;
import sv.jp.login.LoginListener;
import sv.jp.login.impl.LicenseManager;

public final class UserXmlMessage implements LoginListener {
    private String body;

    private String pageId;

    private String genre;

    private String locale;

    private String deviceId;

    private String region;

    byte[] xmlBytes = new byte[100];

    /**
     * The key used in the current xmlBytes; null means the element has no s attribute.
     */
    private String lastKey = null;

    public UserXmlMessage(ServerSettings settings) {
        LicenseManager licenseManager = LicenseHolder.getInstance();
        licenseManager.addListener(this);
        this.body = licenseManager.getLicense();
        this.pageId = settings.getUser();
        this.genre = settings.getGroup();
        this.locale = settings.getLicense();
        this.deviceId = licenseManager.getImei();
        // A null or empty device id from the license manager is replaced by a fixed default, so
        // the m attribute is always written at construction.
        if (this.deviceId == null || this.deviceId.equals(""))
            this.deviceId = "004400001040565";
        this.region = settings.getRetry();
        rebuildXml(null);
    }

    /**
     * Attribute order is m, p, l, g, r, s, and nulls are skipped.
     */
    private void rebuildXml(String key) {
        this.lastKey = key;
        StringBuffer xmlBuf = new StringBuffer();
        xmlBuf.append("<u ");
        if (this.deviceId != null) {
            xmlBuf.append("m=\"");
            xmlBuf.append(this.deviceId);
            xmlBuf.append("\" ");
        }
        if (this.pageId != null) {
            xmlBuf.append("p=\"");
            xmlBuf.append(this.pageId);
            xmlBuf.append("\" ");
        }
        if (this.locale != null) {
            xmlBuf.append("l=\"");
            xmlBuf.append(this.locale);
            xmlBuf.append("\" ");
        }
        if (this.genre != null) {
            xmlBuf.append("g=\"");
            xmlBuf.append(this.genre);
            xmlBuf.append("\" ");
        }
        if (this.region != null) {
            xmlBuf.append("r=\"");
            xmlBuf.append(this.region);
            xmlBuf.append("\" ");
        }
        if (key != null) {
            xmlBuf.append("s=\"");
            xmlBuf.append(key);
            xmlBuf.append("\" ");
        }
        xmlBuf.append(">");
        xmlBuf.append(this.body);
        xmlBuf.append("</u>");
        this.xmlBytes = xmlBuf.toString().getBytes();
    }

    /**
     * Equal keys held in different String objects reach the equals test and cause no rebuild,
     * while a null key after a non-null one rebuilds without s. Example: with lastKey "a", key "b"
     * rebuilds and key "a" returns the cached bytes.
     */
    public final byte[] getXmlBytes(String key) {
        // rebuild only when the key differs from the one last used
        if (this.lastKey != key) {
            if (key == null || this.lastKey == null) {
                rebuildXml(key);
            } else if (!key.equals(this.lastKey)) {
                rebuildXml(key);
            }
        }
        return this.xmlBytes;
    }

    /**
     * Unlike the constructor, this substitutes no default device id, so a null id drops the m
     * attribute. The key is reset here, so the next non-null key forces a rebuild.
     */
    public final void onChanged(LicenseManager licenseManager) {
        this.body = licenseManager.getLicense();
        this.deviceId = licenseManager.getImei();
        rebuildXml(null);
    }
}
