/*
 * Copies a CPU-specific bundle of files out of the APK's assets into a private prirono directory,
 * and refreshes it when the bundled version changes. install picks a platform string with
 * detectPlatform, reads the version from the asset names, and reinstalls only when the version
 * marker file is missing or the existing setup.xml cannot be read. A reinstall joins the numbered
 * asset parts into one zip, extracts it, writes back the preserved setup.xml, and creates the
 * version marker and an AllFilesCopied marker last. Permissions are set through a reflective call,
 * and any failure there becomes an IOException.
 */
package com.prirono.android.service;

import android.content.Context;
import android.os.Build;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * 
 * Copies the Prirono libraries onto the
 * end user's file system.
 *
 */
public final class PrironoInstaller
{
    private static String swfName = "androidplayer.swf";
    private static String playerHtmlName = "player.html";
    
    /**
     * These ABI strings are compared with Build.CPU_ABI and, with an optional "_pie" suffix, name
     * the asset folder prirono/<platform>.
     */
    private static String cpuArmeabiV7a = "armeabi-v7a";
    private static String cpuArm64V8a = "arm64-v8a";
    private static String cpuX86 = "x86";
    private static String cpuArmeabi = "armeabi";
    private static String cpuX86_64 = "x86_64";
    
    /**
     * Detect the correct binary based on the ABI supported by the phone
     */
    public static String detectPlatform(Context context) {
	/* Divide between TVs and "real" Androids */
	if (Build.CPU_ABI.equals(cpuX86_64)) {
	    // 64-bit ABIs are served by the 32-bit PIE build of the same family: x86_64 gives
	    // "x86_pie" and arm64-v8a gives "armeabi-v7a_pie".
	    return cpuX86 + "_pie";
	} else if (Build.CPU_ABI.equals(cpuArm64V8a)) {
	    return cpuArmeabiV7a + "_pie";
	} else if (Build.CPU_ABI.equals(cpuArmeabiV7a) || Build.CPU_ABI.equals(cpuArmeabi) || Build.CPU_ABI.equals(cpuX86)) {
	    // API level 20 and above gets the PIE variant. For example, armeabi-v7a on SDK 23 gives
	    // "armeabi-v7a_pie", while on SDK 19 it stays "armeabi-v7a".
	    if (Build.VERSION.SDK_INT >= 20) {
		return Build.CPU_ABI + "_pie";
	    } else {
    	    	return Build.CPU_ABI;
	    }
	} else if (context.getPackageManager().hasSystemFeature("com.google.android.tv")) {
	    // Only reached for ABIs not matched above. On a device with the TV feature, three
	    // brand/device pairs get x86 and any other gets armeabi-v7a.
	    if (Build.DEVICE.equalsIgnoreCase("ka") && Build.BRAND.equalsIgnoreCase("logitech")) {
		return cpuX86;
	    } else if (Build.DEVICE.equalsIgnoreCase("eagle") && Build.BRAND.equalsIgnoreCase("sony")) {
		return cpuX86;
	    } else if (Build.DEVICE.equalsIgnoreCase("asura") && Build.BRAND.equalsIgnoreCase("sony")) {
		return cpuX86;
	    } else {
		/* Generic AndroidTV */
		return cpuArmeabiV7a;
	    }
	} else {
    	    /* Return a default */
	    new StringBuilder("Unknown Android device, with unknown CPU: ").append(Build.CPU_ABI);
	    // Any other device gets its raw ABI back, and findVersion throws unless that string is one
	    // of its supported platforms.
	    return Build.CPU_ABI;
	}
    }
    
    public static void install(Context context)
	    throws IOException {
	
        String platform = detectPlatform(context);
        File target = new File(context.getFilesDir(), "prirono");
        target.mkdir();
        // 0755 is octal: the owner may read, write and execute, while group and others may read
        // and execute.
        setPermissions(target, 0755);
        
        String assets_version = findVersion(context, platform);
        new StringBuilder("Version in assets:").append(platform).append(":").append(assets_version);
        
        // The marker name encodes platform and version, e.g. "x86_pie_version_1.2" for version
        // 1.2, so a new asset version or platform leaves no matching marker and forces a
        // reinstall.
        File versionFile = new File(target, platform + "_version_" + assets_version);
        Document doc = null;
        File setupXml = new File(target, "setup.xml");
        // An existing setup.xml is carried across reinstalls. If its root lacks LocalWebServerIpp,
        // the default is added in memory and written to disk only when a reinstall follows.
        if (setupXml.exists()) {
            doc = parseXml(setupXml);
            if (doc != null) {
                Element elem = doc.getDocumentElement();
                if (elem == null) {
                    doc = null;
                }
                else if (!elem.hasAttribute("LocalWebServerIpp")) {
                    elem.setAttribute("LocalWebServerIpp", "127.0.0.1:65535");
                }
            }
        }
        // A missing or unparsable setup.xml also forces a reinstall, even when the version marker
        // exists.
        if ((!versionFile.exists()) || (doc == null)) {
            new StringBuilder().append(versionFile.getName()).append("does not exist or malformed setup.xml, installing from assets");
            // deleteRecursive removes the files under target, including the old marker and
            // setup.xml; the parsed doc stays in memory so it can be written back.
            deleteRecursive(target);
            File octoFile = new File(target, "octofiles.zip");
            // Parts are appended to octoFile, so no earlier octofiles.zip may remain; the delete
            // above ensures that.
            copyAssetParts(context, octoFile, platform);
            unzip(octoFile, target);
            // The joined zip is removed once it has been extracted.
            octoFile.delete();
            
            if (doc != null) {
        	File tFile = new File(target, "setup.xml");
        	writeXml(doc, tFile);
            }
            
            File setupFile = new File(target, "setup.xml");
            // 0644 lets the owner read and write, and lets everyone else read only.
            setPermissions(setupFile, 0644);
            // The markers are created only after extraction and the setup.xml write succeed, so an
            // exception earlier leaves no version marker and the next install tries again.
            versionFile.createNewFile();
            File allFilesFinishedFile = new File(target, "AllFilesCopied");
            allFilesFinishedFile.createNewFile();
        }
    }
    
    /**
     * Derives the version from an asset name in prirono/<platform>. The name must start with the
     * platform's prefix, and the version runs from just after the character following the prefix
     * to just before the character preceding "part". For example,
     * "octofiles-android_x86_1.2.part0" with prefix "octofiles-android_x86" gives "1.2". If
     * several names match, the last one listed wins; if none matches, FileNotFoundException is
     * thrown.
     */
    private static String findVersion(Context context, String platform) throws IOException {
        String[] list = context.getAssets().list("prirono/" + platform);
        String prefix = null;
        // Each supported platform string maps to its own file-name prefix, and any other string
        // throws FileNotFoundException.
        if (platform.equals(cpuArmeabiV7a)) {
            prefix = "octofiles-android_" + "armv7a";
        }
        else if (platform.equals(cpuX86)) {
            prefix = "octofiles-android_" + platform;
        }
        else if (platform.equals(cpuArmeabi)) {
            prefix = "octofiles-android_" + "armv6";
        }
        else if (platform.equals(cpuX86 + "_pie")) {
            prefix = "octofiles-android_" + cpuX86 + "_pie";
        }
        else if (platform.equals(cpuArmeabiV7a + "_pie")) {
            prefix = "octofiles-android_" + "armv7a" + "_pie";
        }
        else {
            throw new FileNotFoundException("Unknown or unsupported platform " + platform + "!");
        }
        
        String result = "";
        for (String s : list) {
            if (s.startsWith(prefix)) {
        	result = s.substring(prefix.length() + 1, s.indexOf("part") - 1 );
            }
        }
        if (result.length() == 0) {
            throw new FileNotFoundException("Required assets " + prefix + " are missing");
        }
        return result;
    }
    
    /**
     * Concatenates assets named <prefix>0, <prefix>1, and so on, in order onto target, stopping at
     * the first missing index, so parts must be numbered without gaps. The prefix is an asset name
     * cut just after "part", e.g. "octofiles-android_x86_1.2.part" from
     * "octofiles-android_x86_1.2.part3"; the last such name listed decides it, and names that
     * begin with "part" are ignored.
     */
    private static void copyAssetParts(Context context, File target, String platform) throws IOException {
        int index = 0;
        String[] list = context.getAssets().list("prirono/" + platform);
        String partPrefix = "part";
        for (String s : list) {
            int partIndex = s.indexOf("part");
            if (partIndex > 0) {
        	partPrefix = s.substring(0, partIndex + 4);
            }
        }
        String fn = partPrefix + "0";
        HashSet<String> found = new HashSet<String>(Arrays.asList(list));
        // An empty asset folder throws before anything is written.
        if (found.isEmpty()) throw new FileNotFoundException("Required asset files are missing");
        while (found.contains(fn)) {
            String fqn = "prirono/" + platform + "/" + fn;
            // Opened in append mode, so each part lands after the previous one.
            FileOutputStream fos = new FileOutputStream(target, true);
            InputStream partStream = context.getAssets().open(fqn);
            copyStream(partStream, fos);
            fos.close();
            if (partStream != null) partStream.close();
            index++;
            fn = partPrefix + index;
        }
    }
    
    /**
     * Extracts every entry under rootDir, making directories for directory entries and giving each
     * extracted file mode 0755. A file's parent directory must already exist, for example from an
     * earlier directory entry, or FileOutputStream fails.
     */
    private static void unzip(File zipFile, File rootDir) throws IOException {
	ZipEntry entry = null;
	ZipInputStream zipInputStream = new ZipInputStream(new FileInputStream(zipFile));
	rootDir.mkdirs();
	while ((entry = zipInputStream.getNextEntry()) != null) {
	    File target = new File(rootDir, entry.getName());
	    // A directory entry is recognised by a trailing slash together with a size of 0.
	    if ((entry.getSize() == 0) && (entry.getName().endsWith("/"))) {
		target.mkdirs();
	    } else {
		FileOutputStream fos = new FileOutputStream(target);
		// A ZipInputStream reads only to the end of the current entry, so copyStream stops there
		// and the loop can move on to the next entry.
		copyStream(zipInputStream, fos);
		fos.close();
		setPermissions(target, 0755);
	    }
	}
    }
    
    /**
     * Copies input to output through an 8192-byte buffer until read returns -1, and returns the
     * number of bytes copied.
     */
    private static long copyStream(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[8192];
        long bytesWritten = 0L;
        int bytesRead;
        while ((bytesRead = input.read(buffer, 0, buffer.length)) >= 0) {
            output.write(buffer, 0, bytesRead);
            bytesWritten += bytesRead;
            if ((-1 >= 0) && (bytesWritten > -1)) {
        	throw new IOException("Read too many bytes " + bytesWritten + " allowed " + -1);
            }
        }
        return bytesWritten;
      }
    
    /**
     * Walks the tree depth first and deletes every regular file, recursing into subdirectories
     * while the directory entries themselves stay. A path that is not a directory lists as null
     * and is skipped.
     */
    private static void deleteRecursive(File fileOrDirectory) {
        String[] lists = fileOrDirectory.list();
        if (lists != null) {
            for (int i = 0; i < lists.length; i++) {
                File child = new File(fileOrDirectory, lists[i]);
                if (child.exists()) {
                    if (child.isDirectory()) {
                        deleteRecursive(child);
                    }
                    else {
                        child.delete();
                    }
                }
            }
        }
    }
    
    /**
     * Calls android.os.FileUtils.setPermissions(path, mode, -1, -1) by reflection and returns its
     * int result. Any failure to load, find or invoke the method is rethrown as an IOException
     * that keeps only the original message.
     */
    private static int setPermissions(File f, int mode) throws IOException {
        try {
            Class<?> fileUtils = Class.forName("android.os.FileUtils");
            Method setPermissions = fileUtils.getMethod("setPermissions", new Class[] { String.class, Integer.TYPE, Integer.TYPE, Integer.TYPE });
            return ((Integer)setPermissions.invoke(null, new Object[] { f.getAbsolutePath(), new Integer(mode), Integer.valueOf(-1), Integer.valueOf(-1) })).intValue();
        } catch (Exception e) {
            throw new IOException(e.getMessage());
        }
    }
    
    /**
     * Replaces outputFile with the document serialised by a default Transformer, and returns false
     * instead of throwing when serialisation fails.
     */
    private static boolean writeXml(Document doc, File outputFile) {
            boolean result = true;
        
            if (outputFile.exists()) {
                outputFile.delete();
            }
            
            DOMSource source = new DOMSource(doc);
            StreamResult res = new StreamResult(outputFile);
            try {
                Transformer transformer = TransformerFactory.newInstance().newTransformer();
                transformer.transform(source, res);
            } catch (Exception e) {
                new StringBuilder("Error writing xml to:  ").append(outputFile.getAbsolutePath());
                result = false;
            }
            
            return result;
        }
    
    /**
     * Returns the parsed document, or null when the file cannot be read or parsed; install treats
     * null as a reason to reinstall.
     */
    public static Document parseXml(File f) {
            Document doc = null;
            
            try {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                // Keep external entities out; parsers without these features still parse as before
                try {
                    factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                } catch (ParserConfigurationException ignored) {
                }
                DocumentBuilder builder = factory.newDocumentBuilder();
                doc = builder.parse(f);
            } catch (Exception e) {
                new StringBuilder("Error reading xml from:  ").append(f.getAbsolutePath());
            }
            
            return doc;
        }
    
}
