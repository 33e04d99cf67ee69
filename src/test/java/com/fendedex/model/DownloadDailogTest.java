/*
 * Tests resource downloading against servers that refuse or misbehave. The first test passes
 * ResDownloadStartRunnable two res_data forms, a JSON file list and a bare URL, both aimed at a
 * local port that refuses. For each, refused checks that the dialog shows the failure text, that
 * retry fails again without calling back, and that cancel calls back once with false and leaves
 * neither the file nor its .dsdl partial. The second test runs a JDK HttpServer that ignores
 * ranges and checks that a resumed download ends up with the whole file, not the saved bytes plus
 * the body.
 */
package com.fendedex.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ProgressDialog;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import net.galrania.run.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadDailogTest {

    @Test
    public void theRefusingLicenceServerLetsNoFileDownload() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppRunner app = AppRunner.launch();
        // the list of files, and the plain path's one URL
        refused(app, "[{\"url\":\"http://127.0.0.1:9/main.obb\",\"name\":\"main.obb\",\"md5\":\"0123456789abcdef0123456789abcdef\"}]", "main.obb");
        refused(app, "http://127.0.0.1:9/patch.obb", "patch.obb");
    }

    @Test
    public void aServerIgnoringTheRangeGivesTheWholeFileOnce() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppRunner app = AppRunner.launch();
        // the file server answers every request, ranged or not, with the whole file
        byte[] body = "0123456789".getBytes("UTF-8");
        // Port 0 lets the system pick a free port on the loopback interface; the URL below reads
        // the real port back from getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/main.obb", exchange -> {
            // The ETag matches the "v1" saved with the partial file below, so the partial counts
            // as the same version of the file.
            exchange.getResponseHeaders().set("ETag", "v1");
            // The answer is status 200 with the full 10-byte length even for a ranged request. A
            // client that appended it to the 4 saved bytes would end with 14 bytes,
            // "01230123456789"; the assertion below wants exactly "0123456789".
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // an earlier download of the same version stopped after 4 bytes
        File dir = new File(FileUtils.getDownloadDir(app.app));
        dir.mkdirs();
        // The partial data sits in main.obb.dsdl, next to where main.obb will go. Its metadata is
        // saved as file text under the key dl_res_main.obb.dsdl.
        Files.write(new File(dir, "main.obb.dsdl").toPath(), "0123".getBytes("UTF-8"));
        AppUtils.saveFileText("dl_res_main.obb.dsdl", "{\"etag\":\"v1\"}");
        final List<String> results = new ArrayList<>();
        String url = "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/main.obb";
        new DownloadDailog(app.top(), ServerAppInfo.parse(new JsonObject()), null)
                .startDownload(url, "main.obb", dir.getPath(), null, (success, path) -> results.add(success + " " + path));
        app.waitUntil(() -> results.size() > 0);
        // The server is stopped only after the callback has fired, so the whole exchange has
        // already happened.
        server.stop(0);
        // The callback reports success with the final main.obb path, not the .dsdl partial.
        assertEquals("[true " + new File(dir, "main.obb").getAbsolutePath() + "]", results.toString());
        assertEquals("0123456789", new String(Files.readAllBytes(new File(dir, "main.obb").toPath()), "UTF-8"));
    }

    /**
     * Runs the resource download for one res_data value against a refusing server, then checks the
     * failure, retry and cancel behaviour described above for the given file name.
     */
    private void refused(AppRunner app, String resData, String file) throws Exception {
        JsonObject data = new JsonObject();
        data.addProperty("res_data", resData);
        ProgressDialog progress = new ProgressDialog(app.top());
        progress.show();
        final List<String> results = new ArrayList<>();
        new ResDownloadStartRunnable(ServerAppInfo.parse(data), progress, new RecDownloadCallback() {
            @Override
            public void receive(boolean success, String[] paths) {
                // The array is joined into the string directly, so a null paths array prints as
                // "null", which the cancel assertion relies on.
                results.add(success + " " + paths);
            }
        }, app.top()).run();
        // run() is called on the test thread; settle lets the work it posted finish before the
        // dialog text is read.
        app.settle();
        String failed = app.app.getString(com.fendedex.sdk.r.R.string.download_failed);
        assertEquals(failed, ((TextView) app.findView("download_text")).getText().toString());

        // Retrying against the same refusing server shows the failure text again, and the callback
        // has still not fired: only cancel ends the flow.
        app.step("click download_retry");
        assertEquals(failed, ((TextView) app.findView("download_text")).getText().toString());
        assertEquals(0, results.size());

        app.step("click download_cancel");
        assertEquals("[false null]", results.toString());
        assertNull(app.topDialog());
        // Neither the target file nor its .dsdl partial is left in the download directory after
        // cancel.
        assertFalse(new File(FileUtils.getDownloadDir(app.app), file).exists());
        assertFalse(new File(FileUtils.getDownloadDir(app.app), file + ".dsdl").exists());
    }
}
