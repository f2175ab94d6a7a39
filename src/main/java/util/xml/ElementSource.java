package util.xml;

/**
 * Implemented by objects that can hand back the XmlElement they stand for.
 */
public interface ElementSource {

    /** @return The element represented by {@code this} */
    public XmlElement getElement();

}
