// Stand-in for Google Maps for Android (com.google.android.gms.maps, Play services): a fragment whose
// view is a plain empty view; it hands the app a GoogleMap stand-in once its view exists, and keeps
// the camera across recreation.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {
    private static final String OPTIONS = "MapOptions";
    private static final String CAMERA = "camera";

    private GoogleMap map;
    private final List<OnMapReadyCallback> pending = new ArrayList<>();

    public static SupportMapFragment newInstance(GoogleMapOptions options) {
        SupportMapFragment fragment = new SupportMapFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelable(OPTIONS, options);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        CameraPosition camera = savedInstanceState != null ? savedInstanceState.getParcelable(CAMERA) : null;
        if (camera == null && getArguments() != null) {
            GoogleMapOptions options = getArguments().getParcelable(OPTIONS);
            camera = options != null ? options.getCamera() : null;
        }
        // The option flags never reach UiSettings here.
        map = new GoogleMap(camera != null ? camera : CameraPosition.fromLatLngZoom(new LatLng(0, 0), 0f));
        // The map is sized to the whole display, not to its own view as in Google Maps.
        android.util.DisplayMetrics metrics = inflater.getContext().getResources().getDisplayMetrics();
        map.widthPx = metrics.widthPixels;
        map.heightPx = metrics.heightPixels;
        map.density = metrics.density;
        return new View(inflater.getContext());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        for (OnMapReadyCallback callback : pending) callback.onMapReady(map);
        pending.clear();
    }

    /** The callback hears of the map at once if it exists, else when the view is created. */
    public void getMapAsync(OnMapReadyCallback callback) {
        if (map != null && getView() != null) callback.onMapReady(map);
        else pending.add(callback);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (map != null) outState.putParcelable(CAMERA, map.getCameraPosition());
    }
}
