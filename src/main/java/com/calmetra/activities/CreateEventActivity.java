/*
 * Builds a form for a new event: a start date and time, a duration in hours from a fixed list, and
 * an optional circular area on a map with gestures turned off. A location comes either from a
 * place autocomplete screen or from the device through LocationTracker. Both paths end in
 * setLocation, which centres the map, redraws the circle and swaps the add-location row for the
 * map. The seek bar resizes the circle in 25-meter steps through setDuration. The create action
 * sends the fields through ApiClient and finishes with the code from an "ACK~" reply. The map
 * field is set only in onMapReady, and setLocation and setDuration both use it.
 */
package com.calmetra.activities;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;

import app.beacon.AppState;
import app.net.ApiClient;
import app.ui.BaseActivity;
import app.ui.ToolbarActivity;
import app.beacon.LocationTracker;
import app.ui.widgets.CheckmarkListAdapter;
import app.ui.widgets.ChoiceClickListener;
import app.ui.widgets.ChoiceDialog;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.location.places.internal.PlaceEntity;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.calmetra.R;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class CreateEventActivity extends ToolbarActivity implements OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

	public GoogleMap map;
	public Circle circle;
	public LatLng location;
	public SeekBar radiusSeekBar;
	/**
	 * The start defaults to the moment the activity object is created.
	 */
	public Date date = new Date();
	public static final int[] durationOptions = { 3, 6, 12, 24 };
	/**
	 * The default is one of durationOptions, so the duration picker opens with a checked row.
	 */
	public int durationHours = 12;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_event);
		setTitle(R.string.TITLE_NEW_EVENT);
		radiusSeekBar = (SeekBar)findViewById(R.id.seek_bar);
		// Progress runs 0..175. The listener is attached after setProgress(100), so this initial
		// value draws no circle.
		radiusSeekBar.setMax(175);
		radiusSeekBar.setProgress(100);
		radiusSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Adds 25, then rounds down to a multiple of 25, giving a radius of 25..200
				// meters. For example, 0 gives 25, 37 gives 62 then 50, 100 gives 125, and 175
				// gives 200.
				int i = progress + 25;
				i /= 25;
				i *= 25;
				setDuration(i, false);
			}
		});
		
		// Fills the date, time and duration labels from the default values.
		updateDateTimeText();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId() == R.id.action_create){
			createEvent();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void recolorize() {
		super.recolorize();
		// Runs on the UI thread because it changes the action bar and a view's background.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_clear_white_24dp);
				findViewById(R.id.layout).setBackgroundColor(AppState.instance.getPrimaryColor(getResources()));
			}
		});
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.ab_create, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// Requests the map only until onMapReady has stored it.
		if(map == null){
			((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
		}
	}
	
	@Override
	public void onConnectionSuspended(int arg0) {
		
	}
	
	@Override
	public void onConnected(Bundle arg0) {
	
	}
	
	@Override
	public void onMapReady(GoogleMap googleMap) {
		map = googleMap;
		// Gestures are off so the map keeps showing the chosen area.
		map.getUiSettings().setAllGesturesEnabled(false);
		
		GoogleApiClient.Builder builder = new GoogleApiClient.Builder(this);
	    builder.addConnectionCallbacks(this);
	    builder.addOnConnectionFailedListener(this);
	    builder.addApi(LocationServices.API);
	    builder.addApi(Places.GEO_DATA_API);
	    GoogleApiClient mGoogleApiClient = builder.build();
	    mGoogleApiClient.connect();
	}
	
	/**
	 * Sends the event: its start in epoch seconds, its duration in hours and, when one is set, its
	 * location with the circle's radius. The reply "ACK~<code>" is handed back to the caller as
	 * the result extra "code", for the creator to join it.
	 */
	public void createEvent(){
		showLoadingIndicator();
		ApiClient api = ApiClient.instance;
		// Without a location the query gets no place part. Otherwise it gets lat, lng and the
		// circle radius truncated to whole meters, e.g. 125.0 becomes 125. A location set through
		// setLocation always comes with a circle.
		String place = location == null ? "" : api.buildUrl("&lat=", location.latitude, "&lng=", location.longitude, "&radius=", (int) circle.getRadius());
		api.sendRequest(api.buildUrl("create_event?start=", date.getTime() / 1000, "&duration=", durationHours, place), new Handler() {
			@Override
			public void handleMessage(Message msg) {
				hideLoadingIndicator();
				String reply = (String) msg.obj;
				// Any other reply shows an error and leaves the form open so the user can retry.
				if (!reply.startsWith("ACK~")) {
					showAlert(R.string.NOTIF_ERROR_OCCURED);
					return;
				}
				// Drops the four-character prefix, so a reply "ACK~X1" returns "X1".
				setResult(RESULT_OK, new Intent().putExtra("code", reply.substring(4)));
				finish();
			}
		});
	}

	/**
	 * Shows either the add-location row or the map, and always hides the progress bar that
	 * requestCurrentLocation shows.
	 */
	public final void setLocationViewsVisible(boolean hasLocation){
		findViewById(R.id.add_location_layout).setVisibility(hasLocation ? View.GONE : View.VISIBLE);
		findViewById(R.id.progress_bar).setVisibility(View.GONE);
		findViewById(R.id.map_layout).setVisibility(hasLocation ? View.VISIBLE : View.GONE);
	}
	
	public void requestCurrentLocation(){
		
		// While locating, the progress bar takes the add-location row's place.
		findViewById(R.id.add_location_layout).setVisibility(View.GONE );
		findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);
		
		LocationTracker.getInstance(this).requestPermissionAndLocate(this, new LocationTracker.LocationCallback() {
			@Override
			public void onLocation(final double lat, final double lng) {
				LatLng pos = new LatLng(lat, lng);
				setLocation(pos);
			}

			@Override
			public void onTimeout() {
				// A timeout restores the add-location row and tells the user no location was
				// found.
				findViewById(R.id.add_location_layout).setVisibility(View.VISIBLE);
				findViewById(R.id.progress_bar).setVisibility(View.GONE);
				
				showAlert(R.string.NOTIF_LOCATION_NOT_FOUND);
			}

			@Override
			public void onFailure() {
				// A failure restores the row without an alert.
				findViewById(R.id.add_location_layout).setVisibility(View.VISIBLE);
				findViewById(R.id.progress_bar).setVisibility(View.GONE);
			}
		});
	}
	
	private void setLocation(LatLng pos){
		location = pos;
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(pos, 16.0f));
		
		// Resets the seek bar to 100 and forces a 125-meter circle, which is the radius that
		// progress 100 maps to. Force is needed because a circle with the same radius at the old
		// centre would otherwise be kept.
		radiusSeekBar.setProgress(100);
		setDuration(125, true);
		
		setLocationViewsVisible(true);
	}
	
	public final void setDuration(int radiusMeters, boolean force){
		// Skips the redraw when the radius is unchanged, unless forced. Otherwise it removes the
		// old circle so the map holds only one.
		if(circle != null){
			if(circle.getRadius() == radiusMeters && !force)
				return;
			circle.remove();
		}

		// The circle is centred on the camera target, which setLocation has just moved to the
		// chosen position.
		CircleOptions options = new CircleOptions();
		options.center(map.getCameraPosition().target);
		options.radius(radiusMeters);
		// ARGB colours with the same RGB. The stroke's alpha is higher than the fill's, so the
		// edge is drawn more opaque.
		options.strokeColor(0xcc00bcd4);
		options.fillColor(0x5900bcd4);
		options.strokeWidth(2.0f);
		circle = map.addCircle(options);
	}
	
	public final void updateDateTimeText(){
		((TextView)findViewById(R.id.date)).setText(DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault()).format(date));
		((TextView)findViewById(R.id.time)).setText(DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault()).format(date));
		((TextView)findViewById(R.id.duration)).setText(getString(R.string.TITLE_NB_HOURS, durationHours));
	}
	
	@Override
	public void onConnectionFailed(ConnectionResult arg0) {
		
	}
	
	public void showDurationPicker(View v) {
		List<String> choices = new LinkedList<String>();
		// Stays -1 when durationHours is not in durationOptions, leaving no row checked.
		int checkedIndex = -1;

		for (int i = 0; i < durationOptions.length; ++i) {
			choices.add(getString(R.string.TITLE_NB_HOURS, durationOptions[i]));
			if (durationOptions[i] == durationHours)
				checkedIndex = i;
		}

		ChoiceDialog dlg = new ChoiceDialog(this);

		dlg.setAdapter(new CheckmarkListAdapter(dlg, choices, checkedIndex), new ChoiceClickListener(dlg, new DurationCallback(this) {
			@Override
			public void onChoiceClicked(int which) {
				// which indexes durationOptions because the choices were added in the same order.
				durationHours = durationOptions[which];
				updateDateTimeText();
			}

		}));

		dlg.create().show();
	}
	
	public void showDatePicker(View v){
		final Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		
		DatePickerDialog dlg = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// Changes only the day and keeps the time of day already in date.
				calendar.set(year, monthOfYear, dayOfMonth);
				date = calendar.getTime();
				updateDateTimeText();
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		
		dlg.show();
	}
	
	public void showTimePicker(View v){
		final Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		
		TimePickerDialog dlg = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				// Changes only hour and minute and keeps the day and the seconds.
				calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
				calendar.set(Calendar.MINUTE, minute);
				date = calendar.getTime();
				updateDateTimeText();
			}
		}, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), android.text.format.DateFormat.is24HourFormat(this));
		
		dlg.show();
	}
	
	public void addLocation(View v){
		// Ignored while a location is set; cancelLocation clears it.
		if(location != null)
			return;
		
		List<String> items = new LinkedList<String>();
		items.add(getString(R.string.TITLE_ENTER_ADDRESS));
		items.add(getString(R.string.TITLE_USE_LOCATION));
		
		AlertDialog.Builder dlg = new AlertDialog.Builder(this);
		dlg.setItems(items.toArray(new String[0]), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which follows the order of items: 0 is enter an address, 1 is use current
				// location.
				switch (which) {
				case 0: {
					startPlacePicker();
					break;
				}
				case 1: {
					requestCurrentLocation();
					break;
				}
				}
			}
		});
		dlg.create().show();
	}
	
	public void cancelLocation(View v){
		// Clearing location drops the place from the request. The circle stays on the hidden map
		// until the next setLocation replaces it through the forced setDuration.
		location = null;
		setLocationViewsVisible(false);
	}
	
	public void startPlacePicker(){
		try {
			PlaceAutocomplete.IntentBuilder builder = new PlaceAutocomplete.IntentBuilder(PlaceAutocomplete.MODE_FULLSCREEN);
			startActivityForResult(builder.build(this), new BaseActivity.ResultCallback() {
				@Override
				public void onResult(int resultCode, Intent data) {
					if (resultCode == RESULT_OK) {
						Preconditions.checkNotNull(data, "intent must not be null");
						Preconditions.checkNotNull(CreateEventActivity.this, "context must not be null");
						// Unmarshal the picked place from its byte array extra
						Parcelable.Creator<PlaceEntity> creator = PlaceEntity.CREATOR;
						byte[] bytes = data.getByteArrayExtra("selected_place");
						PlaceEntity place;
						if (bytes == null) {
							place = null;
						} else {
							Preconditions.checkNotNull(creator);
							Parcel parcel = Parcel.obtain();
							parcel.unmarshall(bytes, 0, bytes.length);
							// unmarshall leaves the read position at the end of the data, so it is
							// rewound before the entity is read.
							parcel.setDataPosition(0);
							place = creator.createFromParcel(parcel);
							parcel.recycle();
						}
						setLocation(place.getLatLng());
					}
				}
			});
		} catch (GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException e) {
			// Both Play services errors end with a generic error alert.
			e.printStackTrace();
			showAlert(R.string.NOTIF_ERROR_OCCURED);
		}
	}

	/**
	 * The duration picker's callback. ChoiceClickListener reads the activity from it.
	 */
	public abstract static class DurationCallback implements ChoiceDialog.ChoiceCallback {
		public final CreateEventActivity activity;

		public DurationCallback(CreateEventActivity activity) {
			this.activity = activity;
		}

		public abstract void onChoiceClicked(int which);
	}
}
