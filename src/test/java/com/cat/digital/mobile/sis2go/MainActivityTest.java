/*
 * Starts MainActivity under Robolectric, reaches Capacitor's bridge and drives plugins as the page
 * would. It posts JSON to the androidBridge JavaScript interface and reads the reply from the last
 * JavaScript the WebView evaluated. start and call are static so AnalyticsTest reuses them, and
 * setUp gives each test a fresh activity and bridge. The tests cover plugin registration and the
 * loaded URL, echo, memory figures faked through shadows, and tar.gz extraction, including an
 * entry whose path leads out of the destination.
 */
package com.cat.digital.mobile.sis2go;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.webkit.WebView;
import com.getcapacitor.Bridge;
import com.getcapacitor.MessageHandler;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;
import org.apache.commons.compress.compressors.gzip.GzipCompressorOutputStream;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private Bridge bridge;

    /** Starts the app as Android does, on a device with a recent WebView. */
    static MainActivity start() {
        // A WebView package with version 120.0 is reported before the activity is built, so the
        // bridge sees a recent WebView; setup() then drives the activity through its start-up
        // lifecycle.
        PackageInfo webView = new PackageInfo();
        webView.packageName = "com.google.android.webview";
        webView.versionName = "120.0";
        ShadowWebView.setCurrentWebViewPackage(webView);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Calls a plugin as the page does, through Capacitor's androidBridge, and returns the answer. */
    static JSONObject call(Bridge bridge, String plugin, String method, String options) throws Exception {
        WebView webView = bridge.getWebView();
        // The nanoTime suffix makes each callback id unique, so a reply is matched to its own call
        // and not to an earlier answer still held as the last evaluated script.
        String id = "call" + System.nanoTime();
        ((MessageHandler) shadowOf(webView).getJavascriptInterface("androidBridge")).postMessage("{\"callbackId\":\""
                + id + "\",\"pluginId\":\"" + plugin + "\",\"methodName\":\"" + method + "\",\"options\":" + options + "}");
        // Each pass runs pending main-looper tasks and then checks the last evaluated script, for
        // up to 1000 passes 10 ms apart before failing.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            String js = shadowOf(webView).getLastEvaluatedJavascript();
            if (js != null && js.contains(id)) {
                // The reply is a function call whose argument is the JSON, so the text between the
                // first '(' and the last ')' is parsed; for example, f({"x":1}) yields {"x":1}.
                return new JSONObject(js.substring(js.indexOf('(') + 1, js.lastIndexOf(')')));
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no answer to " + method);
    }

    private Object value(String method, String options) throws Exception {
        // Plugin results sit under data.value and are returned as the parsed String, Boolean or
        // JSONObject.
        return call(bridge, "TarGzExractor", method, options).getJSONObject("data").get("value");
    }

    @Before
    public void setUp() {
        bridge = start().getBridge();
    }

    @Test
    public void startRegistersBothPluginsAndLoadsTheWebContent() throws Exception {
        assertNotNull(bridge.getPlugin("TarGzExractor"));
        assertNotNull(bridge.getPlugin("FirebaseAnalytics"));
        assertEquals("https://localhost", shadowOf(bridge.getWebView()).getLastLoadedUrl());
        assertNotNull(bridge.getContext().getAssets().open("public/index.html"));
    }

    @Test
    public void echoAnswersTheValue() throws Exception {
        assertEquals("hi", value("echo", "{\"value\":\"hi\"}"));
    }

    @Test
    public void getMemoryAnswersTheDevicesFiguresInBytes() throws Exception {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.availMem = 3_000_000_000L;
        info.totalMem = 8_000_000_000L;
        Context context = bridge.getContext();
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
        // The stats are 300 total blocks, 200 free and 100 available, so the expected
        // availableDisc uses the available count: BLOCK_SIZE times 100.
        ShadowStatFs.registerStats(context.getExternalFilesDir(null), 300, 200, 100);

        JSONObject memory = (JSONObject) value("getMemory", "{}");
        assertEquals(3_000_000_000L, memory.getLong("availableRam"));
        assertEquals(8_000_000_000L, memory.getLong("totalRam"));
        assertEquals(ShadowStatFs.BLOCK_SIZE * 100L, memory.getLong("availableDisc"));
    }

    @Test
    public void extractFileUnpacksNestedEntriesAndSkipsOnesLeavingTheDestination() throws Exception {
        File files = bridge.getContext().getFilesDir();
        try (TarArchiveOutputStream tar = new TarArchiveOutputStream(
                new GzipCompressorOutputStream(new FileOutputStream(new File(files, "in.tar.gz"))))) {
            // If "../out.txt" were not skipped, it would land in the files directory beside "out";
            // the assertFalse below checks that it does not.
            for (String name : new String[] {"a/b/c.txt", "../out.txt"}) {
                TarArchiveEntry entry = new TarArchiveEntry(name);
                // Each entry's content is its own ASCII name, so the size equals the name's length
                // and the extracted file can be checked by its text.
                entry.setSize(name.length());
                tar.putArchiveEntry(entry);
                tar.write(name.getBytes());
                tar.closeArchiveEntry();
            }
        }

        assertEquals(true, value("extractFile", "{\"srcFilePath\":\"in.tar.gz\",\"destFolderPath\":\"out\"}"));
        assertEquals("a/b/c.txt", Files.readString(new File(files, "out/a/b/c.txt").toPath()));
        assertFalse(new File(files, "out.txt").exists());
        // A missing source file makes the call answer false rather than fail.
        assertEquals(false, value("extractFile", "{\"srcFilePath\":\"no.tar.gz\",\"destFolderPath\":\"out\"}"));
    }
}
