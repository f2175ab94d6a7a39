/*
 * Background task that writes a string to a named file in the app's private files directory.
 */
package com.eldelin.fuugo.utils;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public final class WriteFileTask extends AsyncTask<WriteFileParams, Void, Void> {
    
    @Override
    protected Void doInBackground(WriteFileParams... paramArray) {
        // Only the first params object is used; any further arguments are ignored.
        WriteFileParams params = paramArray[0];
        Context context = params.context;
        String contents = params.contents;
        String fileName = params.fileName;
        try {
            // FileWriter replaces any existing file content; an IOException is only logged.
            FileWriter writer = new FileWriter(new File(context.getFilesDir(), fileName));
            writer.write(contents);
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

}
