package app.net;

/**
 * Component worker bound to one component that holds another component as its delegate.
 */
public final class ForwardingHandler extends ComponentWorker {
   final SyncComponent delegate;

   public ForwardingHandler(SyncComponent delegate, SyncComponent component) {
      super(component);
      this.delegate = delegate;
   }
}
