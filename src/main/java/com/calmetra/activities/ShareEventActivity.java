/*
 * Displays the current event token as text and as a QR code of a link containing it. It reuses the
 * event-entry layout and hides that layout's help and dismiss views.
 */
package com.calmetra.activities;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.beacon.AppState;
import app.ui.ToolbarActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import net.glxn.qrgen.core.exception.QRGenerationException;
import net.glxn.qrgen.core.image.ImageType;

import com.calmetra.R;

import java.util.HashMap;

public class ShareEventActivity extends ToolbarActivity {
  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.enter_b2c_event);
    setTitle(" ");

    String eventToken = AppState.instance.token;
    ((TextView)findViewById(R.id.code)).setText(eventToken);

    final ImageView qrImage = (ImageView)findViewById(R.id.qrcode);
    String text = "https://service.example/e/" + eventToken;

    // An empty hints map leaves the encoder at its default settings.
    HashMap hints = new HashMap<>();
    ImageType imageType = ImageType.PNG;
    // 125 by 125 is the requested size. The encoder may return a larger matrix if the code needs
    // more modules.
    int width = 125, height = 125;

    QRCodeWriter writer = new QRCodeWriter();
    Bitmap bitmap;
    try {
      BitMatrix result = writer.encode(text, BarcodeFormat.QR_CODE, width, height, hints);

      // The bitmap follows the matrix's actual size, not the requested 125.
      int imgWidth = result.getWidth();
      int imgHeight = result.getHeight();
      int[] pixels = new int[imgWidth * imgHeight];
      for (int y = 0; y < imgHeight; y++) {
        int offset = y * imgWidth;
        for (int x = 0; x < imgWidth; x++) {
          // Set modules get one colour value and unset ones the other, row by row at index y times
          // width plus x.
          pixels[offset + x] = result.get(x, y) ? -16777216 : -1;
        }
      }

      bitmap = Bitmap.createBitmap(imgWidth, imgHeight, Bitmap.Config.ARGB_8888);
      bitmap.setPixels(pixels, 0, imgWidth, 0, 0, imgWidth, imgHeight);
    } catch (WriterException e) {
      // Encoding failure is rethrown unchecked, so onCreate fails instead of showing an empty
      // image.
      throw new QRGenerationException("Failed to create QR image from text due to underlying exception", e);
    }

    qrImage.setImageBitmap(bitmap);

    findViewById(R.id.help_3).setVisibility(View.GONE);
    findViewById(R.id.dismiss).setVisibility(View.GONE);
  }
}
