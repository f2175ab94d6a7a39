/*
 * Handler that reports whether it is active and posts or removes runnables.
 */
package app.net;

public interface Handler3 extends ConnectionProtocol, HandlerProvider
{
   boolean isActive();

   boolean post(Runnable event);

   boolean remove(Runnable event);
}
