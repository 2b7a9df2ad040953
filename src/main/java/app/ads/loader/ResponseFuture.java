/*
 * Future that is also a response listener: each delivered response completes it through c.
 */
package app.ads.loader;

import com.google.android.gms.internal.ads.si;
import com.google.android.gms.internal.ads.z1_2;

final class ResponseFuture extends si implements z1_2 {
    ResponseFuture() {
    }

    @Override // com.google.android.gms.internal.ads.z1_2
    public final void d(Object obj) {
        c(obj);
    }
}
