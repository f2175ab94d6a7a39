/*
 * Holder for the context, text and file name that a WriteFileTask writes; the fields are
 * package-private for that task.
 */
package com.eldelin.fuugo.utils;

import android.content.Context;

public final class WriteFileParams {
    
    final Context context;
    final String contents;
    final String fileName;
    
    public WriteFileParams(Context context, String output, String fileName) {
        this.context = context;
        this.contents = output;
        this.fileName = fileName;
    }

}
