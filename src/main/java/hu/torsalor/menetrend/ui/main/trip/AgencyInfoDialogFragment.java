/*
 * Shows a bottom sheet with a transit agency's name, phone, website and fare link, taken from an
 * Agency parcelable in the fragment arguments. onCreate reads the agency once. onCreateView binds
 * the views through ButterKnife, fills the name, phone and website text, then hides each of the
 * four rows whose source value is null or blank. The phone is shown tidied and, for some +36
 * numbers, regrouped, and the website is shown without its scheme or trailing slashes. The click
 * handlers in the binding class act on the raw values instead.
 */
package hu.torsalor.menetrend.ui.main.trip;

import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import transit.model.Agency;

import hu.torsalor.menetrend.debrecen.R;

import java.util.regex.Pattern;

import kotlin.text.StringsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntRange;

public final class AgencyInfoDialogFragment extends com.google.android.material.bottomsheet.BottomSheetDialogFragment {
    @BindView(R.id.agency_fare_url)
    public TextView agencyFareUrlView;
    @BindView(R.id.agency_name)
    public TextView agencyNameView;
    @BindView(R.id.agency_phone)
    public TextView agencyPhoneView;
    @BindView(R.id.agency_url)
    public TextView agencyUrlView;
    /**
     * Null when the arguments are missing or hold nothing under the key agency; every read below
     * guards against that, which leaves the texts null and all four rows hidden.
     */
    public Agency agency;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Agency agency;
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        this.agency = (arguments == null || (agency = (Agency) arguments.getParcelable("agency")) == null) ? null : agency;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        View inflate = inflater.inflate(R.layout.dialog_agency_info, container, false);
        // Must run before the field reads below because it fills the @BindView fields. A read that
        // still finds null throws through the Kotlin uninitialized-property helper, so the
        // following throw null is never reached.
        ButterKnife.bind(this, inflate);
        TextView textView = this.agencyNameView;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("agencyNameView");
            throw null;
        }
        Agency agency = this.agency;
        textView.setText(agency != null ? agency.getName() : null);
        TextView textView2 = this.agencyPhoneView;
        if (textView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("agencyPhoneView");
            throw null;
        }
        Agency agency2 = this.agency;
        CharSequence charSequence = null;
        if (agency2 != null) {
            String phone = agency2.getPhone();
            if (phone != null) {
                charSequence = phone;
                // Removes parentheses, spaces, slashes and hyphens, so +36 (1) 234-5678 becomes
                // +3612345678; the phone click handler strips the same characters before dialing.
                String number = Pattern.compile("[() /-]").matcher(phone).replaceAll("");
                String formatNumber = PhoneNumberUtils.formatNumber(number);
                // The platform formatter's result is used whenever it differs from the stripped
                // input. Only when it changes nothing does the manual grouping get a chance, and
                // any other unchanged number is shown exactly as stored.
                if (!Intrinsics.areEqual(formatNumber, number)) {
                    charSequence = formatNumber;
                } else if (StringsKt.startsWith(number, "+36", false) && number.length() >= 9) {
                    // Hungarian numbers the platform leaves unformatted get grouped by hand
                    if (number.charAt(3) == '1') {
                        // A 1 after the country code gets a one-digit group, for example
                        // +3612345678 becomes +36 1 234 5678; the IntRange bounds are inclusive,
                        // so 0..2 is three characters.
                        StringBuilder sb = new StringBuilder();
                        sb.append(StringsKt.substring(number, new IntRange(0, 2)));
                        sb.append(' ');
                        sb.append(StringsKt.substring(number, new IntRange(3, 3)));
                        sb.append(' ');
                        sb.append(StringsKt.substring(number, new IntRange(4, 6)));
                        sb.append(' ');
                        String substring = number.substring(7);
                        sb.append(substring);
                        charSequence = sb.toString();
                    } else {
                        // Any other digit gets a two-digit group, for example +36301234567 becomes
                        // +36 30 123 4567; the length check of at least 9 keeps substring(8) in
                        // range.
                        StringBuilder sb2 = new StringBuilder();
                        sb2.append(StringsKt.substring(number, new IntRange(0, 2)));
                        sb2.append(' ');
                        sb2.append(StringsKt.substring(number, new IntRange(3, 4)));
                        sb2.append(' ');
                        sb2.append(StringsKt.substring(number, new IntRange(5, 7)));
                        sb2.append(' ');
                        String substring2 = number.substring(8);
                        sb2.append(substring2);
                        charSequence = sb2.toString();
                    }
                }
            }
        }
        textView2.setText(charSequence);
        TextView textView3 = this.agencyUrlView;
        if (textView3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("agencyUrlView");
            throw null;
        }
        Agency agency3 = this.agency;
        String url = agency3 != null ? agency3.getUrl() : null;
        String trim = null;
        if (url != null) {
            String stripped = StringsKt.replace(StringsKt.replace(url, "http://", "", false), "https://", "", false);
            int end = stripped.length();
            // drop trailing slashes
            while (end > 0 && stripped.charAt(end - 1) == '/') {
                end--;
            }
            // If the stripped string is all slashes, end reaches 0 and the shown text is empty.
            trim = stripped.substring(0, end);
        }
        textView3.setText(trim);
        TextView textView4 = this.agencyNameView;
        if (textView4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("agencyNameView");
            throw null;
        }
        Agency agency4 = this.agency;
        String name = agency4 != null ? agency4.getName() : null;
        // 8 is View.GONE and 0 is View.VISIBLE. A null or whitespace-only name hides the row even
        // though its text was already set above.
        textView4.setVisibility(name == null || StringsKt.isBlank(name) ? 8 : 0);
        TextView textView5 = this.agencyPhoneView;
        if (textView5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("agencyPhoneView");
            throw null;
        }
        Agency agency5 = this.agency;
        String phone2 = agency5 != null ? agency5.getPhone() : null;
        textView5.setVisibility(phone2 == null || StringsKt.isBlank(phone2) ? 8 : 0);
        TextView textView6 = this.agencyUrlView;
        if (textView6 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("agencyUrlView");
            throw null;
        }
        Agency agency6 = this.agency;
        String url2 = agency6 != null ? agency6.getUrl() : null;
        textView6.setVisibility(url2 == null || StringsKt.isBlank(url2) ? 8 : 0);
        TextView textView7 = this.agencyFareUrlView;
        if (textView7 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("agencyFareUrlView");
            throw null;
        }
        Agency agency7 = this.agency;
        String fareUrl = agency7 != null ? agency7.getFareUrl() : null;
        // The fare row follows the same visibility rule, but this method sets no text on it.
        textView7.setVisibility(fareUrl == null || StringsKt.isBlank(fareUrl) ? 8 : 0);
        return inflate;
    }
}
