/*
 * Null-tolerant queries over a DOM. Child lookups scan only a node's direct children by name and
 * optional attribute filter. Document-wide lookups use getElementsByTagName, then turn each match
 * into a value through a NodeMapper, keeping the first or all non-null results. The text helpers
 * plug in getText as the mapper. matchesAttribute is the single filter that every lookup shares.
 */
package pl.valmedex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlUtils {

    /**
     * Converts a matched node to a value; returning null drops that node from getAllElements and
     * makes getFirstElement keep searching.
     */
    public interface NodeMapper <T> {

        T map(Node n);

    }

    public static Node findFirstChild(final Node parent,
                                      final String childNodeName) {
        // Passing null for both attribute arguments disables the filter, so the first child with
        // the name is returned.
        return findFirstChildWithAttr(parent, childNodeName, null, null);
    }

    public static Node findFirstChildWithAttr(final Node parent,
                                              final String childNodeName,
                                              final String attrName,
                                              final List<String> possibleAttrValues) {
        // Returns null, not an exception, for a missing parent or name, and likewise when nothing
        // matches.
        if (parent == null || childNodeName == null) {
            return null;
        }
        final List<Node> matchingChildren =
                getChildrenWithAttr(parent, childNodeName, attrName, possibleAttrValues);

        if (matchingChildren == null || matchingChildren.isEmpty()) {
            return null;
        } else {
            return matchingChildren.get(0);
        }
    }

    public static List<Node> getChildren(final Node parent, final String childNodeName) {
        return getChildrenWithAttr(parent, childNodeName, null, null);
    }

    public static List<Node> getChildrenWithAttr(final Node parent,
                                                 final String childNodeName,
                                                 final String attrName,
                                                 final List<String> possibleAttrValues) {
        // Null inputs give null here, while no matches give an empty list, so callers must check
        // for both.
        if (parent == null || childNodeName == null) {
            return null;
        }
        final List<Node> matchingChildren = new ArrayList<>();
        final NodeList children = parent.getChildNodes();
        Node child;
        // Scans direct children only; same-named grandchildren are not found.
        for (int i = 0; i < children.getLength(); i++) {
            child = children.item(i);
            if (child.getNodeName().equals(childNodeName) &&
                    matchesAttribute(child, attrName, possibleAttrValues)) {
                matchingChildren.add(child);
            }
        }
        return matchingChildren;
    }

    public static boolean matchesAttribute(final Node element, final String attrName, final List<String> possibleAttrValues) {
        // A null name or list means no filter, so every node passes.
        if (attrName == null || possibleAttrValues == null) {
            return true;
        }

        final NamedNodeMap attributeNodes = element.getAttributes();
        // Nodes without an attribute map, such as text nodes, give null here and therefore fail
        // any active filter.
        if (attributeNodes != null) {
            final Node attr = attributeNodes.getNamedItem(attrName);
            // Matching is exact and case-sensitive: a value of "Foo" does not match "foo", and an
            // absent attribute fails.
            if (attr != null && possibleAttrValues.contains(attr.getNodeValue())) {
                return true;
            }
        }

        return false;
    }

    public static String getText(Node element) {
        // Reads only the first child; for an element whose first child is another element, that
        // child's node value is null, so the result is null.
        if (element == null || element.getFirstChild() == null || element.getFirstChild().getNodeValue() == null) {
            return null;
        }
        // Surrounding whitespace is trimmed, so a node with text "  12 " yields "12".
        return element.getFirstChild().getNodeValue().trim();
    }

    public static Integer getIntAttribute(Node node, String attributeName) {
        if (node == null || attributeName == null) {
            return null;
        }
        Integer intAttribute = null;
        try {
            // A missing attribute passes null to parseInt, which throws NumberFormatException, so
            // both missing and non-numeric values such as "12px" end as null.
            intAttribute = Integer.parseInt(getAttribute(node, attributeName));
        } catch (NumberFormatException e) {}
        return intAttribute;
    }

    public static String getAttribute(Node element, String attributeName) {
        if (element == null || attributeName == null) {
            return null;
        }
        String attribute = null;
        // Assumes an element node; getAttributes returns null for other node types.
        Node attr = element.getAttributes().getNamedItem(attributeName);
        if (attr != null) {
            attribute = attr.getNodeValue();
        }
        return attribute;
    }

    public static <T> List<T> getAllElements(Document rootDocument, String tagName, String attrName, String attrValue,
            NodeMapper<T> mapper) {
        List<T> list = new ArrayList<>();
        if (rootDocument == null) {
            return list;
        }

        // Searches all descendants of the document in document order, not only direct children.
        NodeList nodes = rootDocument.getElementsByTagName(tagName);

        if (nodes == null) {
            return list;
        }
        // The single wanted value is wrapped as a one-element list so the shared attribute filter
        // can be reused; a null value disables filtering.
        List<String> possibleAttrValues = (attrValue == null ? null : Arrays.asList(attrValue));
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            if (node != null && matchesAttribute(node, attrName, possibleAttrValues)) {
                T t = mapper.map(node);
                if (t != null) {
                    list.add(t);
                }
            }
        }

        return list;
    }

    public static <T> T getFirstElement(Document rootDocument, String tagName, String attrName, String attrValue,
            NodeMapper<T> mapper) {
        if (rootDocument == null) {
            return null;
        }

        NodeList nodes = rootDocument.getElementsByTagName(tagName);

        if (nodes == null) {
            return null;
        }
        List<String> possibleAttrValues = (attrValue == null ? null : Arrays.asList(attrValue));
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            if (node != null && matchesAttribute(node, attrName, possibleAttrValues)) {
                T t = mapper.map(node);
                // A match whose mapper returns null is skipped and the loop moves to the next
                // match, so the result is the first non-null mapped value, not the first matching
                // node.
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    public static String getFirstText(Document rootDocument, String tagName) {
        // First text of any element with the tag; an element with empty or non-text content is
        // passed over for the next one.
        return getFirstElement(rootDocument, tagName, null, null, new NodeMapper<String>() {
            public String map(Node node) {
                return getText(node);
            }
        });
    }

    public static String getFirstTextWithAttr(Document rootDocument, String tagName, String attrName, String attrValue) {
        return getFirstElement(rootDocument, tagName, attrName, attrValue, new NodeMapper<String>() {
            public String map(Node node) {
                return getText(node);
            }
        });
    }

    /**
     * Collects trimmed texts of all elements with the tag in document order, leaving out those
     * with no text.
     */
    public static List<String> getAllTexts(Document rootDocument, String tagName) {
        return getAllElements(rootDocument, tagName, null, null, new NodeMapper<String>() {
            public String map(Node node) {
                return getText(node);
            }
        });
    }

    public static List<String> getAllTextsWithAttr(Document rootDocument, String tagName, String attrName, String attrValue) {
        return getAllElements(rootDocument, tagName, attrName, attrValue, new NodeMapper<String>() {
            public String map(Node node) {
                return getText(node);
            }
        });
    }

}
