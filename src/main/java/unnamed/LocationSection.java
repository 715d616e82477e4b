/*
 * Holds six optional attribute values taken from a ServerConfig and keeps xmlBytes matched to them
 * as a single empty XML tag. Every change rebuilds the bytes, so xmlBytes always reflects the
 * current values.
 */
package unnamed;

public final class LocationSection
{
    private String clientId;
    private String bearer;
    private String extension;
    private String channelId;
    private String callerId;
    private String routeId;
    public byte[] xmlBytes;
    
    public LocationSection(final ServerConfig serverConfig) {
        // This buffer is replaced by rebuildXml before the constructor returns.
        this.xmlBytes = new byte[100];
        this.routeId = serverConfig.briefing;
        this.channelId = serverConfig.corridorHome;
        this.callerId = serverConfig.corridorForeign;
        this.extension = serverConfig.maxEdges;
        this.bearer = serverConfig.maxBytes;
        this.clientId = serverConfig.corridorLength;
        this.rebuildXml();
    }
    
    /**
     * A null value leaves its attribute out; for example, with only routeId "5" the result is <o
     * r="5" />. Values go in as they are and are encoded with the platform default charset.
     */
    private void rebuildXml() {
        final StringBuffer sb = new StringBuffer();
        sb.append("<o ");
        if (this.routeId != null) {
            sb.append("r=\"");
            sb.append(this.routeId);
            sb.append("\" ");
        }
        if (this.channelId != null) {
            sb.append("ch=\"");
            sb.append(this.channelId);
            sb.append("\" ");
        }
        if (this.callerId != null) {
            sb.append("ca=\"");
            sb.append(this.callerId);
            sb.append("\" ");
        }
        if (this.extension != null) {
            sb.append("e=\"");
            sb.append(this.extension);
            sb.append("\" ");
        }
        if (this.bearer != null) {
            sb.append("b=\"");
            sb.append(this.bearer);
            sb.append("\" ");
        }
        if (this.clientId != null) {
            sb.append("cl=\"");
            sb.append(this.clientId);
            sb.append("\" ");
        }
        sb.append("/>");
        this.xmlBytes = sb.toString().getBytes();
    }
    
    /**
     * For example, setExtension(3) sets the e attribute to "3".
     */
    public final void setExtension(final int value) {
        this.extension = Integer.toString(value);
        this.rebuildXml();
    }
    
    /**
     * Only index 1 changes values, setting ch and ca to "B". Other indexes still rebuild the same
     * bytes.
     */
    public final void applyUpdate(final UpdateEvent updateEvent) {
        if (updateEvent.index == 1) {
            this.channelId = "B";
            this.callerId = "B";
        }
        this.rebuildXml();
    }
}
