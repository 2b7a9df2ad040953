package app.ads.loader;

import android.os.IInterface;
import android.os.RemoteException;

import wrapper.ObjectWrapper;

/** Binder interface of the ads work manager utility; see {@link WorkManagerUtilProxy}. */
public interface WorkManagerUtil extends IInterface {
    void initialize(ObjectWrapper wrapped);

    /**
     * Returns the remote side's answer. A binder failure surfaces as RemoteException.
     */
    boolean enqueueWork(ObjectWrapper wrapped, String worker, String parametersJson) throws RemoteException;
}
