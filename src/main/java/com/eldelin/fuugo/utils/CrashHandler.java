package com.eldelin.fuugo.utils;

import android.content.Context;
import android.text.format.DateFormat;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;
import java.util.HashMap;

/**
 * An implementation of the {@link Thread.UncaughtExceptionHandler} interface that saves
 * a crash report to a file in the report directory. The report file is named
 * <code>"crash_DATE.txt"</code> (with a running number when earlier reports exist), where DATE is
 * <code>DateFormat.format("MM_dd_yyyy", date)</code>.
 */

public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    
    /**
     * context and reportDir must be set before a crash is handled; both are used unchecked.
     */
    public Context context = null;
    public boolean enabled = false;
    public String reportDir = null;
    
    // Custom info
    private HashMap<String, String> customInfo = new HashMap<String, String>();
    
    public Thread.UncaughtExceptionHandler defaultHandler = null;
    // Static singleton instance of CrashHandler.
    private static CrashHandler instance = null;
    // define the reporting status
    private boolean reporting = false;

    private String crashLabel = null;
    
    private StringBuffer eventLog = new StringBuffer();
    private final long startTime = System.currentTimeMillis();
    
    private String prefix = null;

    private CrashHandler() {
    }

    /**
     * Returns the singleton instance of this CrashHandler.
     */
    public static CrashHandler getInstance() {
        // Not synchronized; call it first from a single thread.
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    /**
     * Writes a crash report for the uncaught exception and passes it on to the previous handler.
     */
    @Override
    public void uncaughtException(Thread thread, Throwable exception) {
        // Builds the report in numbered sections: device info, custom info, events, thread, stack,
        // causes, meminfo and memory maps.
        StringBuffer timestamp = new StringBuffer();
        timestamp.append("ACME MEDIA");
        timestamp.append("\n");
        timestamp.append("\n");
        timestamp.append("-Fuugo Crash Reporting-");
        timestamp.append("\n");
        timestamp.append(new Date().toString());
        timestamp.append("\n");
        timestamp.append("======================================");
        timestamp.append("\n");
        timestamp.append("\n");
        timestamp.append("[1] Device and Application information");
        timestamp.append("\n");
        timestamp.append("======================================");
        timestamp.append("\n");
        timestamp.append("\n");

        // Needs context; a null context fails here and no report is written.
        timestamp.append(DeviceInfo.buildDeviceReport(context));

        timestamp.append("\n");
        timestamp.append("[2] Custom Information\n");
        timestamp.append("======================================\n");
        timestamp.append(describeCustomInfo());
        timestamp.append("\n");

        timestamp.append("[3] Event Report\n");
        timestamp.append("======================================\n");
        timestamp.append(this.eventLog.toString());
        timestamp.append("\n");

        timestamp.append("[4] Thread details\n");
        timestamp.append("======================================\n");
        timestamp.append("id: ");
        timestamp.append(thread.getId());
        timestamp.append("\n");
        timestamp.append("name: ");
        timestamp.append(thread.getName());
        timestamp.append("\n");
        timestamp.append("is alive: ");
        timestamp.append(thread.isAlive());
        timestamp.append("\n");
        timestamp.append("\n");

        timestamp.append("[5] Stack\n");
        timestamp.append("========= \n");

        final StringWriter sw = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(sw);
        exception.printStackTrace(printWriter);
        timestamp.append(sw.toString());
        timestamp.append("\n");

        timestamp.append("[6] Cause\n");
        timestamp.append("========= \n");

        Throwable cause = exception.getCause();

        // Prints each cause into the same writer, following the chain until getCause returns null.
        while (cause != null) {
            cause.printStackTrace(printWriter);
            timestamp.append("\n");
            timestamp.append(sw.toString());
            cause = cause.getCause();
        }

        printWriter.close();

        // append status of dumpsys meminfo after crash occurs.
        String procName = DeviceInfo.getProcessName(context);
        // Shell output is added as it is; if a command fails, an error line takes its place.
        timestamp.append("\n").append("[7] dumpsys meminfo " + procName + "\n")
                .append("======================================\n").append(runShell("/system/bin/dumpsys meminfo " + procName));

        String procMaps = "/proc/" + android.os.Process.myPid() + "/maps";
        timestamp.append("\n").append("[8] /proc/[pid]/maps\n").append("======================================\n").append(runShell("/system/bin/cat " + procMaps));

        timestamp.append("\n").append("****  End of Report ****").append("\n");
        // The file is saved before the exception goes to the previous handler, so the report
        // exists even if that handler ends the process.
        saveAsFile(timestamp.toString());

        // Pass the exception on to the previous handler
        if (defaultHandler != this) {
            defaultHandler.uncaughtException(thread, exception);
        }
        thread.getThreadGroup().destroy();
    }


    /**
     * Runs a command and returns its standard output, or an "error reading file" text on any
     * exception.
     */
    private static String runShell(String cmd) {
        try {
            java.lang.Process process = Runtime.getRuntime().exec(cmd);
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    process.getInputStream()), 2048);
            char[] buf = new char[4096];
            StringBuffer ret = new StringBuffer();
            int read;
            // Reads in 4096-char chunks until end of stream; output is read before waitFor.
            while ((read = reader.read(buf)) > 0) {
                ret.append(buf, 0, read);
            }
            reader.close();
            process.waitFor();
            return ret.toString();
        } catch (IOException e) {
            e.printStackTrace();
            return "error reading file: " + e.getMessage();
        } catch (InterruptedException e) {
            e.printStackTrace();
            return "error reading file: " + e.getMessage();
        } catch (Exception e) {
            e.printStackTrace();
            return "error reading file: " + e.getMessage();
        }
    }

    /**
     * @return a string of all the custom info key=value separated by a new line
     */
    private String describeCustomInfo() {
        // Returns " - " when there is no custom info; the key order follows the HashMap.
        String text = "";
        if (customInfo.size() > 0) {
            for (String key : customInfo.keySet()) {
                text = text + key + " = " + customInfo.get(key) + "\n";
            }
        } else {
            text = " - ";
        }
        return text;
    }



    /**
     * This method saves the crash report as a file in the report directory
     * @param content
     *            {@link String} with the file content.
     * @return true if 'content' was successfully saved to a file
     */
    private boolean saveAsFile(String content) {
        // The name counts every existing .txt file: with 2 present, the file becomes
        // crash_MM_dd_yyyy-3.txt.
        Date date = new Date();
        File reportDirFile = new File(reportDir);
        reportDirFile.mkdir();
        // Find all report files in the report dir.
        String[] list = reportDirFile.list(new FileSuffixFilter(".txt"));
        // New file name.
        StringBuffer fileName = new StringBuffer();
        // Prepend prefix if any.
        if ("crash".length() > 0) {
            fileName.append("crash").append("_");
        }
        fileName.append(DateFormat.format("MM_dd_yyyy", date));
        // list is null when the directory cannot be read; then no number is added.
        if (list != null) {
            fileName.append("-").append(list.length + 1);
        }
        fileName.append(".txt");
        return save(reportDir, fileName.toString(), content);
    }

    /**
     * Util to write content to a file. Will only write if dir path exists.
     *
     * @param dirPath
     * @param fileName
     * @param content
     * @return true if 'content' was written to the file
     */
    private static boolean save(String dirPath, String fileName, String content) {
        boolean result = false;
        File dir = new File(dirPath);
        if (dir.exists() || dir.mkdirs()) {
            try {
                FileOutputStream out = new FileOutputStream(new File(dirPath, fileName));
                out.write(content.getBytes());
                out.close();
                result = true;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

}
