/*
 * Holds a smaller object element than the detailed variant, seeded from ServerSettings, and
 * re-encodes it to bytes after each change, so getXmlBytes returns the current values.
 */
package sv.jp.xmlpayload;

import sv.jp.server.ServerState;

public final class ObjectXmlMessage {
    private String recordId;

    private String channel;

    private String category;

    private String errorCode;

    private String brand;

    private String clientId;

    byte[] xmlBytes = new byte[100];

    public ObjectXmlMessage(ServerSettings settings) {
        this.recordId = settings.getBriefing();
        this.channel = settings.getCorridorHome();
        this.category = settings.getCorridorForeign();
        this.errorCode = settings.getMaxEdges();
        this.brand = settings.getMaxBytes();
        this.clientId = settings.getCorridorLength();
        rebuildXml();
    }

    /**
     * Only offset 1 changes anything, setting both ch and ca to "B". Any other offset leaves both
     * as they were, yet the bytes are still rebuilt.
     */
    public final void applyStatus(ServerState status) {
        if (status.getOffset() == 1) {
            this.channel = "B";
            this.category = "B";
        }
        rebuildXml();
    }

    /**
     * Writes r, ch, ca, e, b and cl in that order, skipping nulls; with every field null the
     * result is <o />.
     */
    private void rebuildXml() {
        StringBuffer xmlBuf = new StringBuffer();
        xmlBuf.append("<o ");
        if (this.recordId != null) {
            xmlBuf.append("r=\"");
            xmlBuf.append(this.recordId);
            xmlBuf.append("\" ");
        }
        if (this.channel != null) {
            xmlBuf.append("ch=\"");
            xmlBuf.append(this.channel);
            xmlBuf.append("\" ");
        }
        if (this.category != null) {
            xmlBuf.append("ca=\"");
            xmlBuf.append(this.category);
            xmlBuf.append("\" ");
        }
        if (this.errorCode != null) {
            xmlBuf.append("e=\"");
            xmlBuf.append(this.errorCode);
            xmlBuf.append("\" ");
        }
        if (this.brand != null) {
            xmlBuf.append("b=\"");
            xmlBuf.append(this.brand);
            xmlBuf.append("\" ");
        }
        if (this.clientId != null) {
            xmlBuf.append("cl=\"");
            xmlBuf.append(this.clientId);
            xmlBuf.append("\" ");
        }
        xmlBuf.append("/>");
        this.xmlBytes = xmlBuf.toString().getBytes();
    }

    public final byte[] getXmlBytes() {
        return this.xmlBytes;
    }

    /**
     * Stores the code as decimal text in the e attribute and re-encodes.
     */
    public final void setErrorCode(int code) {
        this.errorCode = Integer.toString(code);
        rebuildXml();
    }
}
