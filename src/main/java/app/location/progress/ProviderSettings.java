package app.location.progress;

import data.routes.Route;

import java.util.Map;

/**
 * Plain settings record keyed by provider name.
 */
public class ProviderSettings {

    public Map<String, ListenerHolder> providers;
    public Route[] sources;
    public Route[] fallbacks;
    public boolean enabled;
    public boolean stale;
}
