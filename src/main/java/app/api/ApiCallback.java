/*
 * Handles OkHttp calls whose outcome is not used: a completed response is only closed, and a
 * failure is accepted with no retry or report.
 */
package app.api;

import kotlin.jvm.internal.Intrinsics;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;

public final class ApiCallback implements Callback {

    /**
     * Both callbacks check their arguments and ignore the outcome; the response is closed.
     */
    @Override
    public void onResponse(Call call, Response response) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(response, "response");
        // Closing without reading the body returns the connection to OkHttp, which otherwise stays
        // held until the response is released.
        response.close();
    }

    @Override
    public void onFailure(Call call, IOException exception) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(exception, "e");
    }
}
