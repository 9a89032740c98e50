/*
 * Shows the safety number for the user whose id arrives as the "user_id" string extra, split into
 * space-separated groups of five characters.
 */
package com.calmetra.activities;

import android.os.Bundle;
import android.widget.TextView;

import app.cache.crypto.SecureMessenger;
import app.ui.ToolbarActivity;

import com.calmetra.R;

import java.util.Vector;

public class SecurityActivity extends ToolbarActivity {
  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_security);

    setTitle(R.string.TITLE_SECURITY);

    // A missing or non-numeric "user_id" throws NumberFormatException from Long.valueOf.
    String fingerprint = SecureMessenger.getInstance().getSafetyNumber(Long.valueOf(getIntent().getStringExtra("user_id")).longValue());
    TextView fingerprintTV = (TextView)findViewById(R.id.fingerprint);
    // Split the fingerprint into groups of five characters.
    Vector<String> groups = new Vector<>();
    // The last group takes whatever remains. For example, a 12-character value "abcdefghijkl"
    // gives "abcde", "fghij" and "kl", displayed as "abcde fghij kl".
    for (int i = 0, len = fingerprint.length(); i < len; i += 5) {
      groups.add(fingerprint.substring(i, Math.min(len, i + 5)));
    }

    StringBuilder builder = new StringBuilder();
    for (int i = 0; i < groups.size(); i++) {
      if (i > 0) builder.append(" ");
      builder.append(groups.get(i));
    }

    fingerprintTV.setText(builder.toString());
  }
}
