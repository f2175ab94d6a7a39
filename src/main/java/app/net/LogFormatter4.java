/*
 * Renders log records as labelled, pipe-separated text into a CharArray: a header block for a
 * NullRecord, one line for a sent NullEntry, and a multi-line layout for a LogEntry with optional
 * description and note lines. Both entry formatters end by passing the buffer to the Renderer.
 */
package app.net;

import app.util.CharArray;
import app.util.IsoTimestampPattern;

public final class LogFormatter4 extends BaseLogFormatter implements LogRecordFormatter {
    
    @Override
    public final void formatHeader(CharArray buffer, NullRecord rec) {
        buffer.appendString("Group : ").appendString(rec.nullA);
        buffer.appendChar('\n');
        buffer.appendString("Program : ").appendString(rec.nullB).appendChar('\n');
        buffer.appendString("Local time : ");
        new IsoTimestampPattern(0).formatTo(buffer, "yyyy-MM-dd HH:mm:ss.SSS");
        buffer.appendChar2('\n');
        buffer.appendString(rec.nullC).appendChar('\n');
        // With the newline after rec.nullC, this leaves two blank lines after the header.
        buffer.appendString("\n\n");
    }
    
    @Override
    public final void formatSend(Renderer q, CharArray buffer, NullEntry ev) {
        // Level and timestamp are both built from 0 here, unlike format(), which uses the entry's
        // level and elapsed().
        String level = LogFormat.levelName(0);
        buffer.appendString("Send Msg: ").appendString(level);
        buffer.appendString(" | ");
        buffer.appendString("Time: ");
        new IsoTimestampPattern(0).formatTo(buffer, "yyyy-MM-dd HH:mm:ss.SSS");
        buffer.appendString(" | ");
        buffer.appendObject(ev);
        q.render(buffer);
    }
    
    @Override
    public final void format(Renderer q, CharArray buffer, LogEntry value) {
        buffer.appendString("#: ").appendLong(value.time);
        buffer.appendString(" | "); 
        buffer.appendString("Level: ").appendString(LogFormat.levelName(value.level));
        buffer.appendString(" | ");
        buffer.appendString("Time: ");
        new IsoTimestampPattern(value.elapsed()).formatTo(buffer, "yyyy-MM-dd HH:mm:ss.SSS");
        buffer.appendString(" | ");
        buffer.appendString("Thread: ").appendString(value.source);
        buffer.appendChar('\n');
        // The Desc line appears only for a non-empty category; length() is called on it, so it
        // must not be null.
        if (value.category.length() != 0) {
            buffer.appendString("Desc: ").appendString(value.category).appendChar('\n');
        }
        buffer.appendString("Msg: ");
        appendValue(buffer, value.value, true);
        // A note that is null or only whitespace is skipped.
        if (value.note != null && value.note.trim().length() != 0) {
            buffer.appendChar2('\n');
            buffer.appendString(value.note);
        }
        // The buffer is rendered before formatPrefix runs with the entry's tag, message and level.
        q.render(buffer);
        LogFormat.formatPrefix(q, buffer, value.tag, value.message, value.level);
        
    }

}
