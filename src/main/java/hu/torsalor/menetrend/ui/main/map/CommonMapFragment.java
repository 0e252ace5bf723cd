package hu.torsalor.menetrend.ui.main.map;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.annotation.CallSuper;
import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evernote.android.state.State;
import com.evernote.android.state.StateSaver;
import com.google.android.gms.maps.model.LatLng;
import com.mapbox.android.telemetry.AppUserTurnstile;
import com.mapbox.android.telemetry.MapboxTelemetry;
import com.mapbox.android.telemetry.TelemetryEnabler;
import com.mapbox.android.telemetry.TelemetryUtils;
import com.mapbox.mapboxsdk.Mapbox;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.log.Logger;
import com.mapbox.mapboxsdk.maps.NativeMapView;
import com.mapbox.mapboxsdk.maps.renderer.MapRenderer;
import com.mapbox.mapboxsdk.maps.widgets.CompassView;
import com.mapbox.mapboxsdk.module.telemetry.MapLoadEvent;
import com.mapbox.mapboxsdk.module.telemetry.PhoneState;
import com.mapbox.mapboxsdk.module.telemetry.TelemetryImpl;
import com.mapbox.mapboxsdk.storage.FileSource;

import core.app.extensions.AppExtensionsKt;
import app.permission.LocationPermission;
import app.config.ConfigManager;
import map.ui.overlay.AttributionButton;
import map.ui.overlay.MapPadding;
import map.ui.overlay.MapRefreshRunnable;
import map.ui.overlay.StateChangeListener;
import app.map.infowindow.InfoWindow;
import core.app.main.ui.map.overlay.infowindow.InfoWindowClickListener;
import app.map.infowindow.InfoWindowManager;
import core.app.main.ui.map.overlay.layers.events.MapEventListener;
import core.app.main.ui.map.overlay.support.DebugSettings;
import core.app.main.ui.map.overlay.support.MapRequestInterceptor;
import core.app.main.ui.map.overlay.tiles.TileSource;
import core.app.main.ui.map.overlay.tiles.TileSourceCache;

import hu.torsalor.menetrend.App;
import hu.torsalor.menetrend.api.entities.PackageInfo;
import hu.torsalor.menetrend.config.entities.MapsConfig;
import hu.torsalor.menetrend.debrecen.R;
import hu.torsalor.menetrend.helpers.transit.ContentManager;
import hu.torsalor.menetrend.ui.common.widget.CheckableImageButton;

import java.io.ByteArrayOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import q.k.b.f;
import q.k.b.o.b0_2;
import q.k.b.o.e;
import q.k.b.o.i;
import q.k.b.o.j;
import q.k.b.o.k;
import q.k.b.o.m_2;
import q.k.b.o.o_2;
import q.k.b.o.q_2;
import q.k.b.o.r_2;
import q.k.b.o.u_2;
import q.k.b.o.v_2;
import q.k.b.o.x_2;
import q.k.b.q.a0_2;
import q.k.b.q.d0;
import q.k.b.q.f0;
import q.k.b.q.g0;
import q.k.b.q.h0;
import q.k.b.q.i0;
import q.k.b.q.w_2;
import q.k.b.q.z_2;

/**
 * Hosts the map view inside a fragment, forwards the fragment lifecycle to it by hand, and owns
 * the camera, style, follow mode and location component state for this screen.
 */
@SuppressWarnings("ResultOfMethodCallIgnored")
public class CommonMapFragment extends Fragment implements a0_2, x_2, v_2, w_2.e, w_2.c, w_2.b, w_2.k,
		MapEventListener {

	/**
	 * Resolved from the target fragment first, then from the activity.
	 */
	public interface StyleListener {
		void onStyleChanged(@NonNull f0 style);
		void onStyleReady(@NonNull f0 style);
	}

	@State
	public int currentFollowMode;

	@State
	public CameraPosition savedCameraPosition;

	public q.k.b.q.v_2 mapView;
	public w_2 mapboxMap;
	public j locationComponent;
	public f0 style;
	public InfoWindowManager infoWindowHandler;

	public boolean cameraTracking;
	public boolean locationErrorShown;

	public TileSource tileSource;
	public String mapStyleName;
	public boolean styleLoaded;

	// views

	@BindView
	public View mapOverlaysView;

	@BindView
	public CheckableImageButton myLocationButton;

	// helpers
	public final List<a0_2> mapReadyListeners = new ArrayList<>();
	public MapPadding mapPadding = new MapPadding();
	public LocationPermission locationPermissionHelper = new LocationPermission();

	/**
	 * Options are stored under "MapboxMapOptions", which i1 reads back.
	 */
	public static CommonMapFragment newInstance(@Nullable q.k.b.q.x_2 options) {
		CommonMapFragment fragment = new CommonMapFragment();
		Bundle args = new Bundle();
		args.putParcelable("MapboxMapOptions", options);
		fragment.O1(args);
		return fragment;
	}

	/**
	 * Widgets are anchored top-start and bottom-start. The 8 dp insets are 22 px at density 2.75.
	 */
	public static q.k.b.q.x_2 defaultOptions(@NonNull Context context) {
		q.k.b.q.x_2 options = q.k.b.q.x_2.a(context);
		// default widget and zoom settings
		options.C = 4;
		options.I = true;
		options.v = true;
		options.m = false;

		options.i = Gravity.TOP | Gravity.START;
		options.r = Gravity.BOTTOM | Gravity.START;

		float density = context.getResources().getDisplayMetrics().density;
		options.s = new int[] { Math.round(8 * density), 0, 0, Math.round(8 * density) };

		options.K = f.n0(context, R.attr.mainBackgroundColor);
		return options;
	}

	@Override
	public void e1(Bundle savedInstanceState) {
		super.e1(savedInstanceState);
		// Must run before i1, which reads savedCameraPosition restored here.
		StateSaver.restoreInstanceState(this, savedInstanceState);

		// disable telemetry
		Mapbox.getInstance(App.getInstance(), null);
		TelemetryEnabler.d(TelemetryEnabler.State.DISABLED);
	}

	@Override
	public View i1(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		Context context = inflater.getContext();

		// create view
		ViewGroup frameLayout = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.fragment_mapbox, container, false);
		ButterKnife.a(this, frameLayout);

		// skip touches until loaded
		mapOverlaysView.setVisibility(View.INVISIBLE);

		// shared http client for map requests
		if (AppExtensionsKt.mapboxHttpClient == null) {
			w.w_2.b clientBuilder = new w.w_2.b();
			TimeUnit unit = TimeUnit.SECONDS;
			clientBuilder.b(15L, unit);
			clientBuilder.c(10L, unit);
			clientBuilder.d(10L, unit);
			clientBuilder.e(10L, unit);
			clientBuilder.a(MapRequestInterceptor.INSTANCE);
			AppExtensionsKt.mapboxHttpClient = new w.w_2(clientBuilder);
		}
		w.w_2 httpClient = AppExtensionsKt.mapboxHttpClient;
		q.k.b.r.a.a.d = httpClient == null ? q.k.b.r.a.a.c : httpClient;
		q.k.b.n.a.a = false;

		// setup map view
		Bundle args = this.j_2;
		q.k.b.q.x_2 options;
		if (args != null && args.containsKey("MapboxMapOptions")) {
			options = (q.k.b.q.x_2) args.getParcelable("MapboxMapOptions");
		} else {
			options = q.k.b.q.x_2.a(context);
		}
		f.d(options, "options");
		// A saved camera overrides the camera in the passed options.
		if (savedCameraPosition != null) {
			options.e = savedCameraPosition;
		}
		mapView = new q.k.b.q.v_2(inflater.getContext(), options);
		// Index 0 puts the map behind the overlay views already in the inflated layout.
		frameLayout.addView(mapView, 0);

		updateLocationButtonTint();

		return frameLayout;
	}

	@CallSuper
	@Override
	public void C1(@NonNull View view, @Nullable Bundle savedInstanceState) {
		// A fresh creation sends the load events when telemetry is present. On restore, the bundle
		// reaches the view only if z1 wrote "mapbox_savedState", which it does only when a map
		// existed.
		if (savedInstanceState == null) {
			g0 telemetry = Mapbox.getTelemetry();
			if (telemetry != null) {
				TelemetryImpl telemetryImpl = (TelemetryImpl) telemetry;
				AppUserTurnstile turnstile = new AppUserTurnstile("mapbox-maps-android", "8.6.7");
				turnstile.n = "00";
				telemetryImpl.a.h(turnstile);
				MapboxTelemetry mapboxTelemetry = telemetryImpl.a;
				PhoneState phoneState = new PhoneState(telemetryImpl.b);
				String created = TelemetryUtils.g();
				mapboxTelemetry.h(new MapLoadEvent(created, phoneState));
			}
		} else if (savedInstanceState.getBoolean("mapbox_savedState")) {
			mapView.u = savedInstanceState;
		}
		// If the map already exists, n runs now. Otherwise this fragment waits on the view's
		// callback list, which k1 clears.
		w_2 map = mapView.i;
		if (map == null) {
			mapView.f_3.a_4.add(this);
		} else {
			n(map);
		}
	}

	@Override
	public void y1() {
		super.y1();
		MapRenderer renderer = mapView.m;
		if (renderer != null) {
			renderer.onResume();
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		q.k.b.q.v_2 view = mapView;
		z_2 nativeMap = view.h;
		if (nativeMap != null && view.i != null && !view.n_3) {
			((NativeMapView) nativeMap).G();
		}
	}

	@Override
	public void t1() {
		super.t1();
		w_2 map = mapboxMap;
		if (map != null) {
			// Captured on pause so a recreated view starts at the same camera.
			savedCameraPosition = map.c();
		}
		MapRenderer renderer = mapView.m;
		if (renderer != null) {
			renderer.onPause();
		}
	}

	@Override
	public void z1(Bundle outState) {
		StateSaver.saveInstanceState(this, outState);
		q.k.b.q.v_2 view = mapView;
		// Map keys are written only when a map exists. Without them C1 ignores the saved bundle.
		if (view != null && view.i != null) {
			outState.putBoolean("mapbox_savedState", true);
			w_2 map = view.i;
			h0 transform = map.d;
			// A camera that was not yet cached is computed and stored before saving.
			if (transform.d == null) {
				transform.d = transform.g();
			}
			outState.putParcelable("mapbox_cameraPosition", transform.d);
			outState.putBoolean("mapbox_debugActive", map.m);
			i0 uiSettings = map.b;
			outState.putBoolean("mapbox_zoomEnabled", uiSettings.m);
			outState.putBoolean("mapbox_scrollEnabled", uiSettings.n);
			outState.putBoolean("mapbox_rotateEnabled", uiSettings.k);
			outState.putBoolean("mapbox_tiltEnabled", uiSettings.l);
			outState.putBoolean("mapbox_doubleTapEnabled", uiSettings.o);
			outState.putBoolean("mapbox_scaleAnimationEnabled", uiSettings.q);
			outState.putBoolean("mapbox_rotateAnimationEnabled", uiSettings.r);
			outState.putBoolean("mapbox_flingAnimationEnabled", uiSettings.s);
			outState.putBoolean("mapbox_increaseRotateThreshold", uiSettings.t);
			outState.putBoolean("mapbox_disableRotateWhenScaling", uiSettings.u);
			outState.putBoolean("mapbox_increaseScaleThreshold", uiSettings.v);
			outState.putBoolean("mapbox_quickZoom", uiSettings.p);
			outState.putFloat("mapbox_zoomRate", uiSettings.w);
			outState.putBoolean("mapbox_compassEnabled", uiSettings.c.isEnabled());
			outState.putInt("mapbox_compassGravity", ((FrameLayout.LayoutParams) uiSettings.c.getLayoutParams()).gravity);
			// Margin arrays are indexed as [0] left, [1] top, [2] right, [3] bottom. The key
			// strings must match whatever reads this bundle back.
			outState.putInt("mapbox_compassMarginLeft", uiSettings.d[0]);
			outState.putInt("mapbox_compassMarginTop", uiSettings.d[1]);
			outState.putInt("mapbox_compassMarginBottom", uiSettings.d[3]);
			outState.putInt("mapbox_compassMarginRight", uiSettings.d[2]);
			outState.putBoolean("mapbox_compassFade", uiSettings.c.f);
			CompassView compassView = uiSettings.c;
			// A custom compass image is saved as lossless PNG bytes. Otherwise only a resource id
			// is saved, defaulting to the built-in icon.
			if (compassView != null && compassView.k) {
				Drawable compassImage = compassView.getCompassImage();
				byte[] imageBytes = null;
				if (compassImage != null) {
					Bitmap bitmap = f.s(compassImage);
					if (bitmap != null) {
						ByteArrayOutputStream stream = new ByteArrayOutputStream();
						bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
						imageBytes = stream.toByteArray();
					}
				}
				outState.putByteArray("mapbox_compassImage", imageBytes);
			} else {
				outState.putInt("mapbox_compassImageRes",
						compassView != null ? compassView.getCompassImageResource()
								: R.drawable.mapbox_compass_icon);
			}
			outState.putInt("mapbox_logoGravity", ((FrameLayout.LayoutParams) uiSettings.h.getLayoutParams()).gravity);
			outState.putInt("mapbox_logoMarginLeft", uiSettings.i[0]);
			outState.putInt("mapbox_logoMarginTop", uiSettings.i[1]);
			outState.putInt("mapbox_logoMarginRight", uiSettings.i[2]);
			outState.putInt("mapbox_logoMarginBottom", uiSettings.i[3]);
			outState.putBoolean("mapbox_logoEnabled", uiSettings.h.getVisibility() == View.VISIBLE);
			outState.putInt("mapbox_attrGravity", ((FrameLayout.LayoutParams) uiSettings.e.getLayoutParams()).gravity);
			outState.putInt("mapbox_attrMarginLeft", uiSettings.f[0]);
			outState.putInt("mapbox_attrMarginTop", uiSettings.f[1]);
			outState.putInt("mapbox_attrMarginRight", uiSettings.f[2]);
			outState.putInt("mapbox_atrrMarginBottom", uiSettings.f[3]);
			outState.putBoolean("mapbox_atrrEnabled", uiSettings.e.getVisibility() == View.VISIBLE);
			outState.putBoolean("mapbox_deselectMarkerOnTap", uiSettings.x);
			outState.putParcelable("mapbox_userFocalPoint", uiSettings.y);
		}
	}

	@Override
	public void A1() {
		super.A1();
		q.k.b.q.v_2 view = mapView;
		// The connectivity receiver is reference counted across views. It is registered when the
		// count goes from 0 to 1 and unregistered in B1 when it returns to 0. The v flag keeps
		// each view from counting twice.
		if (!view.v) {
			q.k.b.s.b connectivityReceiver = q.k.b.s.b.a(view.getContext());
			if (connectivityReceiver.c == 0) {
				connectivityReceiver.b.registerReceiver(connectivityReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
			}
			connectivityReceiver.c++;
			FileSource.b(view.getContext()).activate();
			view.v = true;
		}
		w_2 map = view.i;
		if (map != null) {
			j component = map.j;
			component.r = true;
			component.d();
		}
		MapRenderer renderer = view.m;
		if (renderer != null) {
			renderer.onStart();
		}
		// Retries activation on start when a style is loaded but the component is missing, e.g.
		// after location permission was granted while stopped.
		if (locationComponent == null && style != null) {
			activateLocationComponent();
		}
	}

	@Override
	public void B1() {
		super.B1();
		q.k.b.q.v_2 view = mapView;
		q.k.b.q.v_2.a attributionClickListener = view.k;
		if (attributionClickListener != null) {
			q.k.b.q.f attributionDialogManager = attributionClickListener.f.g;
			if (attributionDialogManager == null) {
				attributionDialogManager = attributionClickListener.e;
			}
			AlertDialog dialog = attributionDialogManager.h_3;
			if (dialog != null && dialog.isShowing()) {
				attributionDialogManager.h_3.dismiss();
			}
		}
		if (view.i != null) {
			view.s.d();
			j component = view.i.j;
			component.e();
			component.r = false;
		}
		MapRenderer renderer = view.m;
		if (renderer != null) {
			renderer.onStop();
		}
		// Mirrors A1: only a view that counted itself in A1 decrements the count here.
		if (view.v) {
			q.k.b.s.b connectivityReceiver = q.k.b.s.b.a(view.getContext());
			if (--connectivityReceiver.c == 0) {
				connectivityReceiver.b.unregisterReceiver(q.k.b.s.b.e);
			}
			FileSource.b(view.getContext()).deactivate();
			view.v = false;
		}
	}

	@Override
	public void k1() {
		super.k1();
		tileSource = null;
		locationComponent = null;

		// destroy map view
		q.k.b.q.v_2 view = mapView;
		// Set first so onLowMemory and setStyle stop touching this view while it is torn down.
		view.n_3 = true;
		q.k.b.q.k mapChangeReceiver = view.e;
		mapChangeReceiver.a.clear();
		mapChangeReceiver.b.clear();
		mapChangeReceiver.c.clear();
		mapChangeReceiver.d.clear();
		mapChangeReceiver.e.clear();
		mapChangeReceiver.f.clear();
		mapChangeReceiver.g.clear();
		mapChangeReceiver.h.clear();
		mapChangeReceiver.i.clear();
		mapChangeReceiver.j.clear();
		mapChangeReceiver.k.clear();
		mapChangeReceiver.l.clear();
		mapChangeReceiver.m.clear();
		mapChangeReceiver.n.clear();
		mapChangeReceiver.o.clear();
		q.k.b.q.v_2.e mapCallback = view.f_3;
		mapCallback.a_4.clear();
		mapCallback.this$0.e.l.remove(mapCallback);
		mapCallback.this$0.e.h.remove(mapCallback);
		mapCallback.this$0.e.e.remove(mapCallback);
		mapCallback.this$0.e.b.remove(mapCallback);
		mapCallback.this$0.e.c.remove(mapCallback);
		mapCallback.this$0.e.f.remove(mapCallback);
		q.k.b.q.v_2.d viewCallback = view.g;
		viewCallback.this$0.e.h.remove(viewCallback);
		CompassView compassView = view.o;
		if (compassView != null) {
			compassView.b();
		}
		w_2 map = view.i;
		if (map != null) {
			f0 mapStyle = map.l;
			if (mapStyle != null) {
				mapStyle.f();
			}
			q.k.b.q.g cameraDispatcher = map.e;
			cameraDispatcher.e.removeCallbacksAndMessages(null);
			cameraDispatcher.h.clear();
			cameraDispatcher.i.clear();
			cameraDispatcher.j.clear();
			cameraDispatcher.k.clear();
		}
		z_2 nativeMap = view.h;
		if (nativeMap != null) {
			((NativeMapView) nativeMap).k();
			// Clearing the native map makes later onLowMemory calls skip it.
			view.h = null;
		}
		MapRenderer renderer = view.m;
		if (renderer != null) {
			renderer.onDestroy();
		}

		// Callers that run after destruction see a null map. setStyle returns early in that case.
		mapReadyListeners.clear();
		mapboxMap = null;
		style = null;
	}

	@Override
	public void j1() {
		super.j1();
	}

	@CallSuper
	@Override
	public void Z0(int requestCode, int resultCode, Intent data) {
		// Only a successful result of the fullscreen request with data is handled. A missing
		// "camera_position" extra throws instead of being skipped.
		if (requestCode == MAP_FULLSCREEN_REQUEST && resultCode == Activity.RESULT_OK && data != null) {
			Parcelable parcelableExtra = data.getParcelableExtra("camera_position");
			Objects.requireNonNull(parcelableExtra);
			com.google.android.gms.maps.model.CameraPosition gCameraPosition = (com.google.android.gms.maps.model.CameraPosition) parcelableExtra;
			LatLng gTarget = gCameraPosition.e;
			com.mapbox.mapboxsdk.geometry.LatLng target = new com.mapbox.mapboxsdk.geometry.LatLng(gTarget.e, gTarget.f);
			// The zoom from the fullscreen result is lowered by one level before use, e.g. 15.0
			// there becomes 14.0 here.
			double zoom = ((double) gCameraPosition.f) - 1.0d;
			// normalize bearing to [0, 360)
			double bearing = gCameraPosition.h;
			// Folds the bearing into [0, 360), e.g. 370 becomes 10 and -30 becomes 330. A NaN
			// fails both loop tests and passes through unchanged.
			while (bearing >= 360.0) {
				bearing -= 360.0;
			}
			while (bearing < 0.0) {
				bearing += 360.0;
			}
			double tilt = f.g(gCameraPosition.g, 0.0d, 60.0d);
			// Stored even when the map is not ready, so i1 applies it to the options when the view
			// is next created.
			savedCameraPosition = new CameraPosition(target, zoom, tilt, bearing, null);
			if (mapboxMap != null) {
				moveCameraInstant(f.X(savedCameraPosition));
			}
		}
	}

	/**
	 * Every explicit camera change drops follow mode and tracking first. The animation lasts 300
	 * ms.
	 */
	public void animateCamera(q.k.b.j.a update) {
		f.d(mapboxMap, "mapboxMap");
		resetFollowMode();
		cameraTracking = false;
		w_2 map = mapboxMap;
		map.f();
		map.d.a(map, update, 300, null);
	}

	public void moveCamera(q.k.b.j.a update) {
		f.d(mapboxMap, "mapboxMap");
		resetFollowMode();
		cameraTracking = false;
		w_2 map = mapboxMap;
		map.f();
		h0 transform = map.d;
		CameraPosition position = ((q.k.b.j.b) update).a(map);
		if (transform.h(position)) {
			transform.b();
			transform.f.i(3);
			transform.b.e.c.add(transform);
			z_2 nativeMap = transform.a;
			((NativeMapView) nativeMap).l(position.target, position.zoom, position.bearing, position.tilt,
					position.padding, 300, true);
		}
	}

	public void moveCameraInstant(q.k.b.j.a update) {
		f.d(mapboxMap, "mapboxMap");
		resetFollowMode();
		cameraTracking = false;
		w_2 map = mapboxMap;
		map.f();
		map.d.j(map, update, null);
	}

	// OnMapReadyCallback

	@Override
	public void n(w_2 map) {
		// Assigned before applyMapStyle, which uses mapboxMap.
		mapboxMap = map;

		// update style
		applyMapStyle();
		cameraTracking = true;

		// setup map widget margins
		float density = mapView.getResources().getDisplayMetrics().density;
		i0 uiSettings = map.b;
		uiSettings.c(Math.round(8 * density), 0, 0, Math.round(8 * density));

		// register listeners
		map.e.h.add(this);
		map.e.i.add(this);
		map.e.k.add(this);
		((q.k.b.q.v_2.c) map.f).this$0.s.f_3.add(this);

		map.b.g = new AttributionButton(this, mapView.getContext(), map);

		// show map overlay views
		mapOverlaysView.setVisibility(View.VISIBLE);

		// call extra listeners
		for (a0_2 listener : mapReadyListeners) {
			// Only listeners already added are called. One added after this point is not called
			// for the current map.
			listener.n(map);
		}
	}

	@Override
	public void s0() {
		cameraTracking = true;
	}

	// map click

	@Override
	public boolean i0(@NonNull com.mapbox.mapboxsdk.geometry.LatLng point) {
		if (!X0()) return false;

		// info window
		InfoWindowManager infoWindowHandler = this.infoWindowHandler;
		if (infoWindowHandler != null) {
			Context context = infoWindowHandler.mapView.getContext();
			boolean handled;
			// A tap within 6 of the "common-info-window" layer triggers the window's click. Any
			// other tap dismisses the window and returns false, so other handlers still see the
			// tap.
			if (AppExtensionsKt.findFeatureAt(mapboxMap, context, point, 6, "common-info-window") != null) {
				InfoWindow infoWindow = infoWindowHandler.infoWindow;
				if (infoWindow != null) {
					InfoWindowClickListener clickListener = infoWindow.clickListener;
					if (clickListener != null) {
						clickListener.onClick();
					}
				}
				handled = true;
			} else {
				infoWindowHandler.dismiss();
				handled = false;
			}
			if (handled) {
				return true;
			}
		}

		return false;
	}

	// camera move started

	@Override
	public void i(int reason) {
		// Any camera move ends tracking. Only reason 1 also clears follow mode.
		cameraTracking = false;
		// moved by a gesture
		if (reason == 1) {
			resetFollowMode();
		}
	}

	@Override
	public void M() {
	}

	@Override
	public void t0() {
		cameraTracking = true;
		if (this.locationComponent != null) {
			// lower the location animation rate when zoomed out
			double zoom = mapboxMap.c().zoom;
			int maxFps;
			// The frame cap steps with zoom, e.g. zoom 12 gives 7 fps and zoom 16 or more gives
			// 60. Every value is positive, so the error branch below is not taken here.
			if (zoom < 5.0) {
				maxFps = 2;
			} else if (zoom < 10.0) {
				maxFps = 5;
			} else if (zoom < 14.0) {
				maxFps = 7;
			} else if (zoom < 16.0) {
				maxFps = 15;
			} else {
				maxFps = 60;
			}
			j component = this.locationComponent;
			component.b();
			q.k.b.o.g animatorCoordinator = component.m;
			if (maxFps <= 0) {
				Logger.e("Mbgl-LocationAnimatorCoordinator", "Max animation FPS cannot be less or equal to 0.");
			} else {
				animatorCoordinator.l = maxFps;
			}
		}
	}

	@Override
	public void O() {
	}

	// apply passed style

	public final void setStyle(@NonNull f0 style) {
		// check map
		w_2 map = mapboxMap;
		if (map == null) return;
		q.k.b.q.v_2 mapView = this.mapView;
		// A destroyed view is ignored, since k1 may have released it.
		if (mapView == null || mapView.n_3) return;

		// Must be set before activateLocationComponent, which throws on a null or not fully loaded
		// style.
		this.style = style;
		infoWindowHandler = new InfoWindowManager(this, mapView, map, style);

		// setup location component
		activateLocationComponent();

		// notify listeners
		CommonMapFragment.StyleListener listener = getStyleListener();
		if (listener != null) {
			listener.onStyleReady(style);
		}
	}

	// location component

	@SuppressLint("MissingPermission")
	public final void activateLocationComponent() {
		// Without permission the component stays null, and A1 tries again on the next start.
		if (!locationPermissionHelper.hasLocationPermission()) {
			return;
		}

		this.locationComponent = mapboxMap.j;

		m_2 styledOptions = m_2.a(mapView.getContext(), R.style.mapbox_LocationComponent);
		m_2.b builder = new m_2.b(styledOptions, null);
		builder.G = builder.F = Boolean.FALSE;
		m_2 componentOptions = builder.a();

		j component = this.locationComponent;
		Context context = mapView.getContext();
		f0 style = this.style;
		if (context == null) {
			throw new NullPointerException("Context in LocationComponentActivationOptions is null.");
		}
		if (style == null) {
			throw new NullPointerException("Style in LocationComponentActivationOptions is null. Make sure the Style object isn't null. Wait for the map to fully load before passing the Style object to LocationComponentActivationOptions.");
		}
		if (!style.f) {
			throw new IllegalArgumentException("Style in LocationComponentActivationOptions isn't fully loaded. Wait for the map to fully load before passing the Style object to LocationComponentActivationOptions.");
		}

		// first activation
		if (!component.p) {
			component.p = true;
			if (!style.f) {
				throw new IllegalStateException("Style is invalid, provide the most recently loaded one.");
			}
			component.c = style;
			component.d = componentOptions;
			component.a.b(component.E);
			w_2 componentMap = component.a;
			w_2.l_2 moveListener = component.F;
			((q.k.b.q.v_2.c) componentMap.f).this$0.s.g.add(moveListener);
			q.k.b.o.f layerSourceProvider = new q.k.b.o.f();
			e layerFeatureProvider = new e();
			q.k.b.o.d layerBitmapProvider = new q.k.b.o.d(context);
			w_2 layerMap = component.a;
			q.k.b.o.a0_2 renderModeListener = component.K;
			component.k = new o_2(layerMap, style, layerSourceProvider, layerFeatureProvider, layerBitmapProvider,
					componentOptions, renderModeListener);
			w_2 cameraMap = component.a;
			h0 transform = component.b;
			v_2 trackingListener = component.J;
			u_2 cameraMoveListener = component.H;
			component.l = new i(context, cameraMap, transform, trackingListener, componentOptions, cameraMoveListener);
			d0 projection = component.a.c;
			if (r_2.a == null) {
				r_2.a = new r_2();
			}
			r_2 animatorProvider = r_2.a;
			if (q_2.a == null) {
				q_2.a = new q_2();
			}
			q_2 animatorSetProvider = q_2.a;
			component.m = new q.k.b.o.g(projection, animatorProvider, animatorSetProvider);
			component.m.g = componentOptions.I;
			WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
			if (windowManager != null && sensorManager != null) {
				component.j_2 = new k(windowManager, sensorManager);
			}
			q.k.b.o.z_2 staleListener = component.G;
			component.u = new b0_2(staleListener, componentOptions);
			component.p(componentOptions);
			// Same values as at the end of this method: render mode normal, camera mode none.
			component.j(18);
			component.g(8);
			component.d();
		}

		// apply options
		component.b();
		component.d = componentOptions;
		if (component.a.e() != null) {
			component.k.c(componentOptions);
			component.l.d(componentOptions);
			b0_2 staleStateManager = component.u;
			boolean enableStaleState = componentOptions.y;
			if (enableStaleState) {
				staleStateManager.b(staleStateManager.d);
			} else if (staleStateManager.a) {
				staleStateManager.c.removeCallbacksAndMessages(null);
				staleStateManager.b.a(false);
			}
			staleStateManager.a = enableStaleState;
			staleStateManager = component.u;
			staleStateManager.e = componentOptions.z;
			if (staleStateManager.c.hasMessages(1)) {
				staleStateManager.a();
			}
			q.k.b.o.g animatorCoordinator = component.m;
			animatorCoordinator.g = componentOptions.I;
			animatorCoordinator.j = componentOptions.J;
			animatorCoordinator.k = componentOptions.K;
			component.p(componentOptions);
		}

		// replace location engine
		q.k.a.a.c.e locationEngine = component.f_3;
		if (locationEngine != null) {
			locationEngine.a(component.h);
		}
		component.i(q.h.b.c.a.j(context));

		// enable and listen
		component = this.locationComponent;
		component.b();
		component.q_3 = true;
		component.d();
		component.w.add(this);
		component.y.add(this);
		// camera mode none, render mode normal
		component.g(8);
		component.j(18);
	}

	@Override
	public void N(int mode) {

	}

	public final void applyMapStyle() {
		// map type
		String mapStyleName;
		if (DebugSettings.mapboxDebug) {
			mapStyleName = "mapbox_debug";
		} else if (App.getInstance().defaultPrefs.getString("map_type", "online").equals("online")) {
			mapStyleName = "streets";
		} else {
			mapStyleName = "mapsforge";
		}

		if (mapStyleName.equals("mapsforge")) {
			if (!mapStyleName.equals("mapsforge")) {
				throw new AssertionError();
			}
			ContentManager contentManager = ContentManager.getInstance();
			PackageInfo mapFile = contentManager.getPackage("maps/main.map");
			PackageInfo renderFile = contentManager.getPackage("maps/render.xml");
			boolean tileReady;
			// Offline tiles need both packages installed. Otherwise the preferences are rewritten
			// below, so the online style is used from then on, not just for this call.
			if (mapFile.installed_version != null && renderFile.installed_version != null) {
				// offline tiles
				Context context = K1();
				// Offline tiles are marked as connected. The online branch passes null so
				// connectivity is no longer forced.
				Mapbox.setConnected(Boolean.TRUE);
				q.k.b.s.b connectivityReceiver = q.k.b.s.b.a(context);
				new Intent();
				if (connectivityReceiver.d == null) {
					connectivityReceiver.c(connectivityReceiver.b());
				}
				// The tile size scales 256 px by density and the cast truncates, e.g. density
				// 2.625 gives 672 and key "key-672". Each size gets its own source.
				int tileSize = (int) (mapView.getResources().getDisplayMetrics().density * 256.0F);
				String cacheKey = "key-" + tileSize;
				TileSource source;
				// The lookup and insert share one lock, so two fragments asking for the same size
				// get the same TileSource. An entry whose referent was collected is replaced by a
				// new one.
				synchronized (TileSourceCache.lock) {
					WeakReference<TileSource> reference = TileSourceCache.sources.get(cacheKey);
					if (reference != null) {
						source = reference.get();
					} else {
						source = null;
					}
					if (source == null) {
						source = new TileSource();
						source.url = "https://mapsforge.local/tiles/{z},{x},{y}," + tileSize;
						TileSourceCache.sources.put(cacheKey, new WeakReference<>(source));
					}
				}
				// This strong reference keeps the weakly cached source alive while the fragment
				// uses it. k1 and the online branch drop it again.
				tileSource = source;
				String styleUrl = AppExtensionsKt.resolveStyleUrl(f.m0(mapView.getContext(), R.attr.themeIsDark), tileSource.url);
				mapboxMap.i(styleUrl, new StateChangeListener(this));
				tileReady = true;
			} else {
				tileReady = false;
			}

			if (tileReady) {
				this.mapStyleName = mapStyleName;
				return;
			}
			// Persists the fallback so later loads go straight to online tiles.
			App.getInstance().defaultPrefs.putString("map_type", "online");
			App.getInstance().defaultPrefs.putString("map_online_type", "normal");
			mapStyleName = "streets";
		}

		this.mapStyleName = mapStyleName;
		tileSource = null;

		Context context = K1();

		// online tiles
		Mapbox.setConnected(null);
		q.k.b.s.b connectivityReceiver = q.k.b.s.b.a(context);
		new Intent();
		if (connectivityReceiver.d == null) {
			connectivityReceiver.c(connectivityReceiver.b());
		}

		// refresh style
		boolean darkTheme = f.m0(mapView.getContext(), R.attr.themeIsDark);
		K1();
		String styleUrl;
		switch (mapStyleName) {
			case "streets": {
				MapsConfig.MapboxConfig mapbox = ConfigManager.getMapsConfig().mapbox;
				styleUrl = (darkTheme ? mapbox.normalDark : mapbox.normalLight).styleUrl;
				break;
			}
			case "mapbox_debug":
				if (darkTheme) {
					styleUrl = "mapbox://styles/mapbox/dark-v10";
					break;
				}
				styleUrl = "mapbox://styles/mapbox/streets-v11";
				break;
			case "mapsforge":
				styleUrl = AppExtensionsKt.resolveStyleUrl(darkTheme, null);
				break;
			default:
				throw new AssertionError("styleUrl is null. missing switch case?");
		}

		f0 prevStyle = mapboxMap.e();
		// Reloading an identical style URL is skipped. The styleLoaded flag lets the refresh be
		// posted only once, and post defers it to a later loop pass.
		if (prevStyle != null && styleUrl.equals(prevStyle.i())) {
			if (!this.styleLoaded) {
				this.styleLoaded = true; // avoid recursion
				mapView.post(new MapRefreshRunnable(this));
			}
		} else {
			// Listeners get the outgoing style before the new one starts loading.
			if (prevStyle != null) {
				CommonMapFragment.StyleListener listener = getStyleListener();
				if (listener != null) {
					listener.onStyleChanged(prevStyle);
				}
			}
			mapboxMap.i(styleUrl, new StateChangeListener(this));
		}
	}

	// helpers

	public final CommonMapFragment.StyleListener getStyleListener() {
		// The target fragment takes precedence over the hosting activity. The result is null when
		// neither implements the interface.
		Fragment targetFragment = this.y;
		if (targetFragment instanceof CommonMapFragment.StyleListener) {
			return (CommonMapFragment.StyleListener) targetFragment;
		}

		n.n.b.e activity = w0();
		if (activity instanceof CommonMapFragment.StyleListener) {
			return (CommonMapFragment.StyleListener) activity;
		}

		return null;
	}

	public void setMapPadding(int left, int top, int right, int bottom, boolean animate) {
		f.d(mapboxMap, "mapboxMap");
		float density = mapView.getResources().getDisplayMetrics().density;
		MapPadding mapPadding = this.mapPadding;
		mapPadding.left = left;
		mapPadding.top = top;
		mapPadding.right = right;
		mapPadding.bottom = bottom;
		mapOverlaysView.setPadding(left, top, right, bottom);
		mapboxMap.h(left, top, right, bottom);
		// Widget offsets follow the padding. For example, at density 2 with left padding 100, the
		// first call gets 108 and the second gets 116.
		mapboxMap.b.d(Math.round(4 * density) + left, Math.round(4 * density) + top, Math.round(4 * density) + right, Math.round(4 * density) + bottom);
		mapboxMap.b.c(Math.round(8 * density) + left, 0, 0, Math.round(8 * density) + bottom);
		// An instant padding update is applied only while tracking and only when no animation was
		// requested.
		if (cameraTracking && !animate) {
			w_2 map = mapboxMap;
			double[] padding = {left, top, right, bottom};
			q.k.b.j.b update = new q.k.b.j.b(-1.0, null, -1.0, -1.0, padding);
			map.f();
			map.d.j(map, update, null);
		}
	}

	/**
	 * Shows a toast once when the device location is unavailable.
	 */
	public final void showLocationUnavailable() {
		// Shown at most once per fragment instance. The flag is not saved state, so a recreated
		// fragment can show it again.
		if (locationErrorShown || !X0()) return;
		Toast.makeText(K1(), R.string.location_unavailable, Toast.LENGTH_SHORT).show();
		locationErrorShown = true;
	}

	public void resetFollowMode() {
		// Avoids re-tinting and mode changes when nothing changes.
		if (currentFollowMode == FOLLOW_MODE_NONE) return;
		currentFollowMode = FOLLOW_MODE_NONE;
		resetLocationMode();
		updateLocationButtonTint();
	}

	public final void resetLocationMode() {
		j locationComponent = this.locationComponent;
		if (locationComponent == null) return;
		// camera mode none
		if (locationComponent.c() != 8) {
			locationComponent.g(8);
		}
		// render mode normal
		locationComponent.b();
		if (locationComponent.k.a_4 != 18) {
			locationComponent.j(18);
		}
	}

	public final void updateLocationButtonTint() {
		// Only the tracking mode uses the highlighted tint.
		@ColorRes int colorRes = currentFollowMode == FOLLOW_MODE_TRACKING
				? R.color.flavorColorPrimary : R.color.mapButtonColorNormal;
		ImageButton myLocationButton = this.myLocationButton;
		n.i.b.c.b0(myLocationButton, n.i.c.a.c(myLocationButton.getContext(), colorRes));
	}

	// constants

	private static final int MAP_FULLSCREEN_REQUEST = 1489;

	private static final int FOLLOW_MODE_NONE = 0;
	private static final int FOLLOW_MODE_TRACKING = 2;

	public static final int defaultFollowMode;

	static {
		defaultFollowMode = FOLLOW_MODE_NONE;
	}
}
