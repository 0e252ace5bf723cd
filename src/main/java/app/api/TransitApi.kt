/*
 * Builds transit-planner HTTP requests, sends them with OkHttp and turns the JSON replies into
 * typed Response values. planTrip and tripDetails build a URL with buildUrl and wrap it with
 * buildRequest. They then pass it to request, which calls execute, reads the possibly gzipped body
 * with readBody and parses it into a TransitResponse. When a cache URL is given, execute also
 * posts each request URL to that second client without waiting for it. Successful replies update
 * the shared Clock offset, and network, cancellation and parse failures come back as
 * Response.Error values.
 */
package app.api

import app.planner.api.Clock
import app.planner.api.GlobalConfig

import app.references.json.ReferencesAdapterMarker

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonEncodingException

import common.util.ext.urlEncode

import com.squareup.moshi.Types

import transit.impl.bplanner.model2.responses.TransitResponse
import transit.impl.bplanner.model2.responses.data.RoutePlanData
import transit.impl.bplanner.model2.responses.data.TripDetailsData

import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.logging.HttpLoggingInterceptor

import org.json.JSONObject

import java.io.IOException
import java.io.InputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Scanner
import java.util.concurrent.TimeUnit
import java.util.zip.GZIPInputStream

import kotlin.math.abs

class TransitApi(
    baseUrl: String, apiKey: String, appVersion: String,
    feedIds: String?, cacheUrl: String?
) {

    /**
     * Success carries parsed data and NotModified marks an unchanged reply with no payload. Error
     * carries the failing code plus whatever status, text and data the reply had; results built
     * locally use version 3 and Clock.now().
     */
    sealed class Response<T : Any>(
        val version: Int,
        val timestamp: Long
    ) {
        class Success<T : ReferencesAdapterMarker>(version: Int, timestamp: Long, val data: T) : Response<T>(version, timestamp)
        class NotModified<T : Any>(version: Int, timestamp: Long) : Response<T>(version, timestamp)
        class Error<T : ReferencesAdapterMarker>(
            version: Int, timestamp: Long, val code: Int,
            val status: String?, val text: String?, val data: T?
        ) : Response<T>(version, timestamp)
    }

    /**
     * Present only when a cache URL was given; execute then mirrors each request URL to it.
     */
    private val cache: ApiClient?

    private val baseUrl = baseUrl
    private val apiKey = apiKey
    private val appVersion = appVersion
    private val feedIds = feedIds

    val httpClient: OkHttpClient

    init {
        cache = cacheUrl?.let { ApiClient(it) }
        // Each construction overwrites the shared instance, so the companion holds the most
        // recently created TransitApi.
        instance = this
        val builder = OkHttpClient.Builder()

        builder.connectTimeout(15, TimeUnit.SECONDS)
        builder.readTimeout(10, TimeUnit.SECONDS)
        builder.writeTimeout(10, TimeUnit.SECONDS)
        builder.callTimeout(10, TimeUnit.SECONDS)
        if (GlobalConfig.debugMode) {
            builder.addInterceptor(HttpLoggingInterceptor().apply {
                setLevel(HttpLoggingInterceptor.Level.BASIC)
            })
        }

        httpClient = builder.build()
    }

    companion object {
        var instance: TransitApi? = null
    }

    @Throws(ApiException::class)
    fun execute(request: Request): okhttp3.Response {
        // The cache gets the request URL as a JSON object under "url" by an asynchronous POST; its
        // outcome goes to the cache's own callback and does not affect the real call below.
        cache?.let {
            val reqData = JSONObject().apply {
                put("url", request.url().toString())
            }.toString()
            val reqBody = RequestBody.create(MediaType.parse("application/json"), reqData)
            val cacheReq = Request.Builder().url(it.baseUrl).method("POST", reqBody).build()
            it.httpClient.newCall(cacheReq).enqueue(it.callback)
        }

        val call = httpClient.newCall(request)
        try {
            return call.execute()
        } catch (e: Exception) {
            // Any failure of a canceled call becomes ApiException, which request maps to a 445
            // result; other exceptions are rethrown unchanged.
            if (call.isCanceled) {
                throw ApiException()
            } else {
                throw e
            }
        }
    }

    fun buildRequest(url: String, tag: Any?): Request {
        return Request.Builder().run {
            url(url)
            tag(Any::class.java, tag)
            get()
            // Setting Accept-Encoding by hand stops OkHttp from decompressing transparently, which
            // is why readBody unzips gzip bodies itself.
            addHeader("Accept-Encoding", "gzip")
            build()
        }
    }

    @Throws(IOException::class)
    private fun readBody(response: okhttp3.Response): String {
        // Assumes the response has a body; it is wrapped in GZIP only when Content-Encoding says
        // gzip, compared case-insensitively.
        var stream: InputStream = response.body()!!.byteStream()
        if (response.header("Content-Encoding")?.equals("gzip", true) == true) {
            stream = GZIPInputStream(stream)
        }

        // "\\A" only matches the start of input, so next() returns the whole stream.
        val scanner = Scanner(stream)
        scanner.useDelimiter("\\A")
        // An empty stream has no token, so it yields an empty string, which request treats as a
        // possible 304.
        val body = if (scanner.hasNext()) scanner.next() else ""
        scanner.close()

        return body
    }

    fun buildUrl(endpoint: String): String {
        // endpoint is appended directly to baseUrl, so baseUrl must end with the separator;
        // buildUrl("trip-details.json") gives baseUrl +
        // "trip-details.json?appVersion=…&key=…&version=3", plus &feedIds=… when feed ids were
        // given.
        var url = baseUrl + endpoint + "?appVersion=" + appVersion + "&key=" + apiKey + "&version=3"
        if (feedIds != null) {
            url += "&feedIds=" + feedIds
        }
        return url
    }

    fun planTrip(
        tag: Any?, showIntermediateStops: Boolean, maxTransfers: Int,
        wheelchair: Boolean, t: Long, arriveBy: Boolean,
        fromCoord: String, fromName: String, fromSubName: String?, fromPlace: String,
        toCoord: String, toName: String, toSubName: String?, toPlace: String,
        reserved: String?
    ): Response<RoutePlanData> {
        var url = buildUrl("plan-trip.json")
        url += "&showIntermediateStops=" + showIntermediateStops
        url += "&maxTransfers=" + maxTransfers
        url += "&wheelchair=" + wheelchair
        url += "&fromCoord=" + fromCoord
        url += "&fromName=" + urlEncode(fromName)
        url += "&fromSubName=" + urlEncode(fromSubName ?: "")
        url += "&fromPlace=" + urlEncode(fromPlace)
        url += "&toCoord=" + toCoord
        url += "&toName=" + urlEncode(toName)
        url += "&toSubName=" + urlEncode(toSubName ?: "")
        url += "&toPlace=" + urlEncode(toPlace)
        // t is in seconds since the epoch; date and time use the default time zone, so t = 3600 in
        // UTC gives date=1970-01-01 and time=01:00.
        val date = Date(t * 1000)
        url += "&date=" + SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date)
        url += "&time=" + SimpleDateFormat("HH:mm", Locale.US).format(date)
        url += "&arriveBy=" + if (arriveBy) "true" else "false"
        return request(RoutePlanData::class.java, buildRequest(url, tag))
    }

    fun tripDetails(tag: Any?, tripId: String, serviceDate: String): Response<TripDetailsData> {
        val url = buildUrl("trip-details.json") + "&tripId=" + tripId + "&date=" + serviceDate + "&includeReferences=true"
        return request(TripDetailsData::class.java, buildRequest(url, tag))
    }

    /**
     * t0 and t1 bracket only the network call, not body reading or parsing, so their difference is
     * the round-trip time used for clock sync.
     */
    fun <T : ReferencesAdapterMarker> request(mc: Class<T>, request: Request): Response<T> {
        val t0 = System.currentTimeMillis()

        val httpResponse =
            try {
                execute(request)
            } catch (e: ApiException) {
                return error(445, "Canceled")
            } catch (e: IOException) {
                e.printStackTrace()
                null
            }
        val t1 = System.currentTimeMillis()

        if (httpResponse == null) return error(444, "Network Error")

        val body =
            try {
                readBody(httpResponse)
            } catch (e: IOException) {
                if (GlobalConfig.debugMode) e.printStackTrace()
                return error(500, "Unable to parse response: IO error")
            }

        // An empty body with HTTP 304 means nothing changed; a non-empty 304 body is parsed like
        // any other.
        if (body.isEmpty() && httpResponse.code() == 304) {
            return Response.NotModified<T>(3, Clock.now())
        }

        val r =
            try {
                // The adapter is built for TransitResponse<T> with T taken from mc, so one path
                // serves every data class; a JSON null result also ends in a 500 error.
                ClientHolder.client.value.adapter<TransitResponse<T>>(
                    Types.newParameterizedType(TransitResponse::class.java, mc))
                    .fromJson(body)
            } catch (e: JsonDataException) {
                if (GlobalConfig.debugMode) e.printStackTrace()
                return error(500, "Unable to parse response: JsonDataException")
            } catch (e: JsonEncodingException) {
                if (GlobalConfig.debugMode) e.printStackTrace()
                return error(500, "Unable to parse response: JsonEncodingException")
            } catch (e: IOException) {
                if (GlobalConfig.debugMode) e.printStackTrace()
                return error(500, "Unable to parse response: IOException")
            }
                ?: return error(500, "Unable to parse response")

        // A non-200 code inside the JSON overrides the HTTP status: HTTP 200 with body code 404
        // gives Error 404, while body code 200 with HTTP 304 gives NotModified.
        val code = if (r.code != 200) r.code else httpResponse.code()

        if (code != 200) {
            if (code == 304) {
                return Response.NotModified<T>(3, Clock.now())
            } else {
                return Response.Error<T>(
                    r.version, r.currentTime, code,
                    r.status, r.text, r.data
                )
            }
        }

        val serverTime = r.currentTime
        val requestTime = t1 - t0
        // Offset is server time minus the request midpoint: t0 = 1000, t1 = 1400 and server time
        // 5200 give requestTime 400 and offset 5200 - 1200 = 4000 ms.
        val serverOffset = serverTime - (t1 + t0) / 2

        // Take the new offset if this request was at least as fast as the best one so far,
        // or if it differs from the current offset by 20 seconds or more.
        if (requestTime <= Clock.maxTime || abs(serverOffset - Clock.offsetMillis) >= 20 * 1000) {
            Clock.offsetMillis = serverOffset
            // maxTime takes this duration even when the 20-second rule forced the update, so later
            // requests must be at least this fast to replace the offset.
            Clock.maxTime = requestTime
        }

        // Clock is already adjusted here, so a 200 reply with null data still moves the offset
        // before failing.
        val data = r.data ?: return error(500, "Unable to parse response: data was null")

        return Response.Success(r.version, serverTime, data)
    }

    /**
     * Local failures put the message in both status and text and carry no data.
     */
    private fun <T : ReferencesAdapterMarker> error(code: Int, message: String): Response<T> =
        Response.Error<T>(3, Clock.now(), code, message, message, null)
}
