/*
 * Serves incoming binder calls for the maps info-window adapter. It turns the marker binder in
 * each request into a MapMarker, asks the bridge's adapter for a view and writes that view back in
 * the reply.
 */
package app.map.binder;

import android.os.Parcel;
import android.view.View;

import app.dynamic.ObjectWrapper;
import app.ipc.BinderStub;
import app.ipc.MarkerDelegate;
import app.ipc.MarkerDelegateStub;
import app.ipc.ParcelHelper;
import app.map.InfoWindowAdapterBridge;
import app.map.model.MapMarker;

public abstract class InfoWindowAdapterStub extends BinderStub implements InfoWindowAdapter {
	public InfoWindowAdapterStub() {
		super("com.google.android.gms.maps.internal.IInfoWindowAdapter");
	}

	// Code 1 asks for the whole info window, code 2 for its contents; the view goes back wrapped.
	@Override
	public final boolean dispatchTransaction(final int n, final Parcel parcel, final Parcel parcel2, final int n2) {
		final ObjectWrapper<View> wrapper;
		switch (n) {
			default:
				// Unrecognised transaction codes are reported as unhandled, and nothing is written
				// to the reply.
				return false;
			case 1: {
				final MarkerDelegate delegate = MarkerDelegateStub.asInterface(parcel.readStrongBinder());
				// The cast assumes the concrete subclass is InfoWindowAdapterBridge; any other
				// subclass fails here with ClassCastException.
				wrapper = new ObjectWrapper<>(((InfoWindowAdapterBridge) this).adapter.getInfoWindow(new MapMarker(delegate)));
				break;
			}
			case 2: {
				final MarkerDelegate delegate = MarkerDelegateStub.asInterface(parcel.readStrongBinder());
				wrapper = new ObjectWrapper<>(((InfoWindowAdapterBridge) this).adapter.getInfoContents(new MapMarker(delegate)));
				break;
			}
		}
		// The no-exception header goes before the wrapped view, which is the order binder callers
		// read a reply in.
		parcel2.writeNoException();
		ParcelHelper.writeStrongInterface(parcel2, wrapper);
		return true;
	}
}
