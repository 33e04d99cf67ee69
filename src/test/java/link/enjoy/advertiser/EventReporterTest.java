/*
 * Checks that EventReporter.sendInitEvent still reaches the advertiser test server on a device
 * that reports no Bluetooth support. The test passes when an adv_init event arrives; it has no
 * assertion apart from the wait.
 */
package link.enjoy.advertiser;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import net.galrania.run.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothAdapter;

@RunWith(RobolectricTestRunner.class)
public class EventReporterTest {
    @Test
    public void theInitEventIsSentFromADeviceWithoutBluetooth() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.BLUETOOTH);
        // Bluetooth is marked unsupported before launch, so the app sees that from its start.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        AppRunner app = AppRunner.launch();
        int sent = app.servers.advertiserEvents.size();
        EventReporter.sendInitEvent(app.top());
        // Events already counted are skipped, and the wait ends when a later event starts with
        // "adv_init|".
        app.waitUntil(() -> app.servers.advertiserEvents.stream().skip(sent).anyMatch(e -> e.startsWith("adv_init|")));
    }
}
