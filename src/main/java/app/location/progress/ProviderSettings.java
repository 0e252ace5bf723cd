/*
 * Plain data record of holders keyed by string, two AlertRoute arrays, and enabled and stale
 * flags.
 */
package app.location.progress;

import transit.model.AlertRoute;

import java.util.Map;

public class ProviderSettings {

    public Map<String, ListenerHolder> providers;
    public AlertRoute[] sources;
    public AlertRoute[] fallbacks;
    public boolean enabled;
    public boolean stale;
}
