/*
 * Client side of the work manager utility binder. Each method writes its arguments into a parcel
 * from v and sends them under the interface descriptor given to the superclass. initialize goes as
 * transaction 2 and reads no reply, while enqueueWork goes as transaction 1 and reads its result
 * from the reply.
 */
package app.ads.loader;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.ads.K3;
import com.google.android.gms.internal.ads.M3;

import wrapper.ObjectWrapper;

/**
 * Binder proxy for the ads work manager utility.
 */
public final class WorkManagerUtilProxy extends K3 implements WorkManagerUtil {
    WorkManagerUtilProxy(IBinder binder) {
        super(binder, "com.google.android.gms.ads.internal.util.IWorkManagerUtil");
    }

    @Override
    public final void initialize(ObjectWrapper wrapped) {
        Parcel parcel = v();
        M3.e(parcel, wrapped);
        c0(2, parcel);
    }

    @Override
    public final boolean enqueueWork(ObjectWrapper wrapped, String worker, String parametersJson) throws RemoteException {
        Parcel parcel = v();
        M3.e(parcel, wrapped);
        parcel.writeString(worker);
        parcel.writeString(parametersJson);
        Parcel reply = Q(1, parcel);
        // A nonzero int in the reply means true.
        boolean result = reply.readInt() != 0;
        reply.recycle();
        return result;
    }
}
