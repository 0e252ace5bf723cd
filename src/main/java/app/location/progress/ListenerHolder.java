/*
 * Mutable pair of an AlertRoute list and an enabled flag that defaults to true.
 */
package app.location.progress;

import transit.model.AlertRoute;

import java.util.ArrayList;
import java.util.List;

public class ListenerHolder {

    public List<AlertRoute> listeners = new ArrayList<>();
    public boolean enabled = true;
}
