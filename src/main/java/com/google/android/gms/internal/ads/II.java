/*
 * Passes one field of the stored source to a method of the object given to d, with the mode fixed
 * at construction choosing both. For mode 5, the source and the receiver both go to a static
 * method on ZK. The argument is cast to td, so any other type throws ClassCastException.
 */
package com.google.android.gms.internal.ads;

public final class II implements Cv {
    public final int u;
    public final sL v;

    public II(sL source, int mode) {
        this.u = mode;
        this.v = source;
    }

    @Override
    public final void d(Object snapshot) {
        sL source = this.v;
        td receiver = (td) snapshot;

        switch (u) {
            case 0:
            receiver.e0((yk) source.i.c);
            break;
            
            case 1:
            receiver.h0(source.g);
            break;
            
            case 2:
            receiver.m0(source.l, source.e);
            break;
            
            case 3:
            receiver.d0(source.e);
            break;
            
            case 4:
            receiver.L(source.m);
            break;
            
            case 5:
            ZK.access$000(source, receiver);
            break;
            
            case 6:
            receiver.M(source.n);
            break;
            
            case 7:
            WH appOpenAd = source.f;
            break;
            
            // Every mode above 7 or below 0 lands here and passes source.f to p0.
            default:
            receiver.p0(source.f);
        }
    }
}
