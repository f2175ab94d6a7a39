/*
 * Formats log output into a CharArray and hands it to a Renderer. Send messages become one line,
 * log entries become a header line followed by the value or a stack trace, and disconnect events
 * become space-separated fields. Line ends use the platform separator, read once at class load.
 */
package app.net;

import app.util.CharArray;
import app.util.IsoTimestampPattern;

public final class LogFormatter3 extends BaseLogFormatter implements LogRecordFormatter
{
    private static final String newline = System.getProperty("line.separator");

    @Override
    public final void formatSend( Renderer renderer, CharArray output, NullEntry message )
    {
        // Send lines always use the name for level 0 and a timestamp built from 0L, not from the
        // message.
        String level = LogFormat.levelName( 0 );
        output.appendString( "Send Msg: " ).appendString( level ).appendString( " | Time: " );
        (new IsoTimestampPattern( 0L )).formatTo( output, "yyyy-MM-dd HH:mm:ss.SSS" );
        output.appendString( " | " ).appendObject( message );
        renderer.render( output );
    }

    @Override
    public final void format( Renderer renderer, CharArray output, LogEntry entry )
    {
        // Header fields, in order: entry time, formatted elapsed timestamp, level name and source
        // thread, then the optional category and extra text.
        output.appendString( "#:" ).appendLong( entry.time ).appendString( " | " );
        (new IsoTimestampPattern( entry.elapsed() )).formatTo( output, "yyyy-MM-dd HH:mm:ss.SSS");
        output.appendString( " | Level: " ).appendString( LogFormat.levelName( entry.level ) );
        output.appendString( " | Thread: " ).appendString( entry.source);
        if( entry.category != null )
        {
            output.appendString( " | Desc: " ).appendString( entry.category );
        }

        if( entry.extra != null )
        {
            output.appendString( entry.extra );
        }

        output.appendString( newline );
        // A Throwable value is printed only as its stack trace; any other value is appended and
        // followed by a newline, plus the entry's own throwable under "Auto-stacktrace:" when
        // present.
        if( entry.value instanceof Throwable)
        {
            MonotonicClock.printStackTrace( output, (Throwable) entry.value );
        }
        else
        {
            this.appendValue( output, entry.value, false );
            output.appendString( newline );
            if( entry.throwable != null )
            {
                output.appendString( "Auto-stacktrace:" ).appendString( newline );
                MonotonicClock.printStackTrace( output, entry.throwable );
            }
        }

        // The body is rendered before formatPrefix runs with the entry's tag, message and level,
        // and the buffer is ended with a newline last.
        renderer.render(output);
        LogFormat.formatPrefix( renderer, output, entry.tag, entry.message, entry.level );
        output.endWith( newline );
    }

    @Override
    public final void formatDisconnect( CharArray output, EmptyResult data )
    {
        output.appendString( "Disconnect " );
        // The field after "Disconnect" is always the constant 0.
        output.appendLong( 0L );
        output.appendChar2( ' ' );
        output.appendString( data.name );
        output.appendChar2( ' ' );
        output.appendString( data.value );
        output.appendChar2( ' ' );
        output.appendString( data.tag );
    }
}
