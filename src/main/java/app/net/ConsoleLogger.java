/*
 * Writes each log record straight to standard output or standard error. log drops records whose
 * level, the low seven bits of readInt, is above maxloglevel. It then formats under the lock into
 * one shared buffer, so formatting and printing must stay inside the synchronized block. Level 5
 * and below, or flag 0x400, goes to stderr after flushing stdout. Any other record goes to stdout
 * unless nostdout is set.
 */
package app.net;

import app.util.CharArray;
import app.util.ValueParser;

/**
 * Результаты логирования отправляются сразу на {@link System#out} или {@link System#err} (в зависимости от уровня).
 *
 */
public final class ConsoleLogger implements LogSink {

	private final Monitor lock = Monitor.monitorFor(this);
	private final CharArray buffer = new CharArray();
	private final LogRecordFormatter sink;
	private final int maxLogLevel;
	private Renderer format = Renderer.DEFAULT;
	private final boolean noStdout;
	private boolean started;

	@Override
	public final void flush() {
		System.out.flush();
		System.err.flush();
	}

	@Override
	public final void log(ValueSource record) {
		if ((record.readInt() & 0x7f) > maxLogLevel)
			return;
		synchronized (lock) {
			if (!started) {
				started = true;
			}
			// Ошибки и записи с флагом 0x400 идут в stderr, остальное в stdout.
			if ((record.readInt() & 0x7f) <= 5 || (record.readInt() & 0x400) == 0x400) {
				if (writeRecord(record)) {
					System.out.flush();
					System.err.print(buffer.toString());
					System.err.flush();
				}
			} else if (!noStdout && writeRecord(record)) {
					System.out.print(buffer.toString());
			}
		}
	}


	public ConsoleLogger(LogRecordFormatter sink) {
		this.sink = sink;
		this.started = !Renderer.OK;
		this.noStdout = ValueParser.getBooleanAttributeOr(null, "nostdout", false);
		this.maxLogLevel = ValueParser.getIntAttribute(null, "maxloglevel", 100);
	}

	private boolean writeRecord(ValueSource record) {
		buffer.reset();
		sink.format(format, buffer, record);
		format.render(buffer);
		// An empty formatted record prints nothing and skips the trailing newline.
		if (buffer.size == 0)
			return false;
		buffer.appendChar2('\n');
		return true;
	}
}
