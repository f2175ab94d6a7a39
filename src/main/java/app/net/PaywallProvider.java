package app.net;

/**
 * Told how many channels each select found ready.
 */
public interface PaywallProvider
{
   /**
    * Receives the number that select reported as ready, once per select.
    */
   void onSelected(int readyCount);
}
