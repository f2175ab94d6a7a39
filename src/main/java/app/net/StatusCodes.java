/*
 * Turns numeric status codes into readable text and sorts them into running codes, 10000 to 39999,
 * and shutdown codes, 40000 to 69999. describe covers the fixed codes with a switch. Any other
 * code is looked up in a shared cache under a lock. It is then given generic text if it falls in a
 * user range or is present in the cache, and otherwise it is logged and reported as unknown.
 */
package app.net;

import app.collect.ObjectHashMap;

public final class StatusCodes {
	/**
	 * Lock object guarding the cache lookup in describe.
	 */
	private static final Monitor tag = Monitor.monitorFor("StatusMisc");
	/**
	 * Maps Integer codes to registered names; describe only reads it.
	 */
	private static final ObjectHashMap cache = new ObjectHashMap();

	public static String describe(int value) {
		String result;

		// Codes 10000 to 10007 are running states and codes from 40001 up are shutdown reasons;
		// gaps such as 40005, 40026 or 40101 are not listed and fall through to default.
		switch (value) {
			case 10000:
				result = "Running:Ok";
				break;
			case 10001:
				result = "Running:Not initialized";
				break;
			case 10002:
				result = "Running:Lingering";
				break;
			case 10003:
				result = "Running:Not started";
				break;
			case 10004:
				result = "Running:Started";
				break;
			case 10005:
				result = "Running:Starting";
				break;
			case 10006:
				result = "Running:Paused";
				break;
			case 10007:
				result = "Running:Stopping";
				break;
			case 40001:
				result = "Ok";
				break;
			case 40002:
				result = "Busy";
				break;
			case 40003:
				result = "Not found";
				break;
			case 40004:
				result = "Stop called";
				break;
			case 40006:
				result = "Version in other end too new";
				break;
			case 40007:
				result = "Version in other end too old";
				break;
			case 40008:
				result = "Could not download";
				break;
			case 40009:
				result = "Invalid link";
				break;
			case 40010:
				result = "Internal streaming exception";
				break;
			case 40011:
				result = "External streaming exception";
				break;
			case 40012:
				result = "Write error";
				break;
			case 40013:
				result = "Read error";
				break;
			case 40014:
				result = "File IO error";
				break;
			case 40015:
				result = "Connect problem";
				break;
			case 40016:
				result = "Invalid file";
				break;
			case 40017:
				result = "DNS lookup failed";
				break;
			case 40018:
				result = "Aborted";
				break;
			case 40019:
				result = "Internal server error";
				break;
			case 40020:
				result = "IP filter denial";
				break;
			case 40021:
				result = "No data";
				break;
			case 40022:
				result = "Insufficient downstream";
				break;
			case 40023:
				result = "Initialization failed";
				break;
			case 40024:
				result = "Connection was reset";
				break;
			case 40025:
				result = "Internal error";
				break;
			case 40027:
				result = "Communication impossible";
				break;
			case 40028:
				result = "No compatible version";
				break;
			case 40030:
				result = "User answer yes";
				break;
			case 40031:
				result = "User answer no";
				break;
			case 40032:
				result = "User answer ok";
				break;
			case 40033:
				result = "User answer cancel";
				break;
			case 40034:
				result = "Invalid password";
				break;
			case 40035:
				result = "Already connected";
				break;
			case 40036:
				result = "Superseded by another object";
				break;
			case 40037:
				result = "Parse error";
				break;
			case 40038:
				result = "File is closed";
				break;
			case 40039:
				result = "File does not exist";
				break;
			case 40040:
				result = "Not enough data";
				break;
			case 40041:
				result = "Data integrity error";
				break;
			case 40042:
				result = "Wrapper shutdown ok";
				break;
			case 40043:
				result = "Must restart";
				break;
			case 40044:
				result = "Signature error";
				break;
			case 40045:
				result = "Something needed was already shutdown";
				break;
			case 40046:
				result = "Invalid parameter";
				break;
			case 40099:
				result = "Not Ok (see reason object)";
				break;
			case 40100:
				result = "Connect failed";
				break;
			case 40102:
				result = "Socket exception";
				break;
			case 40103:
				result = "Disconnected";
				break;
			case 40104:
				result = "Protocol error.";
				break;
			case 40105:
				result = "Timeout";
				break;
			case 40106:
				result = "Bind error";
				break;
			case 40107:
				result = "Socket fatal error";
				break;
			case 40108:
				result = "Proxy authorization failed";
				break;
			case 40109:
				result = "Authorization failed";
				break;
			case 40110:
				result = "Initialization of ssl context failed";
				break;
			case 40120:
				result = "Shutdown after linger";
				break;
			case 40121:
				result = "Proxy examination failed";
				break;
			case 40122:
				result = "Connected for too long";
				break;
			case 40123:
				result = "End of stream";
				break;
			case 40124:
				result = "Too far behind in stream";
				break;
			case 40125:
				result = "Not needed";
				break;
			case 40126:
				result = "No source signal";
				break;
			case 40127:
				result = "Ping failed";
				break;
			case 40128:
				result = "Should retry";
				break;
			case 40130:
				result = "Sync failed";
				break;
			case 40131:
				result = "Perhaps ok";
				break;
			case 40132:
				result = "Congestion in TCP connect state";
				break;
			case 40133:
				result = "Too much data";
				break;
			case 40134:
				result = "MCI3 failed";
				break;
			default:
				String name;
				boolean fromCache;

				// Both lookups run in one block synchronized on tag, so no other holder of that
				// lock can change the cache between them.
				synchronized (tag) {
					fromCache = cache.contains(new Integer(value));
					name = (String) cache.apply(new Integer(value));
				}

				// A cached name wins; otherwise codes in 30000–39999 and 60000–69999, or a code
				// present in the cache without a name, get generic text, so 35000 gives
				// User/registered running code 35000 and 65000 gives User/registered shutdown code
				// 65000.
				if (name != null) {
					result = name;
				} else if (((value >= 30000 && value < 40000) || (value >= 60000 && value < 70000))
					|| fromCache) {
					if (isRunningCode(value)) {
						result = new StringBuilder("User/registered running code ")
							.append(value).toString();
					} else {
						result = new StringBuilder("User/registered shutdown code ")
							.append(value).toString();
					}
				} else {
					// Any other value, such as 40005 or 70000, is logged and described as unknown.
					Log2.log(new StringBuilder("Unknown status code: ").append(value)
						.toString(), 5, "StatusMisc");
					result = "unknown";
				}
				break;
		}
		return result;
	}

	/**
	 * Half-open range: 10000 is running and 40000 is not, and values below 10000 are neither
	 * running nor shutdown codes.
	 */
	public static boolean isRunningCode(int value) {
		return value >= 10000 && value < 40000;
	}

	/**
	 * Half-open range: 40000 counts as a shutdown code while 70000 does not.
	 */
	public static boolean isShutdownCode(int value) {
		return value >= 40000 && value < 70000;
	}
}
