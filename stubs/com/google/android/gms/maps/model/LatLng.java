// Stand-in for the Google Maps class of the same name (play-services-maps is not served by any
// registry here). It draws no map: it keeps what the app sets and shows it as text.
package com.google.android.gms.maps.model;

public final class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
