/*
 * Builds the ad-consent onboarding page. It inflates the layout, binds its views, and gives the
 * person image six drawables to cycle through. It starts with the main frame shown and the denied
 * frame hidden. The button actions that switch between the two frames and record the choice are
 * set up in the matching binding class.
 */
package hu.torsalor.menetrend.ui.onboarding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import hu.torsalor.menetrend.debrecen.R;

import kotlin.jvm.internal.Intrinsics;

public final class AdConsentFragment extends Fragment {
    @BindView(R.id.person_image)
    public CrossfadingImageView crossfadingImageView;
    @BindView(R.id.denied_frame)
    public ViewGroup deniedContainer;
    @BindView(R.id.main_frame)
    public ViewGroup mainContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        View inflate = inflater.inflate(R.layout.fragment_ad_consent, container, false);
        ButterKnife.bind(this, inflate);
        CrossfadingImageView crossfadingImageView = this.crossfadingImageView;
        if (crossfadingImageView != null) {
            // Setting the resources decodes the first drawable right away, but the view starts
            // cycling only once it is attached to a window.
            crossfadingImageView.setImageResources(new int[]{
                    R.drawable.person_variant_1_120dp,
                    R.drawable.person_variant_2_120dp,
                    R.drawable.person_variant_3_120dp,
                    R.drawable.person_variant_4_120dp,
                    R.drawable.person_variant_5_120dp,
                    R.drawable.person_variant_6_120dp
            });
            ViewGroup viewGroup = this.mainContainer;
            if (viewGroup != null) {
                // 0 is View.VISIBLE and 8 is View.GONE, so every freshly created view starts on
                // the main frame, whatever was shown before.
                viewGroup.setVisibility(0);
                ViewGroup viewGroup2 = this.deniedContainer;
                if (viewGroup2 != null) {
                    viewGroup2.setVisibility(8);
                    return inflate;
                }
                Intrinsics.throwUninitializedPropertyAccessException("deniedContainer");
                throw null;
            }
            Intrinsics.throwUninitializedPropertyAccessException("mainContainer");
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("crossfadingImageView");
        throw null;
    }
}
