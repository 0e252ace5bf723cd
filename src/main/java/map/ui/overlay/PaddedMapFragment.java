/*
 * Extends the Google map fragment to keep map padding, follow the device location and stop
 * following on touch. onCreateView wraps the map view in a TouchInterceptLayout and requests the
 * map. Once the map is ready, the stored padding is applied and location updates start arriving.
 * While followLocation is set, each update recenters the camera. Any touch-down on the layout
 * clears the flag and unchecks the parent MapFragment's location button.
 */
package map.ui.overlay;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.evernote.android.state.StateSaver;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import android.location.Location;

import hu.torsalor.menetrend.ui.main.map.MapFragment;

public class PaddedMapFragment extends SupportMapFragment implements GoogleMap.OnMyLocationChangeListener, OnMapReadyCallback {
    public GoogleMap map;
    public TouchInterceptLayout container;
    public View contentView;
    /**
     * The last padding requested. It is kept even before the map is ready, so onMapReady can apply
     * it.
     */
    public Rect padding = new Rect();
    /**
     * Restored from saved state in onCreateView and written back in onSaveInstanceState.
     */
    public boolean followLocation = false;

    @Override
    public void onMapReady(GoogleMap map) {
        this.map = map;
        map.setOnMyLocationChangeListener(this);
        applyPadding();
    }

    @Override
    public void onMyLocationChange(Location location) {
        if (map != null && location != null && followLocation) {
            // Keeps the zoom between 16 and 18 while following the location; the floor is taken
            // before clamping, so 17.8 gives 17 and 12 is raised to 16.
            int zoom = (int) Math.round(Math.min(Math.max(16.0, Math.floor(map.getCameraPosition().zoom)), 18.0));
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), zoom));
        }
    }

    public final void applyPadding() {
        GoogleMap googleMap = map;
        // Before onMapReady there is no map, so the padding waits in the Rect until then.
        if (googleMap == null) {
            return;
        }
        Rect rect = padding;
        googleMap.setPadding(rect.left, rect.top, rect.right, rect.bottom);
    }

    @Override
    public View getView() {
        // Returns the inner map view rather than the touch layout that onCreateView returns. The
        // result is null before onCreateView runs.
        return contentView;
    }

    public void setPadding(int left, int top, int right, int bottom) {
        // The map is updated only when a value differs, so repeating the same padding triggers no
        // new call.
        if (padding.left != left || padding.top != top || padding.right != right || padding.bottom != bottom) {
            padding.set(left, top, right, bottom);
            applyPadding();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = super.onCreateView(inflater, container, savedInstanceState);
        this.container = new TouchInterceptLayout(inflater.getContext(), this);
        this.container.addView(contentView);
        // Without saved state, following starts switched off.
        followLocation = savedInstanceState != null && savedInstanceState.getBoolean("follow_location");
        // onMapReady runs once the map is ready and only then attaches the location listener.
        getMapAsync(this);
        return this.container;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("follow_location", followLocation);
        // The follow flag is saved alongside the superclass state so onCreateView can restore it.
        StateSaver.saveInstanceState(this, outState);
    }

    @SuppressLint("ViewConstructor")
    public static class TouchInterceptLayout extends FrameLayout {
        public PaddedMapFragment fragment;

        public TouchInterceptLayout(Context context, PaddedMapFragment fragment) {
            super(context);
            this.fragment = fragment;
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            // Only touch-down events clear following. Every event is still passed on, so the map
            // handles the gesture as usual.
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                if (fragment != null) {
                    fragment.followLocation = false;

                    Fragment parent = fragment.getParentFragment();
                    if (parent instanceof MapFragment) {
                        ((MapFragment) parent).btnMyLocation.setChecked(false);
                    }
                }
            }
            return super.dispatchTouchEvent(ev);
        }
    }
}
