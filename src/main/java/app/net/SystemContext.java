package app.net;

import util.xml.XmlNode;

/**
 * A system as the logger sees it: its configuration document.
 */
public interface SystemContext
{
   XmlNode config();
}
