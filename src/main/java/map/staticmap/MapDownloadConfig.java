package map.staticmap;

import app.download.NetworkState;
import app.map.ClientFactory;

import hu.torsalor.menetrend.App;

import org.jetbrains.annotations.NotNull;

import w.w_2;

import java.util.concurrent.TimeUnit;

public final class MapDownloadConfig implements ClientFactory {

	public static final MapDownloadConfig instance = new MapDownloadConfig();

	@Override
	public boolean isEnabled() {
		// Downloads happen if the preference is on, which is its default, or if the active network
		// is not metered.
		return App.getInstance().defaultPrefs.getBoolean("download_minimaps", true) || !NetworkState.connectivityManager.isActiveNetworkMetered();
	}

	@NotNull
	@Override
	public w_2 createClient() {
		w_2.b builder = new w_2.b();
		builder.b(15L, TimeUnit.SECONDS);
		builder.c(10L, TimeUnit.SECONDS);
		builder.d(10L, TimeUnit.SECONDS);
		builder.e(10L, TimeUnit.SECONDS);
		w_2 client = new w_2(builder);

		return client;
	}
}
