/*
 * Filename filter that accepts names ending with a fixed suffix, matched case-sensitively;
 * CrashHandler uses it to count existing .txt reports.
 */
package com.eldelin.fuugo.utils;

import java.io.File;
import java.io.FilenameFilter;

final class FileSuffixFilter implements FilenameFilter {
    
    final String suffix;
    
    FileSuffixFilter(String suffix) {
        this.suffix = suffix;
    }

    @Override
    public boolean accept(File dir, String filename) {
        return filename.endsWith(suffix);
    }
}
