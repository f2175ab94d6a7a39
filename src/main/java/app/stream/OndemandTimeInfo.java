package app.stream;

import app.util.ValueParser;
import util.xml.XmlNode;

/**
 * On-demand time snapshot; the stream offset is read from "currenttime" and the remaining values
 * from their attributes.
 */
public final class OndemandTimeInfo extends TimeInfo {

  protected OndemandTimeInfo(final long clock, final XmlNode xml) {
    super(false, clock, ValueParser.getLong(xml, "currenttime"));

    this.startTime = ValueParser.getLong(xml, "starttime");
    this.endTime = ValueParser.getLong(xml, "endtime");
    this.playMarker = ValueParser.getLong(xml, "pm");
    this.skippedBytes = ValueParser.getLong(xml, "skippedbytes");
    this.mediaIndex = ValueParser.getLong(xml, "mediaindex");
    this.mediaSize = ValueParser.getLong(xml, "mediasize");
    this.fileSize = ValueParser.getLong(xml, "filesize");
    this.byteOffset = ValueParser.getLong(xml, "byteoffset");
    this.headerSize = ValueParser.getLong(xml, "headersize");
    this.writtenBytes = ValueParser.getLong(xml, "writtenbytes");
  }

  public final long startTime, endTime, playMarker, skippedBytes;

  public final long mediaIndex, mediaSize, fileSize, byteOffset;
  public final long headerSize;
  public final long writtenBytes;
}
