/*
 * Runnable that logs under the player's name, then passes the stored app id to validateApp on the
 * player's octo field.
 */
package app.stream;

public final class AppValidationTask implements Runnable {

  final OctoStreamPlayer player;
  private final String appId;

  public AppValidationTask(OctoStreamPlayer player, String appId) {
    this.player = player;
    this.appId = appId;
  }

  @Override
  public final void run()
  {
    StreamPlayer2.logAs("Setting app validation. ", player.name);
    player.octo.validateApp(appId);
  }
}
