/*
 * Builds a session element from ServerSettings plus the license region, with the publisher value
 * as its text content, and keeps its byte encoding current. It registers itself with the license
 * manager, so a license change refreshes the b attribute. setLevel replaces l. Both paths rebuild
 * the bytes straight away.
 */
package sv.jp.xmlpayload;

import sv.jp.login.LicenseHolder;
import sv.jp.login.LoginListener;
import sv.jp.login.impl.LicenseManager;

public final class SessionXmlMessage implements LoginListener {
    /**
     * Written between the tags as given; a null value would be appended as the text "null" by
     * StringBuffer.
     */
    private String body;

    private String memberId;

    private String xValue;

    private String cValue;

    private String nameValue;

    private String regionValue;

    private String levelValue;

    private String pathValue;

    private String brandValue;

    byte[] xmlBytes = new byte[100];

    public SessionXmlMessage(ServerSettings settings) {
        LicenseManager licenseManager = LicenseHolder.getInstance();
        licenseManager.addListener(this);
        this.body = settings.getPublisher();
        this.memberId = settings.getVersion();
        this.xValue = settings.getRequest();
        this.cValue = settings.getSoftPci();
        this.nameValue = settings.getNetwork();
        this.regionValue = settings.getPortal();
        this.levelValue = settings.getLanguage();
        this.pathValue = settings.getPlatform();
        this.brandValue = licenseManager.getRegion();
        rebuildXml();
    }

    /**
     * A null level removes the l attribute.
     */
    public final void setLevel(String level) {
        this.levelValue = level;
        rebuildXml();
    }

    /**
     * Attribute order is m, x, c, n, r, l, p, b, and nulls are skipped. With only l="en" set and
     * an empty body the result is <s l="en" ></s>.
     */
    private void rebuildXml() {
        StringBuffer xmlBuf = new StringBuffer();
        xmlBuf.append("<s ");
        if (this.memberId != null) {
            xmlBuf.append("m=\"");
            xmlBuf.append(this.memberId);
            xmlBuf.append("\" ");
        }
        if (this.xValue != null) {
            xmlBuf.append("x=\"");
            xmlBuf.append(this.xValue);
            xmlBuf.append("\" ");
        }
        if (this.cValue != null) {
            xmlBuf.append("c=\"");
            xmlBuf.append(this.cValue);
            xmlBuf.append("\" ");
        }
        if (this.nameValue != null) {
            xmlBuf.append("n=\"");
            xmlBuf.append(this.nameValue);
            xmlBuf.append("\" ");
        }
        if (this.regionValue != null) {
            xmlBuf.append("r=\"");
            xmlBuf.append(this.regionValue);
            xmlBuf.append("\" ");
        }
        if (this.levelValue != null) {
            xmlBuf.append("l=\"");
            xmlBuf.append(this.levelValue);
            xmlBuf.append("\" ");
        }
        if (this.pathValue != null) {
            xmlBuf.append("p=\"");
            xmlBuf.append(this.pathValue);
            xmlBuf.append("\" ");
        }
        if (this.brandValue != null) {
            xmlBuf.append("b=\"");
            xmlBuf.append(this.brandValue);
            xmlBuf.append("\" ");
        }
        xmlBuf.append(">");
        xmlBuf.append(this.body);
        xmlBuf.append("</s>");
        this.xmlBytes = xmlBuf.toString().getBytes();
    }

    public final byte[] getXmlBytes() {
        return this.xmlBytes;
    }

    /**
     * Only the region is re-read; the other attributes keep their settings values.
     */
    public final void onChanged(LicenseManager licenseManager) {
        this.brandValue = licenseManager.getRegion();
        rebuildXml();
    }
}
