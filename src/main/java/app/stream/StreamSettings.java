/*
 * Immutable bundle of stream settings: URL, host, token, session name, and flags for automatic
 * reconnect and TLS.
 */
package app.stream;

public final class StreamSettings
{
  final String url;
  final String host;
  final String token;
  final String sessionName;
  final boolean autoReconnect;
  final boolean useTls;
  
  public StreamSettings(String url, String host, String token, String sessionName, boolean autoReconnect, boolean useTls)
  {
    this.url = url;
    this.host = host;
    this.token = token;
    this.sessionName = sessionName;
    this.autoReconnect = autoReconnect;
    this.useTls = useTls;
  }
}
