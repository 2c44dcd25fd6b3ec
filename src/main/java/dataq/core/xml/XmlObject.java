/*
 * Wraps a DOM element so its attributes can be read with defaults, its child elements walked, and
 * the element renamed or printed as XML. fromFile parses a whole file and starts at the root
 * element; children() returns new wrappers over nodes of the same document.
 */
package dataq.core.xml;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.File;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

/** An XML element: its attributes and child elements. */
public class XmlObject {
    private Element element;

    public XmlObject(Element element) {
        this.element = element;
    }

    public static XmlObject fromFile(String path) {
        try {
            return new XmlObject(DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new File(path)).getDocumentElement());
        } catch (Exception e) {
            throw new RuntimeException("cannot read " + path, e);
        }
    }

    public String getString(String attr) {
        // DOM returns an empty string for a missing attribute, so hasAttribute is checked in order
        // to report absence as null.
        return element.hasAttribute(attr) ? element.getAttribute(attr) : null;
    }

    public Object get(String attr) {
        return getString(attr);
    }

    public int getInt(String attr, int def) {
        String s = getString(attr);
        // Trims first, so " 8 " gives 8. Non-numeric text throws NumberFormatException instead of
        // returning def.
        return s == null ? def : Integer.parseInt(s.trim());
    }

    public boolean getBoolean(String attr, boolean def) {
        String s = getString(attr);
        // Only "true", in any case, gives true; "yes" or "1" give false.
        return s == null ? def : Boolean.parseBoolean(s.trim());
    }

    public List<XmlObject> children() {
        return children(null);
    }

    public List<XmlObject> children(String tag) {
        List<XmlObject> list = new ArrayList<>();
        // Only direct children that are elements count; text and comment nodes are skipped, and
        // tag must match the node name exactly.
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element && (tag == null || tag.equals(n.getNodeName())))
                list.add(new XmlObject((Element) n));
        return list;
    }

    public String getTag() {
        return element.getTagName();
    }

    public void setTag(String tag) {
        // renameNode may return a different node, so the field is replaced with what it returns.
        element = (Element) element.getOwnerDocument().renameNode(element, null, tag);
    }

    public boolean tagEquals(String tag) {
        return getTag().equals(tag);
    }

    public String toXML() {
        try {
            StringWriter w = new StringWriter();
            javax.xml.transform.Transformer t = TransformerFactory.newInstance().newTransformer();
            // The output is just this element and its subtree, without the XML declaration header.
            t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            t.transform(new DOMSource(element), new StreamResult(w));
            return w.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
