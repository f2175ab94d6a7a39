/*
 * Logger that numbers every event, drops events while disabled, attaches a stack capture to severe
 * or flagged entries, and sends entries to a console dispatcher. report merges changes into a
 * LogConfig that starts with default values. log chooses the active log XML from a document or
 * from those settings, and enables output only when that XML has an enabled console child. One
 * monitor guards the counter, the enabled switch and flushing, and a second monitor serializes
 * dispatch.
 */
package app.net;

import app.util.TextUtils2;
import app.util.ValueParser;
import util.xml.XmlNode;

public final class SimpleLogger implements EventSink
{
    private LogSink flusher;
    private final Monitor lock;
    private final Monitor sendLock;
    private final LogConfig config;
    /**
     * Once set, this node stays in use: later report calls change config but not this node, unless
     * a new document supplies a log child.
     */
    private XmlNode logConfig;
    private long sequence;
    private final LogRecordFormatter handler;
    private final LogSink dispatcher;
    private boolean enabled;

    @Override
    public final void flush()
    {
        Monitor monitor = this.lock;

        synchronized (monitor)
        {
            this.dispatcher.flush();

            if (this.flusher != null)
            {
                this.flusher.flush();
            }
        }
    }

    @Override
    public final void logEvent(Object source, String message, int level, String category)
    {
        // The low seven bits hold the severity and bit 128 is a flag, so a level of 133 gives
        // severity 5 with the flag set.
        int severity = level & 127;
        long number;

        Monitor monitor = this.lock;

        synchronized (monitor)
        {
            // The number is taken before the enabled test, so dropped events still use up sequence
            // numbers.
            number = this.sequence++;

            if (!this.enabled)
            {
                return;
            }
        }

        LogEntry entry = new LogEntry(TimeSource.DEFAULT, number, TextUtils2.firstLine(OctoThread2.currentName()), TextUtils2.firstLine(OctoThread2.currentContextName()), source, TextUtils2.firstLine(category), message, level, (byte)0);

        // Severe entries and those flagged with 0x80 carry the caller's stack
        if (severity < 10 && entry.throwable == null || (level & 128) == 128)
        {
            // Because && binds tighter than ||, a flagged entry gets a fresh capture even when it
            // already has a throwable, while level 15 without the flag gets none.
            entry.throwable = new StackCapture();
        }

        Monitor sendMonitor = this.sendLock;

        // Only dispatch holds the send monitor, so other threads can keep building entries while
        // output is written.
        synchronized (sendMonitor)
        {
            this.dispatcher.log(entry);
        }
    }

    @Override
    public final void log(SystemContext document)
    {
        if (document != null)
        {
            XmlNode root = document.config();

            if (root != null)
            {
                // A document without config or without a log child leaves the previous logConfig
                // in place.
                XmlNode logNode = root.findChild("log");

                if (logNode != null)
                {
                    this.logConfig = logNode;
                }
            }
        }

        if (this.logConfig == null)
        {
            this.logConfig = this.config.getElement();
        }

        XmlNode console = this.logConfig.findChild("console");
        // A missing console child disables output, and a console child without an enabled
        // attribute counts as enabled.
        boolean consoleOn = console != null && ValueParser.getBooleanAttributeOr(console, "enabled", true);
        Log2.log("SimpleLogInstance started with logging set to:\n" + this.logConfig, 20, "SLogInst");
        Monitor monitor = this.lock;

        synchronized (monitor)
        {
            this.enabled = consoleOn;
        }
    }

    @Override
    public final void report(LogConfig update)
    {
        // Only non-null fields of the update are copied, so a null field leaves that setting
        // unchanged and a null update does nothing.
        if (update != null)
        {
            LogConfig current = this.config;

            if (update.consoleEnabled != null)
            {
                current.consoleEnabled = update.consoleEnabled;
            }

            if (update.consoleNoStdout != null)
            {
                current.consoleNoStdout = update.consoleNoStdout;
            }

            if (update.fileEnabled != null)
            {
                current.fileEnabled = update.fileEnabled;
            }

            if (update.logPath != null)
            {
                current.logPath = update.logPath;
            }

            if (update.serverEnabled != null)
            {
                current.serverEnabled = update.serverEnabled;
            }

            if (update.rateLimit != null)
            {
                current.rateLimit = update.rateLimit;
            }

            if (update.mask != null)
            {
                current.mask = update.mask;
            }
        }
    }

    public SimpleLogger()
    {
        this.lock = Monitor.monitorFor(this);
        this.sendLock = new NamedMonitor(this, "send");
        // The defaults turn console and file on and the server off, with a rate limit of 2000 and
        // a mask of 0. The resulting XML has a console child with enabled true, so log enables
        // output when no document supplies a log child.
        LogConfig defaults = new LogConfig();
        defaults.consoleEnabled = true;
        defaults.consoleNoStdout = false;
        defaults.fileEnabled = true;
        defaults.logPath = ".";
        defaults.serverEnabled = false;
        defaults.rateLimit = 2000;
        defaults.mask = 0L;
        this.config = defaults;
        this.logConfig = null;
        this.sequence = 0L;

        BaseLogFormatter formatter;

        // The mode string is fixed to "console", so this chain selects LogFormatter.
        if ("console".equals("console"))
        {
            formatter = new LogFormatter();
        }
        else if ("console".equals("file"))
        {
            formatter = new LogFormatter3();
        }
        else if ("console".equals("normal"))
        {
            formatter = new LogFormatter4();
        }
        else if ("console".equals("summary"))
        {
            formatter = new TextLogFormatter();
        }
        else if ("console".equals("null"))
        {
            formatter = new BaseLogFormatter();
        }
        else if ("console".equals("stat"))
        {
            formatter = new DisconnectLogFormatter();
        }
        else if ("console".equals("drift"))
        {
            formatter = new LogFormatter2();
        }
        else if ("console".equals("kurt"))
        {
            formatter = new ConsoleLogFormatter();
        }
        else
        {
            formatter = null;
        }

        this.handler = formatter;
        this.dispatcher = new ConsoleLogger(this.handler);
        this.enabled = true;
    }
}
