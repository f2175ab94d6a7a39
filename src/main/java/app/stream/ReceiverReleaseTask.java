/*
 * Removes a receiver from a SeldeLix session. If the receiver had taken all input and is still the
 * session's current receiver, it logs this and clears that slot. In every other case, including
 * when another receiver has since taken over, it removes the receiver from the session's receiver
 * collection.
 */
package app.stream;

import app.seldelix.PacketListener;

public final class ReceiverReleaseTask implements Runnable {
  final SeldeLix session;
	private final boolean wasTaking;
	
	private final PacketListener receiver; 

  ReceiverReleaseTask(SeldeLix session, boolean wasTaking, PacketListener receiver) {
  	this.session = session;
    this.wasTaking = wasTaking;
    this.receiver = receiver;
  }

  @Override
  public final void run() {
    if (this.wasTaking && SeldeLix.getReceiver(this.session) == this.receiver) {
      PrironoSystem.log("XmlReceiver is not taking all input anymore.", 15, this.session.logTag);
      SeldeLix.clearReceiver(this.session);
    } else {
      SeldeLix.getReceivers(this.session).remove(this.receiver);
    }
  }

}
