/*
 * Declares the Retrofit endpoints, each resolved under v3/ against the client's base URL, for
 * fetching config, posting update checks and posting consent.
 */
package app.api2;

import hu.torsalor.menetrend.api.requests.ConsentRequest;
import hu.torsalor.menetrend.api.requests.UpdatesRequest;
import hu.torsalor.menetrend.api.responses.ConfigResponse;
import hu.torsalor.menetrend.api.responses.ConsentResponse;
import hu.torsalor.menetrend.api.responses.UpdatesResponse;

import kotlin.coroutines.Continuation;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The two Object methods take a Continuation, while postUpdates returns a Call.
 */
public interface ApiService {

  /**
   * appId and appVersion are sent as the app_id and app_version query parameters of the GET.
   */
  @GET("v3/config/")
  Object getConfig(
          @Query("app_id") String appId,
          @Query("app_version") int appVersion,
          Continuation<? super ConfigResponse> d);

  /**
   * The request goes out as the body, serialized by the Retrofit instance's converter; the
   * returned Call sends nothing until it is executed or enqueued.
   */
  @POST("v3/updates/")
  Call<UpdatesResponse> postUpdates(
          @Body UpdatesRequest request);

  @POST("v3/consent/")
  Object postConsent(
          @Body ConsentRequest request,
          Continuation<? super ConsentResponse> d);
}
