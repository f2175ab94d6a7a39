/*
 * Base for configuration nodes that pick a Route for an address and can describe themselves as
 * XML.
 */
package app.net;

import util.xml.ElementSource;
import util.xml.XmlElement;
import util.xml.XmlNode;

public abstract class ConfigNode implements ElementSource
{
    public abstract Route route(Route2 address);

    @Override
    public abstract XmlElement getElement();

    @Override
    public final boolean equals(Object other)
    {
        // Two nodes are equal when the XmlNode.EMPTY_CHILDREN comparator ranks their XML elements
        // as equal, so equality follows the XML form, not identity.
        return other instanceof ConfigNode && XmlNode.EMPTY_CHILDREN.compare(this.getElement(), ((ConfigNode)other).getElement()) == 0;
    }
}
