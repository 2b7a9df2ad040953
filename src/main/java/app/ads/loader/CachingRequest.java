/*
 * Request built by RequestClient.fetch that completes an si future with the raw response and feeds
 * that response's parts to a gi created for this request. Errors reach the same future through
 * ErrorForwarder.
 */
package app.ads.loader;

import com.google.android.gms.internal.ads.A1_2;
import com.google.android.gms.internal.ads.P_2;
import com.google.android.gms.internal.ads.gi;
import com.google.android.gms.internal.ads.r1_2;
import com.google.android.gms.internal.ads.si;
import com.google.android.gms.internal.ads.u1;

import java.util.Map;

public final class CachingRequest extends u1 {
    private final si future;
    private final gi cache;

    public CachingRequest(String url, Map headers, si future) {
        super(0, url, new ErrorForwarder(future));
        this.future = future;
        cache = new gi(null);
        cache.d(url, null, null);
    }

    @Override // com.google.android.gms.internal.ads.u1
    protected final void B(Object obj) {
        r1_2 response = (r1_2) obj;
        cache.f(response.c, response.a);
        byte[] data = response.b;
        // Body bytes go to the gi only when gi.k() is true and the response has a body. The other
        // fields are always passed first.
        if (gi.k() && data != null) {
            cache.h(data);
        }
        future.c(response);
    }

    @Override // com.google.android.gms.internal.ads.u1
    protected final A1_2 j(r1_2 response) {
        return A1_2.b(response, P_2.S(response));
    }
}
