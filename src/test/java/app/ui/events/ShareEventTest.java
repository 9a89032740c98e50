/*
 * Tests sharing the current event. After joining by code, the test waits for the Event menu
 * screen's options menu to hold the share action and triggers it. On the share screen it checks
 * that the code text is shown. It then decodes the QR image with ZXing to confirm it encodes the
 * event's link ending in EXPO.
 */
package app.ui.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import app.ui.screens.EventMenuFragment;

import com.calmetra.Host;
import com.calmetra.R;
import com.calmetra.StandInTest;
import com.calmetra.activities.ShareEventActivity;
import com.calmetra.activities.TopiFragmentActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;

public class ShareEventTest extends StandInTest {
    @Test
    public void shareTheCodeAndItsQrCode() throws Exception {
        server.addAccount("ada@example.org", "secret1", "Ada");
        server.events().add("EXPO", "Harbour Expo");
        Host host = Host.signIn("ada@example.org", "secret1");
        TopiFragmentActivity main = host.waitForScreen(TopiFragmentActivity.class);
        EventSteps.enterCode(host, "expo");
        EventSteps.waitForText(host, "Harbour Expo");

        // The options menu is filled after the fragment appears, so the fragment type, the menu
        // and the share item are polled together rather than read once.
        host.waitFor("the share action", () -> main.currentFragment() instanceof EventMenuFragment
                && main.currentFragment().optionsMenu != null && main.currentFragment().optionsMenu.findItem(R.id.action_share) != null);
        main.currentFragment().optionsMenu.performIdentifierAction(R.id.action_share, 0);

        ShareEventActivity share = host.waitForScreen(ShareEventActivity.class);
        assertTrue(host.texts().contains("EXPO"));
        Bitmap qr = ((BitmapDrawable) ((ImageView) share.findViewById(R.id.qrcode)).getDrawable()).getBitmap();
        // getPixels fills a width-times-height ARGB array row by row with a stride equal to the
        // width, the layout RGBLuminanceSource expects.
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // HybridBinarizer turns the luminance into black and white modules before QRCodeReader
        // decodes them; decode throws if no code is found, failing the test.
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)));
        assertEquals("https://service.example/e/EXPO", new QRCodeReader().decode(image).getText());
    }
}
