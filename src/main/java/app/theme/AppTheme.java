/*
 * Immutable value types describing how a screen looks in a light and a dark mode. An AppTheme
 * holds two Styles; each Style groups a background color, a status bar and a navigation bar
 * description, and an optional toolbar. Every type compares by value: equals checks each field,
 * hashCode folds the fields with a factor of 31 in declaration order, and toString prints all
 * fields. Two themes built separately from the same values are therefore equal and hash alike.
 */
package app.theme;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import kotlin.jvm.internal.Intrinsics;

/**
 * Two themes are equal when both styles are equal, so rebuilding a theme from the same inputs
 * yields an equal value.
 */
public final class AppTheme {

    public AppTheme(@NonNull Style lightStyle, @NonNull Style darkStyle) {
        Intrinsics.checkNotNullParameter(lightStyle, "lightStyle");
        Intrinsics.checkNotNullParameter(darkStyle, "darkStyle");
        this.lightStyle = lightStyle;
        this.darkStyle = darkStyle;
    }

    /**
     * Both styles are checked non-null in the constructor.
     */
    public final Style lightStyle, darkStyle;

    public static final class Style {

        /**
         * Folds background color, status bar, navigation bar and toolbar in that order. Example:
         * background color 1 with the other three null gives ((1*31+0)*31+0)*31+0 = 29791. Reading
         * background.color directly gives the same value as Background.hashCode, which returns the
         * color.
         */
        @Override
        public int hashCode() {
            Background background = this.background;
            int result = (background != null ? background.color : 0) * 31;

            StatusBar statusBar = this.statusBar;
            result = result + (statusBar != null ? statusBar.hashCode() : 0);

            result *= 31;

            NavigationBar navigationBar = this.navigationBar;
            result = result + (navigationBar != null ? navigationBar.hashCode() : 0);

            result *= 31;

            Toolbar2 toolbar = this.toolbar;
            result = result + (toolbar != null ? toolbar.hashCode() : 0);

            return result;
        }

        /**
         * Equality rests only on the packed color int.
         */
        public static final class Background {
            @Override
            public boolean equals(Object other) {
                if (this == other) {
                    return true;
                }
                return (other instanceof Background) && this.color == ((Background) other).color;
            }

            @Override
            public int hashCode() {
                // Returning the color itself keeps equal backgrounds hashing alike, as equals
                // requires.
                return color;
            }

            @Override
            @NonNull
            public String toString() {
                return "Background(color=" + color + ')';
            }

            public Background(@ColorInt int color) {
                this.color = color;
            }

            @ColorInt
            public final int color;
        }

        public static final class StatusBar {

            @Override
            public boolean equals(Object other) {
                if (this == other) {
                    return true;
                }
                // Anything that is not a StatusBar, null included, becomes null here and makes
                // equals return false.
                StatusBar statusBar = (StatusBar) ((other instanceof StatusBar) ? other : null);
                return (statusBar != null && this.overlayColor == statusBar.overlayColor && this.scrimColor == statusBar.scrimColor && this.darkSystemIcons == statusBar.darkSystemIcons);
            }

            @Override
            public int hashCode() {
                // Example: overlayColor 1, scrimColor 2, darkSystemIcons true gives (1*31+2)*31+1
                // = 1024. Large color ints overflow and wrap, which is harmless for a hash.
                int result = this.overlayColor * 31 + this.scrimColor;
                result = result * 31 + (darkSystemIcons ? 1 : 0);
                return result;
            }

            @Override
            @NonNull
            public String toString() {
                return "StatusBar(overlayColor=" + this.overlayColor + ", scrimColor=" + this.scrimColor + ", darkSystemIcons=" + this.darkSystemIcons + ")";
            }

            public StatusBar(@ColorInt int overlayColor, @ColorInt int scrimColor, boolean darkSystemIcons) {
                this.overlayColor = overlayColor;
                this.scrimColor = scrimColor;
                this.darkSystemIcons = darkSystemIcons;
            }

            @ColorInt
            public final int overlayColor;

            @ColorInt
            public final int scrimColor;

            public final boolean darkSystemIcons;
        }

        /**
         * Same fields and rules as StatusBar, but a separate class, so a NavigationBar never
         * equals a StatusBar holding the same values.
         */
        public static final class NavigationBar {

            @Override
            public boolean equals(Object other) {
                if (this == other) {
                    return true;
                }
                NavigationBar navigationBar = (NavigationBar) ((other instanceof NavigationBar) ? other : null);
                return (navigationBar != null && this.overlayColor == navigationBar.overlayColor && this.scrimColor == navigationBar.scrimColor && this.darkSystemIcons == navigationBar.darkSystemIcons);
            }

            @Override
            public int hashCode() {
                // Uses the same formula as StatusBar, so the two can share a hash without being
                // equal.
                int result = this.overlayColor * 31 + this.scrimColor;
                result = result * 31 + (darkSystemIcons ? 1 : 0);
                return result;
            }

            @Override
            @NonNull
            public String toString() {
                return "NavigationBar(overlayColor=" + this.overlayColor + ", scrimColor=" + this.scrimColor + ", darkSystemIcons=" + this.darkSystemIcons + ")";
            }

            public NavigationBar(@ColorInt int overlayColor, @ColorInt int scrimColor, boolean darkSystemIcons) {
                this.overlayColor = overlayColor;
                this.scrimColor = scrimColor;
                this.darkSystemIcons = darkSystemIcons;
            }

            @ColorInt
            public final int overlayColor;

            @ColorInt
            public final int scrimColor;

            public final boolean darkSystemIcons;
        }

        public static final class Toolbar2 {
            @Override
            public boolean equals(Object other) {
                if (this != other) {
                    // title and subTitle are compared null-safely by their own equals, so a null
                    // subTitle equals only another null subTitle; the colors and the flag must
                    // match exactly.
                    if (other instanceof Toolbar2 && Intrinsics.areEqual(title, ((Toolbar2) other).title) && Intrinsics.areEqual(subTitle, ((Toolbar2) other).subTitle) && this.color == ((Toolbar2) other).color && this.textColor == ((Toolbar2) other).textColor && this.drawAccent == ((Toolbar2) other).drawAccent) {
                        return true;
                    }
                } else {
                    return true;
                }
                return false;

            }

            @Override
            public int hashCode() {
                // After title and subTitle, the two colors are folded in; every field but the last
                // is multiplied by 31 before the next is added, and drawAccent adds 1 or 0.
                CharSequence title = this.title;
                int result = (title != null ? title.hashCode() : 0) * 31;

                CharSequence subTitle = this.subTitle;
                result = (result + (subTitle != null ? subTitle.hashCode() : 0)) * 31;

                int __color = this.color;
                result = (result + Integer.hashCode(__color)) * 31;

                int __textColor = this.textColor;
                result = (result + Integer.hashCode(__textColor)) * 31;

                boolean drawAccent = this.drawAccent;
                int _result = result + (drawAccent ? 1 : 0);

                return _result;
            }

            @NonNull
            public String toString() {
                // The printed label reads "Toolbar" even though the class is Toolbar2.
                return "Toolbar(title=" + title + ", subTitle=" + subTitle + ", color=" + color + ", textColor=" + textColor + ", drawAccent=" + drawAccent + ")";
            }

            /**
             * The title must be non-null, while subTitle may be null and is stored as given.
             */
            public Toolbar2(@NonNull CharSequence title, CharSequence subTitle, @ColorInt int color, @ColorInt int textColor, boolean drawAccent) {
                Intrinsics.checkNotNullParameter(title, "title");
                this.title = title;
                this.subTitle = subTitle;
                this.color = color;
                this.textColor = textColor;
                this.drawAccent = drawAccent;
            }

            @NonNull
            public final CharSequence title;

            public final CharSequence subTitle;

            @ColorInt
            public final int color;

            @ColorInt
            public final int textColor;

            public final boolean drawAccent;
        }

        /**
         * The first three parts are checked non-null, while toolbar is not and may be null;
         * equals, hashCode and toString all tolerate a null toolbar.
         */
        public Style(@NonNull Background background, @NonNull StatusBar statusBar, @NonNull NavigationBar navigationBar, Toolbar2 toolbar) {
            Intrinsics.checkNotNullParameter(background, "background");
            Intrinsics.checkNotNullParameter(statusBar, "statusBar");
            Intrinsics.checkNotNullParameter(navigationBar, "navigationBar");
            this.background = background;
            this.statusBar = statusBar;
            this.navigationBar = navigationBar;
            this.toolbar = toolbar;
        }

        public final Toolbar2 toolbar;

        public final Background background;

        public final StatusBar statusBar;

        public final NavigationBar navigationBar;


        /**
         * All four parts are compared null-safely, so two styles that both lack a toolbar can
         * still be equal.
         */
        public boolean equals(Object other) {
            if (this != other) {
                if (other instanceof Style && Intrinsics.areEqual(background, ((Style) other).background) && Intrinsics.areEqual(statusBar, ((Style) other).statusBar) && Intrinsics.areEqual(navigationBar, ((Style) other).navigationBar) && Intrinsics.areEqual(toolbar, ((Style) other).toolbar)) {
                    return true;
                }
            } else {
                return true;
            }
            return false;
        }

        @NonNull
        public java.lang.String toString() {
            return "Style(background=" + background + ", statusBar=" + statusBar + ", navigationBar=" + navigationBar + ", toolbar=" + toolbar + ")";
        }
    }

    @Override
    public boolean equals(Object other) {
        // Identity short-circuits to true; otherwise both styles must be equal by value.
        if (this != other) {
            if (other instanceof AppTheme && Intrinsics.areEqual(this.lightStyle, ((AppTheme) other).lightStyle) && Intrinsics.areEqual(this.darkStyle, ((AppTheme) other).darkStyle)) {
                return true;
            }
        } else {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Light style hash times 31 plus dark style hash; swapping the two styles generally
        // changes the hash, matching equals, which is order-sensitive.
        Style lightStyle = this.lightStyle;
        int result = (lightStyle != null ? lightStyle.hashCode() : 0) * 31;

        Style darkStyle = this.darkStyle;
        result = result + (darkStyle != null ? darkStyle.hashCode() : 0);

        return result;
    }

    @Override
    public String toString() {
        return "AppTheme(lightStyle=" + this.lightStyle + ", darkStyle=" + this.darkStyle + ")";
    }
}
