package app.ads.loader;

import com.google.android.gms.internal.ads.R1_2;
import com.google.android.gms.internal.ads.gi;
import com.google.android.gms.internal.ads.y1_2;
import com.google.android.gms.internal.ads.z1_2;

import java.util.Collections;
import java.util.Map;

/**
 * Request with an optional body and headers. Each response string is handed to cacheStore before
 * normal delivery.
 */
final class BodyRequest extends R1_2 {
    final byte[] body;
    final Map headers;
    final gi cacheStore;

    BodyRequest(int i, String str, z1_2 responseListener, y1_2 errorListener, byte[] bArr, Map map, gi giVar) {
        super(i, str, responseListener, errorListener);
        body = bArr;
        headers = map;
        cacheStore = giVar;
    }

    @Override
    protected final void B(Object obj) {
        String str = (String) obj;
        cacheStore.g(str);
        super.N(str);
    }

    @Override
    public final byte[] L() {
        byte[] bArr = body;
        return bArr == null ? null : bArr;
    }

    @Override
    public final Map v() {
        Map map = headers;
        // Null headers become an empty map, so callers never get null here.
        return map == null ? Collections.emptyMap() : map;
    }
}
