/*
 * Single no-argument callback interface; implementers supply the onDismiss action.
 */
package app.map.infowindow;

public interface DismissListener {
    void onDismiss();
}
