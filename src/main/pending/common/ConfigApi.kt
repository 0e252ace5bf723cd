package common

import app.api2.ApiService
import app.api2.GsonProvider
import hu.torsalor.menetrend.App
import hu.torsalor.menetrend.debrecen.R
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The app backend (config, updates index, consent); its base URL is R.string.api_server_url.
 */
val apiService: ApiService by lazy {
    Retrofit.Builder()
        .baseUrl(App.getInstance().getString(R.string.api_server_url))
        .addConverterFactory(GsonConverterFactory.create(GsonProvider.getGson()))
        .build()
        .create(ApiService::class.java)
}

fun configApi(): ApiService = apiService
