// Stand-in for webMethods Integration Server: reads and writes Values as XML, the form of a
// package's manifest.v3: <Values> holding <value name="k">text</value>, <null name="k"/> and
// <record name="k"> with nested entries.
package com.wm.util.coder;

import com.wm.util.Values;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import java.io.File;
import java.io.IOException;
import java.util.Map;

public class XMLCoder {

    public Object readFromFile(File file) throws IOException {
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
            return decode(doc.getDocumentElement());
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("cannot parse " + file + ": " + e.getMessage(), e);
        }
    }

    private static Values decode(Element parent) {
        Values values = new Values();
        NodeList children = parent.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (!(child instanceof Element)) continue;
            Element e = (Element) child;
            String tag = e.getTagName();
            if ("record".equals(tag)) values.put(e.getAttribute("name"), decode(e));
            else if ("null".equals(tag)) values.put(e.getAttribute("name"), null);
            else values.put(e.getAttribute("name"), e.getTextContent());
        }
        return values;
    }

    public void writeToFile(File file, Values values) throws IOException {
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element root = doc.createElement("Values");
            root.setAttribute("version", "2.0");
            doc.appendChild(root);
            encode(doc, root, values);
            file.getParentFile().mkdirs();
            Transformer out = TransformerFactory.newInstance().newTransformer();
            out.setOutputProperty(OutputKeys.INDENT, "yes");
            out.transform(new DOMSource(doc), new StreamResult(file));
        } catch (Exception e) {
            throw new IOException("cannot write " + file + ": " + e.getMessage(), e);
        }
    }

    private static void encode(Document doc, Element parent, Values values) {
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            Object value = entry.getValue();
            Element e = doc.createElement(value == null ? "null" : value instanceof Values ? "record" : "value");
            e.setAttribute("name", entry.getKey());
            if (value instanceof Values) encode(doc, e, (Values) value);
            else if (value != null) e.setTextContent(value.toString());
            parent.appendChild(e);
        }
    }
}
