// Stand-in for the Google Maps class of the same name (play-services-maps is not served by any
// registry here). It draws no map: it keeps what the app sets and shows it as text.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
