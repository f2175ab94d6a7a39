package app.net;

import app.util.CharArray;

import java.util.NoSuchElementException;

/**
 * Набор инструментальных средств для форматирования строк лога.
 *
 */
public final class LogFormat {

	/**
	 * RULE ends with this separator; formatPrefix trims it off with truncate.
	 */
	private static final String LINE_SEPARATOR = System.getProperty("line.separator");
	private static final CharArray RULE = new CharArray(72);
	private static final CharArray SPACE = new CharArray(" ");

	static {
		RULE.appendRepeated('*', 17).appendString(LINE_SEPARATOR);
		// Doubling twice gives four lines of 17 asterisks.
		RULE.appendBuffer(RULE);
		RULE.appendBuffer(RULE);
	}

	/**
	 * Размещает префикс записи в начале полученного буфера.
	 *
	 * @param out 		  буффер с текстом записи.
	 * @param device      первое поле префикса или null.
	 * @param event       второе поле префикса или null.
	 * @param level       уровень логирования и флаги.
	 */
	public static void formatPrefix(Renderer render, CharArray out, String device, String event, int level) {
		CharArray buffer = new CharArray(29);
		buffer.appendChar2('[');
		if (device != null)
			buffer.appendString(device);
		render.render(buffer);
		//добавляем пробелы, чтобы в сумме было >=10 в длину (без учёта '[').
		buffer.appendRepeated(' ', Math.max(0, 10 - (buffer.size-1)));
		if (event != null)
			buffer.appendString(event);
		render.render(buffer);
		buffer.appendRepeated(' ', Math.max(0, 15 - (buffer.size-1)));
		buffer.appendString("]  ");
		// Flag 0x10000 indents continuation lines with one space.
		if ((level & 0x10000) != 0)
			//Дополняем содержимое отступом.
			out.insertBeforeNewlines(SPACE);
		// Every line gets the prefix: inserted before each newline, then at the start.
		out.insertBeforeNewlines(buffer);
		out.prependBuffer(buffer);
		//Рамка из звёздочек сверху и снизу записи.
		if ((level & 0x800) != 0) {
			out.prependBuffer(RULE);
			// The prepended RULE makes this buffer non-empty.
			if (out.size == 0)
				throw new NoSuchElementException();
			if (out.chars[out.size-1] != '\n')
				out.appendChar2('\n');
			out.appendBuffer(RULE);
			out.truncate(LINE_SEPARATOR.length());
		}
	}

	/**
	 * Only the low 7 bits select the name; unknown values show the full flags.
	 */
	public static String levelName(int flags) {
		String levelName;
		switch (flags & 0x7f) {
			case 20: levelName = "DEBUG"; break;
			case 15: levelName = "INFO"; break;
			case 10: levelName = "WARNING";
				break;
			case 12: levelName = "PROBLEM"; break;
			case 5: levelName = "ERROR"; break;
			case 100: levelName = "UNIMPORTANT";
				break;
			case 101: levelName = "NEVER"; break;
			case 90: levelName = "SIM";
				break;
			default: levelName = "UNDEFINED(" + flags + ")"; break;
		}
		return levelName;
	}
}
