package app.net;

/**
 * Opens a per-component service on first use.
 */
public interface Opener
{
   /**
    * Takes the component the service is for and returns its protocol.
    */
   ConnectionProtocol open(SyncComponent component);
}
