package app.net;

import app.util.CharArray;
import app.util.IsoTimestampPattern;

public final class LogFormatter3 extends ValueFormatter implements LogEventFormatter
{
    private static final String newline = System.getProperty("line.separator");

    @Override
    public final void formatSend( Renderer renderer, CharArray output, NullEntry message )
    {
        // Level 0 and timestamp 0 are fixed here, so send lines never carry the event's own level
        // or time.
        String level = LogFormat.levelName( 0 );
        output.append( "Send Msg: " ).append( level ).append( " | Time: " );
        (new IsoTimestampPattern( 0L )).format( output, "yyyy-MM-dd HH:mm:ss.SSS" );
        output.append( " | " ).appendValue( message );
        renderer.render( output );
    }

    @Override
    public final void formatLogEntry( Renderer renderer, CharArray output, LogEntry entry )
    {
        output.append( "#:" ).appendLong( entry.time ).append( " | " );
        (new IsoTimestampPattern( entry.elapsed() )).format( output, "yyyy-MM-dd HH:mm:ss.SSS");
        output.append( " | Level: " ).append( LogFormat.levelName( entry.level ) );
        output.append( " | Thread: " ).append( entry.source);
        if( entry.category != null )
        {
            output.append( " | Desc: " ).append( entry.category );
        }

        if( entry.extra != null )
        {
            output.append( entry.extra );
        }

        // Throwable values print only their stack trace; other values print formatted, then the
        // attached throwable under "Auto-stacktrace:".
        output.append( newline );
        if( entry.value instanceof Throwable)
        {
            MonotonicClock.printStackTrace( output, (Throwable) entry.value );
        }
        else
        {
            this.formatValue( output, entry.value, false );
            output.append( newline );
            if( entry.throwable != null )
            {
                output.append( "Auto-stacktrace:" ).append( newline );
                MonotonicClock.printStackTrace( output, entry.throwable );
            }
        }

        // The entry is rendered before the details are appended, and the output then ends with a
        // newline.
        renderer.render(output);
        LogFormat.appendDetails( renderer, output, entry.tag, entry.message, entry.level );
        output.endWith( newline );
    }

    @Override
    public final void formatDisconnect( CharArray output, EmptyResult data )
    {
        output.append( "Disconnect " );
        output.appendLong( 0L );
        output.appendChar2( ' ' );
        output.append( data.name );
        output.appendChar2( ' ' );
        output.append( data.value );
        output.appendChar2( ' ' );
        output.append( data.tag );
    }
}
