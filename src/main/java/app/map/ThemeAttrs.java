/*
 * Holds one shared static int array, attrs, with two fixed entries.
 */
package app.map;

public final class ThemeAttrs {
   public static final int[] attrs = {2130968577, 2130968578};
}
