/*
 * Holds a constant int array of resource identifiers.
 */
package app.res;

public final class ResIds {

    public static final int[] AcSoftShadowView = new int[] {2130968576};

}
