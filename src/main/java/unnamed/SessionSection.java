/*
 * Keeps a byte-encoded <s> element describing the session and rebuilds it whenever one of its
 * inputs changes. The constructor copies values from ServerConfig and the session manager's
 * shortCode, and it registers this object for session events. setLabel and onEvent each update one
 * field and then rebuild. Each non-null field becomes a one-letter attribute, and the publisher
 * text becomes the element body.
 */
package unnamed;

/**
 * Session section metadata block (XML format), built from the server
 * configuration and the session's short code.
 */
public final class SessionSection implements EventListener {

	private String text;
	private String mediaId;
	private String mcc;
	private String mnc;
	private String cellName;
	private String region;
	private String label;
	private String position;
	private String brand;

	/**
	 * Holds an empty 100-byte array only until the constructor's buildXml call replaces it. After
	 * that it always holds the latest encoding.
	 */
	public byte[] xmlBytes = new byte[100];

	public SessionSection(ServerConfig config) {
		Session mgr = SessionManager.getInstance();
		mgr.addListener(this);

		this.text = config.getPublisher();
		this.mediaId = config.getVersion();
		this.mcc = config.getRequestVersion();
		this.mnc = config.getPciVersion();
		this.cellName = config.getNetwork();
		this.region = config.getPortal();
		this.label = config.getLanguage();
		this.position = config.getPlatform();
		this.brand = mgr.shortCode;

		buildXml();
	}

	public final void setLabel(String pLabel) {
		this.label = pLabel;
		buildXml();
	}

    /**
     * Null fields are left out, and attributes always appear in this fixed order. Example: with
     * only mediaId "2" and brand "ab" set and text "T", the result is <s m="2" b="ab" >T</s>.
     */
    private void buildXml() {
		StringBuffer xml = new StringBuffer();
		xml.append("<s ");
		if (mediaId != null) {
			xml.append("m=\"");
			xml.append(mediaId);
			xml.append("\" ");
		}
		if (mcc != null) {
			xml.append("x=\"");
			xml.append(mcc);
			xml.append("\" ");
		}
		if (mnc != null) {
			xml.append("c=\"");
			xml.append(mnc);
			xml.append("\" ");
		}
		if (cellName != null) {
			xml.append("n=\"");
			xml.append(cellName);
			xml.append("\" ");
		}
		if (region != null) {
			xml.append("r=\"");
			xml.append(region);
			xml.append("\" ");
		}
		if (label != null) {
			xml.append("l=\"");
			xml.append(label);
			xml.append("\" ");
		}
		if (position != null) {
			xml.append("p=\"");
			xml.append(position);
			xml.append("\" ");
		}
		if (brand != null) {
			xml.append("b=\"");
			xml.append(brand);
			xml.append("\" ");
		}
		xml.append(">");
		xml.append(text);
		xml.append("</s>");
		xmlBytes = xml.toString().getBytes();
    }

	/**
	 * This is the callback for the registration made in the constructor. It takes brand again from
	 * the session's shortCode.
	 */
	public final void onEvent(Session mgr) {
		this.brand = mgr.shortCode;
		buildXml();
	}
}
