/*
 * Lets the member pick a place on a map. The place passed in (lat, lng; 0 means none) is marked
 * first. A tap on the map moves the marker, and the select button returns the chosen lat and lng
 * to the caller (request 5 of the meet create and edit screens).
 */
package kr.bralevex.ucanet;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class MapSelectActivity extends AppCompatActivity {

	private ActionBar actionBar;
	private SupportMapFragment mMapFragment;
	private GoogleMap mGoogleMap;
	/**
	 * The chosen place; both 0 while nothing is chosen, as the callers treat (0, 0) as no place.
	 */
	private double lat, lng;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map_select);
		init();
		initMap();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		actionBar = null;
		mGoogleMap = null;
	}

	private void init() {
		Intent getI = getIntent();
		lat = getI.getDoubleExtra("lat", 0);
		lng = getI.getDoubleExtra("lng", 0);

		actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayUseLogoEnabled(true);
		actionBar.setLogo(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
		actionBar.setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
		actionBar.setTitle(getI.getStringExtra("title"));

		mMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);

		// With no place chosen the guide is shown instead of returning (0, 0).
		Button select_btn = (Button) findViewById(R.id.select_btn);
		select_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (lat == 0 && lng == 0) {
					Toast.makeText(MapSelectActivity.this, getString(R.string.map_guide), Toast.LENGTH_SHORT).show();
				} else {
					Intent mIntent = new Intent();
					mIntent.putExtra("lat", lat);
					mIntent.putExtra("lng", lng);
					setResult(RESULT_OK, mIntent);
					finish();
				}
			}
		});
	}

	private void initMap() {
		mMapFragment.getMapAsync(new OnMapReadyCallback() {
			@Override
			public void onMapReady(GoogleMap googleMap) {
				mGoogleMap = googleMap;

				// The my-location button lets the member jump to where they are; the callers check
				// that location is switched on before opening this screen.
				if (ActivityCompat.checkSelfPermission(MapSelectActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
						ActivityCompat.checkSelfPermission(MapSelectActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
					mGoogleMap.setMyLocationEnabled(true);
				} else {
					mGoogleMap.setMyLocationEnabled(false);
				}
				mGoogleMap.getUiSettings().setZoomControlsEnabled(true);

				if (lat != 0 && lng != 0) {
					setMarker();
					mGoogleMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(lat, lng)));
					mGoogleMap.moveCamera(CameraUpdateFactory.zoomTo(15));
				}

				mGoogleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
					@Override
					public void onMapClick(LatLng latLng) {
						lat = latLng.latitude;
						lng = latLng.longitude;
						setMarker();
					}
				});
			}
		});
	}

	/**
	 * Replaces any earlier marker with one at the chosen place.
	 */
	private void setMarker() {
		mGoogleMap.clear();
		mGoogleMap.addMarker(new MarkerOptions()
				.position(new LatLng(lat, lng))
				.title(getIntent().getStringExtra("title"))
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_place)));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
}
