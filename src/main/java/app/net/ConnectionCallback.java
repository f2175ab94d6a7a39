package app.net;

/**
 * Runs the connection again when its channel can take more bytes.
 */
public final class ConnectionCallback implements Callback2
{
   final TcpConnection owner;

   ConnectionCallback(TcpConnection owner)
   {
      this.owner = owner;
   }

   @Override
   public final void call()
   {
      // Each write readiness runs the owning connection again.
      owner.onRun();
   }
}
