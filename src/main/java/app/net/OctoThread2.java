/*
 * Named task that runs on a pooled OctoThread taken from one of ten priority pools, plus static
 * lookups that map the current Java thread to its task for naming. A task starts in state 0, and
 * start moves it to 1 once, retrying until a pooled thread accepts it. Each name gets a unique
 * "-N" suffix from a shared counter. A context tag is inherited from the creating task, or taken
 * from the first word of the Java thread name. Per-task fields are read under the instance lock,
 * and the map for plain Java threads has its own monitor.
 */
package app.net;

import app.collect.ObjectHashMap;
import app.collect.core.ErrorReports;
import app.platform.Platform;
import app.util.CharArray;
import app.util.Counter;

public class OctoThread2
{
    /**
     * Index into pools; the constructors here always set 5.
     */
    private final int priority;
    final Monitor lock;
    /**
     * 0 before start, 1 once started.
     */
    int state;
    OctoThread boundThread;
    private Thread ownerThread;
    private final String suffix;
    /**
     * Slots 1 to 10 are filled by the static initializer, and slot 0 stays null.
     */
    private static final ThreadPool[] pools = new ThreadPool[11];
    static final Counter nameFactory;
    /**
     * Maps plain Java threads, not OctoThread ones, to their tasks; it is read under mapLock.
     */
    private static final ObjectHashMap threadMap;
    private static final Monitor mapLock;
    Tag context;
    private Action worker;
    private String name;
    private static ThreadErrorHandler sharedCounter;

    public final void start()
    {
        synchronized( this.lock )
        {
            // A task can be started only once; a second call throws IllegalThreadStateException.
            if( this.state != 0 )
            {
                throw new IllegalThreadStateException();
            }

            this.state = 1;

            OctoThread thread;
            // Takes threads from the pool for this priority until one's assign accepts this task.
            do
            {
                this.boundThread = pools[this.priority].takeThread();
                thread = this.boundThread;
                qualifiedName();
            }
            while( !thread.assign( this ) );
        }
    }

    public static String describePools()
    {
        CharArray text = new CharArray();
        for( int i = 0; i < pools.length; i++ )
        {
            // Skips the empty slot 0.
            if( pools[i] != null )
            {
                text.appendString( pools[i].dumpStacks() );
            }
        }
        return text.toString();
    }

    public static void waitDefault()
    {
        Platform.current().sleep( 30000 );
    }

    private Tag getContext()
    {
        synchronized( this.lock )
        {
            return this.context;
        }
    }

    private static OctoThread2 lookup( Thread thread )
    {
        OctoThread2 found;
        // A pooled thread knows its current task directly; other threads are looked up in
        // threadMap.
        if( thread instanceof OctoThread )
        {
            found = ( (OctoThread) thread ).currentTask();
        }
        else
        {
            synchronized( mapLock )
            {
                found = (OctoThread2) threadMap.apply( thread );
                if( found == null )
                {
                    found = null;
                }
            }
        }

        return found;
    }

    public static String currentName()
    {
        Thread thread = Thread.currentThread();
        OctoThread2 octoThread = lookup( thread );
        return octoThread != null ? octoThread.getName() : thread.getName();
    }

    @Override
    public final String toString()
    {
        return "OctoThread " + this.name;
    }

    final String qualifiedName()
    {
        // With context "net" and name "io-7" this gives "net/io-7"; a missing context or context
        // text gives the name alone.
        return this.context != null && this.context.text != null ? this.context.text + "/" + this.name : this.name;
    }

    private String getContextName()
    {
        synchronized( this.lock )
        {
            return this.context.text;
        }
    }

    public static String currentContextName()
    {
        OctoThread2 octoThread = lookup( Thread.currentThread() );
        // Threads without a task report "defbr".
        return octoThread != null ? octoThread.getContextName() : "defbr";
    }

    public final String getName()
    {
        synchronized( this.lock )
        {
            return this.name;
        }
    }

    static
    {
        for(int i=1; i<=10; ++i)
        {
            pools[i] = new ThreadPool(i);
        }

        nameFactory = new Counter();
        threadMap = new ObjectHashMap();
        mapLock = Monitor.monitorFor( "javaToOctoThread" );
        sharedCounter = new ThreadErrorHandler();
    }

    public final String describeState()
    {
        synchronized( this.lock )
        {
            String description;
            // A started task reports the stack of its bound pooled thread, or of ownerThread when
            // none is bound.
            if( this.state == 1 )
            {
                if( this.boundThread == null )
                {
                    description = ErrorReports.dumpThread( this.ownerThread );
                }
                else
                {
                    description = ErrorReports.dumpThread( this.boundThread );
                }
            }
            else
            {
                description = "NOT RUNNING";
            }

            return description;
        }
    }

    public OctoThread2( String name, Action worker )
    {
        this( name, (byte) 0 );
        this.worker = worker;
    }

    public void stop()
    {
        this.worker.perform();
    }

    private OctoThread2( String name)
    {
        this.lock = Monitor.monitorFor(this);
        this.state = 0;
        this.ownerThread = null;
        // The suffix makes names unique: "io" with counter value 7 becomes "io-7".
        this.suffix = "-" + nameFactory.next();
        this.name = name + this.suffix;
        this.priority = 5;
        Thread javaThread = Thread.currentThread();
        // Inherits the creating task's context when there is one.
        OctoThread2 existing = lookup( javaThread );
        if( existing != null )
        {
            this.context = existing.getContext();
        }
        else
        {
            String threadName = javaThread.getName();
            int space = threadName.indexOf( ' ' );
            // Otherwise the context is the Java thread name up to its first space, so "main
            // worker" gives "main"; a name with no space, or one starting with a space, is used
            // whole.
            String contextName = space > 0 ? threadName.substring( 0, space ) : threadName;
            this.context = new Tag( contextName );
        }
    }

    public static void sleep(long millis )
    {
        if( millis < 0L )
        {
            Assert.check( false, "Negative sleep parameter" );
        }

        // A zero sleep returns without calling the platform.
        if( millis != 0L )
        {
            Platform.current().sleep( (int) millis);
        }
    }

    public OctoThread2( String name, byte variant )
    {
        // The variant byte is ignored.
        this( name );
    }

    public static OctoThread2 current()
    {
        return lookup( Thread.currentThread() );
    }
}
