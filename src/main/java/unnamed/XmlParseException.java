package unnamed;

/**
 * Exception Class which is thrown during parsing if the XML definition is incorrect.
 */
public final class XmlParseException extends RuntimeException {
	/**
	 * Constructor.
	 * @param theName    the name of the TAG or null if the problem concerns the XML definition as a whole.
	 * @param theLine    the line in the XML definition where it occurs.
	 * @param theMessage    the detailed problem description.
	 */
	public XmlParseException(final String theName, final int theLine, final String theMessage) {
		super(new StringBuffer("XML Parse Exception during parsing of ").append((theName == null) ? "the XML definition" : new StringBuffer("a ").append(theName).append("-tag").toString()).append(" at line ").append(theLine).append(": ").append(theMessage).toString());
	}
}
