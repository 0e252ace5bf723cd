package app.api2;

import hu.torsalor.menetrend.api.requests.ConsentRequest;
import hu.torsalor.menetrend.api.requests.UpdatesRequest;
import hu.torsalor.menetrend.api.responses.ConfigResponse;
import hu.torsalor.menetrend.api.responses.ConsentResponse;
import hu.torsalor.menetrend.api.responses.UpdatesResponse;

import u.s.d;

import z.j0.f;
import z.j0.o_2;
import z.j0.t_2;

/**
 * The two Object methods take a d continuation, while postUpdates returns a z.b call.
 */
public interface ApiService {

  @f("v3/config/")
  Object getConfig(
          @t_2("app_id") String appId,
          @t_2("app_version") int appVersion,
          d<? super ConfigResponse> d);

  @o_2("v3/updates/")
  z.b<UpdatesResponse> postUpdates(
          @z.j0.a UpdatesRequest request);

  @o_2("v3/consent/")
  Object postConsent(
          @z.j0.a ConsentRequest request,
          d<? super ConsentResponse> d);
}
