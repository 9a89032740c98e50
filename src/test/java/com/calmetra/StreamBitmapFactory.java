package com.calmetra;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.GraphicsShadowPicker;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowNativeBitmapFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Test host only, given to every test and the start command by robolectric.properties: in the
 * NATIVE graphics mode, Robolectric's BitmapFactory.decodeFile reads the file descriptor with
 * another thread's JNIEnv (nativeIsSeekable), so decodeFile on background threads at once aborts
 * or hangs the JVM. Here it decodes the file as a stream, which -Xcheck:jni does not flag. The
 * LEGACY mode keeps Robolectric's own shadow.
 */
@Implements(value = BitmapFactory.class, minSdk = 26, shadowPicker = StreamBitmapFactory.Picker.class,
        isInAndroidSdk = false, callNativeMethodsByDefault = true)
public class StreamBitmapFactory extends ShadowNativeBitmapFactory {
    @Implementation
    protected static Bitmap decodeFile(String pathName, BitmapFactory.Options opts) {
        try (InputStream in = new FileInputStream(pathName)) {
            return BitmapFactory.decodeStream(in, null, opts);
        } catch (IOException e) {
            return null; // as BitmapFactory.decodeFile: a file that can't be read decodes to null
        }
    }

    public static final class Picker extends GraphicsShadowPicker<Object> {
        public Picker() {
            super(ShadowBitmapFactory.class, StreamBitmapFactory.class);
        }
    }
}
