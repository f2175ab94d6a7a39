package app.stream;

public final class RequestPlayTask implements Runnable {
  final PlayControl control;
  
  public RequestPlayTask(PlayControl control) {
    this.control = control;
  }

  @Override
  public final void run() {
    StreamPlayer2.log("requestPlay() called", this.control.logTag);
    // Command code 1 requests play, with no value.
    this.control.player.command((byte) 1, 0);
  }
}
