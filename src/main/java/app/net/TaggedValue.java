/*
 * Wraps a ShutdownStatus as text. The last character of the suffix decides what is stored as
 * target and how writeTo renders it. append2 puts that text in brackets and follows it with the
 * status payload, and getKey returns the status code.
 */
package app.net;

import app.util.AbstractAppendable;
import app.util.TextAppender;

public final class TaggedValue extends AbstractAppendable
	implements ResultSource, RunnableSpec {
	private final int hash;
	public final Object owner;
	final Object target;
	final String key;

	@Override
	public final void writeTo(TextAppender output) {
		int last = key.length() - 1;
		switch (key.charAt(last)) {
			case '\uEE11':
			case '\uEE55':
				output.appendRange(key, 0, last);
				output.appendObject(target);
				break;
			case '\uEECC':
				output.appendRange(key, 0, last);
				// getCanonicalName is null for local and anonymous classes, so getName is used
				// instead.
				Class clazz = (Class) target;
				String name = clazz.getCanonicalName();
				output.appendString(name == null ? clazz.getName() : name);
				break;
			default:
				output.appendString(key);
				break;
		}
	}

	@Override
	public final Object getValue() {
		return this;
	}

	public TaggedValue(ShutdownStatus status, String suffix) {
		hash = status.getCode();
		owner = status.getPayload();
		// A null or empty suffix becomes the first tag character with an empty target, so writeTo
		// adds only an empty string after an empty prefix.
		if (suffix == null || suffix.length() == 0) {
			suffix = "\uEE11";
			target = "";
		} else {
			switch (suffix.charAt(suffix.length() - 1)) {
				case '\uEE11':
					target = status.toString();
					break;
				case '\uEE55':
					target = status;
					break;
				case '\uEECC':
					target = status.getClass();
					break;
				default:
					target = null;
					break;
			}
		}
		key = suffix;
	}

	@Override
	public final Object inner() {
		return owner;
	}

	@Override
	public final TextAppender append2(TextAppender output) {
		output.appendChar('[');
		writeTo(output);
		output.appendChar(']');
		return output.appendObject(owner);
	}

	@Override
	public final int getKey() {
		return hash;
	}
}
