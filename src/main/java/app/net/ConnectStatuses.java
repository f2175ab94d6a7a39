/*
 * Holds shared connect results: a fixed failure, a default failure built once at class load, and a
 * code-to-result mapper. The mapper returns null for any code other than the two it handles.
 */
package app.net;

/**
 * Константы статусов подключения.
 *
 */
public final class ConnectStatuses {

	public static final RunnableSpec FAILURE = ShutdownReasons.reasonForStatus(40025);

	public static RunnableSpec forCode(int statusCode) {
		switch (statusCode) {
			case 40001:
				return Results.SUCCESS;
			case 40004:
				return StopReason.SHUTDOWN_STOP;
			default:
				return null;
		}
	}

	public static final RunnableSpec DEFAULT_FAILURE;

	static {
		RunnableSpec result = ShutdownReasons.reasonForStatus(40105);
		if (result instanceof StopReason) {
			StopReason dreason = (StopReason) result;
			result = dreason;
			Object payload = dreason.rootCause();
			// A stop reason whose root cause carries no status gets a StatusReport chained onto
			// it.
			if (StatusReport.findStatus(payload) == 0) {
				result = dreason.chain(new StatusReport(payload));
			}
		} else if (StatusReport.findStatus(result) != 0) {
			result = result instanceof RunnableSpec ?
					result : new KeyedValue(40099, result);
		} else
			result = new StatusReport(result);
		DEFAULT_FAILURE = result;
	}
}
