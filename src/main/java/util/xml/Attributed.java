package util.xml;

import app.util.DecodeException;
import app.util.Describable;

/**
 * Interface for objects that have attributes.
 */
public interface Attributed {

    /**
     * @return the value of attribute {@code localName}, or {@code defaultValue} if there is none
     */
    String getAttribute(String localName, String defaultValue);

    /**
     * @return an object for {@code this} in the given namespace
     */
    Describable withNamespace(String namespace);

    /**
     * @return the String value of a REQUIRED attribute (with the given name). If the attribute is
     * not present, then a DecodeException is thrown.
     */
    String getRequiredAttribute(String name)
            throws DecodeException;

    /**
     * @return {@code true} iff this has an attribute {@code name}.
     */
    boolean hasAttribute(String name);

}
