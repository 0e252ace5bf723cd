/*
 * Shows a detailed walking or cycling route. It fetches the itinerary from the trip-plan service,
 * lists its steps in a RecyclerView and draws the route on a child map fragment. onCreate reads
 * the screen arguments, and onCreateView builds the views, the adapter, the cycling preset buttons
 * and the map fragment. onStart starts loadItinerary while no itinerary is held; the result comes
 * back through FragmentHolder, and showItinerary then fills the list. The map layers need both an
 * itinerary and a loaded Style, so showItinerary and onStyleLoaded each call updateMapLayers once
 * the other is already present. Bottom-sheet sliding drives the map overlay's alpha and the map's
 * bottom padding.
 */
package hu.torsalor.menetrend.ui.main.directions.walkbike_detail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evernote.android.state.State;
import com.evernote.android.state.StateSaver;
import com.google.gson.JsonObject;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.geojson.Geometry;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.camera.CameraUpdate;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.MapboxMapOptions;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.style.expressions.Expression;
import com.mapbox.mapboxsdk.style.layers.LayoutPropertyValue;
import com.mapbox.mapboxsdk.style.layers.PaintPropertyValue;
import com.mapbox.mapboxsdk.style.layers.PropertyFactory;
import com.mapbox.mapboxsdk.utils.ColorUtils;
import com.mapbox.mapboxsdk.style.layers.CircleLayer;
import com.mapbox.mapboxsdk.style.layers.LineLayer;
import com.mapbox.mapboxsdk.style.layers.SymbolLayer;

import app.common.ext.AppExtensionsKt;
import app.config.ConfigManager;
import app.tripplan.api.TripPlanServiceFactory;
import app.ui.base.InsetsFragment;
import app.main.listeners.Screen;
import app.core.util.MapQueryKt;
import app.graph.node.CompositeCollection;
import app.graph.node.ListCollection;
import app.graph.node.SingleItemCollection;
import app.planner.details.BottomSheetStateListener;
import app.planner.details.FragmentHolder;
import app.planner.details.ItineraryHeaderAdapter;
import app.planner.details.LegStepPair;
import app.planner.details.LoadItineraryCoroutineKt;
import app.planner.details.PresetClickListener;
import app.planner.details.PresetTag;
import app.planner.details.RowMarker;
import app.recycler.adapter.DelegateAdapter;
import app.theme.ContentInsets;
import app.theme.ThemeHelper;

import hu.torsalor.menetrend.App;
import hu.torsalor.menetrend.config.entities.TransitApiConfig;
import hu.torsalor.menetrend.debrecen.R;
import hu.torsalor.menetrend.transitx.simple_trip_plans.model.DetailsResult;
import hu.torsalor.menetrend.transitx.simple_trip_plans.model.SimpleItinerary;
import hu.torsalor.menetrend.transitx.simple_trip_plans.model.SimpleItineraryLeg;
import hu.torsalor.menetrend.transitx.simple_trip_plans.model.SimpleItineraryStep;
import hu.torsalor.menetrend.transitx.simple_trip_plans.model.Summary;
import hu.torsalor.menetrend.ui.common.behavior.ThreePhaseBottomSheetBehavior;
import hu.torsalor.menetrend.ui.common.utils.EmptyViewHolder;
import hu.torsalor.menetrend.ui.common.widget.CheckableButton;
import hu.torsalor.menetrend.ui.main.MainActivity;
import hu.torsalor.menetrend.ui.main.map.CommonMapFragment;

import java.util.ArrayList;
import java.util.List;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import kotlinx.coroutines.Deferred;

import transit.model.Place;

/**
 * One object serves as the empty view's retry listener, the map-ready callback, the style listener
 * and the map click listener, so every map event arrives here and shares this fragment's fields.
 */
public class WalkBikeDetailFragment
        extends InsetsFragment
        implements EmptyViewHolder.OnRetryClickListener,
                   OnMapReadyCallback,
                   RowMarker,
                   CommonMapFragment.StyleListener,
                   MapboxMap.OnMapClickListener
{
    /**
     * currentPresetId is compared with this value to spot a missing preset choice; it equals 0,
     * the int default, so a fresh fragment with no restored state falls back to preset 2.
     */
    public static final int NONE2 = -0;

    /**
     * Route summary from the screen arguments; its geometry only places the first camera.
     */
    public Summary summary;
    public Place source;
    public Place destination;
    /**
     * Travel mode sent as-is to the service; it must be non-null, since onCreate calls equals on
     * it.
     */
    public String mode;
    public boolean bicycleMode;
    /**
     * Filled in onCreateView, and only in bicycle mode, with ids 1, 2, 3 in list order;
     * loadItinerary relies on that order.
     */
    public List<PresetTag> presets;


    /**
     * 1-based id of the selected cycling preset, kept across recreation by StateSaver; NONE2 means
     * none chosen yet.
     */
    @State public int currentPresetId;
    /**
     * Fill colour of the step and place circles, picked from the theme in onCreateView.
     */
    public int defaultColor;
    /**
     * Both route colours feed the "type" match expression in updateMapLayers.
     */
    public int bikeColor;
    public int walkColor;

    /**
     * May be null; every use is null-checked, and without it there is no bottom sheet and no map
     * padding.
     */
    public CoordinatorLayout coordinatorLayout;
    public ViewGroup mainContainer;
    public View mapOverlayView;
    public ViewGroup mapContainer;
    public RecyclerView recyclerView;
    public View headerShadowView;
    public ViewGroup emptyContainer;
    public ViewGroup headerContainer;

    /**
     * Non-null only between onStyleLoaded and onStyleUnloaded or onDestroyView; updateMapLayers
     * runs only while it is set.
     */
    public Style mapStyle;

    public ItineraryAdapter stepAdapter;

    public CommonMapFragment mapFragment;

    /**
     * Behaviour of mainContainer; stays null when there is no coordinator layout.
     */
    public ThreePhaseBottomSheetBehavior<? extends View> bottomSheet;

    public EmptyViewHolder emptyViewHolder;

    /**
     * Wall-clock time in milliseconds before which updateSheetOffset animates padding changes; at
     * 0 it never animates.
     */
    public long animateUntil = 0;

    /**
     * Null until a load result arrives; onStart fetches only while it is null.
     */
    public SimpleItinerary itinerary;
    public MapboxMap mapboxMap;
    /**
     * True from onCreateView until the next updateMapLayers, so the first camera fit jumps rather
     * than animates.
     */
    @State public boolean initialMove;
    /**
     * Asks the next updateMapLayers to fit the camera to the route; cleared after one fit and set
     * again by a retry.
     */
    @State public boolean needMoveAndZoom = true;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Restores the @State fields before onCreateView reads currentPresetId, so a recreated
        // fragment keeps its preset.
        StateSaver.restoreInstanceState(this, savedInstanceState);

        // The arguments must hold a WalkbikeDetails screen; any other screen type fails this cast.
        Screen.WalkbikeDetails screen =
                (Screen.WalkbikeDetails) app.util.AppExtensionsKt.getScreen(requireArguments());

        mode = screen.getMode();
        source = screen.getSource();
        destination = screen.getDestination();
        summary = screen.getSummary();

        // Exact, case-sensitive match: every other mode is handled as walking, with no preset
        // header.
        bicycleMode = mode.equals("BICYCLE");
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // Once an itinerary has been set, coming back to the fragment does not fetch again.
        if (itinerary == null) {
            loadItinerary();
        }
    }

    @SuppressLint("CheckResult")
    public final void loadItinerary()
    {
        TransitApiConfig.Extensions.SimpleTripPlansExtension extensionConfig =
                ConfigManager.getTransitApiConfig().extensions.simpleTripPlans;
        // Without the simpleTripPlans config nothing is requested, and the list and empty view are
        // left untouched.
        if (extensionConfig == null) return;

        // Clears both adapter collections first, so steps from an earlier result do not show
        // during loading.
        stepAdapter.itineraries.clear();
        stepAdapter.steps.setList(null);

        recyclerView.setVisibility(View.GONE);
        // Puts the empty container into state 1 while the list is hidden; showItinerary returns it
        // to 0.
        emptyViewHolder.updateVisibility(1);

        String travelMode = mode;
        String preset = null;
        if (bicycleMode) {
            // With the default preset 2 this gives index 1, the "balanced" entry.
            int index = currentPresetId - 1;  // Collection index = ID - 1
            preset = presets.get(index).value;
        }
        FragmentHolder callback = new FragmentHolder(this);
        // Walking requests send a null preset; both places go as location strings, along with the
        // app's locale id.
        Deferred<DetailsResult> request = TripPlanServiceFactory.getService(extensionConfig).fetchDetails(
                travelMode,
                common.util.ext.AppExtensionsKt.toLocationString(source),
                common.util.ext.AppExtensionsKt.toLocationString(destination),
                preset,
                App.getInstance().getLocaleId());

        // The result comes back through FragmentHolder, which holds this fragment, rather than
        // through a return value.
        LoadItineraryCoroutineKt.launchLoadItinerary(callback, request);
    }

    public final void showItinerary()
    {
        // Reverses the loading state set by loadItinerary.
        recyclerView.setVisibility(View.VISIBLE);
        emptyViewHolder.updateVisibility(0);

        // The single header row holds the whole itinerary.
        stepAdapter.itineraries.replaceItem(itinerary);

        // Flattens legs into rows that keep their leg; for example, legs with 3 and 2 steps give 5
        // rows in leg order.
        List<LegStepPair> items = new ArrayList<>();
        for (SimpleItineraryLeg leg : itinerary.legs) {
            for (SimpleItineraryStep step : leg.steps) {
                items.add(new LegStepPair(leg, step));
            }
        }
        stepAdapter.steps.dispatchListChange(items, null, false, null);

        // Without a style the map is drawn later, when onStyleLoaded finds the itinerary already
        // set.
        if (mapStyle != null) {
            updateMapLayers();
        }
    }

    public final void updateMapLayers()
    {
        // Each list feeds the GeoJSON source of the same name: route lines, step points and the
        // two end markers.
        final List<Feature> placeFeatures = new ArrayList<>();
        final List<Feature> stepFeatures = new ArrayList<>();
        final List<Feature> lineFeatures = new ArrayList<>();

        for (int legIndex = 0; legIndex < itinerary.legs.size(); legIndex++) {
            SimpleItineraryLeg leg = itinerary.legs.get(legIndex);
            // Every feature of this leg is tagged "bicycle" or "walk", and the layers' colour
            // expression reads that tag.
            boolean isBike = leg.isBike();

            // A leg without geometry adds no line and no end marker, but its steps still become
            // points.
            if (leg.geometry != null && leg.geometry.lineString != null) {
                JsonObject properties = new JsonObject();
                properties.addProperty("type", isBike ? "bicycle" : "walk");
                lineFeatures.add(Feature.fromGeometry(leg.geometry.lineString, properties));
            }

            for (SimpleItineraryStep step : leg.steps) {
                JsonObject properties = new JsonObject();
                properties.addProperty("type", isBike ? "bicycle" : "walk");
                properties.addProperty("instruction-text", step.instructionText);
                // Point.fromLngLat takes longitude first, the reverse of the step's latitude and
                // longitude fields.
                stepFeatures.add(Feature.fromGeometry(Point.fromLngLat(step.longitude, step.latitude), properties));
            }

            if (leg.geometry != null && leg.geometry.lineString != null) {
                Point place = null;
                // Only the start of the first leg and the end of the last leg become place
                // markers. A single-leg itinerary gets both its start and its end.
                if (legIndex == 0) {
                    JsonObject startProperties = new JsonObject();
                    startProperties.addProperty("type", isBike ? "bicycle" : "walk");
                    placeFeatures.add(Feature.fromGeometry(leg.geometry.lineString.coordinates().get(0), startProperties));
                }
                // The end marker is the last coordinate of the last leg; for a 40-point line that
                // is coordinate 39.
                if (legIndex == itinerary.legs.size() - 1) {
                    place = leg.geometry.lineString.coordinates().get(leg.geometry.lineString.coordinates().size() - 1);
                }
                if (place != null) {
                    JsonObject properties = new JsonObject();
                    properties.addProperty("type", isBike ? "bicycle" : "walk");
                    placeFeatures.add(Feature.fromGeometry(Point.fromLngLat(place.longitude(), place.latitude()), properties));
                }
            }
        }

        // The sources are replaced on every call, while the layers below are created only once per
        // style.
        AppExtensionsKt.updateGeoJsonSource(mapStyle, "itinerary-line", FeatureCollection.fromFeatures(lineFeatures));
        AppExtensionsKt.updateGeoJsonSource(mapStyle, "itinerary-steps", FeatureCollection.fromFeatures(stepFeatures));
        AppExtensionsKt.updateGeoJsonSource(mapStyle, "itinerary-places", FeatureCollection.fromFeatures(placeFeatures));

        // Maps the "type" tag to bikeColor or walkColor; any other value would be drawn in
        // magenta.
        final Expression
                typeDataExpr = Expression.match(Expression.get("type"),
                        new Expression.ExpressionLiteral("bicycle"), Expression.color(bikeColor),
                        new Expression.ExpressionLiteral("walk"), Expression.color(walkColor),
                        Expression.color(Color.MAGENTA));
        // The hasLayer checks stop repeated calls from adding duplicate layers, and they build the
        // stack line, then steps, then places.
        if (!AppExtensionsKt.hasLayer(mapStyle, "itinerary-line")) {
            LineLayer lineLayer = new LineLayer("itinerary-line", "itinerary-line");
            lineLayer.setProperties(
                    PropertyFactory.lineCap("round"),
                    PropertyFactory.lineColor(typeDataExpr),
                    new LayoutPropertyValue<>("line-join", "round"),
                    new PaintPropertyValue<>("line-width", 4f)
            );
            AppExtensionsKt.addLayer(mapStyle, lineLayer);
        }
        if (!AppExtensionsKt.hasLayer(mapStyle, "itinerary-steps")) {
            CircleLayer circleLayer = new CircleLayer("itinerary-steps", "itinerary-steps");
            circleLayer.setProperties(
                    new PaintPropertyValue<>("circle-radius", 2.5f),
                    new PaintPropertyValue<>("circle-stroke-width", 1.0f),
                    new PaintPropertyValue<>("circle-color", ColorUtils.colorToRgbaString(defaultColor)),
                    PropertyFactory.circleStrokeColor(typeDataExpr)
            );
            // Relies on the line layer, which the block above has made sure exists.
            mapStyle.addLayerAbove(circleLayer, "itinerary-line");
        }
        if (!AppExtensionsKt.hasLayer(mapStyle, "itinerary-places")) {
            CircleLayer circleLayer = new CircleLayer("itinerary-places", "itinerary-places");
            circleLayer.setProperties(
                    new PaintPropertyValue<>("circle-radius", 5f),
                    new PaintPropertyValue<>("circle-stroke-width", 2.0f),
                    new PaintPropertyValue<>("circle-color", ColorUtils.colorToRgbaString(defaultColor)),
                    PropertyFactory.circleStrokeColor(typeDataExpr)
            );
            mapStyle.addLayerAbove(circleLayer, "itinerary-steps");
        }

        // Transparent image used by the clearer symbol layers
        mapStyle.validateState("getImage");
        // The image is added once per style: an 11dp square, so 22 px on a density-2.0 screen.
        if (mapStyle.getImage("itinerary-clearer") == null) {
            int w = Math.round(mapContainer.getResources().getDisplayMetrics().density * 11.0f);
            Bitmap bmp = Bitmap.createBitmap(w, w, Bitmap.Config.ARGB_8888);
            new Canvas(bmp).drawColor(0x0, PorterDuff.Mode.SRC_IN);
            mapStyle.addImage("itinerary-clearer", bmp, false);
        }
        // This symbol layer draws the transparent image at every step point; overlap is allowed so
        // no icon is dropped, and addLayer puts it on top.
        if (!AppExtensionsKt.hasLayer(mapStyle, "itinerary-clearer-1")) {
            SymbolLayer symbolLayer = new SymbolLayer("itinerary-clearer-1", "itinerary-steps");
            symbolLayer.setProperties(
                    PropertyFactory.iconImage("itinerary-clearer"),
                    PropertyFactory.iconAllowOverlap(true)
            );
            mapStyle.addLayer(symbolLayer);
        }
        // Same as the layer above, but over the place markers.
        if (!AppExtensionsKt.hasLayer(mapStyle, "itinerary-clearer-2")) {
            SymbolLayer symbolLayer = new SymbolLayer("itinerary-clearer-2", "itinerary-places");
            symbolLayer.setProperties(
                    PropertyFactory.iconImage("itinerary-clearer"),
                    PropertyFactory.iconAllowOverlap(true)
            );
            mapStyle.addLayer(symbolLayer);
        }

        // Builds a bounding box over the coordinates of every leg with geometry; if there are
        // none, the camera stays put but the flag is still cleared.
        if (needMoveAndZoom) {
            double minLat = 0, minLng = 0, maxLat = 0, maxLng = 0;
            boolean started = false;
            for (int legIndex = 0; legIndex < itinerary.legs.size(); legIndex++) {
                SimpleItineraryLeg leg = itinerary.legs.get(legIndex);
                if (leg.geometry == null || leg.geometry.lineString == null) {
                    continue;
                }
                for (Point point : leg.geometry.lineString.coordinates()) {
                    double lat = point.latitude();
                    double lng = point.longitude();
                    // The first point seeds all four limits, so the starting zeros never reach the
                    // bounds.
                    if (!started) {
                        minLat = maxLat = lat;
                        minLng = maxLng = lng;
                        started = true;
                    } else {
                        minLat = Math.min(minLat, lat);
                        maxLat = Math.max(maxLat, lat);
                        minLng = Math.min(minLng, lng);
                        maxLng = Math.max(maxLng, lng);
                    }
                }
            }

            if (started) {
                final LatLngBounds bounds =
                        LatLngBounds.from(maxLat, maxLng, minLat, minLng);

                // 24dp of padding on every side, so 72 px at density 3.
                int padding = Math.round(mapContainer.getResources().getDisplayMetrics().density * 24.0f);
                int[] paddings = new int[] {padding, padding, padding, padding};
                // Bearing and tilt only shape the fitted target and zoom; newLatLngZoom uses just
                // those two values.
                double bearing = mapboxMap.getCameraPosition().bearing;
                double tilt = mapboxMap.getCameraPosition().tilt;
                CameraPosition cameraPosition = mapboxMap.getCameraForLatLngBounds(bounds, paddings, bearing, tilt);
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(cameraPosition.target, cameraPosition.zoom);
                // On the first fit after view creation the camera jumps; later fits, for example
                // after a retry, animate.
                if (initialMove) {
                    mapFragment.moveCamera(cameraUpdate);
                } else {
                    mapFragment.animateCamera(cameraUpdate);
                }
            }

            needMoveAndZoom = false;
        }
        // Cleared after every call, drawn or not, so only the first fit after onCreateView jumps.
        initialMove = false;
    }

    @Override
    public boolean onMapClick(LatLng point)
    {
        Context context = getContext();
        // The fragment may already be detached when the click arrives.
        if (context == null) return false;

        // Only features in the itinerary-steps layer count as hits; returning false lets other map
        // click listeners handle the tap.
        final Feature feature = MapQueryKt.queryFeature(mapboxMap, context, point, 18, "itinerary-steps");
        if (feature == null) return false;

        Geometry geometry = feature.geometry();
        // Shows the step's instruction text as the info-window title at the step's point, with no
        // snippet.
        mapFragment.infoWindowHandler.showTitleAndSnippet(
                geometry,
                feature.getStringProperty("instruction-text"),
                null);
        return true;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState)
    {
        View v = inflater.inflate(
                R.layout.fragment_walkbike_detail,
                container,
                false);

        // The host must be MainActivity; its content insets become this view's padding.
        ContentInsets contentPadding =
                ((MainActivity) requireActivity())
                        .getContentPadding();
        v.setPadding(
                contentPadding.left,
                contentPadding.top,
                contentPadding.right,
                contentPadding.bottom);

        ButterKnife.bind(this, v);

        boolean isDarkTheme = core.app.extensions.AppExtensionsKt.resolveBoolean(inflater.getContext(), R.attr.themeIsDark);
        // Dark theme gives 0xFF333333 and light gives opaque white, for the circle fills.
        defaultColor = isDarkTheme ? 0xFF333333 : 0xFFFFFFFF;
        bikeColor = ContextCompat.getColor(inflater.getContext(), R.color.walkbike_bike_color);
        walkColor = ContextCompat.getColor(inflater.getContext(), R.color.walkbike_walk_color);

        // The preset header is shown only when cycling.
        headerContainer.setVisibility(bicycleMode ? View.VISIBLE : View.GONE);

        // Starts in state 1, the same state loadItinerary sets, and retry taps come back to
        // onRetryClick.
        emptyViewHolder = new EmptyViewHolder(emptyContainer);
        emptyViewHolder.retryListener = this;
        emptyViewHolder.updateVisibility(1);

        if (coordinatorLayout != null) {
            // mainContainer's behaviour must be a ThreePhaseBottomSheetBehavior, or this cast
            // fails.
            bottomSheet = (ThreePhaseBottomSheetBehavior<? extends View>)
                    ((CoordinatorLayout.LayoutParams) mainContainer.getLayoutParams()).getBehavior();
            if (bottomSheet != null) {
                ThreePhaseBottomSheetBehavior.BottomSheetCallback sheetCallback =
                        new ThreePhaseBottomSheetBehavior.BottomSheetCallback() {
                    @Override
                    public void onSlide(View bottomSheet, float slideOffset) {
                        // Each slide step updates the overlay alpha and the map padding.
                        updateSheetOffset(slideOffset);
                    }
                    @Override
                    public void onStateChanged(View bottomSheet, int state) {}
                };
                if (!bottomSheet.callbacks.contains(sheetCallback)) {
                    bottomSheet.callbacks.add(sheetCallback);
                }
            }
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(null);
        stepAdapter = new ItineraryAdapter();
        recyclerView.setAdapter(stepAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                // The header shadow appears only while the list is scrolled away from its top.
                headerShadowView.setVisibility(recyclerView.computeVerticalScrollOffset() > 0 ? View.VISIBLE : View.INVISIBLE);
            }
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState)
            {}
        });

        // Rebuilt on every view creation; in walking mode it stays empty, so no buttons are added.
        presets = new ArrayList<>();
        if (bicycleMode) {
            presets.add(new PresetTag(1, R.string.walkbike_header_option_bike_quick, "fast"));
            presets.add(new PresetTag(2, R.string.walkbike_header_option_bike_normal, "balanced"));
            presets.add(new PresetTag(3, R.string.walkbike_header_option_bike_safe, "safe"));

            // A restored preset id is kept, and only an unset one falls back to 2, "balanced".
            if (currentPresetId == NONE2) {
                currentPresetId = 2;
            }
        }

        LayoutInflater optionInflater = LayoutInflater.from(headerContainer.getContext());
        for (PresetTag preset : presets) {
            CheckableButton tabButton = (CheckableButton) optionInflater
                    .inflate(R.layout.fragment_walkbike_header_option_button, headerContainer, false);
            // The label is the string resource passed as the PresetTag's second constructor
            // argument.
            tabButton.setText(preset.index);
            // updateHeaderChecked reads this tag back to find the button's preset.
            tabButton.setTag(preset);
            headerContainer.addView(tabButton);
            tabButton.setOnClickListener(new PresetClickListener(this));
        }

        updateHeaderChecked();

        // On first creation a new map fragment is built; after recreation the child fragment
        // manager has restored it, so it is looked up by container id.
        if (savedInstanceState == null) {
            final MapboxMapOptions mapOptions =
                    CommonMapFragment.defaultOptions(requireContext());

            // Needs at least two summary coordinates; summary.geometry.lineString is then used
            // without a null check.
            if (summary != null && summary.geometry != null && summary.geometry.lineString.coordinates().size() >= 2) {
                double minLat = 0, minLng = 0, maxLat = 0, maxLng = 0;
                boolean started = false;
                for (Point point : summary.geometry.lineString.coordinates()) {
                    double lat = point.latitude();
                    double lng = point.longitude();
                    if (!started) {
                        minLat = maxLat = lat;
                        minLng = maxLng = lng;
                        started = true;
                    } else {
                        minLat = Math.min(minLat, lat);
                        maxLat = Math.max(maxLat, lat);
                        minLng = Math.min(minLng, lng);
                        maxLng = Math.max(maxLng, lng);
                    }
                }

                // Centres on the middle of the box; for latitudes 47.50 and 47.54 the centre
                // latitude is 47.52.
                LatLng centerPoint = new LatLng((minLat + maxLat) / 2, (minLng + maxLng) / 2);
                mapOptions.cameraPosition =
                        new CameraPosition(centerPoint, 13, -1, -1, null);
            } else if (source != null && destination != null) {
                final double startLat = source.getLatitude();
                final double startLng = source.getLongitude();
                final double destLat = destination.getLatitude();
                final double destLng = destination.getLongitude();

                double minLat = Math.min(startLat, destLat);
                double maxLat = Math.max(startLat, destLat);
                double minLng = Math.min(startLng, destLng);
                double maxLng = Math.max(startLng, destLng);

                LatLng centerPoint = new LatLng((minLat + maxLat) / 2, (minLng + maxLng) / 2);
                mapOptions.cameraPosition =
                        new CameraPosition(centerPoint, 13, -1, -1, null);
            }
            mapFragment = CommonMapFragment.newInstance(mapOptions);

            FragmentManager fm = getChildFragmentManager();
            fm.beginTransaction().replace(R.id.map_container, mapFragment).commit();
        } else {
            mapFragment = (CommonMapFragment) getChildFragmentManager().findFragmentById(R.id.map_container);
        }
        // Set before onMapReady can run directly below, so the first fit jumps.
        initialMove = true;
        // The map may already be ready, for example after recreation. In that case onMapReady is called
        // directly instead of waiting for the listener.
        if (mapFragment.mapboxMap == null) {
            mapFragment.mapReadyListeners.add(this);
        } else {
            onMapReady(mapFragment.mapboxMap);
        }

        // When the view is rebuilt while an itinerary is held, it is shown again without a new
        // request.
        if (itinerary != null) showItinerary();

        return v;
    }

    @Override
    public void onRetryClick(View v)
    {
        // A retry always fits the camera to the new route again.
        needMoveAndZoom = true;
        loadItinerary();
    }

    @Override
    public void onMapReady(MapboxMap mapboxMap)
    {
        this.mapboxMap = mapboxMap;
        // Registered on each map-ready call, so onMapClick gets the step taps.
        mapboxMap.addOnMapClickListener(this);

        if (bottomSheet != null) {
            // Applies the current sheet position as map padding now that the map exists.
            updateSheetOffset(bottomSheet.getSlideOffset());
        }

        if (bottomSheet != null) {
            // Registered only when a bottom sheet exists.
            this.mapboxMap.cameraChangeDispatcher.onCameraMoveStarted.add(new BottomSheetStateListener(this));
        }
    }

    @Override
    public void onStyleLoaded(Style mapboxMap)
    {
        // The parameter is the loaded Style, despite its name.
        this.mapStyle = mapboxMap;

        if (bottomSheet != null) {
            updateSheetOffset(bottomSheet.getSlideOffset());
        }

        if (itinerary != null) {
            // Draws the route if the itinerary arrived before the style did.
            updateMapLayers();
        }
    }

    @Override
    public void onStyleUnloaded(Style mapboxMap)
    {
        // Stops showItinerary from drawing into a style that is gone.
        mapStyle = null;
    }

    public final void updateSheetOffset(float slideOffset)
    {
        // The overlay fades in over the top quarter of the slide: offset 0.6 gives 0, 0.7 gives
        // 0.4, and 0.85 or more gives 1.
        float mapOverlayAlpha = (slideOffset - 0.6f) * 4.0f;
        if (mapOverlayView != null) {
            mapOverlayView.setAlpha(Math.max(0.0f, Math.min(1.0f, mapOverlayAlpha)));
        }

        if (coordinatorLayout == null) return;
        // Bottom padding is the height below the sheet's top, capped at 75%; for a 2000 px layout,
        // a top of 800 gives 1200 and a top of 200 gives 1500.
        int mapHeight = Math.min(coordinatorLayout.getHeight() - mainContainer.getTop(), Math.round(coordinatorLayout.getHeight() * 0.75f));

        boolean animated = System.currentTimeMillis() < animateUntil;
        // Padding is set only once both the map fragment and its map exist.
        if (mapFragment != null && mapboxMap != null) {
            mapFragment.setMapPadding(0, 0, 0, mapHeight, animated);
        }
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Drops references tied to the old view; mapStyle stays null until the next onStyleLoaded.
        mapboxMap = null;
        mapStyle = null;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        ThemeHelper themeHelper = new ThemeHelper(this);
        // Shows the planned-route title on each resume.
        themeHelper.applyPrimaryTheme(getString(R.string.planned_route), null);
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        // Saves the @State fields: currentPresetId, initialMove and needMoveAndZoom.
        StateSaver.saveInstanceState(this, outState);
        StateSaver.saveInstanceState(this, outState);
    }

    public final void updateHeaderChecked()
    {
        // Every child of headerContainer must be a CheckableButton tagged with a PresetTag, or
        // these casts fail.
        for (int i = 0; i < headerContainer.getChildCount(); i++) {
            final CheckableButton tabButton = (CheckableButton) headerContainer.getChildAt(i);
            final PresetTag preset = (PresetTag) tabButton.getTag();
            // Since the preset ids are distinct, at most one button is checked.
            tabButton.setChecked(currentPresetId == preset.presetId);
        }
    }

    /**
     * Joins the single itinerary header and the step rows into one composite list; the order they
     * are added in is the row order.
     */
    public class ItineraryAdapter extends DelegateAdapter<CompositeCollection<Object>>
    {
        public final SingleItemCollection<SimpleItinerary> itineraries = new SingleItemCollection<>();
        public final ListCollection<LegStepPair> steps = new ListCollection<>();

        public ItineraryAdapter() {
            CompositeCollection<Object> collections = new CompositeCollection<>();
            collections.add(itineraries);
            collections.add(steps);
            setItems(collections);
            // The step binder gets the outer fragment, the header binder needs nothing.
            registerItemBinder(new InstructionItemBinder(WalkBikeDetailFragment.this));
            registerItemBinder(new ItineraryHeaderAdapter());
        }
    }
}
