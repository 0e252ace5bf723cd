/*
 * Opens the system app chooser for a prepared share intent, from the given activity and under the
 * given title. A fresh chooser is built on every click, while the wrapped intent and title stay
 * fixed from construction.
 */
package app.links;

import android.content.Intent;
import android.view.View;

public final class ShareClickListener implements View.OnClickListener {

    public final CardActivity activity;

    public final Intent intent;

    public final String chooserTitle;

    public ShareClickListener(CardActivity cardActivity, Intent intent, String str) {
        this.activity = cardActivity;
        this.intent = intent;
        this.chooserTitle = str;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.activity.startActivity(Intent.createChooser(this.intent, this.chooserTitle));
    }
}
