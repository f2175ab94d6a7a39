/*
 * Static helpers that gather device, build and app facts for diagnostics. buildInfoJson packs them
 * into a JSON object, and buildDeviceReport puts them into the plain-text block that CrashHandler
 * writes as the first section of its crash report. getProcessName supplies the name that
 * CrashHandler passes to dumpsys. The storage helpers compute byte sizes of the data partition.
 * Failures are caught and logged, so for the cases they catch, the methods return partial or
 * default values instead of throwing.
 */
package com.eldelin.fuugo.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public final class DeviceInfo {
    
    public static JSONObject buildInfoJson(Context context) {
        JSONObject buildObject = new JSONObject();
        try {
            // Package info is fetched first: if the lookup fails, nothing has been put yet and the
            // method returns an empty object.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            
            buildObject.put("Brand", Build.BRAND);
            buildObject.put("Device", Build.DEVICE);
            buildObject.put("Display", Build.DISPLAY);
            buildObject.put("versionname", info.versionName);
            buildObject.put("versioncode", info.versionCode);
            buildObject.put("Model", Build.MODEL);
            buildObject.put("Androidversion", Build.VERSION.RELEASE);
            // APIlevel is stored as a number parsed from the string SDK field, while
            // Androidversion and os both hold the release string.
            buildObject.put("APIlevel", Integer.valueOf(Build.VERSION.SDK));
            buildObject.put("Board", Build.BOARD);
            buildObject.put("client", "android");
            buildObject.put("os", Build.VERSION.RELEASE);
            
            // Resolution is the default display's pixel size written as WIDTHxHEIGHT, for example
            // 1080x1920.
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(metrics);
            int screenW = metrics.widthPixels;
            int screenH = metrics.heightPixels;
            String screenSize = screenW + "x" + screenH;
            
            buildObject.put("resolution", screenSize);
            
            JSONObject appObject = new JSONObject();
            appObject.put("version", info.versionName);
            // The app name is URL-encoded, so spaces become '+'; see urlEncode for its failure
            // value.
            appObject.put("variant", urlEncode(context.getString(StringIds.app_name)));
            
            buildObject.put("fuugo_build", appObject);
            buildObject.put("fuugo_build_date", appObject);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // After a JSONException, the keys put before it stay in the returned object.
        return buildObject;
    }
    
    
    
    /**
     * Encodes as UTF-8 form data; returns the literal "error" if the charset is reported
     * unsupported.
     */
    private static String urlEncode(String str) {
        String result = "error";
        try {
            result = URLEncoder.encode(str, "UTF8");
        } catch (UnsupportedEncodingException e) {}
        return result;
    }
    
    /**
     * Creates a report string with device and application related information.
     * @return device report
     */
    public static String buildDeviceReport(Context ctx) {
        StringBuffer crashReport = new StringBuffer();
        String packageName = "";
        String versionName = "";
        int versionCode = 0;

        // The defaults stay empty and zero when the package lookup throws, so the report is still
        // built.
        try {
            PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
            versionName = packageInfo.versionName;
            packageName = packageInfo.packageName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        crashReport.append("Version Name: ").append(versionName).append("\n");
        crashReport.append("Version Code: ").append(versionCode).append("\n");
        crashReport.append("Package : ").append(packageName).append("\n");
        crashReport.append("Phone Model : ").append(android.os.Build.MODEL).append("\n");
        crashReport.append("Android Version : ").append(android.os.Build.VERSION.RELEASE).append(" (API level:")
                .append(Build.VERSION.SDK_INT).append(")").append("\n");
        crashReport.append("Board : ").append(android.os.Build.BOARD).append("\n");
        crashReport.append("Brand : ").append(android.os.Build.BRAND).append("\n");
        crashReport.append("Device : ").append(android.os.Build.DEVICE).append("\n");
        crashReport.append("Display : ").append(android.os.Build.DISPLAY).append("\n");
        crashReport.append("Finger Print : ").append(android.os.Build.FINGERPRINT).append("\n");
        crashReport.append("Host : ").append(android.os.Build.HOST).append("\n");
        crashReport.append("Id : ").append(android.os.Build.ID).append("\n");
        crashReport.append("Model : ").append(android.os.Build.MODEL).append("\n");
        crashReport.append("Product : ").append(android.os.Build.PRODUCT).append("\n");
        crashReport.append("Tags : ").append(android.os.Build.TAGS).append("\n");
        crashReport.append("Time : ").append(android.os.Build.TIME).append("\n");
        crashReport.append("Type : ").append(android.os.Build.TYPE).append("\n");
        crashReport.append("User : ").append(android.os.Build.USER).append("\n");
        // Storage figures are raw byte counts of the data partition, not formatted values.
        crashReport.append("Total Internal memory : ").append(getTotalInternalMemorySize()).append("\n");
        crashReport.append("Available Internal memory : ").append(getAvailableInternalMemorySize()).append("\n");

        // Tid is the calling thread's id; CrashHandler calls this from uncaughtException, which
        // runs on the thread that died.
        crashReport.append("Pid : ").append(android.os.Process.myPid()).append("\n");
        crashReport.append("Tid : ").append(android.os.Process.myTid()).append("\n");
        return crashReport.toString();
    }
    
    /**
     * Finds the running-process entry whose pid matches this process and returns its name, or an
     * empty string when none matches.
     */
    public static String getProcessName(Context ctx) {
        ActivityManager activityService = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        int pid = android.os.Process.myPid();

        for (ActivityManager.RunningAppProcessInfo procInfo : activityService.getRunningAppProcesses()) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return "";
    }

    @SuppressWarnings("deprecation")
    private static long getAvailableInternalMemorySize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        // Block count times block size gives bytes, multiplied as longs so large partitions do not
        // overflow int; for example, 1,000,000 free blocks of 4096 bytes give 4,096,000,000.
        return availableBlocks * blockSize;
    }

    @SuppressWarnings("deprecation")
    private static long getTotalInternalMemorySize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        // Same as above, but over all blocks of the partition, free or not.
        return totalBlocks * blockSize;
    }

}
