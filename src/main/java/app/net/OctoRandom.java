/*
 * Gives access to hash engines by numeric algorithm id through one shared KeyTypeFactory instance,
 * and to java.util.Random objects derived from a seed generator created lazily under a named
 * monitor. primaryBits and secondaryBits differ only in the id they request; both pass no reader
 * and turn checked security or decode failures into RuntimeException. getRandom seeds its
 * generator once from mixed random, wall-clock and uptime values, then hands each caller a fresh
 * Random seeded from it.
 */
package app.net;

import app.platform.Platform;
import app.util.BinaryReader;
import app.util.ByteUtils;
import app.util.DecodeException;
import app.util.EndOfBufferException;
import app.util.LongHasher;
import java.security.GeneralSecurityException;
import java.util.Random;

public abstract class OctoRandom
{
    /**
     * Created on the first getRandom call and read only under lock afterwards.
     */
    private static Random seededRandom;
    private static final OctoRandom instance = new KeyTypeFactory();
    private static final Monitor lock = Monitor.monitorFor( "OctokeyRandom" );

    /**
     * The engine for an algorithm id; ids with a key read it from the reader.
     */
    protected abstract ReusableHasher2 createEngine( short algorithm, BinaryReader reader ) throws EndOfBufferException;

    public static ReusableHasher primaryBits()
    {
        try
        {
            // keeps the GeneralSecurityException handler legal
            if( false )
            {
                throw (GeneralSecurityException) null;
            }
            return (ReusableHasher) instance.createEngine( (short) 0x114, null );
        }
        catch( GeneralSecurityException securityError )
        {
            // Checked failures are wrapped so callers need not declare them.
            throw new RuntimeException( securityError );
        }
        catch( DecodeException decodeError )
        {
            throw new RuntimeException( decodeError );
        }
    }

    public static Random getRandom()
    {
        synchronized( lock )
        {
            if( seededRandom == null )
            {
                // Mixes a random long, the wall clock, the platform uptime and two -1 constants
                // into the hash.
                LongHasher mixer = new LongHasher();
                mixer.update( ByteUtils.RANDOM.nextLong() );
                mixer.update( System.currentTimeMillis() );
                mixer.update( Platform.current().uptimeMillis() );
                Platform.current();
                mixer.update( -1L );
                Platform.current();
                mixer.update( -1L );
                // Pending input is flushed into the hash only when some remains.
                if( mixer.pending != 0 )
                {
                    mixer.finish();
                }

                // Joins the two hash halves: with hashHigh 1 and hashLow 2 the seed is
                // 0x100000002.
                long seed = (long) mixer.hashHigh << 32 ^ mixer.hashLow;
                seededRandom = new Random( seed );
            }

            // Each call gets its own Random seeded from the shared one, and the shared generator
            // itself is not returned.
            long nextSeed = seededRandom.nextLong();
            return new Random( nextSeed );
        }
    }

    public static ReusableHasher secondaryBits()
    {
        try
        {
            // keeps the GeneralSecurityException handler legal
            if( false )
            {
                throw (GeneralSecurityException) null;
            }
            return (ReusableHasher) instance.createEngine( (short) 0x3006, null );
        }
        catch( GeneralSecurityException securityError )
        {
            throw new RuntimeException( securityError );
        }
        catch( DecodeException decodeError )
        {
            throw new RuntimeException( decodeError );
        }
    }

    public static OctoRandom getInstance()
    {
        return instance;
    }
}
