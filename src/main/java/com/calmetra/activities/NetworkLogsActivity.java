/*
 * Lists the lines collected in DebugLog.list, one row each, and scrolls to the last row once the
 * list is laid out.
 */
package com.calmetra.activities;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import app.net.DebugLog;
import app.ui.ToolbarActivity;

import com.calmetra.R;

public class NetworkLogsActivity extends ToolbarActivity {
  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_listview);

    final ListView listView = (ListView)findViewById(R.id.listview);
    // The array is a copy taken at creation, so lines logged later only show after the screen is
    // reopened.
    listView.setAdapter(new ArrayAdapter<>(this, R.layout.item_network_logs, R.id.text_view, DebugLog.list.toArray(
        new String[0])));
    // Posting waits for layout, so getCount reflects the adapter before the selection jumps to the
    // last row.
    listView.post(new Runnable() {
      @Override public void run() {
        listView.setSelection(listView.getCount() - 1);
      }
    });
  }
}
