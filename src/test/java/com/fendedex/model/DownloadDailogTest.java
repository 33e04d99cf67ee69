package com.fendedex.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ProgressDialog;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.io.File;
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

    private void refused(AppRunner app, String resData, String file) throws Exception {
        JsonObject data = new JsonObject();
        data.addProperty("res_data", resData);
        ProgressDialog progress = new ProgressDialog(app.top());
        progress.show();
        final List<String> results = new ArrayList<>();
        new AppUtils$55$1(ServerAppInfo.parse(data), progress, new RecDownloadCallback() {
            @Override
            public void receive(boolean success, String[] paths) {
                results.add(success + " " + paths);
            }
        }, app.top()).run();
        app.settle();
        String failed = app.app.getString(com.fendedex.sdk.r.R.string.download_failed);
        assertEquals(failed, ((TextView) app.findView("download_text")).getText().toString());

        app.step("click download_retry");
        assertEquals(failed, ((TextView) app.findView("download_text")).getText().toString());
        assertEquals(0, results.size());

        app.step("click download_cancel");
        assertEquals("[false null]", results.toString());
        assertNull(app.topDialog());
        assertFalse(new File(FileUtils.getDownloadDir(app.app), file).exists());
        assertFalse(new File(FileUtils.getDownloadDir(app.app), file + ".dsdl").exists());
    }
}
