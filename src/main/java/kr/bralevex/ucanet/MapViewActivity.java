/*
 * Shows a meet's place on a map: a marker at lat, lng with the place text, the meet title in the
 * action bar.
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
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class MapViewActivity extends AppCompatActivity {

	private ActionBar actionBar;
	private SupportMapFragment mMapFragment;
	private double lat, lng;
	private String place;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map_view);
		init();
		initMap();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		actionBar = null;
	}

	private void init() {
		Intent getI = getIntent();
		lat = getI.getDoubleExtra("lat", 0);
		lng = getI.getDoubleExtra("lng", 0);
		place = getI.getStringExtra("place");

		actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayUseLogoEnabled(true);
		actionBar.setLogo(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
		actionBar.setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
		actionBar.setTitle(getI.getStringExtra("title"));

		TextView meet_location = (TextView) findViewById(R.id.meet_location);
		meet_location.setText(place);

		mMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
	}

	private void initMap() {
		mMapFragment.getMapAsync(new OnMapReadyCallback() {
			@Override
			public void onMapReady(GoogleMap googleMap) {
				if (ActivityCompat.checkSelfPermission(MapViewActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
						ActivityCompat.checkSelfPermission(MapViewActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
					googleMap.setMyLocationEnabled(true);
				} else {
					googleMap.setMyLocationEnabled(false);
				}
				googleMap.getUiSettings().setZoomControlsEnabled(true);

				googleMap.addMarker(new MarkerOptions()
						.position(new LatLng(lat, lng))
						.title(place)
						.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_place)));
				googleMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(lat, lng)));
				googleMap.moveCamera(CameraUpdateFactory.zoomTo(15));
			}
		});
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
