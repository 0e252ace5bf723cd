/*
 * Holds the views of a scrolling screen: three buttons, a download size text, four linear
 * sections, a frame container, a circular progress indicator and a message text, all under a
 * scroll view root returned by getRoot. Every reference is set once in the constructor and never
 * reassigned, so callers read the views directly rather than looking them up by id.
 */
package app.ui.binding;

import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import antonkozyriatskyi.circularprogressindicator.CircularProgressIndicator;

public final class SettingsScrollBinding {

    public final ScrollView scrollRoot;
    public final Button firstButton;
    public final Button secondButton;
    public final Button thirdButton;
    public final TextView downloadSizeText;
    public final LinearLayout firstSection;
    public final LinearLayout secondSection;
    public final FrameLayout frameContainer;
    public final LinearLayout thirdSection;
    public final LinearLayout fourthSection;
    public final CircularProgressIndicator progressIndicator;
    public final TextView messageText;

    /**
     * The twelve arguments map one to one, in order, onto the twelve fields; swapping two
     * arguments of the same type, such as two buttons or two sections, still compiles but binds
     * the wrong view.
     */
    public SettingsScrollBinding(ScrollView scrollRoot, Button firstButton, Button secondButton,
            Button thirdButton, TextView downloadSizeText, LinearLayout firstSection, LinearLayout secondSection,
            FrameLayout frameContainer, LinearLayout thirdSection, LinearLayout fourthSection,
            CircularProgressIndicator progressIndicator, TextView messageText) {
        this.scrollRoot = scrollRoot;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.thirdButton = thirdButton;
        this.downloadSizeText = downloadSizeText;
        this.firstSection = firstSection;
        this.secondSection = secondSection;
        this.frameContainer = frameContainer;
        this.thirdSection = thirdSection;
        this.fourthSection = fourthSection;
        this.progressIndicator = progressIndicator;
        this.messageText = messageText;
    }

    public ScrollView getRoot() {
        return scrollRoot;
    }
}
