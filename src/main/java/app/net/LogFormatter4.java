package app.net;

import app.util.CharArray;
import app.util.IsoTimestampPattern;

/**
 * Formats log headers and records as plain text with labelled fields separated by " | ".
 */
public final class LogFormatter4 extends AbstractLogFormatter implements RecordFormatter {
    
    @Override
    public final void formatHeader(CharArray buffer, NullRecord rec) {
        buffer.appendText("Group : ").appendText(rec.group);
        buffer.appendChar('\n');
        buffer.appendText("Program : ").appendText(rec.program).appendChar('\n');
        buffer.appendText("Local time : ");
        // The header and send lines always pass 0 to the timestamp pattern, while records pass
        // their own elapsed() value.
        new IsoTimestampPattern(0).formatTo(buffer, "yyyy-MM-dd HH:mm:ss.SSS");
        buffer.appendChar2('\n');
        buffer.appendText(rec.text).appendChar('\n');
        // Together with the newline above, this leaves two blank lines between the header and the
        // first record.
        buffer.appendText("\n\n");
    }
    
    @Override
    public final void formatSend(Renderer q, CharArray buffer, NullEntry ev) {
        // Send lines always show the name of level 0, whatever the entry holds.
        String level = LogFormat.levelName(0);
        buffer.appendText("Send Msg: ").appendText(level);
        buffer.appendText(" | ");
        buffer.appendText("Time: ");
        new IsoTimestampPattern(0).formatTo(buffer, "yyyy-MM-dd HH:mm:ss.SSS");
        buffer.appendText(" | ");
        buffer.append2(ev);
        q.render(buffer);
    }
    
    @Override
    public final void formatRecord(Renderer q, CharArray buffer, LogEntry value) {
        // The "#" field prints the record's time value as a raw long.
        buffer.appendText("#: ").appendLong(value.time);
        buffer.appendText(" | "); 
        buffer.appendText("Level: ").appendText(LogFormat.levelName(value.level));
        buffer.appendText(" | ");
        buffer.appendText("Time: ");
        new IsoTimestampPattern(value.elapsed()).formatTo(buffer, "yyyy-MM-dd HH:mm:ss.SSS");
        buffer.appendText(" | ");
        buffer.appendText("Thread: ").appendText(value.source);
        buffer.appendChar('\n');
        // The Desc line is written only for a non-empty category.
        if (value.category.length() != 0) {
            buffer.appendText("Desc: ").appendText(value.category).appendChar('\n');
        }
        buffer.appendText("Msg: ");
        appendValue(buffer, value.value, true);
        // A note made only of whitespace is left out.
        if (value.note != null && value.note.trim().length() != 0) {
            buffer.appendChar2('\n');
            buffer.appendText(value.note);
        }
        q.render(buffer);
        // Details go after render, so they follow the rendered record text.
        LogFormat.appendDetails(q, buffer, value.tag, value.message, value.level);
        
    }

}
