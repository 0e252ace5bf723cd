/*
 * Binds a drawer logo layout whose root is a FrameLayout holding an image view with id imageView.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import hu.torsalor.menetrend.debrecen.R;

public final class DrawerLogoBinding {

    public final FrameLayout root;
    public final ImageView imageView;

    public DrawerLogoBinding(FrameLayout root, ImageView imageView) {
        this.root = root;
        this.imageView = imageView;
    }

    public static DrawerLogoBinding bind(View rootView) {
        // Throws ClassCastException when the root is not a FrameLayout.
        return new DrawerLogoBinding((FrameLayout) rootView, (ImageView) rootView.findViewById(R.id.imageView));
    }
}
