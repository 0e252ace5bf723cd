/*
 * Removes a trailing parenthesized suffix from a name.
 */
package app.config;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class NameSuffixStripper extends NameFormatter {
    public final static NameSuffixStripper INSTANCE = new NameSuffixStripper();

    public String stripSuffix(String name) {
        Intrinsics.checkNotNullParameter(name, "name");
        int length = name.length();
        if (length == 0) {
            return name;
        }
        // For "Main Street (North)" the first "(" is at 12, so substring(0, 11) gives "Main
        // Street", which also drops the character before the bracket. The first "(" is used, so "A
        // (b) (c)" becomes "A". An index of 0 or 1 leaves the name unchanged.
        if (name.charAt(length - 1) == ')') {
            int openIndex = StringsKt.indexOf(name, "(", 0, false);
            if (openIndex > 1) {
                String substring = name.substring(0, openIndex - 1);
                Intrinsics.checkNotNullExpressionValue(substring, "(this as java.lang.Strin\u2026ing(startIndex, endIndex)");
                return substring;
            }
        }
        return name;
    }
}
