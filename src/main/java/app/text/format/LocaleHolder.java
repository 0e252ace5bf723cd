/*
 * One Locale shared through a static field, null until assigned.
 */
package app.text.format;

import java.util.Locale;

public final class LocaleHolder {
	public static Locale	locale;
}
