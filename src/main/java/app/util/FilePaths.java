/*
 * Holds a shared File for the relative path ".", the working directory.
 */
package app.util;

import java.io.File;

public final class FilePaths {

	/**
	 * Current directory
	 */
	public static final File CURRENT_DIR = new File(".");

}
