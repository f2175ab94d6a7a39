/*
 * Flushes the signals queued on a PlayerSource. It first reports stream start to the player's QoS
 * state if not yet reported. Then it copies and clears the queue, sends a streamsignal message for
 * each command with an xmlcallback, and finally passes each command's type and data to the play
 * session's onParams.
 */
package app.stream;

import util.xml.XmlElement;

public final class StreamSignalTask
implements Runnable
{
	final PlayerSource player;

	@Override
	public final void run()
	{
		if (PlayerSource.stateOf(this.player) != null)
		{
			if (!PlayerSource.stateOf(this.player).streamStartCalled)
			{
				PlayerSource.stateOf(this.player).eventStreamStart2();
			}
		}

		if (PlayerSource.signalsOf(this.player).isEmpty())
		{
			return;
		}

		// The queue is copied into an array and then cleared, so commands added while this runs
		// are left for a later run.
		StreamCommand[] commands = new StreamCommand[PlayerSource.signalsOf(this.player).size];
		PlayerSource.signalsOf(this.player).copyInto(commands);
		PlayerSource.signalsOf(this.player).clear();

		for (int j = 0; j < commands.length; j++)
		{
			StreamCommand command = commands[j];
			if (command.xmlCallback != null) {
				PlaySession playSession = PlayerSource.playSessionOf(this.player);
				StreamCommand com = command;
				
				
				XmlElement xml = new XmlElement("e").setAttribute("cmd", "streamsignal");
				if (com.xmlCallback != null) {
					xml.setAttribute("xmlcallback", com.xmlCallback);
				}
				if (-1L != -1) {
					xml.setAttribute("playerbuffer", "-1");
				}
				playSession.sendXml(xml);
			}
		}
		// onParams runs only after every streamsignal message has been sent.
		for (int i = 0; i < commands.length; i++)
		{
			StreamCommand command = commands[i];
			PlayerSource.playSessionOf(this.player).onParams(command.type, command.data);
		}
	}

	StreamSignalTask(PlayerSource player)
	{
		this.player = player;
	}
}
