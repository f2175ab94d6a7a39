/*
 * Time information for an on-demand stream, parsed from XML attributes with live set to false. The
 * currenttime attribute becomes the inherited offset. The other attributes map to the start and
 * end times, the play marker (pm), and the media index, the sizes, the offsets and the byte
 * counters exposed as fields.
 */
package app.stream;

import app.util.ValueParser;
import util.xml.XmlNode;

public final class OndemandTimeInfo extends TimeInfo {

  protected OndemandTimeInfo(final long clock, final XmlNode xml) {
    // clock is the local time the caller supplies, while currenttime is the stream position that
    // the parent stores as offset.
    super(false, clock, ValueParser.getLongAttribute(xml, "currenttime"));

    this.startTime = ValueParser.getLongAttribute(xml, "starttime");
    this.endTime = ValueParser.getLongAttribute(xml, "endtime");
    this.playMarker = ValueParser.getLongAttribute(xml, "pm");
    this.skippedBytes = ValueParser.getLongAttribute(xml, "skippedbytes");
    this.mediaIndex = ValueParser.getLongAttribute(xml, "mediaindex");
    this.mediaSize = ValueParser.getLongAttribute(xml, "mediasize");
    this.fileSize = ValueParser.getLongAttribute(xml, "filesize");
    this.byteOffset = ValueParser.getLongAttribute(xml, "byteoffset");
    this.headerSize = ValueParser.getLongAttribute(xml, "headersize");
    this.writtenBytes = ValueParser.getLongAttribute(xml, "writtenbytes");
  }

  public final long startTime, endTime, playMarker, skippedBytes;

  public final long mediaIndex, mediaSize, fileSize, byteOffset;
  public final long headerSize;
  public final long writtenBytes;
}
