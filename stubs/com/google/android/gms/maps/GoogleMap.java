// Stand-in for the Google Maps class of the same name (play-services-maps is not served by any
// registry here). It draws no map: it keeps what the app sets and shows it as text.
package com.google.android.gms.maps;

import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    private final TextView view;
    private final List<Marker> markers = new ArrayList<>();
    private LatLng target = new LatLng(0, 0);
    private float zoom = 2;
    private OnMapClickListener onMapClickListener;

    GoogleMap(TextView view) {
        this.view = view;
        show();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, new Runnable() {
            @Override
            public void run() {
                show();
            }
        });
        markers.add(marker);
        show();
        return marker;
    }

    public void moveCamera(CameraUpdate update) {
        target = update.target;
        zoom = update.zoom;
        show();
    }

    public void clear() {
        markers.clear();
        show();
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    /**
     * A tap dx, dy pixels from the middle of the view: the point that far from the camera target,
     * at the Web Mercator scale of the zoom (256 px for 360 degrees at zoom 0).
     */
    void tap(float dx, float dy) {
        if (onMapClickListener == null) return;
        double degreesPerPixel = 360 / (256 * Math.pow(2, zoom) * view.getResources().getDisplayMetrics().density);
        onMapClickListener.onMapClick(new LatLng(target.latitude - dy * degreesPerPixel,
                target.longitude + dx * degreesPerPixel));
    }

    private void show() {
        StringBuilder text = new StringBuilder("Camera " + target.latitude + ", " + target.longitude + " zoom " + zoom);
        for (Marker marker : markers) {
            MarkerOptions options = marker.getOptions();
            text.append("\nMarker ").append(options.getPosition().latitude).append(", ").append(options.getPosition().longitude);
            if (marker.isInfoWindowShown()) text.append(" ").append(options.getTitle()).append(": ").append(options.getSnippet());
        }
        view.setText(text);
    }
}
