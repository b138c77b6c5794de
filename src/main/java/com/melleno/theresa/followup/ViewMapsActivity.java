/*
 * Shows one location, passed in by intent, as a marker on a Google map and centres the camera on
 * it. onCreate requests the map asynchronously and reads the name and coordinates from the extras.
 * onMapReady then places the marker, opens its info window and zooms to the point.
 */
package com.melleno.theresa.followup;

import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class ViewMapsActivity extends FragmentActivity implements OnMapReadyCallback {

    private LatLng followLoc;
    private String locName;
    /**
     * Maps zoom level passed to newLatLngZoom; larger values show a smaller area around the point.
     */
    private static final int DEFAULT_ZOOM = 15;
    private TextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_maps);


        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

        locName = getIntent().getStringExtra("locName");

        // When locLat or locLng is missing, the fixed defaults -34 and 151 are used, so a position
        // always exists for the marker.
        followLoc = new LatLng(getIntent().getDoubleExtra("locLat", -34),
                            getIntent().getDoubleExtra("locLng", 151));

        textView = findViewById(R.id.text);

    }



    @Override
    public void onMapReady(GoogleMap googleMap) {




        // showInfoWindow opens the bubble at once, so the title and the locName snippet show
        // without a tap.
        googleMap.addMarker(new MarkerOptions()
                .position(followLoc)
                .title("Contact Location")
                .snippet(locName)).showInfoWindow();

        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(followLoc,DEFAULT_ZOOM));



    }
}
