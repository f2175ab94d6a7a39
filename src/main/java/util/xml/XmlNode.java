package util.xml;

import app.collect.Comparators;
import app.collect.Cursor;
import app.collect.IndexedCollection;
import app.collect.MapCursor;
import app.collect.MutableSet;
import app.collect.ObjComparator;
import app.collect.ObjectMap;
import app.collect.RingBuffer;
import app.collect.ValueCollection;
import app.util.Appendable;
import app.util.ArrayUtil;
import app.util.CharArray;
import app.util.DecodeException;
import app.util.Describable;
import app.util.SourceLocation;
import app.util.TextAppender;
import app.util.TextUtils2;

/**
 * An abstract node in an XML document.  Every node has a name, a map of attributes, and a
 * contents, which may be either text, or child XmlNodes.
 *
 * @see XmlElement
 */
public abstract class XmlNode implements Attributed, Describable, Appendable {

    /**
     * A comparator for nodes.
     */
    public static final ObjComparator EMPTY_CHILDREN =
            new NodeComparator();

    /**
     * @effects Returns a human-readable string which describes this XmlNode.  Includes location
     * information, but only if such information is available.
     */
    private String describe(String attribute) {
        // An element prints as a tag and a text node as a quoted string. For example, an element
        // "a" with no children, attribute argument "x" and location L gives <a/> attribute 'x' at
        // L.
        SourceLocation where = getCursor();
        CharArray retval = new CharArray();
        String text = getText();
        if (text == null) {
            // attributes are only listed when the node has no real location
            boolean unlocated =
                    (where == null || where == XmlParser.UNSPECIFIED_SOURCE);
            retval.appendChar('<').appendString(getName2());
            if (unlocated) {
                ObjectMap attrs = getAttributes();
                String[] keys = new String[attrs.size()];
                attrs.copyInto(keys);
                ArrayUtil.sort(Comparators.LONG, keys);
                for (int i = 0; i < keys.length; i++) {
                    retval.appendChar(' ');
                    retval.appendString(keys[i]);
                    retval.appendChar('=');
                    XmlEscaper.writeAttrValue(retval, (String)
                            attrs.apply(keys[i]), false, null);
                }
            }
            if (getChildren().isEmpty()) {
                retval.appendChar('/');
            }
            retval.appendChar('>');
        } else {
            retval.appendString(TextUtils2.quote(text));
        }
        if (attribute != null) {
            retval.appendString(" attribute '");
            retval.appendString(attribute);
            retval.appendChar2('\'');
        }
        if (where != null) {
            retval.appendString(" at ").appendObject(where);
        }
        return retval.toString();
    }

    /**
     * @return the only child named {@code subElementName}, or {@code null} if there is none. If
     * multiple such children exist, then an exception is thrown.
     */
    public final XmlNode getOptionalChild(String subElementName)
            throws DecodeException {
        // A null name matches every child, so in that case this returns the only child, or throws
        // if there are several.
        ValueCollection children = getChildrenNamed(subElementName);
        if (children.size() == 0) {
            return null;
        } else if (children.size() > 1) {
            throw new DecodeException(this,
                    "This element <" + getName2() +
                            "> should have at most one child with name <" + subElementName + '>');
        } else {
            return (XmlNode) children.first();
        }
    }

    /**
     * @return the first child named {@code name} or {@code null} if no such child exists.
     */
    public final XmlNode findChild(String name) {
        // The lookup uses == after interning, so it matches only nodes whose getName2 returns an
        // interned string, as XmlElement's does.
        if (name == null) {
            return null;
        }
        name = name.intern();
        for (Cursor i = getChildren().iterator(); i.hasNext(); ) {
            XmlNode child = (XmlNode) i.next();
            if (child.getName2() == name) {
                return child;
            }
        }
        return null;
    }

    @Override
    public final String toString() {
        CharArray buf = new CharArray();
        append2(buf);
        buf.trimFrom(0);
        return buf.toString();
    }

    /**
     * @requires {@code name} is non-{@code null}
     * @effects if this element has a different name from {@code name} throws DecodeException else
     * returns normally
     */
    public final void checkName(String name) throws DecodeException {
        // The == test is a fast path for interned names, and equals covers the rest. A null name
        // throws NullPointerException only when the identity test fails.
        if (name != getName2() && !name.equals(getName2())) {
            throw new DecodeException(this,
                    "This should be a <" + name + "> node");
        }
    }

    static String describeNode(XmlNode which, String attribute) {
        // Gives other classes in the package access to the private describe.
        return which.describe(attribute);
    }

    /**
     * @return the String value of a REQUIRED attribute (with the given name). If the attribute is
     * not present, then a DecodeException is thrown.
     */
    @Override
    public final String getRequiredAttribute(String name)
            throws DecodeException {
        // A present attribute whose value is not a String counts as missing, because getAttribute
        // returns the default for it.
        String retValue = getAttribute(name, null);
        if (retValue == null) {
            throw new DecodeException(this,
                    "A '" + name + "' attribute is required in <" + getName2() + '>');
        }
        return retValue;
    }

    /**
     * @effects appends a textual representation of this node to {@code app}.
     */
    @Override
    public final TextAppender append2(TextAppender app) {
        final XmlPrinter x = new XmlPrinter(app);
        final int NO_INDENT = 0;
        x.writeNode(NO_INDENT, this);
        return app;
    }

    /**
     * @effects Returns a collection containing the children of {@code this} that are called {@code
     * subElementName}, or all children if {@code subElementName} == null
     */
    public final MutableSet getChildrenNamed(String subElementName) {
        // Both branches return a new RingBuffer rather than the children collection itself.
        if (subElementName != null) {
            // Interned so that the == test below matches interned node names.
            subElementName = subElementName.intern();
            Cursor kids = getChildren().iterator();
            MutableSet retval = new RingBuffer(4, (byte) 0);
            while (kids.hasNext()) {
                XmlNode kid = (XmlNode) kids.next();
                if (kid.getName2() == subElementName) {
                    retval.add(kid);
                }
            }
            return retval;
        } else {
            return new RingBuffer(getChildren());
        }
    }

    /**
     * @return a human-readable string which describes this XmlNode
     */
    @Override
    public final String getName() {
        return describe(null);
    }

    /**
     * @return a string representation of this node, whose layout is designed to be read by
     * human beings
     */
    public final String toPrettyString() {
        return toIndentedString(16);
    }

    /**
     * @effects Returns a pretty-printed string which represents this.
     */
    public final String toIndentedString(int flags) {
        CharArray data = new CharArray();
        final XmlPrinter x = new XmlPrinter(data, flags);
        final int NO_INDENT = 0;
        x.writeNode(NO_INDENT, this);
        data.trimFrom(0);
        return data.toString();
    }

    /**
     * @return this node's only child; throws DecodeException if {@code this.getChildCount()} is
     * not 1
     */
    public final XmlNode getSingleChild() throws DecodeException {
        if (getChildren().size() != 1) {
            throw new DecodeException(this, "This element <" +
                    getName2() + "> should have exactly one child," +
                    " not " + getChildCount());
        }
        return (XmlNode) getChildren().first();
    }

    /**
     * @return the entries of the attribute map
     */
    public MapCursor getAttributeMap() {
        // XmlElement overrides this to use entryIterable instead of entryCursor.
        return this.getAttributes().entryCursor();
    }

    /**
     * @return if {@code prefix} is null then returns this, else returns a new object which
     * delegates to this, but is prefixed.
     */
    @Override
    public final Describable withNamespace(String prefix) {
        if (prefix == null) {
            return this;
        }
        return new PrefixedName(this, prefix);
    }

    /**
     * @return the number of children in this node
     */
    public final int getChildCount() {
        return getChildren().size();
    }

    /**
     * @return an iterator over the children in this node
     */
    public Cursor childIterator() {
        return getChildren().iterator();
    }

    /**
     * @return an XML string representation of this XmlNode.
     */
    public final String toXmlString() {
        CharArray buf = new CharArray();
        final XmlPrinter x = new XmlPrinter(buf, 195);
        final int NO_INDENT = 0;
        x.writeNode(NO_INDENT, this);
        // Unlike toString and toIndentedString, this result is not passed through trimFrom.
        return buf.toString();
    }

    /**
     * @return this node's name
     */
    public abstract String getName2();

    /**
     * @return the text of this node, or {@code null} e.g., if {@code this} is not a text node.
     */
    public abstract String getText();

    /**
     * @return the children of this node
     */
    public abstract IndexedCollection getChildren();

    /**
     * @return this node's attributes
     */
    public abstract ObjectMap getAttributes();

}
