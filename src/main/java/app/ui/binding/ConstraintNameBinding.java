package app.ui.binding;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Holds a constraint root and a name view.
 */
public final class ConstraintNameBinding {

    public final ConstraintLayout constraintRoot;
    public final TextView nameText;

    /**
     * The iconImage parameter is accepted but not stored, so only the root and the name text are
     * exposed.
     */
    public ConstraintNameBinding(ConstraintLayout constraintRoot, ImageView iconImage, TextView nameText) {
        this.constraintRoot = constraintRoot;
        this.nameText = nameText;
    }
}
