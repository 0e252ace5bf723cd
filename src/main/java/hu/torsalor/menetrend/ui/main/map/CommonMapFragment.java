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
import com.mapbox.android.core.location.LocationEngine;
import com.mapbox.android.core.location.LocationEngineProvider;
import com.mapbox.mapboxsdk.camera.CameraUpdate;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.http.HttpLogger;
import com.mapbox.mapboxsdk.location.LayerBitmapProvider;
import com.mapbox.mapboxsdk.location.LayerFeatureProvider;
import com.mapbox.mapboxsdk.location.LayerSourceProvider;
import com.mapbox.mapboxsdk.location.LocationAnimatorCoordinator;
import com.mapbox.mapboxsdk.location.LocationCameraController;
import com.mapbox.mapboxsdk.location.LocationComponent;
import com.mapbox.mapboxsdk.location.LocationComponentCompassEngine;
import com.mapbox.mapboxsdk.location.LocationComponentOptions;
import com.mapbox.mapboxsdk.location.LocationLayerController;
import com.mapbox.mapboxsdk.location.MapboxAnimatorProvider;
import com.mapbox.mapboxsdk.location.MapboxAnimatorSetProvider;
import com.mapbox.mapboxsdk.location.OnCameraMoveInvalidateListener;
import com.mapbox.mapboxsdk.location.OnCameraTrackingChangedListener;
import com.mapbox.mapboxsdk.location.OnLocationClickListener;
import com.mapbox.mapboxsdk.location.OnLocationStaleListener;
import com.mapbox.mapboxsdk.location.OnRenderModeChangedListener;
import com.mapbox.mapboxsdk.location.StaleStateManager;
import com.mapbox.mapboxsdk.maps.AttributionDialogManager;
import com.mapbox.mapboxsdk.maps.CameraChangeDispatcher;
import com.mapbox.mapboxsdk.maps.MapChangeReceiver;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.MapboxMapOptions;
import com.mapbox.mapboxsdk.maps.NativeMap;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;
import com.mapbox.mapboxsdk.maps.Projection;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.maps.TelemetryDefinition;
import com.mapbox.mapboxsdk.maps.Transform;
import com.mapbox.mapboxsdk.maps.UiSettings;
import com.mapbox.mapboxsdk.module.http.HttpRequestImpl;
import com.mapbox.mapboxsdk.net.ConnectivityReceiver;
import com.mapbox.mapboxsdk.utils.BitmapUtils;
import com.mapbox.mapboxsdk.utils.MathUtils;

import core.app.extensions.AppExtensionsKt;
import app.permission.LocationPermission;
import app.config.ConfigManager;
import map.ui.overlay.AttributionButton;
import map.ui.overlay.MapPadding;
import map.ui.overlay.MapRefreshRunnable;
import map.ui.overlay.StateChangeListener;
import app.map.infowindow.InfoWindow;
import app.map.infowindow.DismissListener;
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

import app.core.util.MapQueryKt;
import app.theme.ThemeUtils;
import hu.torsalor.menetrend.ui.places.SatelliteActivity;
import okhttp3.OkHttpClient;


/**
 * Hosts the map view inside a fragment, forwards the fragment lifecycle to it by hand, and owns
 * the camera, style, follow mode and location component state for this screen.
 */
@SuppressWarnings("ResultOfMethodCallIgnored")
public class CommonMapFragment extends Fragment implements OnMapReadyCallback, OnLocationClickListener, OnCameraTrackingChangedListener, MapboxMap.OnCameraMoveStartedListener, MapboxMap.OnCameraMoveCanceledListener, MapboxMap.OnCameraIdleListener, MapboxMap.OnMapClickListener,
		MapEventListener {

	/**
	 * Resolved from the target fragment first, then from the activity.
	 */
	public interface StyleListener {
		void onStyleUnloaded(@NonNull Style style);
		void onStyleLoaded(@NonNull Style style);
	}

	@State
	public int currentFollowMode;

	@State
	public CameraPosition savedCameraPosition;

	public MapView mapView;
	public MapboxMap mapboxMap;
	public LocationComponent locationComponent;
	public Style style;
	public InfoWindowManager infoWindowHandler;

	public boolean cameraTracking;
	public boolean locationErrorShown;
	public boolean waitingForLocation;

	public TileSource tileSource;
	public String mapStyleName;
	public boolean styleLoaded;

	// views

	@BindView(R.id.map_overlays)
	public View mapOverlaysView;

	@BindView(R.id.btn_my_location)
	public CheckableImageButton myLocationButton;

	// helpers
	public final List<OnMapReadyCallback> mapReadyListeners = new ArrayList<>();
	public MapPadding mapPadding = new MapPadding();
	public LocationPermission locationPermissionHelper = new LocationPermission();

	/**
	 * Options are stored under "MapboxMapOptions", which i1 reads back.
	 */
	public static CommonMapFragment newInstance(@Nullable MapboxMapOptions options) {
		CommonMapFragment fragment = new CommonMapFragment();
		Bundle args = new Bundle();
		args.putParcelable("MapboxMapOptions", options);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Widgets are anchored top-start and bottom-start. The 8 dp insets are 22 px at density 2.75.
	 */
	public static MapboxMapOptions defaultOptions(@NonNull Context context) {
		MapboxMapOptions options = MapboxMapOptions.createFromAttributes(context);
		// default widget and zoom settings
		options.prefetchZoomDelta = 4;
		options.textureMode = true;
		options.rotateGesturesEnabled = true;
		options.logoEnabled = false;

		options.compassGravity = Gravity.TOP | Gravity.START;
		options.attributionGravity = Gravity.BOTTOM | Gravity.START;

		float density = context.getResources().getDisplayMetrics().density;
		options.attributionMargins = new int[] { Math.round(8 * density), 0, 0, Math.round(8 * density) };

		options.foregroundLoadColor = ThemeUtils.resolveColor(context, R.attr.mainBackgroundColor);
		return options;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before i1, which reads savedCameraPosition restored here.
		StateSaver.restoreInstanceState(this, savedInstanceState);

		// disable telemetry
		Mapbox.getInstance(App.getInstance(), null);
		TelemetryEnabler.updateTelemetryState(TelemetryEnabler.State.DISABLED);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		Context context = inflater.getContext();

		// create view
		ViewGroup frameLayout = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.fragment_mapbox, container, false);
		ButterKnife.bind(this, frameLayout);

		// skip touches until loaded
		mapOverlaysView.setVisibility(View.INVISIBLE);

		// shared http client for map requests
		if (AppExtensionsKt.mapboxHttpClient == null) {
			OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
			TimeUnit unit = TimeUnit.SECONDS;
			clientBuilder.callTimeout(15L, unit);
			clientBuilder.connectTimeout(10L, unit);
			clientBuilder.readTimeout(10L, unit);
			clientBuilder.writeTimeout(10L, unit);
			clientBuilder.addInterceptor(MapRequestInterceptor.INSTANCE);
			AppExtensionsKt.mapboxHttpClient = clientBuilder.build();
		}
		OkHttpClient httpClient = AppExtensionsKt.mapboxHttpClient;
		HttpRequestImpl.client = httpClient == null ? HttpRequestImpl.DEFAULT_CLIENT : httpClient;
		HttpLogger.logEnabled = false;

		// setup map view
		Bundle args = getArguments();
		MapboxMapOptions options;
		if (args != null && args.containsKey("MapboxMapOptions")) {
			options = (MapboxMapOptions) args.getParcelable("MapboxMapOptions");
		} else {
			options = MapboxMapOptions.createFromAttributes(context);
		}
		Objects.requireNonNull(options, "options");
		// A saved camera overrides the camera in the passed options.
		if (savedCameraPosition != null) {
			options.cameraPosition = savedCameraPosition;
		}
		mapView = new MapView(inflater.getContext(), options);
		// Index 0 puts the map behind the overlay views already in the inflated layout.
		frameLayout.addView(mapView, 0);

		updateLocationButtonTint();

		return frameLayout;
	}

	@CallSuper
	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		// A fresh creation sends the load events when telemetry is present. On restore, the bundle
		// reaches the view only if onSaveInstanceState wrote "mapbox_savedState", which it does only when a map
		// existed.
		if (savedInstanceState == null) {
			TelemetryDefinition telemetry = Mapbox.getTelemetry();
			if (telemetry != null) {
				TelemetryImpl telemetryImpl = (TelemetryImpl) telemetry;
				AppUserTurnstile turnstile = new AppUserTurnstile("mapbox-maps-android", "8.6.7");
				turnstile.skuId = "00";
				telemetryImpl.telemetry.push(turnstile);
				MapboxTelemetry mapboxTelemetry = telemetryImpl.telemetry;
				PhoneState phoneState = new PhoneState(telemetryImpl.appContext);
				String created = TelemetryUtils.obtainCurrentDate();
				mapboxTelemetry.push(new MapLoadEvent(created, phoneState));
			}
		} else if (savedInstanceState.getBoolean("mapbox_savedState")) {
			mapView.savedInstanceState = savedInstanceState;
		}
		// If the map already exists, n runs now. Otherwise this fragment waits on the view's
		// callback list, which onDestroyView clears.
		MapboxMap map = mapView.mapboxMap;
		if (map == null) {
			mapView.mapCallback.onMapReadyCallbackList.add(this);
		} else {
			onMapReady(map);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MapRenderer renderer = mapView.mapRenderer;
		if (renderer != null) {
			renderer.onResume();
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		MapView view = mapView;
		NativeMap nativeMap = view.nativeMapView;
		if (nativeMap != null && view.mapboxMap != null && !view.destroyed) {
			((NativeMapView) nativeMap).onLowMemory();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MapboxMap map = mapboxMap;
		if (map != null) {
			// Captured on pause so a recreated view starts at the same camera.
			savedCameraPosition = map.getCameraPosition();
		}
		MapRenderer renderer = mapView.mapRenderer;
		if (renderer != null) {
			renderer.onPause();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		StateSaver.saveInstanceState(this, outState);
		MapView view = mapView;
		// Map keys are written only when a map exists. Without them onViewCreated ignores the saved bundle.
		if (view != null && view.mapboxMap != null) {
			outState.putBoolean("mapbox_savedState", true);
			MapboxMap map = view.mapboxMap;
			Transform transform = map.transform;
			// A camera that was not yet cached is computed and stored before saving.
			if (transform.cameraPosition == null) {
				transform.cameraPosition = transform.invalidateCameraPosition();
			}
			outState.putParcelable("mapbox_cameraPosition", transform.cameraPosition);
			outState.putBoolean("mapbox_debugActive", map.debugActive);
			UiSettings uiSettings = map.uiSettings;
			outState.putBoolean("mapbox_zoomEnabled", uiSettings.zoomGesturesEnabled);
			outState.putBoolean("mapbox_scrollEnabled", uiSettings.scrollGesturesEnabled);
			outState.putBoolean("mapbox_rotateEnabled", uiSettings.rotateGesturesEnabled);
			outState.putBoolean("mapbox_tiltEnabled", uiSettings.tiltGesturesEnabled);
			outState.putBoolean("mapbox_doubleTapEnabled", uiSettings.doubleTapGesturesEnabled);
			outState.putBoolean("mapbox_scaleAnimationEnabled", uiSettings.scaleVelocityAnimationEnabled);
			outState.putBoolean("mapbox_rotateAnimationEnabled", uiSettings.rotateVelocityAnimationEnabled);
			outState.putBoolean("mapbox_flingAnimationEnabled", uiSettings.flingVelocityAnimationEnabled);
			outState.putBoolean("mapbox_increaseRotateThreshold", uiSettings.increaseRotateThresholdWhenScaling);
			outState.putBoolean("mapbox_disableRotateWhenScaling", uiSettings.disableRotateWhenScaling);
			outState.putBoolean("mapbox_increaseScaleThreshold", uiSettings.increaseScaleThresholdWhenRotating);
			outState.putBoolean("mapbox_quickZoom", uiSettings.quickZoomGesturesEnabled);
			outState.putFloat("mapbox_zoomRate", uiSettings.zoomRate);
			outState.putBoolean("mapbox_compassEnabled", uiSettings.compassView.isEnabled());
			outState.putInt("mapbox_compassGravity", ((FrameLayout.LayoutParams) uiSettings.compassView.getLayoutParams()).gravity);
			// Margin arrays are indexed as [0] left, [1] top, [2] right, [3] bottom. The key
			// strings must match whatever reads this bundle back.
			outState.putInt("mapbox_compassMarginLeft", uiSettings.compassMargins[0]);
			outState.putInt("mapbox_compassMarginTop", uiSettings.compassMargins[1]);
			outState.putInt("mapbox_compassMarginBottom", uiSettings.compassMargins[3]);
			outState.putInt("mapbox_compassMarginRight", uiSettings.compassMargins[2]);
			outState.putBoolean("mapbox_compassFade", uiSettings.compassView.fadeCompassViewFacingNorth);
			CompassView compassView = uiSettings.compassView;
			// A custom compass image is saved as lossless PNG bytes. Otherwise only a resource id
			// is saved, defaulting to the built-in icon.
			if (compassView != null && compassView.isDrawableSet) {
				Drawable compassImage = compassView.getCompassImage();
				byte[] imageBytes = null;
				if (compassImage != null) {
					Bitmap bitmap = BitmapUtils.getBitmapFromDrawable(compassImage);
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
			outState.putInt("mapbox_logoGravity", ((FrameLayout.LayoutParams) uiSettings.logoView.getLayoutParams()).gravity);
			outState.putInt("mapbox_logoMarginLeft", uiSettings.logoMargins[0]);
			outState.putInt("mapbox_logoMarginTop", uiSettings.logoMargins[1]);
			outState.putInt("mapbox_logoMarginRight", uiSettings.logoMargins[2]);
			outState.putInt("mapbox_logoMarginBottom", uiSettings.logoMargins[3]);
			outState.putBoolean("mapbox_logoEnabled", uiSettings.logoView.getVisibility() == View.VISIBLE);
			outState.putInt("mapbox_attrGravity", ((FrameLayout.LayoutParams) uiSettings.attributionsView.getLayoutParams()).gravity);
			outState.putInt("mapbox_attrMarginLeft", uiSettings.attributionsMargins[0]);
			outState.putInt("mapbox_attrMarginTop", uiSettings.attributionsMargins[1]);
			outState.putInt("mapbox_attrMarginRight", uiSettings.attributionsMargins[2]);
			outState.putInt("mapbox_atrrMarginBottom", uiSettings.attributionsMargins[3]);
			outState.putBoolean("mapbox_atrrEnabled", uiSettings.attributionsView.getVisibility() == View.VISIBLE);
			outState.putBoolean("mapbox_deselectMarkerOnTap", uiSettings.deselectMarkersOnTap);
			outState.putParcelable("mapbox_userFocalPoint", uiSettings.userProvidedFocalPoint);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		MapView view = mapView;
		// The connectivity receiver is reference counted across views. It is registered when the
		// count goes from 0 to 1 and unregistered in onStop when it returns to 0. The v flag keeps
		// each view from counting twice.
		if (!view.isStarted) {
			ConnectivityReceiver connectivityReceiver = ConnectivityReceiver.instance(view.getContext());
			if (connectivityReceiver.activationCounter == 0) {
				connectivityReceiver.context.registerReceiver(connectivityReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
			}
			connectivityReceiver.activationCounter++;
			FileSource.getInstance(view.getContext()).activate();
			view.isStarted = true;
		}
		MapboxMap map = view.mapboxMap;
		if (map != null) {
			LocationComponent component = map.locationComponent;
			component.isComponentStarted = true;
			component.onLocationLayerStart();
		}
		MapRenderer renderer = view.mapRenderer;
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
	public void onStop() {
		super.onStop();
		MapView view = mapView;
		MapView.AttributionClickListener attributionClickListener = view.attributionClickListener;
		if (attributionClickListener != null) {
			AttributionDialogManager attributionDialogManager = attributionClickListener.uiSettings.attributionDialogManager;
			if (attributionDialogManager == null) {
				attributionDialogManager = attributionClickListener.defaultDialogManager;
			}
			AlertDialog dialog = attributionDialogManager.dialog;
			if (dialog != null && dialog.isShowing()) {
				attributionDialogManager.dialog.dismiss();
			}
		}
		if (view.mapboxMap != null) {
			view.mapGestureDetector.cancelAnimators();
			LocationComponent component = view.mapboxMap.locationComponent;
			component.onLocationLayerStop();
			component.isComponentStarted = false;
		}
		MapRenderer renderer = view.mapRenderer;
		if (renderer != null) {
			renderer.onStop();
		}
		// Mirrors onStart: only a view that counted itself in onStart decrements the count here.
		if (view.isStarted) {
			ConnectivityReceiver connectivityReceiver = ConnectivityReceiver.instance(view.getContext());
			if (--connectivityReceiver.activationCounter == 0) {
				connectivityReceiver.context.unregisterReceiver(ConnectivityReceiver.INSTANCE);
			}
			FileSource.getInstance(view.getContext()).deactivate();
			view.isStarted = false;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		tileSource = null;
		locationComponent = null;

		// destroy map view
		MapView view = mapView;
		// Set first so onLowMemory and setStyle stop touching this view while it is torn down.
		view.destroyed = true;
		MapChangeReceiver mapChangeReceiver = view.mapChangeReceiver;
		mapChangeReceiver.onCameraWillChangeListenerList.clear();
		mapChangeReceiver.onCameraIsChangingListenerList.clear();
		mapChangeReceiver.onCameraDidChangeListenerList.clear();
		mapChangeReceiver.onWillStartLoadingMapListenerList.clear();
		mapChangeReceiver.onDidFinishLoadingMapListenerList.clear();
		mapChangeReceiver.onDidFailLoadingMapListenerList.clear();
		mapChangeReceiver.onWillStartRenderingFrameList.clear();
		mapChangeReceiver.onDidFinishRenderingFrameList.clear();
		mapChangeReceiver.onWillStartRenderingMapListenerList.clear();
		mapChangeReceiver.onDidFinishRenderingMapListenerList.clear();
		mapChangeReceiver.onDidBecomeIdleListenerList.clear();
		mapChangeReceiver.onDidFinishLoadingStyleListenerList.clear();
		mapChangeReceiver.onSourceChangedListenerList.clear();
		mapChangeReceiver.onStyleImageMissingListenerList.clear();
		mapChangeReceiver.onCanRemoveUnusedStyleImageListenerList.clear();
		MapView.MapCallback mapCallback = view.mapCallback;
		mapCallback.onMapReadyCallbackList.clear();
		view.mapChangeReceiver.onDidFinishLoadingStyleListenerList.remove(mapCallback);
		view.mapChangeReceiver.onDidFinishRenderingFrameList.remove(mapCallback);
		view.mapChangeReceiver.onDidFinishLoadingMapListenerList.remove(mapCallback);
		view.mapChangeReceiver.onCameraIsChangingListenerList.remove(mapCallback);
		view.mapChangeReceiver.onCameraDidChangeListenerList.remove(mapCallback);
		view.mapChangeReceiver.onDidFailLoadingMapListenerList.remove(mapCallback);
		MapView.InitialRenderCallback viewCallback = view.initialRenderCallback;
		view.mapChangeReceiver.onDidFinishRenderingFrameList.remove(viewCallback);
		CompassView compassView = view.compassView;
		if (compassView != null) {
			compassView.resetAnimation();
		}
		MapboxMap map = view.mapboxMap;
		if (map != null) {
			Style mapStyle = map.style;
			if (mapStyle != null) {
				mapStyle.clear();
			}
			CameraChangeDispatcher cameraDispatcher = map.cameraChangeDispatcher;
			cameraDispatcher.handler.removeCallbacksAndMessages(null);
			cameraDispatcher.onCameraMoveStarted.clear();
			cameraDispatcher.onCameraMoveCanceled.clear();
			cameraDispatcher.onCameraMove.clear();
			cameraDispatcher.onCameraIdle.clear();
		}
		NativeMap nativeMap = view.nativeMapView;
		if (nativeMap != null) {
			((NativeMapView) nativeMap).destroy();
			// Clearing the native map makes later onLowMemory calls skip it.
			view.nativeMapView = null;
		}
		MapRenderer renderer = view.mapRenderer;
		if (renderer != null) {
			renderer.onDestroy();
		}

		// Callers that run after destruction see a null map. setStyle returns early in that case.
		mapReadyListeners.clear();
		mapboxMap = null;
		style = null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@CallSuper
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful result of the fullscreen request with data is handled. A missing
		// "camera_position" extra throws instead of being skipped.
		if (requestCode == MAP_FULLSCREEN_REQUEST && resultCode == Activity.RESULT_OK && data != null) {
			Parcelable parcelableExtra = data.getParcelableExtra("camera_position");
			Objects.requireNonNull(parcelableExtra);
			com.google.android.gms.maps.model.CameraPosition gCameraPosition = (com.google.android.gms.maps.model.CameraPosition) parcelableExtra;
			LatLng gTarget = gCameraPosition.target;
			com.mapbox.mapboxsdk.geometry.LatLng target = new com.mapbox.mapboxsdk.geometry.LatLng(gTarget.latitude, gTarget.longitude);
			// The zoom from the fullscreen result is lowered by one level before use, e.g. 15.0
			// there becomes 14.0 here.
			double zoom = ((double) gCameraPosition.zoom) - 1.0d;
			// normalize bearing to [0, 360)
			double bearing = gCameraPosition.bearing;
			// Folds the bearing into [0, 360), e.g. 370 becomes 10 and -30 becomes 330. A NaN
			// fails both loop tests and passes through unchanged.
			while (bearing >= 360.0) {
				bearing -= 360.0;
			}
			while (bearing < 0.0) {
				bearing += 360.0;
			}
			double tilt = MathUtils.clamp(gCameraPosition.tilt, 0.0d, 60.0d);
			// Stored even when the map is not ready, so onCreateView applies it to the options when the view
			// is next created.
			savedCameraPosition = new CameraPosition(target, zoom, tilt, bearing, null);
			if (mapboxMap != null) {
				moveCameraInstant(CameraUpdateFactory.newCameraPosition(savedCameraPosition));
			}
		}
	}

	/**
	 * Every explicit camera change drops follow mode and tracking first. The animation lasts 300
	 * ms.
	 */
	public void animateCamera(CameraUpdate update) {
		Objects.requireNonNull(mapboxMap, "mapboxMap");
		resetFollowMode();
		cameraTracking = false;
		MapboxMap map = mapboxMap;
		map.notifyDeveloperAnimationListeners();
		map.transform.animateCamera(map, update, 300, null);
	}

	public void moveCamera(CameraUpdate update) {
		Objects.requireNonNull(mapboxMap, "mapboxMap");
		resetFollowMode();
		cameraTracking = false;
		MapboxMap map = mapboxMap;
		map.notifyDeveloperAnimationListeners();
		Transform transform = map.transform;
		CameraPosition position = update.getCameraPosition(map);
		if (transform.isValidCameraPosition(position)) {
			transform.cancelTransitions();
			transform.cameraChangeDispatcher.onCameraMoveStarted(3);
			transform.mapView.mapChangeReceiver.onCameraDidChangeListenerList.add(transform);
			NativeMap nativeMap = transform.nativeMap;
			((NativeMapView) nativeMap).easeTo(position.target, position.zoom, position.bearing, position.tilt,
					position.padding, 300, true);
		}
	}

	public void moveCameraInstant(CameraUpdate update) {
		Objects.requireNonNull(mapboxMap, "mapboxMap");
		resetFollowMode();
		cameraTracking = false;
		MapboxMap map = mapboxMap;
		map.notifyDeveloperAnimationListeners();
		map.transform.moveCamera(map, update, null);
	}

	// OnMapReadyCallback

	@Override
	public void onMapReady(MapboxMap map) {
		// Assigned before applyMapStyle, which uses mapboxMap.
		mapboxMap = map;

		// update style
		applyMapStyle();
		cameraTracking = true;

		// setup map widget margins
		float density = mapView.getResources().getDisplayMetrics().density;
		UiSettings uiSettings = map.uiSettings;
		uiSettings.setAttributionMargins(Math.round(8 * density), 0, 0, Math.round(8 * density));

		// register listeners
		map.cameraChangeDispatcher.onCameraMoveStarted.add(this);
		map.cameraChangeDispatcher.onCameraMoveCanceled.add(this);
		map.cameraChangeDispatcher.onCameraIdle.add(this);
		map.addOnMapClickListener(this);

		map.uiSettings.attributionDialogManager = new AttributionButton(this, mapView.getContext(), map);

		// show map overlay views
		mapOverlaysView.setVisibility(View.VISIBLE);

		// call extra listeners
		for (OnMapReadyCallback listener : mapReadyListeners) {
			// Only listeners already added are called. One added after this point is not called
			// for the current map.
			listener.onMapReady(map);
		}
	}

	@Override
	public void onCameraMoveCanceled() {
		cameraTracking = true;
	}

	// map click

	@Override
	public boolean onMapClick(@NonNull com.mapbox.mapboxsdk.geometry.LatLng point) {
		if (!isResumed()) return false;

		// info window
		InfoWindowManager infoWindowHandler = this.infoWindowHandler;
		if (infoWindowHandler != null) {
			Context context = infoWindowHandler.getMapView().getContext();
			boolean handled;
			// A tap within 6 of the "common-info-window" layer triggers the window's click. Any
			// other tap dismisses the window and returns false, so other handlers still see the
			// tap.
			if (MapQueryKt.queryFeature(mapboxMap, context, point, 6, "common-info-window") != null) {
				InfoWindow infoWindow = infoWindowHandler.getWindow();
				if (infoWindow != null) {
					DismissListener clickListener = infoWindow.listener;
					if (clickListener != null) {
						clickListener.onDismiss();
					}
				}
				handled = true;
			} else {
				infoWindowHandler.removeInfoWindow();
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
	public void onCameraMoveStarted(int reason) {
		// Any camera move ends tracking. Only reason 1 also clears follow mode.
		cameraTracking = false;
		// moved by a gesture
		if (reason == 1) {
			resetFollowMode();
		}
	}

	@Override
	public void onLocationComponentClick() {
	}

	@Override
	public void onCameraIdle() {
		cameraTracking = true;
		if (this.locationComponent != null) {
			// lower the location animation rate when zoomed out
			double zoom = mapboxMap.getCameraPosition().zoom;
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
			LocationComponent component = this.locationComponent;
			component.checkActivationState();
			LocationAnimatorCoordinator animatorCoordinator = component.locationAnimatorCoordinator;
			if (maxFps <= 0) {
				Logger.e("Mbgl-LocationAnimatorCoordinator", "Max animation FPS cannot be less or equal to 0.");
			} else {
				animatorCoordinator.maxAnimationFps = maxFps;
			}
		}
	}

	@Override
	public void onCameraTrackingDismissed() {
	}

	// apply passed style

	public final void setStyle(@NonNull Style style) {
		// check map
		MapboxMap map = mapboxMap;
		if (map == null) return;
		MapView mapView = this.mapView;
		// A destroyed view is ignored, since onDestroyView may have released it.
		if (mapView == null || mapView.destroyed) return;

		// Must be set before activateLocationComponent, which throws on a null or not fully loaded
		// style.
		this.style = style;
		infoWindowHandler = new InfoWindowManager(this, mapView, map, style);

		// setup location component
		activateLocationComponent();

		// notify listeners
		CommonMapFragment.StyleListener listener = getStyleListener();
		if (listener != null) {
			listener.onStyleLoaded(style);
		}
	}

	// location component

	@SuppressLint("MissingPermission")
	public final void activateLocationComponent() {
		// Without permission the component stays null, and onStart tries again on the next start.
		if (!locationPermissionHelper.hasLocationPermission()) {
			return;
		}

		this.locationComponent = mapboxMap.locationComponent;

		LocationComponentOptions styledOptions = LocationComponentOptions.createFromAttributes(mapView.getContext(), R.style.mapbox_LocationComponent);
		LocationComponentOptions.Builder builder = new LocationComponentOptions.Builder(styledOptions, null);
		builder.accuracyAnimationEnabled = builder.compassAnimationEnabled = Boolean.FALSE;
		LocationComponentOptions componentOptions = builder.build();

		LocationComponent component = this.locationComponent;
		Context context = mapView.getContext();
		Style style = this.style;
		if (context == null) {
			throw new NullPointerException("Context in LocationComponentActivationOptions is null.");
		}
		if (style == null) {
			throw new NullPointerException("Style in LocationComponentActivationOptions is null. Make sure the Style object isn't null. Wait for the map to fully load before passing the Style object to LocationComponentActivationOptions.");
		}
		if (!style.fullyLoaded) {
			throw new IllegalArgumentException("Style in LocationComponentActivationOptions isn't fully loaded. Wait for the map to fully load before passing the Style object to LocationComponentActivationOptions.");
		}

		// first activation
		if (!component.isComponentInitialized) {
			component.isComponentInitialized = true;
			if (!style.fullyLoaded) {
				throw new IllegalStateException("Style is invalid, provide the most recently loaded one.");
			}
			component.style = style;
			component.options = componentOptions;
			component.mapboxMap.addOnCameraIdleListener(component.onCameraIdleListener);
			MapboxMap componentMap = component.mapboxMap;
			MapboxMap.OnMoveListener moveListener = component.onMoveListener;
			componentMap.addOnMoveListener(moveListener);
			LayerSourceProvider layerSourceProvider = new LayerSourceProvider();
			LayerFeatureProvider layerFeatureProvider = new LayerFeatureProvider();
			LayerBitmapProvider layerBitmapProvider = new LayerBitmapProvider(context);
			MapboxMap layerMap = component.mapboxMap;
			OnRenderModeChangedListener renderModeListener = component.renderModeChangedListener;
			component.locationLayerController = new LocationLayerController(layerMap, style, layerSourceProvider, layerFeatureProvider, layerBitmapProvider,
					componentOptions, renderModeListener);
			MapboxMap cameraMap = component.mapboxMap;
			Transform transform = component.transform;
			OnCameraTrackingChangedListener trackingListener = component.cameraTrackingChangedListener;
			OnCameraMoveInvalidateListener cameraMoveListener = component.onCameraMoveInvalidateListener;
			component.locationCameraController = new LocationCameraController(context, cameraMap, transform, trackingListener, componentOptions, cameraMoveListener);
			Projection projection = component.mapboxMap.projection;
			if (MapboxAnimatorProvider.INSTANCE == null) {
				MapboxAnimatorProvider.INSTANCE = new MapboxAnimatorProvider();
			}
			MapboxAnimatorProvider animatorProvider = MapboxAnimatorProvider.INSTANCE;
			if (MapboxAnimatorSetProvider.INSTANCE == null) {
				MapboxAnimatorSetProvider.INSTANCE = new MapboxAnimatorSetProvider();
			}
			MapboxAnimatorSetProvider animatorSetProvider = MapboxAnimatorSetProvider.INSTANCE;
			component.locationAnimatorCoordinator = new LocationAnimatorCoordinator(projection, animatorProvider, animatorSetProvider);
			component.locationAnimatorCoordinator.durationMultiplier = componentOptions.trackingAnimationDurationMultiplier;
			WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
			if (windowManager != null && sensorManager != null) {
				component.compassEngine = new LocationComponentCompassEngine(windowManager, sensorManager);
			}
			OnLocationStaleListener staleListener = component.onLocationStaleListener;
			component.staleStateManager = new StaleStateManager(staleListener, componentOptions);
			component.updateMapWithOptions(componentOptions);
			// Same values as at the end of this method: render mode normal, camera mode none.
			component.setRenderMode(18);
			component.setCameraMode(8);
			component.onLocationLayerStart();
		}

		// apply options
		component.checkActivationState();
		component.options = componentOptions;
		if (component.mapboxMap.getStyle() != null) {
			component.locationLayerController.applyStyle(componentOptions);
			component.locationCameraController.initializeOptions(componentOptions);
			StaleStateManager staleStateManager = component.staleStateManager;
			boolean enableStaleState = componentOptions.enableStaleState;
			if (enableStaleState) {
				staleStateManager.setState(staleStateManager.isStale);
			} else if (staleStateManager.isEnabled) {
				staleStateManager.handler.removeCallbacksAndMessages(null);
				staleStateManager.innerOnLocationStaleListeners.onStaleStateChange(false);
			}
			staleStateManager.isEnabled = enableStaleState;
			staleStateManager = component.staleStateManager;
			staleStateManager.delayTime = componentOptions.staleStateTimeout;
			if (staleStateManager.handler.hasMessages(1)) {
				staleStateManager.postTheCallback();
			}
			LocationAnimatorCoordinator animatorCoordinator = component.locationAnimatorCoordinator;
			animatorCoordinator.durationMultiplier = componentOptions.trackingAnimationDurationMultiplier;
			animatorCoordinator.compassAnimationEnabled = componentOptions.compassAnimationEnabled;
			animatorCoordinator.accuracyAnimationEnabled = componentOptions.accuracyAnimationEnabled;
			component.updateMapWithOptions(componentOptions);
		}

		// replace location engine
		LocationEngine locationEngine = component.locationEngine;
		if (locationEngine != null) {
			locationEngine.removeLocationUpdates(component.currentLocationEngineListener);
		}
		component.setLocationEngine(LocationEngineProvider.getBestLocationEngine(context));

		// enable and listen
		component = this.locationComponent;
		component.checkActivationState();
		component.isEnabled = true;
		component.onLocationLayerStart();
		component.onLocationClickListeners.add(this);
		component.onCameraTrackingChangedListeners.add(this);
		// camera mode none, render mode normal
		component.setCameraMode(8);
		component.setRenderMode(18);
	}

	@Override
	public void onCameraTrackingChanged(int mode) {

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
				Context context = requireContext();
				// Offline tiles are marked as connected. The online branch passes null so
				// connectivity is no longer forced.
				Mapbox.setConnected(Boolean.TRUE);
				ConnectivityReceiver connectivityReceiver = ConnectivityReceiver.instance(context);
				new Intent();
				if (connectivityReceiver.connected == null) {
					connectivityReceiver.onConnectivityChanged(connectivityReceiver.isNetworkActive());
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
				// uses it. onDestroyView and the online branch drop it again.
				tileSource = source;
				String styleUrl = AppExtensionsKt.resolveStyleUrl(AppExtensionsKt.resolveBoolean(mapView.getContext(), R.attr.themeIsDark), tileSource.url);
				mapboxMap.setStyle(styleUrl, new StateChangeListener(this));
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

		Context context = requireContext();

		// online tiles
		Mapbox.setConnected(null);
		ConnectivityReceiver connectivityReceiver = ConnectivityReceiver.instance(context);
		new Intent();
		if (connectivityReceiver.connected == null) {
			connectivityReceiver.onConnectivityChanged(connectivityReceiver.isNetworkActive());
		}

		// refresh style
		boolean darkTheme = AppExtensionsKt.resolveBoolean(mapView.getContext(), R.attr.themeIsDark);
		requireContext();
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

		Style prevStyle = mapboxMap.getStyle();
		// Reloading an identical style URL is skipped. The styleLoaded flag lets the refresh be
		// posted only once, and post defers it to a later loop pass.
		if (prevStyle != null && styleUrl.equals(prevStyle.getUri())) {
			if (!this.styleLoaded) {
				this.styleLoaded = true; // avoid recursion
				mapView.post(new MapRefreshRunnable(this));
			}
		} else {
			// Listeners get the outgoing style before the new one starts loading.
			if (prevStyle != null) {
				CommonMapFragment.StyleListener listener = getStyleListener();
				if (listener != null) {
					listener.onStyleUnloaded(prevStyle);
				}
			}
			mapboxMap.setStyle(styleUrl, new StateChangeListener(this));
		}
	}

	// helpers

	public final CommonMapFragment.StyleListener getStyleListener() {
		// The target fragment takes precedence over the hosting activity. The result is null when
		// neither implements the interface.
		Fragment targetFragment = getTargetFragment();
		if (targetFragment instanceof CommonMapFragment.StyleListener) {
			return (CommonMapFragment.StyleListener) targetFragment;
		}

		androidx.fragment.app.FragmentActivity activity = getActivity();
		if (activity instanceof CommonMapFragment.StyleListener) {
			return (CommonMapFragment.StyleListener) activity;
		}

		return null;
	}

	public void setMapPadding(int left, int top, int right, int bottom, boolean animate) {
		Objects.requireNonNull(mapboxMap, "mapboxMap");
		float density = mapView.getResources().getDisplayMetrics().density;
		MapPadding mapPadding = this.mapPadding;
		mapPadding.left = left;
		mapPadding.top = top;
		mapPadding.right = right;
		mapPadding.bottom = bottom;
		mapOverlaysView.setPadding(left, top, right, bottom);
		mapboxMap.setPadding(left, top, right, bottom);
		// Widget offsets follow the padding. For example, at density 2 with left padding 100, the
		// first call gets 108 and the second gets 116.
		mapboxMap.uiSettings.setCompassMargins(Math.round(4 * density) + left, Math.round(4 * density) + top, Math.round(4 * density) + right, Math.round(4 * density) + bottom);
		mapboxMap.uiSettings.setAttributionMargins(Math.round(8 * density) + left, 0, 0, Math.round(8 * density) + bottom);
		// An instant padding update is applied only while tracking and only when no animation was
		// requested.
		if (cameraTracking && !animate) {
			MapboxMap map = mapboxMap;
			double[] padding = {left, top, right, bottom};
			CameraUpdateFactory.CameraPositionUpdate update = new CameraUpdateFactory.CameraPositionUpdate(-1.0, null, -1.0, -1.0, padding);
			map.notifyDeveloperAnimationListeners();
			map.transform.moveCamera(map, update, null);
		}
	}

	/**
	 * Shows a toast once when the device location is unavailable.
	 */
	public final void showLocationUnavailable() {
		// Shown at most once per fragment instance. The flag is not saved state, so a recreated
		// fragment can show it again.
		if (locationErrorShown || !isResumed()) return;
		Toast.makeText(requireContext(), R.string.location_unavailable, Toast.LENGTH_SHORT).show();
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
		LocationComponent locationComponent = this.locationComponent;
		if (locationComponent == null) return;
		// camera mode none
		if (locationComponent.getCameraMode() != 8) {
			locationComponent.setCameraMode(8);
		}
		// render mode normal
		locationComponent.checkActivationState();
		if (locationComponent.locationLayerController.renderMode != 18) {
			locationComponent.setRenderMode(18);
		}
	}

	public final void updateLocationButtonTint() {
		// Only the tracking mode uses the highlighted tint.
		@ColorRes int colorRes = currentFollowMode == FOLLOW_MODE_TRACKING
				? R.color.flavorColorPrimary : R.color.mapButtonColorNormal;
		ImageButton myLocationButton = this.myLocationButton;
		androidx.core.widget.ImageViewCompat.setImageTintList(myLocationButton, androidx.core.content.ContextCompat.getColorStateList(myLocationButton.getContext(), colorRes));
	}

	// layers dialog

	@Override
	public void onLayerSelected(String layerId) {
		// The choice is stored the way the map settings store it; applyMapStyle falls back to online
		// tiles when the offline map is not installed.
		App.getInstance().defaultPrefs.putString("map_type", layerId.equals("mapsforge") ? "offline" : "online");
		if (mapboxMap != null) {
			applyMapStyle();
		}
	}

	@Override
	public void onLinkClick(String linkId) {
		if (!linkId.equals("satellite") || mapboxMap == null) return;
		// The satellite view gets this camera one zoom level closer; onActivityResult takes it back.
		CameraPosition camera = mapboxMap.getCameraPosition();
		Intent intent = new Intent(requireContext(), SatelliteActivity.class);
		intent.putExtra("camera_position", new com.google.android.gms.maps.model.CameraPosition(
				new LatLng(camera.target.getLatitude(), camera.target.getLongitude()),
				(float) camera.zoom + 1.0f, (float) camera.tilt, (float) camera.bearing));
		startActivityForResult(intent, MAP_FULLSCREEN_REQUEST);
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
