/*
 * Sends requests through one request queue shared by all instances and returns futures for the
 * results. fetch completes with the raw response, and sendRequest completes with the response
 * string, or with null on error. The constructor must run at least once before either method,
 * since both enqueue on the static queue it creates.
 */
package app.ads.loader;

import android.content.Context;

import com.google.android.gms.internal.ads.Cs;
import com.google.android.gms.internal.ads.F1_2;
import com.google.android.gms.internal.ads.K9;
import com.google.android.gms.internal.ads.M1_2;
import com.google.android.gms.internal.ads.P1_2;
import com.google.android.gms.internal.ads.f1_2;
import com.google.android.gms.internal.ads.gi;
import com.google.android.gms.internal.ads.hi;
import com.google.android.gms.internal.ads.pb;
import com.google.android.gms.internal.ads.sF;
import com.google.android.gms.internal.ads.si;
import com.google.android.gms.internal.ads.x1_2;

import java.util.Map;

public final class RequestClient {
    private static x1_2 requestQueue;
    private static final Object lock = new Object();

    public RequestClient(Context context) {
        // Prefers the application context, so the shared queue is built from it rather than from
        // the caller's context.
        if (context.getApplicationContext() != null) {
            context = context.getApplicationContext();
        }
        synchronized (lock) {
            // Checked under the lock, so concurrent constructors create the queue only once and
            // later instances reuse it.
            if (requestQueue == null) {
                pb.b(context);
                if (((Boolean) K9.c().b(pb.C2)).booleanValue()) {
                    requestQueue = RequestQueueFactory.create(context);
                } else {
                    requestQueue = new x1_2(new M1_2(new Cs(context.getApplicationContext()), 5242880), new F1_2(new P1_2(0)), 4);
                    requestQueue.f();
                }
            }
        }
    }

    public final sF fetch(String url) {
        si future = new si();
        requestQueue.a(new CachingRequest(url, null, future));
        return future;
    }

    public final sF sendRequest(int method, String url, Map headers, byte[] body) {
        ResponseFuture responseFuture = new ResponseFuture();
        UrlLoadListener listener = new UrlLoadListener(url, responseFuture);
        gi requestHandler = new gi(null);
        BodyRequest request = new BodyRequest(method, url, responseFuture, listener, body, headers, requestHandler);
        // When gi.k() is true, the url, headers and body are given to the request's gi first. An
        // f1_2 thrown there is only logged, and the request is still enqueued.
        if (gi.k()) {
            try {
                // makes the checked handler below reachable
                if (false) {
                    throw (f1_2) null;
                }
                requestHandler.d(url, request.v(), body);
            } catch (f1_2 e) {
                hi.g(e.getMessage());
            }
        }
        requestQueue.a(request);
        return responseFuture;
    }
}
