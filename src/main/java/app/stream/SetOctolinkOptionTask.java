/*
 * Task that logs one named option and its value, then stores them with put in the currentParams of
 * the StreamPlayer2 behind an OctoStreamPlayer.
 */
package app.stream;

public final class SetOctolinkOptionTask
  implements Runnable
{
	final OctoStreamPlayer stream;
	private final String optionName;
	private final String optionValue;
	
	public SetOctolinkOptionTask(OctoStreamPlayer player, String name, String value)
	{
		this.stream = player;
		this.optionName = name;
		this.optionValue = value;
	}
	
	@Override
	public final void run()
	{
		StreamPlayer.logAs("Setting octolink option " + this.optionName + " to " + this.optionValue, this.stream.name);
		
		// The option goes straight into the player's map, not through a setter.
		StreamPlayer2 sp = this.stream.octo;
		sp.currentParams.put(this.optionName, this.optionValue);
	}
}
