package app.net;

/**
 * The known protocols.
 */
public final class Protocols
{
   /** The engine's own protocol. */
   public static final ProtocolInfo DEFAULT = new ProtocolInfo()
   {
   };
}
