/*
 * Listener whose target is either a ResponseFuture or a Context, chosen by the constructor. a
 * casts the target to ResponseFuture and l casts it to Context, so each instance only works in the
 * role its constructor set.
 */
package app.ads.loader;

import android.content.Context;

import com.google.android.gms.internal.ads.B1_2;
import com.google.android.gms.internal.ads.bi;
import com.google.android.gms.internal.ads.hi;
import com.google.android.gms.internal.ads.y1_2;

import core.AdServices;

final class UrlLoadListener implements y1_2, bi {
    final Object target;
    final String url;

    public UrlLoadListener(String url, ResponseFuture responseFuture) {
        target = responseFuture;
        this.url = url;
    }

    public UrlLoadListener(Context context, String url) {
        target = context;
        this.url = url;
    }

    @Override // com.google.android.gms.internal.ads.bi
    public final void l(String str) {
        AdServices.getUtilities();
        UrlHandler.handleUrl((Context) target, url, str);
    }

    @Override // com.google.android.gms.internal.ads.y1_2
    public final void a(B1_2 error) {
        // Logs the url and the error, then completes the future with null, so a failed load
        // reaches sendRequest's caller as a null result.
        hi.g("Failed to load URL: " + url + "\n" + error.toString());
        ((ResponseFuture) target).c(null);
    }
}
