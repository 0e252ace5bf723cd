package common

import app.api2.ApiService
import app.api2.GsonProvider
import hu.torsalor.menetrend.App
import hu.torsalor.menetrend.debrecen.R
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

// Not compiled yet: it needs App, which is still left out. Move to src/main/java/common/ with App.

/**
 * The app backend (config, updates index, consent); its base URL is R.string.api_server_url.
 */
val apiService: ApiService by lazy {
    // Built on first access, which needs the App instance; every later call shares this one
    // service.
    Retrofit.Builder()
        .baseUrl(App.getInstance().getString(R.string.api_server_url))
        .addConverterFactory(GsonConverterFactory.create(GsonProvider.getGson()))
        .build()
        .create(ApiService::class.java)
}

fun configApi(): ApiService = apiService
