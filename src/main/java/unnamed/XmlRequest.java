/*
 * Builds and caches the bytes of a small XML element: <u> with optional attributes m, p, l, g, r
 * and s, and the session text as its body. Values come from the ServerConfig once at construction
 * and from the Session. The object registers as a listener on that Session so onEvent can refresh
 * the text and device id. getXmlBytes rebuilds only when the requested session string differs from
 * the cached one.
 */
package unnamed;

public final class XmlRequest implements EventListener
{
    private String text;
    private String provider;
    private String group;
    private String location;
    private String deviceId;
    private String route;
    /**
     * Replaced on every buildXml; holds String.getBytes output in the platform default charset.
     */
    public byte[] xmlBytes;
    private String session;
    
    public XmlRequest(final ServerConfig serverConfig) {
        super();
        this.xmlBytes = new byte[100];
        this.session = null;
        final Session instance;
        (instance = SessionManager.getInstance()).addListener(this);
        this.text = instance.text;
        this.provider = serverConfig.getPassword();
        this.group = serverConfig.getGroup();
        this.location = serverConfig.getLicense();
        this.deviceId = instance.getDeviceId();
        // Null or empty ids are replaced with a fixed fallback, so the first build always carries
        // an m attribute.
        if (this.deviceId == null || this.deviceId.equals("")) {
            this.deviceId = "004400000000000";
        }
        this.route = serverConfig.getRetry();
        this.buildXml(null);
    }
    
    /**
     * Each non-null value is written as name="escaped value" followed by a space; with only
     * deviceId 12 and session ab set, the result is <u m="12" s="ab" >text</u>.
     */
    private void buildXml(final String session) {
        this.session = session;
        final StringBuffer sb;
        (sb = new StringBuffer()).append("<u ");
        if (this.deviceId != null) {
            sb.append("m=\"");
            sb.append(escapeAttribute(this.deviceId));
            sb.append("\" ");
        }
        if (this.provider != null) {
            sb.append("p=\"");
            sb.append(escapeAttribute(this.provider));
            sb.append("\" ");
        }
        if (this.location != null) {
            sb.append("l=\"");
            sb.append(escapeAttribute(this.location));
            sb.append("\" ");
        }
        if (this.group != null) {
            sb.append("g=\"");
            sb.append(escapeAttribute(this.group));
            sb.append("\" ");
        }
        if (this.route != null) {
            sb.append("r=\"");
            sb.append(escapeAttribute(this.route));
            sb.append("\" ");
        }
        if (session != null) {
            sb.append("s=\"");
            sb.append(escapeAttribute(session));
            sb.append("\" ");
        }
        sb.append(">");
        sb.append(this.text);
        sb.append("</u>");
        this.xmlBytes = sb.toString().getBytes();
    }
    
    // Escapes characters that would end or break an XML attribute value
    static String escapeAttribute(final String value) {
        // Example: a"b&c becomes a&quot;b&amp;c; value must be non-null.
        final StringBuffer sb = new StringBuffer(value.length());
        for (int i = 0; i < value.length(); ++i) {
            final char c = value.charAt(i);
            switch (c) {
                case '&': {
                    sb.append("&amp;");
                    break;
                }
                case '<': {
                    sb.append("&lt;");
                    break;
                }
                case '>': {
                    sb.append("&gt;");
                    break;
                }
                case '"': {
                    sb.append("&quot;");
                    break;
                }
                default: {
                    sb.append(c);
                    break;
                }
            }
        }
        return sb.toString();
    }
    
    public final byte[] getXmlBytes(final String s) {
        // The cached bytes are reused when the argument is the same reference, an equal string, or
        // both values are null; anything else triggers a rebuild. After onEvent the cache holds a
        // null session, so any non-null argument rebuilds.
        if (this.session != s && (s == null || this.session == null || !s.equals(this.session))) {
            this.buildXml(s);
        }
        return this.xmlBytes;
    }
    
    /**
     * Called by the Session this object registered with; the rebuild drops the s attribute until
     * getXmlBytes supplies a session again.
     */
    public final void onEvent(final Session session) {
        this.text = session.text;
        this.deviceId = session.getDeviceId();
        this.buildXml(null);
    }
}
