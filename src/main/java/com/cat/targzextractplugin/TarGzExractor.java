/*
 * Capacitor plugin whose methods each read their arguments from the plugin call and resolve it
 * with a JSObject under the key "value". One method reports free and total RAM plus free storage.
 * Another unpacks a gzip-compressed tar archive, with both paths taken relative to the app's
 * internal files folder, and reports success as a boolean.
 */
package com.cat.targzextractplugin;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.compress.compressors.gzip.GzipCompressorInputStream;
import org.apache.commons.compress.utils.IOUtils;

@CapacitorPlugin(name = "TarGzExractor")
public class TarGzExractor extends Plugin {


    @PluginMethod
    public void echo(PluginCall call) {
        // Resolves with the same "value" string it was given; if the argument is absent, null is
        // sent back.
        String value = call.getString("value");
        JSObject ret = new JSObject();
        ret.put("value", value);
        call.resolve(ret);
    }

    @PluginMethod
    public void getMemory(PluginCall call) {
        Context context = bridge.getContext();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(mi);

        File filesFolder = getContext().getApplicationContext().getExternalFilesDir(Environment.getRootDirectory().getAbsolutePath());
        StatFs stat = new StatFs(filesFolder.getPath());
        // Free bytes are block size times available blocks; for example, 4096-byte blocks with
        // 1000 free give 4,096,000, and the long product keeps large volumes from overflowing.
        long availableDiscSpace = stat.getBlockSizeLong() * stat.getAvailableBlocksLong();

        JSObject memory = new JSObject();
        memory.put("availableRam", mi.availMem);
        memory.put("totalRam", mi.totalMem);
        memory.put("availableDisc", availableDiscSpace);

        JSObject ret = new JSObject();
        ret.put("value", memory);
        call.resolve(ret);
    }

    @PluginMethod
    public void extractFile(PluginCall call) {
        String srcFilePath = call.getString("srcFilePath");
        String destFolderPath = call.getString("destFolderPath");

        JSObject res = new JSObject();
        try {
            // An IOException becomes a false result, not a rejection, so the caller gets a
            // resolved call and must check the boolean.
            decompress(srcFilePath, destFolderPath);
            res.put("value", true);
        } catch (IOException e) {
            e.printStackTrace();
            res.put("value", false);

        }

        call.resolve(res);
    }

    /**
     * Both arguments are prefixed with the internal files folder, so "a.tar.gz" and "out" become
     * <filesDir>/a.tar.gz and <filesDir>/out; entries then stream one by one into files.
     */
    public void decompress(String archivePath,  String destination) throws IOException {
        Context context = getContext().getApplicationContext();
        String filesFolder = context.getFilesDir().getAbsolutePath();
        archivePath = filesFolder + "/" + archivePath;
        destination = filesFolder + "/" + destination;

        File destDir = new File(destination);
        // The trailing separator makes the prefix test match only paths inside the folder; without
        // it, a sibling such as "out2" would pass a check against "out".
        String destRoot = destDir.getCanonicalPath() + File.separator;

        try (FileInputStream fis = new FileInputStream(archivePath);
             TarArchiveInputStream tis = new TarArchiveInputStream(
                new GzipCompressorInputStream(fis))) {

            TarArchiveEntry tarEntry;

            // Directory entries are skipped because each file's parent folders are created on
            // demand below.
            while ((tarEntry = tis.getNextTarEntry()) != null) {
                if (tarEntry.isDirectory()) {
                    continue;
                }

                // Entry names may contain ".." parts, and the canonical path resolves them before
                // the containment check.
                File entryDestination = new File(destDir, tarEntry.getName());

                // skip entries that would end up outside the destination folder
                if (!entryDestination.getCanonicalPath().startsWith(destRoot)) {
                    continue;
                }

                File parent = entryDestination.getParentFile();
                // If folder creation fails, opening the output below throws, which ends the whole
                // extraction.
                if (!parent.exists()) {
                    parent.mkdirs();
                }

                try (FileOutputStream out = new FileOutputStream(entryDestination)) {
                    // The copy reads only to the end of the current entry, leaving the stream
                    // ready for the next one; an existing file is overwritten.
                    IOUtils.copy(tis, out);
                }
            }
        }
    }

}
