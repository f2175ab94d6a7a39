/*
 * Time information for a live stream, parsed from an XML node. The current stream position goes to
 * TimeInfo as the offset with live set to true. The lastframe, maxlive and currentdownloaded
 * attributes become fields, and each data child adds its key and value to the data map.
 */
package app.stream;

import app.collect.Cursor;
import app.collect.ObjectHashMap;
import app.util.DecodeException;
import app.util.ValueParser;
import util.xml.XmlElement;
import util.xml.XmlNode;

public final class LiveTimeInfo extends TimeInfo {
  public final long lastFrame, maxLive;

  protected LiveTimeInfo(final long clock, final XmlNode xml) throws DecodeException {
    super(true, clock, ValueParser.getLongAttribute(xml, "current"));
    this.lastFrame = ValueParser.getLongAttribute(xml, "lastframe");
    this.maxLive = ValueParser.getLongAttribute(xml, "maxlive");
    this.currentDownloaded = ValueParser.getLongAttribute(xml, "currentdownloaded");

    for (Cursor c = xml.getChildrenNamed("data").iterator(); c.hasNext();) {
      XmlElement e = (XmlElement) c.next();
      // A data child that lacks a key or a value is stored with null in that place.
      this.data.put(e.getAttribute("key", null), e.getAttribute("value", null));
    }
  }

  /**
   * Field initializers run right after the super call and before the constructor body, so this map
   * already exists when the loop above fills it.
   */
  public final ObjectHashMap data = new ObjectHashMap();
  public final long currentDownloaded;
}
