package app.stream;

import app.seldelix.ByteTable;

public final class ReceiverReleaseTask implements Runnable {
  final SeldeLix session;
	private final boolean wasTaking;
	
	private final ByteTable receiver; 

  ReceiverReleaseTask(SeldeLix session, boolean wasTaking, ByteTable receiver) {
  	this.session = session;
    this.wasTaking = wasTaking;
    this.receiver = receiver;
  }

  @Override
  public final void run() {
    // The all-input receiver is cleared only if it was taking all input and is still this
    // receiver; otherwise it is removed from the receiver list.
    if (this.wasTaking && SeldeLix.allInputReceiver(this.session) == this.receiver) {
      StreamSystem.log("XmlReceiver is not taking all input anymore.", 15, this.session.logTag);
      SeldeLix.clearAllInputReceiver(this.session);
    } else {
      SeldeLix.receivers(this.session).remove(this.receiver);
    }
  }

}
