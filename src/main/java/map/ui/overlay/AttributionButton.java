package map.ui.overlay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.mapbox.mapboxsdk.maps.NativeMapView;
import com.mapbox.mapboxsdk.style.sources.Source;

import app.analytics.AnalyticsManager;

import hu.torsalor.menetrend.debrecen.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;

import q.k.b.q.f0;
import q.k.b.q.w_2;

public class AttributionButton extends q.k.b.q.f {
    public q.k.b.i.a[] attributions;
    public final Fragment fragment;
    public final w_2 map;

    public AttributionButton(Fragment fragment, Context context, w_2 map) {
        super(context, map);
        this.fragment = fragment;
        this.map = map;
    }

    @Override
    public void onClick(View v) {
        Activity activity = fragment.w0();
        // No dialog is shown on a finishing or missing activity.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        AnalyticsManager.logEvent(AnalyticsManager.instance, "mapbox_map_attribution", null, null, 6);
        w_2 map = this.map;
        // The weak reference is resolved at once; a null context yields an empty list and an empty
        // dialog.
        Context context = (Context) new WeakReference<>(v.getContext()).get();
        Set<q.k.b.i.a> attribution;
        if (context == null) {
            attribution = Collections.emptySet();
        } else {
            // collect the attributions of all style sources
            ArrayList<String> sourceAttributions = new ArrayList<>();
            f0 style = map.e();
            if (style != null) {
                style.m("getSources");
                for (Source source : ((NativeMapView) style.a).A()) {
                    if (!source.getAttribution().isEmpty()) {
                        sourceAttributions.add(source.getAttribution());
                    }
                }
            }
            // The builder flags are set before a() builds the attribution set.
            q.k.b.i.b.a options = new q.k.b.i.b.a(context);
            options.c = true;
            options.b = true;
            options.d = false;
            options.e = sourceAttributions.toArray(new String[0]);
            attribution = options.a().b;
        }
        // The array is kept on the button so the link listener can map the clicked row back to its
        // entry.
        attributions = attribution.toArray(new q.k.b.i.a[0]);
        String[] linkStrings = new String[attributions.length];
        for (int i = 0; i < attributions.length; i++) {
            // Row labels are the attribution titles, in the same order as the stored array.
            linkStrings[i] = attributions[i].a;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.mapbox_map_attribution_title)
                .setItems(linkStrings, new AttributionLinkListener(this)).show();
    }
}
