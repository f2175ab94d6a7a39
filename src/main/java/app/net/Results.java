package app.net;

/**
 * Общие результаты выполнения {@link RunnableSpec}.
 *
 */
public final class Results {

	/** Результат успешного завершения выполнения. */
	public static final RunnableSpec SUCCESS = ShutdownReasons.reasonForStatus(40001);

}
