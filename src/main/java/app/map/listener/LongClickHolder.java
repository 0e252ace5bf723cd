/*
 * Concrete long-click stub that holds the listener MapLongClickStub reads after casting itself to
 * this class.
 */
package app.map.listener;

import app.map.binder.MapLongClickStub;

public final class LongClickHolder extends MapLongClickStub {

	/**
	 * Final and set once, and it must be a MapFragment, because MapLongClickStub casts it to one.
	 */
	public final GoogleMapHandle.OnMapLongClickListener listener;

	public LongClickHolder(GoogleMapHandle.OnMapLongClickListener listener) {
		this.listener = listener;
	}

}
