/*
 * Error listener that hands every error it receives to the wrapped si future's e, so failures
 * complete CachingRequest's fetch future.
 */
package app.ads.loader;

import com.google.android.gms.internal.ads.B1_2;
import com.google.android.gms.internal.ads.si;
import com.google.android.gms.internal.ads.y1_2;

final class ErrorForwarder implements y1_2 {
    final si delegate;

    ErrorForwarder(si future) {
        delegate = future;
    }

    @Override // com.google.android.gms.internal.ads.y1_2
    public final void a(B1_2 error) {
        delegate.e(error);
    }
}
