package app.stream;

import app.net.SyncComponent;
import app.seldelix.Connection;

/**
 * SeldeLix base for live sessions that also implements SessionCallback; it adds no behaviour of
 * its own.
 */
public abstract class LiveSeldeLix extends SeldeLix implements SessionCallback
   {
   
   public LiveSeldeLix( final String url, final SyncComponent ef,
                          final Connection connection, 
                          final String logTag ) {
      super( url, ef, connection, logTag );
   }

}
