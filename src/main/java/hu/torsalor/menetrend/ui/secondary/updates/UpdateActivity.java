/*
 * Builds the updates screen from inflated cards and keeps them in step with UpdateService through
 * local broadcasts. onCreate makes a header card and two package cards, inserts them in order just
 * before the ad container, and registers a receiver. State-change broadcasts feed statusCard, and
 * a finished broadcast makes every card re-read its info from ContentManager. statusCard is set to
 * the header and seeded from UpdateService.updateState, so a run that is already going shows at
 * once. All cards share one layout: StatusCard handles the status line and progress, and the
 * subclasses set labels, listeners and visibility in bindInfo.
 */
package hu.torsalor.menetrend.ui.secondary.updates;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.ui.base.BaseActivity;
import app.ui.binding.ScrollContentBinding;
import app.update.UpdateState;
import app.update.UpdateStatus;
import app.updates.ActionClickListener;
import app.updates.CancelDialogListener;
import app.updates.CheckNowClickListener;
import app.updates.ConfirmRemoveListener;
import app.updates.DownloadClickListener;
import app.updates.ShowDetailsClickListener;
import app.updates.UpdateAllClickListener;
import app.updates.UpdateClickListener;

import hu.torsalor.menetrend.api.entities.PackageInfo;
import hu.torsalor.menetrend.debrecen.R;
import hu.torsalor.menetrend.helpers.transit.ContentManager;
import hu.torsalor.menetrend.ui.secondary.updates.widget.AdFriendlyScrollView;
import hu.torsalor.menetrend.updates.UpdateService;

/**
 * The data updates screen: a header card (check now, update all) and one card per package group
 * (the timetable; the offline map with its style); the card that started the running update shows
 * UpdateService's progress and result.
 */
public class UpdateActivity extends BaseActivity {
    /**
     * The shared instance that the cards read versions, check time, availability and the main
     * database from.
     */
    public ContentManager contentManager;
    /**
     * Receives state-change progress; onCreate points it at the header card, and the receiver
     * checks it for null before use.
     */
    public StatusCard statusCard;
    public boolean animated;
    /**
     * The ad slot inside linearContent; its index decides where the cards are inserted.
     */
    public FrameLayout adContainer;
    public ScrollContentBinding binding;
    public HeaderCard headerCard;
    /**
     * Kept in screen order: the timetable card first, then the map card with its style.
     */
    public final List<PackageCard> packageCards = new ArrayList<>();

    /**
     * Registered at the end of onCreate and unregistered in onDestroy, so it runs only while the
     * cards exist.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("hu.torsalor.menetrend.UPDATE_STATE_CHANGED".equals(intent.getAction())) {
                // A state broadcast that carries no status parcel is ignored.
                UpdateStatus status = intent.getParcelableExtra("state");
                if (status != null && statusCard != null)
                    statusCard.showStatus(status);
            } else if ("hu.torsalor.menetrend.UPDATE_FINISHED".equals(intent.getAction())) {
                // A finished run can change installed versions, the check time and availability,
                // so every card rebinds. The status line keeps whatever the last state broadcast
                // set.
                headerCard.bindInfo();
                for (PackageCard card : packageCards)
                    card.bindInfo();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_updates);
        setTitle(R.string.updates_title);
        binding = new ScrollContentBinding(findViewById(R.id.frame_root), findViewById(R.id.linear_content),
                (AdFriendlyScrollView) findViewById(R.id.scroll_view), (ImageView) findViewById(R.id.image_custom_logo));
        adContainer = findViewById(R.id.ad_container);
        contentManager = ContentManager.getInstance();

        headerCard = new HeaderCard(this);
        // Each card's first package is its title and version source. The timetable card holds only
        // the main database; the map card holds the map and its style.
        packageCards.add(new PackageCard(this, Arrays.asList(contentManager.getPackage(ContentManager.MAIN_DB_PATH))));
        packageCards.add(new PackageCard(this, Arrays.asList(contentManager.getPackage(ContentManager.MAP_PATH),
                contentManager.getPackage(ContentManager.MAP_STYLE_PATH))));
        // cards go above the ad container
        int index = binding.linearContent.indexOfChild(adContainer);
        // Each insert pushes the ad container down one place, and index++ follows it. With the ad
        // at 2, the header goes to 2, the first package card to 3 and the second to 4, leaving the
        // ad at 5.
        binding.linearContent.addView(headerCard.view, index++);
        for (PackageCard card : packageCards)
            binding.linearContent.addView(card.view, index++);
        statusCard = headerCard;

        // Both actions go into one filter so that the single receiver gets progress and completion
        // alike.
        IntentFilter filter = new IntentFilter("hu.torsalor.menetrend.UPDATE_STATE_CHANGED");
        filter.addAction("hu.torsalor.menetrend.UPDATE_FINISHED");
        // Registered only after the cards exist, since the finished branch uses headerCard and
        // packageCards.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
        // a run already going (or just ended) shows on the header
        statusCard.showStatus(UpdateService.updateState);
    }

    @Override
    protected void onDestroy() {
        // Unregistering here stops later broadcasts from reaching cards whose views are gone.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * A card with a status line and a progress bar for the update it started.
     */
    public abstract static class StatusCard {
        public final UpdateActivity activity;
        public final View view;
        public final TextView title;
        public final TextView info;
        public final TextView status;
        public final ProgressBar progress;
        public final Button primary;
        public final Button secondary;
        public final Button details;

        /**
         * Inflates card_update with linearContent as the layout parent but does not attach it, so
         * binding must be set before any card is built; onCreate adds the view itself.
         */
        public StatusCard(UpdateActivity activity) {
            this.activity = activity;
            this.view = activity.getLayoutInflater().inflate(R.layout.card_update, activity.binding.linearContent, false);
            this.title = view.findViewById(R.id.card_title);
            this.info = view.findViewById(R.id.card_info);
            this.status = view.findViewById(R.id.card_status);
            this.progress = view.findViewById(R.id.card_progress);
            this.primary = view.findViewById(R.id.btn_primary);
            this.secondary = view.findViewById(R.id.btn_secondary);
            this.details = view.findViewById(R.id.btn_details);
        }

        /**
         * Reloads the card's text and button visibility from ContentManager. It runs in each
         * constructor and after every finished run.
         */
        public abstract void bindInfo();

        /**
         * An active run shows its text and progress and disables both buttons. An inactive one
         * hides the progress, re-enables the buttons and shows the last result, or hides the
         * status line when there is no result.
         */
        public void showStatus(UpdateStatus updateStatus) {
            if (updateStatus.active) {
                status.setVisibility(View.VISIBLE);
                status.setText(updateStatus.getStatusText(activity));
                progress.setVisibility(View.VISIBLE);
                // A negative percent means the amount is unknown, so the bar spins and max clamps
                // the value to 0. A percent of -1 gives an indeterminate bar at 0; 45 gives a
                // determinate bar at 45.
                progress.setIndeterminate(updateStatus.percent < 0);
                progress.setProgress(Math.max(updateStatus.percent, 0));
                // Both buttons stay disabled until an inactive status arrives.
                primary.setEnabled(false);
                secondary.setEnabled(false);
                return;
            }
            progress.setVisibility(View.GONE);
            primary.setEnabled(true);
            secondary.setEnabled(true);
            UpdateState result = updateStatus.state;
            if (result == null) {
                status.setVisibility(View.GONE);
                return;
            }
            status.setVisibility(View.VISIBLE);
            // Any result other than the three known strings is shown as a failure, with
            // result.progress placed in the failure text.
            switch (result.result) {
                case "no_updates":
                    status.setText(R.string.updates_result_no_updates);
                    break;
                case "updates_available":
                    status.setText(R.string.updates_result_available);
                    break;
                case "updates_installed":
                    status.setText(R.string.updates_result_installed);
                    break;
                default:
                    status.setText(activity.getString(R.string.updates_result_failed, result.progress));
                    break;
            }
        }
    }

    /**
     * Last check time; check now, and update all while updates are known.
     */
    public static class HeaderCard extends StatusCard {
        public HeaderCard(UpdateActivity activity) {
            super(activity);
            title.setText(R.string.updates_header_title);
            primary.setText(R.string.updates_check_now);
            primary.setOnClickListener(new CheckNowClickListener(this));
            secondary.setText(R.string.updates_update_all);
            secondary.setOnClickListener(new UpdateAllClickListener(this));
            details.setVisibility(View.GONE);
            // Bound in the constructor, so the card shows data before the first broadcast arrives.
            bindInfo();
        }

        @Override
        public void bindInfo() {
            long lastCheck = activity.contentManager.getLastCheckTime();
            // A check time of zero or less counts as never checked; any other time is shown
            // relative to now.
            info.setText(lastCheck > 0
                    ? activity.getString(R.string.updates_last_check, DateUtils.getRelativeTimeSpanString(lastCheck))
                    : activity.getString(R.string.updates_never_checked));
            // Update all appears only while ContentManager reports updates, and is re-evaluated
            // after each finished run.
            secondary.setVisibility(activity.contentManager.isUpdatesAvailable() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * One package group: update it when a newer version is known, download it when not installed,
     * remove it when it is optional and installed.
     */
    public static class PackageCard extends StatusCard {
        /**
         * The group this card covers; the card counts as installed only when every member is
         * installed.
         */
        public final List<PackageInfo> packages;
        /**
         * The first package of the group supplies the title and both version numbers.
         */
        public final PackageInfo packageInfo;

        public PackageCard(UpdateActivity activity, List<PackageInfo> packages) {
            super(activity);
            this.packages = packages;
            // packages must not be empty, because get(0) throws on an empty list.
            this.packageInfo = packages.get(0);
            title.setText(packageInfo.name);
            details.setOnClickListener(new ShowDetailsClickListener(this));
            secondary.setText(R.string.updates_remove);
            // The secondary button always reads remove; bindInfo decides whether it is shown.
            secondary.setOnClickListener(new ActionClickListener(this));
            bindInfo();
        }

        @Override
        public void bindInfo() {
            // installed starts true and is ANDed for each package, while updatable starts false
            // and is ORed. With the map installed and its style missing, installed ends false and
            // the card offers download.
            boolean installed = true;
            boolean updatable = false;
            for (PackageInfo pkg : packages) {
                installed &= pkg.installed_version != null;
                updatable |= pkg.isEnabled() && pkg.isUpdateAvailable();
            }
            // Only the first package's installed version is shown, even when the group holds
            // several packages.
            info.setText(installed
                    ? activity.getString(R.string.updates_installed_version, packageInfo.installed_version.content_version)
                    : activity.getString(R.string.updates_not_installed));
            // When the update belongs to another member and the first package has no latest
            // version, the button still offers update but this line is not added.
            if (updatable && packageInfo.latest_version != null)
                info.append("\n" + activity.getString(R.string.updates_available_version, packageInfo.latest_version.content_version));
            // Download takes precedence over update, so a partly installed group offers download
            // even when one member has an update.
            if (!installed) {
                primary.setVisibility(View.VISIBLE);
                primary.setText(R.string.updates_download);
                primary.setOnClickListener(new DownloadClickListener(this));
            } else if (updatable) {
                primary.setVisibility(View.VISIBLE);
                primary.setText(R.string.updates_update);
                primary.setOnClickListener(new UpdateClickListener(this));
            } else {
                // Installed and up to date: there is no primary action.
                primary.setVisibility(View.GONE);
            }
            // the timetable is required; only the optional packages can be removed
            boolean optional = !packages.contains(activity.contentManager.getMainDatabase());
            // contains compares with equals, so the group counts as required when any member
            // equals the main database package. Remove is shown only for an installed optional
            // group.
            secondary.setVisibility(optional && installed ? View.VISIBLE : View.GONE);
        }

        /**
         * Asks before removing. The positive button passes this card to ConfirmRemoveListener;
         * cancel uses a shared listener.
         */
        public void confirmRemove() {
            // packageInfo.name is used as a string resource id here, as in the title, and is
            // resolved into the message text.
            new AlertDialog.Builder(activity)
                    .setMessage(activity.getString(R.string.updates_remove_confirm, activity.getString(packageInfo.name)))
                    .setPositiveButton(R.string.updates_remove, new ConfirmRemoveListener(this))
                    .setNegativeButton(R.string.updates_cancel, CancelDialogListener.INSTANCE)
                    .show();
        }
    }
}
