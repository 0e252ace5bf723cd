package map.ui.overlay;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import hu.torsalor.menetrend.ui.main.map.MapFragment;

import q.h.b.b.i.j.j;
import app.map.listener.p_2;

public class PaddedMapFragment extends q.h.b.b.i.g implements q.h.b.b.i.b.f, q.h.b.b.i.d {
    public q.h.b.b.i.b map;
    public TouchInterceptLayout container;
    public View contentView;
    /**
     * Cached so setPadding can skip calls that change nothing and reapply after the map arrives.
     */
    public Rect padding = new Rect();
    public boolean followLocation = false;

    /**
     * Runs when the map is ready; padding set earlier is applied only now.
     */
    @Override
    public void I(q.h.b.b.i.b map) {
        this.map = map;
        try {
            map.a.u7(new p_2(this));
        } catch (RemoteException e) {
            // Remote failures are rethrown unchecked, since the map call cannot recover from them.
            throw new j(e);
        }
        applyPadding();
    }

    public final void applyPadding() {
        q.h.b.b.i.b googleMap = map;
        if (googleMap == null) {
            // Before the map exists the padding is only stored.
            return;
        }
        Rect rect = padding;
        try {
            googleMap.a.D3(rect.left, rect.top, rect.right, rect.bottom);
        } catch (RemoteException e) {
            throw new j(e);
        }
    }

    @Override
    public View Q0() {
        return contentView;
    }

    public void setPadding(int left, int top, int right, int bottom) {
        // Skips the map call when all four sides are unchanged.
        if (padding.left != left || padding.top != top || padding.right != right || padding.bottom != bottom) {
            padding.set(left, top, right, bottom);
            applyPadding();
        }
    }

    @Override
    public View i1(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The map view is wrapped in a layout that sees every touch before the map does.
        contentView = super.i1(inflater, container, savedInstanceState);
        this.container = new TouchInterceptLayout(inflater.getContext(), this);
        this.container.addView(contentView);
        // Follow state survives recreation only through the saved bundle; a fresh start does not
        // follow.
        followLocation = savedInstanceState != null && savedInstanceState.getBoolean("follow_location");
        Z1(this);
        return this.container;
    }

    @Override
    public void z1(Bundle outState) {
        super.z1(outState);
        outState.putBoolean("follow_location", followLocation);
        // The follow flag is saved alongside the superclass state so i1 can restore it.
        q.k.b.f.V(outState, this);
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
            // Any finger down on the map stops following and unchecks the location button.
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                if (fragment != null) {
                    fragment.followLocation = false;

                    Fragment parent = fragment.y;
                    if (parent instanceof MapFragment) {
                        ((MapFragment) parent).btnMyLocation.setChecked(false);
                    }
                }
            }
            // The event is always passed on, so the map still pans and zooms.
            return super.dispatchTouchEvent(ev);
        }
    }
}
