/*
 * Shows live vehicle positions as map markers through a polling loop driven by one MSG_LIVE_UPDATE
 * message. handleMessage builds a TripFilter and enqueues it through requestManager: by visible
 * area when clustered and zoomed to 14 or more, otherwise by trip ids or route ids. onSuccess then
 * matches markers to the returned vehicles, drawing round route badges and caching them by key.
 * The maps markerByVehicle, vehicleByMarkerId and iconCache.iconKeys (keyed by marker id) are
 * always updated together. Every scheduling path removes the pending message before sending a new
 * one, so at most one refresh is queued.
 */
package app.map.route;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Message;
import android.text.TextPaint;

import app.text.format.RealtimeProviderFactory;
import ui.common.ColorUtils;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import app.planner.api.RequestHandler;
import app.planner.api.RequestOptions;
import app.planner.api.ResultListener;
import app.trip.match.AreaFilter;
import app.trip.match.TripFilter;
import app.trip.result.TimedResult;
import app.trip.result.VehicleListResult;
import transit.model.Vehicle;
import app.transit.id.RouteId;
import app.transit.id.TripId;
import app.transit.id.VehicleId;

import hu.torsalor.menetrend.ui.main.map.MapFragment;

import app.os.MessageHandler;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MarkerLayer extends MapOverlayBase implements MessageHandler.MessageHandlerCallback, ResultListener {
    private static final int MSG_LIVE_UPDATE = 2;
    private static final long REQUEST_RETRY_TIME = 5000;
    /**
     * If no result or error arrives within this time, the handler fires again and re-enqueues,
     * cancelling the stale pending request first.
     */
    private static final long REQUEST_TIMEOUT = 15000;
    private static final long UPDATE_DELAY = 1000;
    public static final RequestOptions requestOptions = new RequestOptions(2, true);
    /**
     * Marker id to vehicle. showMarkers restores opacity only for markers listed here.
     */
    public Map<String, Vehicle> vehicleByMarkerId = new HashMap();
    public Map<VehicleId, Marker> markerByVehicle = new HashMap();
    /**
     * When true and the zoom is 14 or more, requests cover the visible area instead of the trip or
     * route lists.
     */
    public boolean clustered;
    /**
     * Last enqueued filter. It is cancelled before the next enqueue and when the camera moves.
     */
    public TripFilter pendingRequest;
    public MessageHandler handler = new MessageHandler(this);
    /**
     * Seconds taken from the response's updatedAt, passed into area requests and reset to 0
     * whenever the camera changes.
     */
    public long lastUpdateTime;
    public List<RouteId> stops;
    public RouteIconCache iconCache = new RouteIconCache();
    public RequestHandler requestManager = RealtimeProviderFactory.arrivalsProvider;
    public List<TripId> vehicles;

    public MarkerLayer(MapFragment fragment) {
        super(fragment);
    }

    /**
     * Removes every vehicle marker and clears all three marker-keyed maps. iconCache.icons is left
     * intact, so drawn badges are reused when markers come back.
     */
    public final void clearMarkers() {
        for(Marker marker : this.markerByVehicle.values()) {
            marker.remove();
        }

        this.markerByVehicle.clear();
        this.vehicleByMarkerId.clear();
        this.iconCache.iconKeys.clear();
    }

    @Override  // app.planner.api.ResultListener
    public void onError(TripFilter filter, int errorCode) {
        // After an error the current markers stay, shown at full opacity, and polling resumes
        // after REQUEST_RETRY_TIME, which replaces the pending timeout message.
        this.handler.removeMessages(MSG_LIVE_UPDATE);
        this.showMarkers();
        this.handler.sendEmptyMessageDelayed(MSG_LIVE_UPDATE, REQUEST_RETRY_TIME);
    }

    public void attachContext(Context context) {
        this.context = context;
        // Badge sizes below are in dp multiplied by this density.
        this.iconCache.density = context.getResources().getDisplayMetrics().density;
    }

    /**
     * The fragment's count rises on enqueue and falls in onStart. A decrement at zero is ignored,
     * so the count never goes negative.
     */
    public final void updateLoadingCount(boolean increment) {
        MapFragment fragment = this.mapFragment;
        if(increment) {
            fragment.loadingCount = fragment.loadingCount + 1;
        } else if(fragment.loadingCount > 0) {
            fragment.loadingCount = fragment.loadingCount - 1;
        }

        fragment.updateLoadingVisibility();
    }

    public final void showMarkers() {
        Iterator<Marker> iterVisible = this.markerByVehicle.values().iterator();

        while(iterVisible.hasNext()) {
            Marker marker = iterVisible.next();
            if(this.vehicleByMarkerId.get(marker.getId()) != null) {
                marker.setAlpha(1.0F);
            }
        }

    }

    /**
     * With realtime disabled this only cancels the pending refresh. With no trip or route list and
     * zoom below 14, markers are cleared and nothing is scheduled. Otherwise immediate clears the
     * markers and fires at once, and the non-immediate path waits UPDATE_DELAY to coalesce camera
     * moves.
     */
    public final void scheduleRefresh(boolean immediate) {
        this.handler.removeMessages(MSG_LIVE_UPDATE);
        if(RealtimeProviderFactory.realtimeEnabled) {
            boolean waitZoom = this.vehicles == null && this.stops == null;

            if(waitZoom && this.cameraPosition.zoom < 14.0F) {
                this.clearMarkers();
            } else {
                if(immediate) {
                    this.clearMarkers();
                }

                long delay;
                MessageHandler messageHandler = this.handler;
                if(immediate) {
                    delay = 0;
                } else {
                    delay = UPDATE_DELAY;
                }

                messageHandler.sendEmptyMessageDelayed(MSG_LIVE_UPDATE, delay);
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {
        if(msg.what == MSG_LIVE_UPDATE) {
            // Rechecked here because the zoom may have dropped after the message was scheduled.
            if(this.vehicles == null && this.stops == null && this.cameraPosition.zoom < 14.0F) {
                this.clearMarkers();
            } else {
                TripFilter request = null;
                // Area requests win whenever clustered and zoomed in. Otherwise trip ids take
                // precedence over route ids. If neither applies, the method returns without
                // rescheduling, and the loop stays idle until scheduleRefresh or restartRefresh
                // runs.
                if(this.clustered && this.cameraPosition.zoom >= 14.0F) {
                    // Request the visible area, capped at one degree in each direction
                    double top = this.visibleBounds.northeast.latitude;
                    double averageLat = (this.visibleBounds.northeast.latitude + this.visibleBounds.southwest.latitude) / 2.0;
                    double left = this.visibleBounds.southwest.longitude;
                    double right = this.visibleBounds.northeast.longitude;
                    // Half-spans are three quarters of the visible span, capped at 1.0. Example:
                    // latitudes 47.50 to 47.56 give 0.045, and a 2.0-degree longitude span gives
                    // 1.5, capped to 1.0. The centre is the midpoint of the bounds.
                    request = new AreaFilter(averageLat, (left + right) / 2.0D, Math.min(Math.abs(top - this.visibleBounds.southwest.latitude) * 0.75D, 1.0D), Math.min(Math.abs(this.visibleBounds.northeast.longitude - this.visibleBounds.southwest.longitude) * 0.75D, 1.0D), this.lastUpdateTime);
                } else if(this.vehicles != null) {
                    request = new AreaFilter(this.vehicles, true);
                } else if(this.stops != null) {
                    request = new AreaFilter(this.stops);
                } else {
                    return;
                }

                // Balanced by the decrement in onStart when the request manager begins the
                // request.
                this.updateLoadingCount(true);
                if(this.pendingRequest != null) {
                    this.requestManager.cancel(this.pendingRequest);
                }

                this.requestManager.enqueue(request, this, requestOptions);
                this.pendingRequest = request;
                this.handler.removeMessages(MSG_LIVE_UPDATE);
                // Timeout guard: success and error both remove this message and schedule their own
                // follow-up.
                this.handler.sendEmptyMessageDelayed(MSG_LIVE_UPDATE, REQUEST_TIMEOUT);
            }
        }

    }

    @Override  // app.planner.api.ResultListener
    public void onStart(TripFilter request) {
        this.updateLoadingCount(false);
    }

    @Override  // app.planner.api.ResultListener
    public void onSuccess(TripFilter filter, TimedResult result) {
        // The cast assumes that filters enqueued by this layer always complete with a
        // VehicleListResult.
        VehicleListResult response = (VehicleListResult)result;
        this.handler.removeMessages(MSG_LIVE_UPDATE);
        // Converts milliseconds to seconds. Example: 1700000000123 becomes 1700000000.
        this.lastUpdateTime = response.updatedAt / 1000L;
        // A not-modified response leaves the markers as they are and only restores their opacity;
        // any other rebuilds the marker set.
        if(response.notModified) {
            this.showMarkers();
        } else {
            List<Vehicle> vehicleList = response.vehicles;
            HashSet<VehicleId> visible = new HashSet<>();

            for(Vehicle vehicle : vehicleList) {
                Marker marker = this.markerByVehicle.get(vehicle.getId());
                // A vehicle without a route loses its marker and is left out of visible. It has
                // already left markerByVehicle, so the sweep below skips it.
                if(vehicle.getRoute() == null) {
                    if(marker != null) {
                        this.markerByVehicle.remove(vehicle.getId());
                        this.iconCache.iconKeys.remove(marker.getId());
                        this.vehicleByMarkerId.remove(marker.getId());
                        marker.remove();
                    }
                } else {
                    LatLng location = new LatLng(vehicle.getLocation().getLatitude(), vehicle.getLocation().getLongitude());
                    String iconKey = this.iconCache.buildKey(vehicle);
                    BitmapDescriptor icon = null;
                    // The badge is rebuilt only when the vehicle's key differs from the one stored
                    // for its marker. A new marker compares against null, so it always gets an
                    // icon.
                    if(!iconKey.equals(marker != null ? this.iconCache.iconKeys.get(marker.getId()) : null)) {
                        // Icons are shared across vehicles through iconCache.icons, so a key is
                        // drawn only once.
                        BitmapDescriptor bare = this.iconCache.icons.get(iconKey);
                        if(bare == null) {
                            // Round badge in the route colour with the route name; moving vehicles get a heading pointer
                            String label = vehicle.getRoute().getShortName();
                            int backgroundColor = ColorUtils.opaqueRouteColor(vehicle.getRoute());
                            int textColor = vehicle.getRoute().getTextColor();
                            float density = this.iconCache.density;
                            // A 34 dp square with an 11 dp circle. Example: density 2 gives a
                            // 68x68 bitmap with a 22 px radius.
                            int width = Math.round(density * 34.0F);
                            int height = Math.round(density * 34.0F);
                            int radius = Math.round(density * 11.0F);
                            float textSize = density * 12.0F;
                            // Text size steps down with label length: 1 to 2 characters 12 dp, 3
                            // gives 10 dp, 4 gives 8 dp, 5 or more gives 5 dp.
                            if(label.length() >= 3) {
                                textSize = density * 10.0F;
                            }

                            if(label.length() >= 4) {
                                textSize = density * 8.0F;
                            }

                            if(label.length() >= 5) {
                                textSize = density * 5.0F;
                            }

                            float centerX = width / 2.0F;
                            float centerY = height / 2.0F;
                            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                            Canvas canvas = new Canvas(bitmap);
                            Paint paint = new Paint();
                            paint.setAntiAlias(true);
                            paint.setStyle(Paint.Style.FILL);
                            paint.setColor(backgroundColor);
                            // Semi-transparent black shadow
                            paint.setShadowLayer(density * 1.25F, 0.0F, 0.0F, 1610612736);
                            Path path = new Path();
                            // Traces a small arrow from the top edge down to about 6 dp, above the
                            // circle. It points straight up until the canvas is rotated.
                            if(vehicle.hasBearing()) {
                                path.moveTo(centerX, 0.0F);
                                path.lineTo(centerX - density * 4.5F, density * 6.0F);
                                path.lineTo(centerX - density * 2.5F, density * 5.25F);
                                path.lineTo(0.0F * density + centerX, density * 5.0F);
                                path.lineTo(2.5F * density + centerX, density * 5.25F);
                                path.lineTo(4.5F * density + centerX, density * 6.0F);
                                path.close();
                            }

                            path.addCircle(centerX, centerY, radius, Path.Direction.CCW);
                            if(vehicle.hasBearing()) {
                                canvas.save();
                                // Bearing rounded to 5 degree steps
                                canvas.rotate((int) Math.round(vehicle.getBearing() / 5.0) * 5, centerX, centerY);
                                canvas.drawPath(path, paint);
                                canvas.restore();
                            } else {
                                canvas.drawPath(path, paint);
                            }

                            TextPaint textPaint = new TextPaint();
                            textPaint.setAntiAlias(true);
                            textPaint.setColor(textColor);
                            textPaint.setTextAlign(Paint.Align.CENTER);
                            textPaint.setTextSize(textSize);
                            int textX = Math.round(centerX);
                            float descent = textPaint.descent();
                            // ascent is negative, so the baseline drops below centre to centre the
                            // glyphs vertically. Example: ascent -22 and descent 6 put the
                            // baseline at centerY + 8.
                            canvas.drawText(label, textX, Math.round(centerY - (textPaint.ascent() + descent) / 2.0F), textPaint);
                            if(bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
                                throw new RuntimeException("Bitmap is 0x0");
                            }

                            // At 34 dp this limit trips once density exceeds about 8.82 (34 × 8.83
                            // ≈ 300).
                            if(bitmap.getWidth() > 300 || bitmap.getHeight() > 300) {
                                throw new RuntimeException("Bitmap is too big");
                            }

                            bare = BitmapDescriptorFactory.fromBitmap(bitmap);
                            this.iconCache.icons.put(iconKey, bare);
                        }

                        icon = bare;
                    }

                    if(marker == null) {
                        MarkerOptions options = new MarkerOptions();
                        options.position(location);
                        options.icon(icon);
                        options.anchor(0.5F, 0.5F);
                        options.infoWindowAnchor(0.5F, 0.5F);
                        options.flat(true);
                        // A negative z-index draws vehicles beneath markers that keep the default
                        // of 0.
                        options.zIndex(-2.0F);
                        options.alpha(1.0F);
                        marker = this.map.addMarker(options);
                        this.markerByVehicle.put(vehicle.getId(), marker);
                        this.iconCache.iconKeys.put(marker.getId(), this.iconCache.buildKey(vehicle));
                    } else {
                        if(icon != null) {
                            marker.setIcon(icon);

                            this.iconCache.iconKeys.put(marker.getId(), this.iconCache.buildKey(vehicle));
                        }

                        marker.setPosition(location);
                        marker.setAlpha(1.0F);

                        boolean infoShown;
                        infoShown = marker.isInfoWindowShown();

                        // While a marker's info window is open, the camera follows that vehicle to
                        // its new position.
                        if(infoShown) {
                            this.map.moveCamera(CameraUpdateFactory.newLatLng(location));
                        }
                    }

                    // Refreshed on every success so that clicks and showMarkers see the latest
                    // vehicle data.
                    this.vehicleByMarkerId.put(marker.getId(), vehicle);
                    visible.add(vehicle.getId());
                }
            }

            // Sweep: every marker whose vehicle was not in this response is removed from the map
            // and from all three maps. The iterator's remove keeps markerByVehicle consistent
            // during the loop.
            Iterator<Map.Entry<VehicleId, Marker>> iterVisible = this.markerByVehicle.entrySet().iterator();

            while(iterVisible.hasNext()) {
                Map.Entry<VehicleId, Marker> entry = iterVisible.next();
                if(!visible.contains(entry.getKey())) {
                    this.vehicleByMarkerId.remove(entry.getValue().getId());
                    this.iconCache.iconKeys.remove(entry.getValue().getId());
                    entry.getValue().remove();
                    iterVisible.remove();
                }
            }

            MapFragment fragment = this.mapFragment;
            fragment.handler.removeMessages(2);
            // Replaces any pending message 2 on the fragment's handler, so a burst of updates
            // yields one delivery 100 ms after the last.
            fragment.handler.sendEmptyMessageDelayed(2, 100L);
        }

        // Polls again in 5 s after both full and not-modified responses.
        this.handler.sendEmptyMessageDelayed(MSG_LIVE_UPDATE, 5000L);
    }

    @Override  // app.map.route.MapOverlayBase
    public boolean updateCamera(CameraPosition position, LatLngBounds visibleBounds) {
        // Nothing is reset unless the base class accepts the new camera.
        if(!super.updateCamera(position, visibleBounds)) {
            return false;
        } else {
            if(this.pendingRequest != null) {
                this.requestManager.cancel(this.pendingRequest);
                this.pendingRequest = null;
            }

            // After any camera change the old pending request is dropped, and the next refresh,
            // after UPDATE_DELAY, requests the new view.
            this.lastUpdateTime = 0;
            this.scheduleRefresh(false);
            return true;
        }
    }

    public void cancelRefresh() {
        this.handler.removeMessages(MSG_LIVE_UPDATE);
    }

    /**
     * Resumes polling after 1 s, replacing any queued refresh.
     */
    public void restartRefresh() {
        this.handler.removeMessages(MSG_LIVE_UPDATE);
        this.handler.sendEmptyMessageDelayed(MSG_LIVE_UPDATE, 1000);
    }
}
