/*
 * Shows the map's attribution list when the attribution button is clicked. It gathers the
 * attribution strings of every source in the current Mapbox style, parses them into titled links,
 * stores them in the attributions field and lists the titles in a dialog. AttributionLinkListener
 * then opens the link at the tapped position, so the array order must match the order of the
 * items.
 */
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

import com.mapbox.mapboxsdk.attribution.Attribution;
import com.mapbox.mapboxsdk.attribution.AttributionParser;
import com.mapbox.mapboxsdk.maps.AttributionDialogManager;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.Style;

public class AttributionButton extends AttributionDialogManager {
    /**
     * Filled on each click before the dialog opens. AttributionLinkListener reads it by item
     * position.
     */
    public Attribution[] attributions;
    public final Fragment fragment;
    public final MapboxMap map;

    public AttributionButton(Fragment fragment, Context context, MapboxMap map) {
        super(context, map);
        this.fragment = fragment;
        this.map = map;
    }

    @Override
    public void onClick(View v) {
        Activity activity = fragment.getActivity();
        // A missing or finishing activity cannot host the dialog, so the click is ignored.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        AnalyticsManager.logEvent(AnalyticsManager.instance, "mapbox_map_attribution", null, null, 6);
        MapboxMap map = this.map;
        Context context = (Context) new WeakReference<>(v.getContext()).get();
        Set<Attribution> attribution;
        // With no context the parser is not run, and the dialog opens with no items.
        if (context == null) {
            attribution = Collections.emptySet();
        } else {
            // collect the attributions of all style sources
            ArrayList<String> sourceAttributions = new ArrayList<>();
            Style style = map.getStyle();
            if (style != null) {
                style.validateState("getSources");
                for (Source source : ((NativeMapView) style.nativeMap).getSources()) {
                    // Sources with an empty attribution are skipped, so they add no blank entry.
                    if (!source.getAttribution().isEmpty()) {
                        sourceAttributions.add(source.getAttribution());
                    }
                }
            }
            // The builder flags are set before build() builds the attribution set.
            AttributionParser.Options options = new AttributionParser.Options(context);
            options.withImproveMap = true;
            options.withCopyrightSign = true;
            options.withMapboxAttribution = false;
            options.attributionDataStringArray = sourceAttributions.toArray(new String[0]);
            attribution = options.build().attributions;
        }
        // Turning the set into an array fixes one order. That order is used both for the dialog
        // titles and for the position lookup in AttributionLinkListener.
        attributions = attribution.toArray(new Attribution[0]);
        String[] linkStrings = new String[attributions.length];
        for (int i = 0; i < attributions.length; i++) {
            linkStrings[i] = attributions[i].title;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.mapbox_map_attribution_title)
                .setItems(linkStrings, new AttributionLinkListener(this)).show();
    }
}
