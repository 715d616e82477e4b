/*
 * Builds a tree of elements from a stream. parse sets up a kXML2 parser, moves to the root start
 * tag and hands it to read. read records the tag name and attributes, then recurses for each
 * nested start tag until it reaches its own end tag. Other events between tags, such as text, are
 * skipped. Attributes are later read back as strings, ints or booleans, with a default when the
 * attribute is absent.
 */
package sv.jp.sys.xml;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * An XML element with its attributes and child elements, read with the kXML2 pull parser.
 * Text content is ignored.
 */
public final class XmlElement {

    private String name;
    private Hashtable attributes = new Hashtable();
    private Vector children = new Vector();

    /**
     * Reads the document's root element into this element.
     */
    public final void parse(DataInputStream in) throws IOException, XmlParseException {
        KXmlParser parser = new KXmlParser();
        try {
            parser.setInput(in, null);
            parser.nextTag();
            read(parser);
        } catch (XmlPullParserException e) {
            // Parser errors become XmlParseException with the current element name and line
            // number; IOException passes through unchanged.
            throw new XmlParseException(parser.getName(), parser.getLineNumber(), e.getMessage());
        }
    }

    private void read(KXmlParser parser) throws IOException, XmlPullParserException {
        name = parser.getName();
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            attributes.put(parser.getAttributeName(i), parser.getAttributeValue(i));
        }
        int type;
        // The loop ends at this element's own end tag, because each nested element consumes its
        // end tag inside its recursive call. For <a><b/></a>, read for b returns after b's end
        // tag, and then a's end tag stops this loop.
        while ((type = parser.next()) != XmlPullParser.END_TAG) {
            if (type == XmlPullParser.START_TAG) {
                XmlElement child = new XmlElement();
                child.read(parser);
                children.addElement(child);
            } else if (type == XmlPullParser.END_DOCUMENT) {
                // A document that stops before this element's end tag is reported as a parse error
                // rather than returned partly read.
                throw new XmlPullParserException("unexpected end of document", parser, null);
            }
        }
    }

    public final String getName() {
        return name;
    }

    /**
     * Returns the live vector, so changes made by the caller alter the tree.
     */
    public final Vector getChildren() {
        return children;
    }

    public final void removeChild(XmlElement child) {
        children.removeElement(child);
    }

    public final String getAttribute(String attrName, String defaultValue) {
        String value = (String)attributes.get(attrName);
        return value == null ? defaultValue : value;
    }

    public final int getIntAttribute(String attrName, int defaultValue) {
        String value = (String)attributes.get(attrName);
        // Surrounding whitespace is trimmed; a value that is not an integer throws
        // NumberFormatException instead of giving the default.
        return value == null ? defaultValue : Integer.parseInt(value.trim());
    }

    public final boolean getBooleanAttribute(String attrName, boolean defaultValue) {
        String value = (String)attributes.get(attrName);
        // Only "true" after trimming, matched case-sensitively, gives true; any other value gives
        // false, even when the default is true.
        return value == null ? defaultValue : "true".equals(value.trim());
    }
}
