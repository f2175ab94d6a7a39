package util.xml;

import app.net.Assert;
import app.collect.Cursor;
import app.collect.ExtendedMap;
import app.collect.IndexedCollection;
import app.collect.LinkedChain;
import app.collect.MapCursor;
import app.collect.MutableSet;
import app.collect.ObjectHashMap;
import app.collect.ObjectMap;
import app.collect.RingBuffer;
import app.collect.ValueCollection;
import app.util.CompositeLocation;
import app.util.Describable;
import app.util.SourceLocation;

/**
 * Names are interned in the constructor so that findChild and getChildrenNamed can compare them
 * with ==. The children and attributes fields are public and can be replaced directly.
 */
public class XmlElement extends XmlNode implements Attributed, Describable {

    public MutableSet children;
    public ExtendedMap attributes;
    public String name;
    private SourceLocation location;

    /**
     * @effects Creates a new element named {@code nameKey} with attributes {@code attrs} and
     * children {@code kids}, located at {@code where} if that is not {@code null}
     */
    public XmlElement(String nameKey, ExtendedMap attrs, MutableSet kids,
                      Describable where) {
        // A null kids or attrs is replaced by a new empty collection, so both fields are non-null
        // once the constructor returns.
        this.children = (kids == null ? new LinkedChain() : kids);
        this.attributes = (attrs == null ? new ObjectHashMap(4, (byte) 0) : attrs);
        // Interned because node names are compared with ==. A null nameKey fails here, before the
        // '<' check below.
        this.name = nameKey.intern();
        this.location = (where == null ? null : where.getCursor());
        // names starting with '<' are only allowed for subclasses
        if (nameKey.startsWith("<") && this.getClass() == XmlElement.class) {
            // Only the exact class is checked, so subclasses may use such names. Parser-made names
            // such as "?target", "!--" and "-tag" pass, because they start with other characters.
            Assert.check(false, "An ordinary XML node cannot have the name " +
                    nameKey + ":\n" + where);
        }
    }

    /**
     * @return {@code true} iff this element has an attribute {@code name}
     */
    @Override
    public final boolean hasAttribute(String name) {
        // An attribute whose value is not a String counts as present here, even though
        // getAttribute returns the default for it.
        return attributes.apply(name) != null;
    }

    /**
     * @effects Creates a new element named {@code nameKey} with attributes {@code attrs} and
     * children {@code kids}
     */
    public XmlElement(String nameKey, ExtendedMap attrs, MutableSet kids) {
        this(nameKey, attrs, kids, null);
    }

    /**
     * @effects Creates a new element named {@code nameKey}
     */
    public XmlElement(String nameKey) {
        this(nameKey, null, null, null);
    }

    /**
     * @effects Creates a new element named {@code nameKey} with attributes {@code attrs}
     */
    public XmlElement(String nameKey, ExtendedMap attrs) {
        this(nameKey, attrs, null, null);
    }

    /**
     * @effects Creates a new element named {@code nameKey} with attributes {@code attrs} at source
     * position {@code where}
     */
    public XmlElement(String nameKey, ExtendedMap attrs, SourceLocation where) {
        this(nameKey, attrs, null, where);
    }

    /**
     * @effects Adds the given attributes to the attribute map and returns this
     */
    public final XmlElement addAttributes(ObjectMap newAttrs) {
        attributes.putAll(newAttrs);
        return this;
    }

    /**
     * @return a copy of {@code oldNode}. If {@code retainPosition} is {@code true}, the positions
     * of the original nodes are kept; if {@code suggestedPos} is not {@code null}, it is used as
     * the position, combined with the original one where both exist.
     */
    private static XmlElement copyTree(XmlNode oldNode,
                                       SourceLocation suggestedPos, boolean retainPosition) {
        if (oldNode == null) {
            return null;
        }
        ValueCollection oldKids = oldNode.getChildren();
        MutableSet newKids = new RingBuffer(oldKids.size(), (byte) 0);
        // Children are copied first and receive the unmodified suggestedPos. The combination below
        // applies only to this node.
        for (Cursor i = oldKids.iterator(); i.hasNext(); ) {
            XmlNode k = (XmlNode) i.next();
            newKids.add(copyTree(k, suggestedPos, retainPosition));
        }
        String newText = oldNode.getText();
        SourceLocation newPos =
                (retainPosition ? oldNode.getCursor() : null);
        // combine the suggested position with the node's own position
        if (suggestedPos == null) {
            suggestedPos = newPos;
        } else if (newPos != null) {
            suggestedPos = new CompositeLocation(suggestedPos, newPos);
        }
        // A non-null getText is what marks a text node. An element's attributes go into a new
        // ObjectHashMap, not into the original map object.
        return (newText == null ?
                new XmlElement(oldNode.getName2(),
                        new ObjectHashMap(oldNode.getAttributes()), newKids, suggestedPos) :
                new TextNode(suggestedPos, newText));
    }

    /**
     * @requires {@code name} != {@code null}, {@code value} != {@code null}
     * @effects Adds the key/value pair to the attribute map and returns this
     */
    public final XmlElement setAttribute(String name, String value) {
        Assert.requireNonNull(name);
        Assert.requireNonNull(value);
        attributes.put(name, value);
        return this;
    }

    /**
     * @return the entries of the attribute map of this node
     */
    @Override
    public final MapCursor getAttributeMap() {
        return attributes.entryIterable();
    }

    /**
     * @return a copy of {@code original} that keeps its position information
     */
    public static XmlElement copyFrom(XmlNode original) {
        // With no suggested position, every copied node carries only its original's position.
        return copyTree(original, null, true);
    }

    /**
     * @return the location of this node in the XML source, or {@code null} if unknown
     */
    @Override
    public final SourceLocation getCursor() {
        return location;
    }

    /**
     * @return the attribute map of this node
     */
    @Override
    public final ObjectMap getAttributes() {
        return attributes;
    }

    public final XmlElement addChild(XmlNode newChild) {
        if (newChild == null) {
            // A null child is rejected before it can reach the children collection.
            Assert.fail("example.util.xml.XmlNode.java(XmlNode.java:281)");
        }
        children.add(newChild);
        return this;
    }

    /**
     * @return the value of attribute named {@code name}, or {@code defaultValue} if no such
     * attribute exists.
     */
    @Override
    public final String getAttribute(String name, String defaultValue) {
        Object val = attributes.apply(name);
        // A value that is missing or is not a String yields defaultValue.
        return (val instanceof String ? (String) val : defaultValue);
    }

    /**
     * @return null (Elements and TextNodes are different.)
     */
    @Override
    public String getText() {
        return null;
    }

    /**
     * @return The contents of this node.
     */
    @Override
    public final IndexedCollection getChildren() {
        return children;
    }

    /**
     * @return The name of this XML node.
     */
    @Override
    public final String getName2() {
        return name;
    }

    /**
     * Returns an iterator over the children of {@code this}.
     */
    @Override
    public final Cursor childIterator() {
        return children.entries();
    }

    /**
     * @return the first child element named {@code name}, or {@code null} if no such element
     * exists.
     */
    public final XmlElement findElement(String name) {
        // The cast assumes that the first child with this name is an XmlElement. A null result
        // from findChild casts without error.
        return (XmlElement) super.findChild(name);
    }
}
