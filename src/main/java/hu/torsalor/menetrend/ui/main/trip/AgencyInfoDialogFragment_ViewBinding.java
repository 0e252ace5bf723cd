/*
 * Wires the agency dialog's views and click actions. The constructor assigns the target fragment's
 * four TextView fields and attaches debounced click listeners to the phone, website and fare
 * views. Each listener reads the fragment's agency at click time and returns when the relevant
 * value is null. Otherwise it dismisses the dialog and starts a VIEW intent, but only when the
 * value passes its check.
 */
package hu.torsalor.menetrend.ui.main.trip;

import android.content.Intent;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;
import android.view.View;
import android.widget.TextView;

import transit.model.Agency;

import butterknife.Unbinder;

import hu.torsalor.menetrend.debrecen.R;

import java.util.regex.Pattern;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import kotlin.text.StringsKt;

public final class AgencyInfoDialogFragment_ViewBinding implements Unbinder {
    public View agencyFareUrlClickTarget;
    public View agencyPhoneClickTarget;
    public View agencyUrlClickTarget;

    public AgencyInfoDialogFragment_ViewBinding(final AgencyInfoDialogFragment target, View view) {
        super();
        // findRequiredView fails when the inflated layout lacks the id, so the dialog layout must
        // contain all four ids used here.
        target.agencyNameView = Utils.castView(Utils.findRequiredView(view, R.id.agency_name, "field 'agencyNameView'"), R.id.agency_name, "field 'agencyNameView'", TextView.class);

        View phoneView = Utils.findRequiredView(view, R.id.agency_phone, "field 'agencyPhoneView' and method 'onAgencyPhoneClick'");
        target.agencyPhoneView = Utils.castView(phoneView, R.id.agency_phone, "field 'agencyPhoneView'", TextView.class);
        agencyPhoneClickTarget = phoneView;
        phoneView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                AgencyInfoDialogFragment fragment = target;
                Agency agency = fragment.agency;
                String phone = agency != null ? agency.getPhone() : null;
                if (phone == null) {
                    return;
                }
                // Uses the same stripping as the displayed number. A result that fails
                // isGlobalPhoneNumber does nothing and leaves the dialog open.
                String number = Pattern.compile("[() /-]").matcher(phone).replaceAll("");
                if (PhoneNumberUtils.isGlobalPhoneNumber(number)) {
                    String telUri = "tel:" + number;
                    // The sheet closes only on the path that actually opens the dialer.
                    fragment.dismiss();
                    fragment.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(telUri)));
                }
            }
        });

        View urlView = Utils.findRequiredView(view, R.id.agency_url, "field 'agencyUrlView' and method 'onAgencyUrlClick'");
        target.agencyUrlView = Utils.castView(urlView, R.id.agency_url, "field 'agencyUrlView'", TextView.class);
        agencyUrlClickTarget = urlView;
        urlView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                AgencyInfoDialogFragment fragment = target;
                Agency agency = fragment.agency;
                String str = null;
                if (agency != null) {
                    str = agency.getUrl();
                }
                if (str == null) {
                    return;
                }
                // The full URL, scheme included, is opened, unlike the shortened displayed text.
                // The prefix test is case-sensitive, so a value starting with HTTP: or any other
                // scheme is ignored.
                if (StringsKt.startsWith(str, "http:", false) || StringsKt.startsWith(str, "https:", false)) {
                    fragment.dismiss();
                    fragment.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(str)));
                }
            }
        });

        View fareUrlView = Utils.findRequiredView(view, R.id.agency_fare_url, "field 'agencyFareUrlView' and method 'onAgencyFareUrlClick'");
        target.agencyFareUrlView = Utils.castView(fareUrlView, R.id.agency_fare_url, "field 'agencyFareUrlView'", TextView.class);
        agencyFareUrlClickTarget = fareUrlView;
        fareUrlView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                AgencyInfoDialogFragment fragment = target;
                Agency agency = fragment.agency;
                String str = null;
                if (agency != null) {
                    str = agency.getFareUrl();
                }
                if (str == null) {
                    return;
                }
                // The same rule as the website link, applied to the fare URL.
                if (StringsKt.startsWith(str, "http:", false) || StringsKt.startsWith(str, "https:", false)) {
                    fragment.dismiss();
                    fragment.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(str)));
                }
            }
        });
    }

    /**
     * Clears nothing, so the click listeners stay attached to their views.
     */
    @Override
    public void unbind() {
    }
}
