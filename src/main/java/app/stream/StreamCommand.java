/*
 * Parsed command element. A missing type or xmlcallback attribute throws DecodeException.
 */
package app.stream;

import app.util.DecodeException;
import util.xml.XmlNode;

public final class StreamCommand
{
	public final String type;
	public final String xmlCallback;
	public final XmlNode data;

	public StreamCommand(XmlNode xml)
			throws DecodeException
	{
		this.type = xml.getRequiredAttribute("type");
		this.xmlCallback = xml.getRequiredAttribute("xmlcallback");
		
		XmlNode node = xml.getOptionalChild("data");
		if (node == null) {
			data = null;
		} else {
			// data is the single child of the optional data element, or null when there is none.
			data = node.getSingleChild();
		}
	}
}
