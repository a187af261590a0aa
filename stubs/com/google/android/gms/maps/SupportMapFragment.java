// Stand-in for com.google.android.gms.maps.SupportMapFragment of Google Maps (play-services-maps),
// which needs Google Play services on the device. The fragment shows an empty view (no tiles) and
// hands its map to getMapAsync callers on the main thread.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class SupportMapFragment extends Fragment {

    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = new View(inflater.getContext());
        // A plain grey area where the tiles would be
        view.setBackgroundColor(0xFFE0E0E0);
        return view;
    }

    /**
     * The callback runs later on the main thread, as with the real map, never inside this call.
     */
    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }
}
