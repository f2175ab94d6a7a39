/*
 * Contract for a disposable stream that opens a writer, writes to an endpoint, flushes and hands
 * out buffers.
 */
package app.net;

import java.io.IOException;

public interface Stream extends Disposable {
	AbstractWriter open(SelectorHandle handle);

	void write(EndPoint target) throws IOException;

	void setFlag(boolean value);

	@Override
	void dispose();

	void flush();

	EndPoint takeBuffer();
}
