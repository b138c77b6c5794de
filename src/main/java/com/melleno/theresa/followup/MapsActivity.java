/*
 * Lets the user pick a point on a Google map and returns it to the caller. Each tap on the map
 * replaces the stored point and its single marker. The button turns the stored point into the
 * returned extras, naming the place with a reverse geocode or, if that fails, with the
 * coordinates. Confirming before any tap only shows a hint.
 */
package com.melleno.theresa.followup;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.util.List;

/**
 * Location picker for EditContactActivity: tap the map, confirm, and "lat", "lng" and "locName" are
 * returned.
 */
public class MapsActivity extends FragmentActivity implements OnMapReadyCallback {

    /**
     * This stays null until the map reports its first tap, which can happen only after onMapReady.
     */
    private LatLng picked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // The map arrives later in onMapReady. Taps cannot be picked until then.
        mapFragment.getMapAsync(this);

        findViewById(R.id.done_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (picked == null) {
                    Toast.makeText(MapsActivity.this, "Tap the map to pick a location", Toast.LENGTH_LONG).show();
                    return;
                }
                Intent result = new Intent();
                result.putExtra("lat", picked.latitude);
                result.putExtra("lng", picked.longitude);
                // The place is named once, when the choice is confirmed, not on every tap.
                result.putExtra("locName", placeName(picked));
                setResult(RESULT_OK, result);
                finish();
            }
        });
    }

    @Override
    public void onMapReady(final GoogleMap googleMap) {
        googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng point) {
                picked = point;
                // Clearing first keeps a single marker on the map, the one for the latest tap.
                googleMap.clear();
                googleMap.addMarker(new MarkerOptions().position(point));
            }
        });
    }

    /**
     * The address the Geocoder finds for the point, else the coordinates as text.
     */
    private String placeName(LatLng point) {
        try {
            // At most one address is requested. The lookup can throw IOException, for example
            // without a network, and that case falls through to the coordinates.
            List<Address> addresses = new Geocoder(this).getFromLocation(point.latitude, point.longitude, 1);
            if (addresses != null && !addresses.isEmpty() && addresses.get(0).getAddressLine(0) != null) {
                return addresses.get(0).getAddressLine(0);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // For example, a point at latitude 12.5 and longitude -3.25 gives "12.5, -3.25".
        return point.latitude + ", " + point.longitude;
    }
}
