package app.util;

public abstract class CharSource
implements Describable
{

	public SourceLocation location;
	public Decoder reader;
	public char ch;
	private final boolean normalizeNewlines;
	private char prevCh;
	private char lastRaw;
	private int column;

	public CharSource
	(	final SourceLocation name
	,	final Decoder reader
	) throws DecodeException
	{	super();
		this.column = -1;
		this.prevCh = '\uFFFE';
		this.location = name;
		this.normalizeNewlines = true;
		if (reader instanceof AutoDetectDecoder)
		{
			this.reader = new BomAwareDecoder
			(	this
			,	(AutoDetectDecoder) reader
			);
		}
		else
		{	this.reader = reader;
		}
		// Priming read: fills ch and sets column to 0, so the first character a caller gets has
		// column 1.
		this.readChar();
	}

	public final char readChar () throws DecodeException
	{
		if (ch == '\uFFFE')
		{	prevCh = ch;
		}
		else
		{	// A new line starts after a lone CR or after LF
			// A line starts after LF or after a CR not followed by LF; e.g. in "a\nb" the call
			// returning 'b' sets column 1 and advances location.
			if ((prevCh == '\r' && ch != '\n') || prevCh == '\n')
			{	if (location != null)
				{	location = location.normalize();
				}
				column = 1;
			}
			else
			{	column++;
			}
			prevCh = ch;
			ch = 0;
			if (reader.hasMore())
			{	ch = '\uFFFE';
			}
			else
			{	try
				{
					char charRead = reader.readChar();
					// The CR of CR LF has already become LF, so the LF after it is skipped by
					// reading one more character; "a\r\nb" yields 'a', '\n', 'b'.
					if (normalizeNewlines)
					{	if (charRead == '\n' && lastRaw == '\r')
						{	charRead = reader.readChar();
						}
						lastRaw = charRead;
						if (charRead == '\r')
						{	charRead = '\n';
						}
					}
					ch = charRead;
				}
				catch (EndOfBufferException ee)
				{
					ch = '\uFFFE';
				}
				catch (DecodeException ee)
				{
					// The position moves as if the bad character had been read, so the error
					// points at it; ch stays 0, so getName gives only location:column.
					if ((prevCh == '\r' && ch != '\n') || prevCh == '\n')
					{	if (location != null)
						{	location = location.normalize();
						}
						column = 1;
					}
					else
					{	column++;
					}
					ee.withContext(this);
					throw ee;
				}
			}
		}
		return prevCh;
	}

	public final String getName ()
	{
		String rc;
		if (column < 0)
		{
			rc = "at start of " + location.getName();
		}
		else
		{
			final CharArray buf = new CharArray();
			if (ch != 0)
			{	if (prevCh == '\uFFFE')
				{	buf.appendString("<EOF>");
				}
				else
				{	buf.appendString(TextUtils2.quoteChar(prevCh));
				}
				buf.appendString(" at ");
			}
			buf.appendString(location.getName());
			buf.appendChar2(':').appendInt2(column);
			rc = buf.toString();
		}
		return rc;
	}

	public final SourceLocation getCursor ()
	{	return location;
	}

}
