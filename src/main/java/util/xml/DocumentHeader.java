package util.xml;

import app.collect.LinkedChain;
import app.collect.ObjectHashMap;

/**
 * Holds what the parser gathers around the root element: the xml declaration attributes, the
 * top-level nodes, the doctype name and any external DTD.
 */
public final class DocumentHeader {
  /**
   * Attributes of the &lt;?xml ... ?&gt; declaration
   */
  public final ObjectHashMap xmlDeclaration = new ObjectHashMap();

  /**
   * The top-level nodes. There should be only 1.
   */
  public LinkedChain nodes = new LinkedChain();

  /**
   * The doctype, or null
   */
  public String doctype = null;

  /**
   * The external DTD, or null
   */
  public ExternalEntity dtd = null;
}
