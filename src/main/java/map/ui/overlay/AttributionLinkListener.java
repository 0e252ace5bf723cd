/*
 * Handles a tap on an attribution dialog item by opening its link in a browser. The item position
 * indexes the attributions array that AttributionButton filled just before showing the dialog.
 * Mapbox feedback links are first rebuilt to carry the camera position, the app package name, the
 * access token and the style owner and id. If no browser is available, a toast reports it.
 */
package map.ui.overlay;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.mapbox.mapboxsdk.Mapbox;
import com.mapbox.mapboxsdk.camera.CameraPosition;

import app.analytics.AnalyticsManager;

import hu.torsalor.menetrend.debrecen.R;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.mapbox.mapboxsdk.maps.Style;

public final class AttributionLinkListener implements DialogInterface.OnClickListener {
    public final AttributionButton owner;

    public AttributionLinkListener(AttributionButton owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int position) {
        // Entries without a URL do nothing except close the dialog.
        String attributionUrl = owner.attributions[position].url;
        if (attributionUrl != null) {
            AnalyticsManager.instance.logDialogClick("mapbox_map_attribution_" + attributionUrl);

            // special case for the mapbox feedback link
            if (attributionUrl.contains("https://www.mapbox.com/map-feedback")
                    || attributionUrl.contains("https://apps.mapbox.com/feedback")) {
                String accessToken = Mapbox.getAccessToken();
                // Either feedback address is replaced by a new builder, so any query string the
                // tapped link carried is dropped.
                Uri.Builder uri = Uri.parse("https://apps.mapbox.com/feedback").buildUpon();
                final CameraPosition cameraPosition = owner.map.getCameraPosition();
                if (cameraPosition != null) {
                    // The fragment holds longitude, latitude, zoom, bearing and tilt truncated to
                    // an int, for example /19.040000/47.500000/14.000000/0.000000/0. %f follows
                    // the default locale, so some locales write commas as the decimal separator.
                    String location = String.format(Locale.getDefault(),
                            "/%f/%f/%f/%f/%d",
                            cameraPosition.target.getLongitude(),
                            cameraPosition.target.getLatitude(),
                            cameraPosition.zoom,
                            cameraPosition.bearing,
                            (int) cameraPosition.tilt
                    );
                    uri.encodedFragment(location);
                }
                String packageName = owner.fragment.requireContext().getApplicationContext().getPackageName();
                if (packageName != null) {
                    uri.appendQueryParameter("referrer", packageName);
                }
                if (accessToken != null) {
                    uri.appendQueryParameter("access_token", accessToken);
                }
                final Style style = owner.map.getStyle();
                if (style != null) {
                    String styleUrl = style.getUri();
                    Pattern pattern = Pattern.compile("^(.*://[^:^/]*)/(.*)/(.*)");
                    Matcher matcher = pattern.matcher(styleUrl);
                    if (matcher.find()) {
                        // Inside this block, owner refers to this string and shadows the
                        // listener's owner field.
                        String owner = matcher.group(2);
                        String id = matcher.group(3);
                        uri.appendQueryParameter("owner", owner).appendQueryParameter("id", id);
                    }
                }
                attributionUrl = uri.build().toString();
            }

            Activity activity = owner.fragment.getActivity();
            if (activity != null) {
                try {
                    // A missing activity skips the launch. A device with no app to view the link
                    // gets a toast instead of a crash.
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(attributionUrl)));
                } catch (ActivityNotFoundException anf) {
                    Toast.makeText(activity, R.string.no_browser_apps_installed, Toast.LENGTH_LONG).show();
                }
            }
        }
        // The dialog is dismissed in every case, including a null URL and a failed launch.
        dialogInterface.dismiss();
    }
}
