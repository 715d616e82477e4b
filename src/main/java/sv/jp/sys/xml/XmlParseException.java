/*
 * Unchecked parse error whose message names the tag (or the XML definition when the tag is null)
 * and the line.
 */
package sv.jp.sys.xml;

public final class XmlParseException extends java.lang.RuntimeException {
  public XmlParseException(String tag, int pos, String message) {
    super("XML Parse Exception during parsing of " + (tag == null ? "the XML definition" : "a " + tag + "-tag") + " at line " + pos + ": " + message);
  }
}
