package app.api;

import u.v.c.g;
import w.d0;

import java.io.IOException;

public final class ApiCallback implements w.e {

    /**
     * Both callbacks only check their arguments and ignore the outcome.
     */
    @Override
    public void a(w.d call, d0 response) {
        g.e(call, "call");
        g.e(response, "response");
    }

    @Override
    public void b(w.d call, IOException exception) {
        g.e(call, "call");
        g.e(exception, "e");
    }
}
