// Stand-in for Google Maps for Android (com.google.android.gms.maps, Play services): a remote call that failed.
package com.google.android.gms.maps.model;

import android.os.RemoteException;

public final class RuntimeRemoteException extends RuntimeException {
    public RuntimeRemoteException(RemoteException cause) {
        super(cause);
    }
}
