/*
 * Joins ConnectionSetup behaviour with the Listener interface; the constructor only forwards the
 * component.
 */
package app.net;

public abstract class AbstractConnectionHandler extends ConnectionSetup
  implements Listener
{
  protected AbstractConnectionHandler(SyncComponent component)
  {
    super(component);
  }
}
