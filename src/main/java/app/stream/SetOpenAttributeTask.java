/*
 * Task that logs one attribute name and value, then passes them to the StreamPlayer2 behind an
 * OctoStreamPlayer through putRequestParam.
 */
package app.stream;

public final class SetOpenAttributeTask
  implements Runnable
{
	final OctoStreamPlayer stream;
	private final String attrName;
	private final String attrValue;
	
	public SetOpenAttributeTask(OctoStreamPlayer player, String name, String value)
	{
		this.stream = player;
		this.attrName = name;
		this.attrValue = value;
	}
	
	@Override
	public final void run()
	{
		StreamPlayer.logAs("Setting open attribute " + this.attrName + " to " + this.attrValue, this.stream.name);
		this.stream.octo.putRequestParam(this.attrName, this.attrValue);
	}
}
