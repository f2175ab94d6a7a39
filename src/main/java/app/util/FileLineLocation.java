package app.util;

import java.io.File;

/**
 * File position by line; each normalize advances one line.
 */
final public class FileLineLocation
extends SourceLocation
{

	public final FileRef file;
	private final int line;

	private FileLineLocation (final FileRef file, final int line)
	{
		super();
		this.file = file;
		this.line = line;
	}

	private FileLineLocation (final FileRef name)
	{
		super();
		this.file = name;
		// Fresh locations start at line 1.
		this.line = 1;
	}

	public FileLineLocation (final String name)
	{
		this (new FileRef (name, (byte) 0));
	}

	/**
	 * Returns a new object, leaving this location unchanged.
	 */
	public final SourceLocation resolve ()
	{	return new FileLineLocation (this.file, this.line + 1);
	}

	public final SourceLocation normalize ()
	{	return new FileLineLocation (this.file, this.line + 1);
	}

	public final String getName ()
	{	return this.file.name + ':' + this.line;
	}

	public final File getFile ()
	{	return this.file.file;
	}

}
