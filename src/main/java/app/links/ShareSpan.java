/*
 * Clickable link span for AboutActivity text that, on tap, shares text through the system chooser
 * instead of opening its URL. The URL goes to URLSpan only so the span is built as a link. onClick
 * replaces the default handling and never calls it, so what gets shared is the subject and text
 * given at construction.
 */
package app.links;

import android.content.Intent;
import android.text.style.URLSpan;
import android.view.View;

import app.extensions.AppExtensionsKt;

import hu.torsalor.menetrend.ui.secondary.about.AboutActivity;

import kotlin.jvm.internal.Intrinsics;

public final class ShareSpan extends URLSpan {

    public final AboutActivity activity;

    public final String subject;

    public final String text;

    public final String chooserTitle;

    public ShareSpan(AboutActivity aboutActivity, String str, String str2, String str3, String str4) {
        super(str4);
        this.activity = aboutActivity;
        this.subject = str;
        this.text = str2;
        this.chooserTitle = str3;
    }

    @Override // android.text.style.URLSpan
    public void onClick(View view) {
        Intrinsics.checkNotNullParameter(view, "widget");
        Intent intent = AppExtensionsKt.createShareIntent(this.activity, this.subject, this.text, 0);
        this.activity.startActivity(Intent.createChooser(intent, this.chooserTitle));
    }
}
