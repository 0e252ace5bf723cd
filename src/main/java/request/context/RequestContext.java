/*
 * Holds an HTTP servlet request per thread in a static ThreadLocal, which callers read through
 * currentRequest().
 */
package request.context;

import javax.servlet.ServletRequestListener;
import javax.servlet.http.HttpServletRequest;

import org.slf4j.LoggerFactory;

public class RequestContext implements ServletRequestListener {

    public static final ThreadLocal<HttpServletRequest> requests;

    static {
        // logger lookup; the result is not kept
        LoggerFactory.getLogger(RequestContext.class);
        requests = new ThreadLocal<>();
    }

    /**
     * Returns null on any thread that has stored no request in the ThreadLocal.
     */
    public static HttpServletRequest currentRequest() {
        return requests.get();
    }

}
