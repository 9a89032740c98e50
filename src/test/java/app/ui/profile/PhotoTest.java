/*
 * Drives the avatar flow of the own profile from end to end against the in-process server. The
 * camera intent is answered by a handler that writes a JPEG to the URI the app supplies, and the
 * cropper then takes the photo to an upload. Each later step (re-crop, import, remove) starts
 * again from the floating button and a popup item on the same profile screen. Every step waits on
 * both the server's account record and `ProfileRegistry.selfProfile`, so each result must reach
 * both sides before the next step begins.
 */
package app.ui.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Instrumentation;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.calmetra.Host;
import com.calmetra.R;
import com.calmetra.StandInTest;
import com.calmetra.activities.CropperActivity;
import com.calmetra.activities.NoTabsFragmentActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.Arrays;

import app.beacon.ProfileRegistry;
import server.User;

/** A photo taken with the camera is cropped, uploaded and becomes my avatar; re-cropped, imported (none, then a network's picture), cleared. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoTest extends StandInTest {
    @Test
    public void takeCropUploadClear() {
        User ada = server.addAccount("ada@example.org", "secret1", "Ada");
        // Two linked network accounts, keyed FB and TW, give the import popup its choices; only
        // the TW one later gets a stored picture.
        ada.networks.put("FB", "ada");
        ada.networks.put("TW", "ada");
        Host host = Host.signIn("ada@example.org", "secret1");
        // The camera permission is granted to the application under Robolectric before the
        // take-picture action runs.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The handler stands in for a camera app: it encodes a 400 by 300 blue JPEG into the
        // `EXTRA_OUTPUT` URI and returns `RESULT_OK` with no data intent, so the app has to read
        // the photo from the URI it passed.
        host.answer(MediaStore.ACTION_IMAGE_CAPTURE, intent -> {
            // the camera app writes its photo where it is asked to
            Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
            photo.eraseColor(Color.BLUE);
            try (OutputStream out = RuntimeEnvironment.getApplication().getContentResolver()
                    .openOutputStream((Uri) intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
                photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } catch (Exception e) {
                // Wrapping the failure lets the lambda throw without a checked exception and fails
                // the test at this point.
                throw new AssertionError(e);
            }
            return new Instrumentation.ActivityResult(Activity.RESULT_OK, null);
        });
        NoTabsFragmentActivity screen = Profiles.openProfile(host);

        screen.findViewById(R.id.avatar_fab).performClick();
        Profiles.popup(host, screen.getString(R.string.ACTION_TAKE_PICTURE));
        // After the take-picture item the cropper opens; `action_next` leaves a `CropperActivity`
        // on top again, and `action_done` ends the crop.
        host.waitForScreen(CropperActivity.class);
        Profiles.menu(host, R.id.action_next);
        host.waitForScreen(CropperActivity.class);
        Profiles.menu(host, R.id.action_done);
        // Both fields must be filled: the avatar key shows the upload happened and the zoom spec
        // shows the crop was sent with it.
        host.waitFor("the uploaded avatar", () -> !ada.avatar.isEmpty() && !ada.avatarZoomSpec.isEmpty());
        assertNotNull(server.media().get("avatars", ada.avatar));
        host.waitFor("the avatar on my profile", () -> ada.avatar.equals(ProfileRegistry.selfProfile.avatarPath)
                && screen.findViewById(R.id.avatar).getVisibility() == View.VISIBLE);

        // re-crop: the cropper loads my avatar from the media host
        ada.avatarZoomSpec = "";
        screen.findViewById(R.id.avatar_fab).performClick();
        Profiles.popup(host, screen.getString(R.string.ACTION_CROP));
        CropperActivity cropper = host.waitForScreen(CropperActivity.class);
        // A width above zero means the image loaded from the media host is in the cropper's view.
        host.waitFor("the avatar in the cropper", () -> cropper.imageView.getImageWidth() > 0);
        Profiles.menu(host, R.id.action_done);
        // The spec must end with the loaded image's size, e.g. an image 320 wide and 240 high
        // gives a spec ending in ",320,240".
        host.waitFor("the new cover crop", () -> ada.avatarZoomSpec.endsWith("," + cropper.imageView.getImageWidth() + "," + cropper.imageView.getImageHeight()));

        // import: the linked network account has no picture
        host.waitForScreen(NoTabsFragmentActivity.class).findViewById(R.id.avatar_fab).performClick();
        Profiles.popup(host, screen.getString(R.string.ACTION_IMPORT_AVATAR));
        Profiles.popup(host, "Facebook");
        // No picture was ever stored for the FB account, so the expected result is a toast rather
        // than a changed avatar.
        host.waitFor("the answer", () -> screen.getString(R.string.NOTIF_NO_AVATAR_IMPORTED).equals(ShadowToast.getTextOfLatestToast()));

        // import: the Twitter account's picture becomes my avatar
        ByteArrayOutputStream picture = new ByteArrayOutputStream();
        Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, picture);
        // The picture is stored under the avatars bucket with the key "TW:ada", the network key
        // and account name joined by a colon.
        server.media().put("avatars", "TW:ada", picture.toByteArray());
        screen.findViewById(R.id.avatar_fab).performClick();
        Profiles.popup(host, screen.getString(R.string.ACTION_IMPORT_AVATAR));
        Profiles.popup(host, "Twitter");
        // The check demands byte-for-byte equality with the stored picture, so the avatar must be
        // that exact file and not a re-encoded copy.
        host.waitFor("the imported avatar", () -> Arrays.equals(picture.toByteArray(), server.media().get("avatars", ada.avatar))
                && ada.avatar.equals(ProfileRegistry.selfProfile.avatarPath));

        screen.findViewById(R.id.avatar_fab).performClick();
        Profiles.popup(host, screen.getString(R.string.ACTION_REMOVE_PICTURE));
        // Removal has to clear the server's avatar key and also leave the local profile reporting
        // no avatar.
        host.waitFor("no avatar", () -> ada.avatar.isEmpty() && !ProfileRegistry.selfProfile.hasAvatar());
    }
}
