package app.stream;

import app.collect.core.ElementCursor;
import app.collect.ObjectHashMap;
import app.util.DecodeException;
import app.util.ValueParser;
import util.xml.XmlElement;
import util.xml.XmlNode;

public final class LiveTimeInfo extends TimeInfo {
  public final long lastFrame, maxLive;

  /**
   * The stream offset comes from the "current" attribute; each data child adds one key-value pair,
   * later duplicate keys replacing earlier ones.
   */
  protected LiveTimeInfo(final long clock, final XmlNode xml) throws DecodeException {
    super(true, clock, ValueParser.getLong(xml, "current"));
    this.lastFrame = ValueParser.getLong(xml, "lastframe");
    this.maxLive = ValueParser.getLong(xml, "maxlive");
    this.currentDownloaded = ValueParser.getLong(xml, "currentdownloaded");

    for (ElementCursor c = xml.getChildren("data").cursor(); c.hasNext();) {
      XmlElement e = (XmlElement) c.next();
      this.data.put(e.getAttribute("key"), e.getAttribute("value"));
    }
  }

  public final ObjectHashMap data = new ObjectHashMap();
  public final long currentDownloaded;
}
