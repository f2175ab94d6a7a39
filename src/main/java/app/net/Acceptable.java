package app.net;

import java.io.IOException;

/**
 * Сокет, принимающий входящие соединения.
 *
 */
public interface Acceptable extends Stream {

	/**
	 * @return принятое соединение или null.
	 * @throws java.io.IOException если возникла ошибка соединения.
	 */
	Connection accept() throws IOException;
}
