/*
 * Callbacks a player host supplies to PullSession2. Beyond the combined listener interfaces, the
 * host signs validation nonces and names its method, gives the name used in pull session tags,
 * handles playerreq, receives the started transport, and takes every other incoming command.
 */
package app.stream;

import app.stream.api.CommandListener;
import app.stream.api.HostCallbacks;
import app.stream.api.PairListener;
import app.stream.api.ParamListener;
import app.stream.api.PlayerEvents;
import app.stream.api.PlayerEvents2;
import app.stream.api.StatsListener;
import util.xml.XmlNode;

public interface PlayerHost extends StatsListener, CommandListener, PairListener,
                                    ParamListener, PlayerEvents2, HostCallbacks, PlayerEvents
                                    {
  public String signNonce(String value);
  public String validationMethod();
  public String getName();

  /**
   * Called on a playerreq command.
   */
  public void onPlayerRequest();
  /**
   * PullSession2 reaches this through HostStartTask, which it hands to the transport's finish in
   * startPull.
   */
  public void attachTransport(final ListenInfoSession transport);
  public boolean onCommand(String method, XmlNode xml);
}
