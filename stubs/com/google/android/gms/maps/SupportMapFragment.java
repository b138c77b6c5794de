// Stand-in for the Google Maps class of the same name (play-services-maps is not served by any
// registry here). It draws no map: it keeps what the app sets and shows it as text.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {
    private GoogleMap map;
    private final List<OnMapReadyCallback> waiting = new ArrayList<>();
    private float tapX = -1, tapY = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final TextView view = new TextView(inflater.getContext());
        view.setPadding(24, 24, 24, 24);
        map = new GoogleMap(view);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                tapX = event.getX();
                tapY = event.getY();
                return false;
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // a click without a touch (keyboard, accessibility) taps the middle
                map.tap(tapX < 0 ? 0 : tapX - v.getWidth() / 2f, tapY < 0 ? 0 : tapY - v.getHeight() / 2f);
                tapX = tapY = -1;
            }
        });
        for (OnMapReadyCallback callback : waiting) callback.onMapReady(map);
        waiting.clear();
        return view;
    }

    /**
     * As with the real map, the callback runs later on the main thread, never inside this call.
     */
    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (map != null) callback.onMapReady(map);
                else waiting.add(callback);
            }
        });
    }
}
