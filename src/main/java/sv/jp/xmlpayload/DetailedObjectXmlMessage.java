/*
 * Holds the attribute values of an object element, seeded from ServerSettings, and keeps a
 * ready-made byte encoding of the element. The encoding is rebuilt after every change.
 * applyServerStatus and setErrorState both update fields and then rebuild, so getXmlBytes returns
 * the encoding of the latest values.
 */
package sv.jp.xmlpayload;

import sv.jp.server.ServerState;

public final class DetailedObjectXmlMessage {
    private String type;

    private String pathFlags;

    private String regionName;

    private String code;

    private String flag;

    private String categoryName;

    private String owner;

    private String errorState;

    private String brandName;

    private String clientType;

    /**
     * The constructor's rebuildXml replaces this array, so the initial 100-byte array is never
     * returned.
     */
    byte[] xmlBytes = new byte[100];

    public DetailedObjectXmlMessage(ServerSettings settings) {
        this.type = settings.getOptions();
        this.pathFlags = settings.getParameters();
        this.regionName = settings.getBriefing();
        this.code = settings.getCarType();
        this.flag = settings.getCorridorHome();
        this.categoryName = settings.getCorridorForeign();
        this.owner = settings.getPci();
        this.errorState = settings.getMaxEdges();
        this.brandName = settings.getMaxBytes();
        this.clientType = settings.getCorridorLength();
        rebuildXml();
    }

    /**
     * Level 1 sets t to "W" and any other level removes t; offset 1 sets ch to "B", otherwise "U".
     * Path letters are added in the order M, S, F, T, so auto-on plus part-end gives p="MF".
     */
    public final void applyServerStatus(ServerState state) {
        switch (state.getLevel()) {
        case 1:
            this.type = "W";
            break;
        default:
            this.type = null;
            break;
        }
        if (state.getOffset() == 1) {
            this.flag = "B";
        } else {
            this.flag = "U";
        }
        this.pathFlags = "";
        if (state.isAutoOn())
            this.pathFlags += "M";
        if (state.isOffRoad())
            this.pathFlags += "S";
        if (state.isPartEnd())
            this.pathFlags += "F";
        if (state.isNoDetail())
            this.pathFlags += "T";
        // An empty letter set becomes null, so the p attribute is left out instead of being
        // written as p="".
        if (this.pathFlags.equals(""))
            this.pathFlags = null;
        rebuildXml();
    }

    /**
     * Attributes come out in a fixed order, each followed by a space, and null fields are skipped.
     * With only t="W" and ch="B" set, the result is <o t="W" ch="B" />. The bytes use the platform
     * default charset.
     */
    private void rebuildXml() {
        StringBuffer xmlBuf = new StringBuffer();
        xmlBuf.append("<o ");
        if (this.type != null) {
            xmlBuf.append("t=\"");
            xmlBuf.append(this.type);
            xmlBuf.append("\" ");
        }
        if (this.pathFlags != null) {
            xmlBuf.append("p=\"");
            xmlBuf.append(this.pathFlags);
            xmlBuf.append("\" ");
        }
        if (this.regionName != null) {
            xmlBuf.append("r=\"");
            xmlBuf.append(this.regionName);
            xmlBuf.append("\" ");
        }
        if (this.code != null) {
            xmlBuf.append("c=\"");
            xmlBuf.append(this.code);
            xmlBuf.append("\" ");
        }
        if (this.flag != null) {
            xmlBuf.append("ch=\"");
            xmlBuf.append(this.flag);
            xmlBuf.append("\" ");
        }
        if (this.categoryName != null) {
            xmlBuf.append("ca=\"");
            xmlBuf.append(this.categoryName);
            xmlBuf.append("\" ");
        }
        if (this.owner != null) {
            xmlBuf.append("o=\"");
            xmlBuf.append(this.owner);
            xmlBuf.append("\" ");
        }
        if (this.errorState != null) {
            xmlBuf.append("e=\"");
            xmlBuf.append(this.errorState);
            xmlBuf.append("\" ");
        }
        if (this.brandName != null) {
            xmlBuf.append("b=\"");
            xmlBuf.append(this.brandName);
            xmlBuf.append("\" ");
        }
        if (this.clientType != null) {
            xmlBuf.append("cl=\"");
            xmlBuf.append(this.clientType);
            xmlBuf.append("\" ");
        }
        xmlBuf.append("/>");
        this.xmlBytes = xmlBuf.toString().getBytes();
    }

    public final byte[] getXmlBytes() {
        return this.xmlBytes;
    }

    /**
     * Package-private read of the value behind the ch attribute.
     */
    final String getFlag() {
        return this.flag;
    }

    /**
     * Writes the number in decimal as the e attribute; for example, -3 gives e="-3".
     */
    public final void setErrorState(int state) {
        this.errorState = Integer.toString(state);
        rebuildXml();
    }
}
