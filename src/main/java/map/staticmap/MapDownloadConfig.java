/*
 * Configures static-map tile downloads. A single shared instance reports whether downloads are
 * allowed and builds an OkHttp client with short timeouts.
 */
package map.staticmap;

import android.content.Context;
import android.net.ConnectivityManager;
import app.map.ClientFactory;

import hu.torsalor.menetrend.App;

import org.jetbrains.annotations.NotNull;

import okhttp3.OkHttpClient;

import java.util.concurrent.TimeUnit;

public final class MapDownloadConfig implements ClientFactory {

	public static final MapDownloadConfig INSTANCE = new MapDownloadConfig();

	@Override
	public boolean isEnabled() {
		// Downloads are enabled when the download_minimaps preference is on (true by default).
		// When it is off, they are enabled only if the active network is not metered.
		return App.getInstance().defaultPrefs.getBoolean("download_minimaps", true) || !((ConnectivityManager) App.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE)).isActiveNetworkMetered();
	}

	@NotNull
	@Override
	public OkHttpClient createClient() {
		OkHttpClient.Builder builder = new OkHttpClient.Builder();
		builder.connectTimeout(15L, TimeUnit.SECONDS);
		builder.readTimeout(10L, TimeUnit.SECONDS);
		builder.writeTimeout(10L, TimeUnit.SECONDS);
		// callTimeout limits the whole call to 10 s, so the 15 s connect timeout can never run in
		// full.
		builder.callTimeout(10L, TimeUnit.SECONDS);
		OkHttpClient client = builder.build();

		return client;
	}
}
