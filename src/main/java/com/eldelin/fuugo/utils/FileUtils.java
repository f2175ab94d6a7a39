/*
 * Helpers that test for a bundled asset and read a file from the app's private files directory
 * into a string.
 */
package com.eldelin.fuugo.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public final class FileUtils {
    
    public static boolean assetExists(Context con, String path) {
        boolean assetExists = true;
        try {
            // Need to remove the first "/" in order to find the asset
            if (path.startsWith("/")) {
                path = path.substring(1);
            }
            // Existence is tested by opening the asset; any IOException, including not found,
            // yields false.
            con.getResources().getAssets().open(path);
        } catch (IOException e) {
            assetExists = false;
        }

        return assetExists;
    }

    public static String readFile(Context context, String filename) {
        StringBuilder text = new StringBuilder();
        try {
            BufferedReader br = new BufferedReader(new FileReader(new File(context.getFilesDir(), filename)));
            String line;

            while ((line = br.readLine()) != null) {
                // readLine strips line terminators, so lines are joined with nothing between them;
                // lines "a" and "b" read back as "ab".
                text.append(line);
            }
            br.close();
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A missing file returns an empty string; any other read error returns whatever was read
        // before it.
        return text.toString();
    }

}
