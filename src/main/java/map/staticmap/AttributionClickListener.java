/*
 * Handles a tap on an item in the static-map attribution dialog. The item index picks the entry
 * from attributions, and the tap is logged to analytics under that entry's id. If the entry has a
 * URL, it is opened with an ACTION_VIEW intent, and then the dialog is dismissed.
 */
package map.staticmap;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import app.analytics.AnalyticsManager;
import app.map.model.Attribution2;

import java.util.List;

public final class AttributionClickListener implements DialogInterface.OnClickListener {

	public final List<Attribution2> attributions;
	public final Activity activity;

	public AttributionClickListener(List<Attribution2> attributions, Activity activity) {
		this.attributions = attributions;
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// which is used directly as a list index, so the list must be in the same order as the
		// dialog items.
		AnalyticsManager.instance.logDialogClick("static_map_attribution_" + attributions.get(which).id);

		final Attribution2 clickedAttribution = attributions.get(which);

		if (clickedAttribution.url != null) {
			Intent urlLaunchIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(clickedAttribution.url));
			activity.startActivity(urlLaunchIntent);
		}

		dialog.dismiss();
	}
}
