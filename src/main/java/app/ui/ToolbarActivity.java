/*
 * Activity base that puts a screen's layout under a shared toolbar frame, with an up arrow that
 * acts as Back, a background in the app's primary color, the title taken from
 * EXTRA_ACTIVITY_TITLE, and a loading overlay shown and hidden on demand.
 */
package app.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

import app.beacon.AppState;

import com.calmetra.R;

public class ToolbarActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
	}

	@Override
	public void setContentView(int layoutResId) {
		super.setContentView(R.layout.activity_toolbar);

		getLayoutInflater().inflate(layoutResId, (ViewGroup) findViewById(R.id.contents));

		final Toolbar toolbar = findViewById(R.id.toolbar);

		setSupportActionBar(toolbar);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		findViewById(R.id.layout).setBackgroundColor(AppState.instance.getPrimaryColor(getResources()));

		setTitle(getIntent().getStringExtra(EXTRA_ACTIVITY_TITLE));
	}

	public void hideLoadingIndicator() {
		findViewById(R.id.loading_layout).setVisibility(View.GONE);
	}

	public void showLoadingIndicator() {
		findViewById(R.id.loading_layout).setVisibility(View.VISIBLE);
	}
}
