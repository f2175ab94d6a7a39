package app.net;

/**
 * Приёмник объектов, отправляемых в лог.
 *
 */
public interface LogSink {

	/** Записывает указанное значение в лог. */
	void log(ValueSource value);

	/** Сбрасывает ранее отправленные данные. */
	void flush();
}
