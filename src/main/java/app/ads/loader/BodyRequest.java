/*
 * Request with a caller-supplied body and headers, built by RequestClient.sendRequest with a
 * ResponseFuture as response listener and a UrlLoadListener as error listener. Each delivered
 * response is cast to String and passed to the stored gi before the superclass N forwards it.
 */
package app.ads.loader;

import com.google.android.gms.internal.ads.R1_2;
import com.google.android.gms.internal.ads.gi;
import com.google.android.gms.internal.ads.y1_2;
import com.google.android.gms.internal.ads.z1_2;

import java.util.Collections;
import java.util.Map;

final class BodyRequest extends R1_2 {
    final byte[] body;
    final Map headers;
    final gi cacheStore;

    BodyRequest(int method, String url, z1_2 responseListener, y1_2 errorListener, byte[] body, Map headers, gi cacheStore) {
        super(method, url, responseListener, errorListener);
        this.body = body;
        this.headers = headers;
        this.cacheStore = cacheStore;
    }

    @Override
    protected final void B(Object obj) {
        String response = (String) obj;
        cacheStore.g(response);
        super.N(response);
    }

    @Override
    public final byte[] L() {
        return body;
    }

    @Override
    public final Map v() {
        // Null headers become an empty map, so v never returns null.
        return headers == null ? Collections.emptyMap() : headers;
    }
}
