/*
 * Runs the contextual action-mode menu for one selected place. Each constructor stores the place
 * and immediately calls resolvePlace. That method reports the place to the host through
 * updatePlace and, when coordinates or a name are missing, launches a geocode task on the
 * resolver's scope with this object as the query target. Menu clicks open directions, nearby-stop
 * or stop-detail screens through MainActivity. Ending the mode cancels the resolver scope's job.
 * PlaceActionState parcels the place so that a later callback can be built from it and resolution
 * restarted.
 */
package app.map.geocode;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.appcompat.view.ActionMode;

import app.analytics.AnalyticsManager;
import app.main.listeners.Screen;
import util.geo.GeoKt;

import app.model.SimplePlace;
import transit.model.StationPlace;
import transit.model.Stop;
import transit.model.StopPlace;

import hu.torsalor.menetrend.debrecen.R;
import hu.torsalor.menetrend.ui.main.MainActivity;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

import transit.model.Place;

/**
 * Acts as the GeocodeRequest.QueryTarget passed to every address or point query built in
 * resolvePlace.
 */
public class PlaceActionCallback implements ActionMode.Callback, GeocodeRequest.QueryTarget {
    /**
     * Set in onCreateActionMode and reset to null in onDestroyActionMode, so it is non-null only
     * while the menu is shown.
     */
    public ActionMode actionMode;
    /**
     * Its scope runs every lookup launched here and is cancelled when the action mode ends.
     */
    public GeocodeRequest resolver = new GeocodeRequest();
    public Place place;
    public PlaceActionCallback.PlaceActionHost host;

    public PlaceActionCallback(PlaceActionCallback.PlaceActionHost host, StopPlace stop) {
        this.host = host;
        this.place = (Place)stop;
        this.resolvePlace();
    }

    public PlaceActionCallback(PlaceActionCallback.PlaceActionHost host, StationPlace stop) {
        this.host = host;
        this.place = (Place)stop;
        this.resolvePlace();
    }

    public PlaceActionCallback(PlaceActionCallback.PlaceActionHost host, String query) {
        this.host = host;
        // A query string becomes the name of a place at 0,0; resolvePlace then geocodes by that
        // name if GeoKt.isUsable rejects those coordinates.
        this.place = new SimplePlace(0.0D, 0.0D, query, (String)null);
        this.resolvePlace();
    }

    public PlaceActionCallback(PlaceActionCallback.PlaceActionHost host, double latitude, double longitude) {
        this.host = host;
        // A bare point has no name, so with usable coordinates resolvePlace reverse-geocodes it by
        // its position.
        this.place = new SimplePlace(latitude, longitude, (String)null, (String)null);
        this.resolvePlace();
    }

    public PlaceActionCallback(PlaceActionCallback.PlaceActionHost host, PlaceActionCallback.PlaceActionState state) {
        this.host = host;
        this.place = state.place;
        // Restored places go through resolvePlace again, so a lookup interrupted before the state
        // was saved starts over.
        this.resolvePlace();
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        MenuItem menuitem = menu.findItem(R.id.action_show_stops);
        if(null != menuitem) {
            // Only Stop places get the show-stops item; onActionItemClicked handles the StopPlace
            // and StationPlace cases and ignores the item otherwise.
            menuitem.setVisible(this.place instanceof Stop);
        }

        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        this.actionMode = null;
        this.host.hidePanel();
        // Cancelling the scope's job stops any geocode still running, so its result cannot reach a
        // callback whose menu has closed.
        this.resolver.scope.cancelJob();
        this.host.showPanel();
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        Activity activity = this.host.getActivity();
        if(null == activity) {
            // Without an attached activity there is nothing to navigate in, so the click is
            // reported as unhandled.
            return false;
        }

        AnalyticsManager.instance.logMenuItemClick(activity, item);
        Screen screen;
        switch(item.getItemId()) {
            case R.id.action_nearby_stops:
                // Nearby stops switch the view directly and return early instead of reaching the
                // shared switchToView call below.
                MainActivity.switchToView(activity, Screen.StopsList.Companion.nearby(null, this.place), null, false);
                return false;
            case R.id.action_plan_from_here:
                screen = new Screen.Directions(this.place, null, null, null);
                break;
            case R.id.action_plan_to_here:
                screen = new Screen.Directions(null, this.place, null, null);
                break;
            case R.id.action_show_stops:
                if(this.place instanceof StopPlace) {
                    screen = new Screen.StopDetail(((StopPlace)this.place).getStopId(), null);
                    break;
                }
                if(this.place instanceof StationPlace) {
                    // A station can cover several stops, so the detail screen receives all of its
                    // stop ids rather than one.
                    Stop station = (StationPlace)this.place;
                    screen = new Screen.StopDetail(station.getStopIds(), null);
                    break;
                }
                return false;
            default:
                return false;
        }

        MainActivity.switchToView(activity, screen, null, false);
        return false;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        this.actionMode = mode;
        mode.setTitle(this.place.getName());
        // Prefers the activity's inflater and falls back to the mode's own when the host is
        // detached.
        MenuInflater inflater = this.host.getActivity() != null?this.host.getActivity().getMenuInflater():mode.getMenuInflater();
        inflater.inflate(R.menu.menu_map_action, menu);
        return true;
    }

    /**
     * Stops are skipped because they already carry coordinates and a name. Otherwise the host is
     * told first, with resolving true if either part is missing. An unusable position takes
     * priority: it is looked up by name even when a name also exists. Example: a place from the
     * coordinate constructor with usable coordinates and no name gets resolving true and a
     * PointQuery.
     */
    public final void resolvePlace() {
        if(!(this.place instanceof Stop)) {
            this.host.updatePlace(this.place, !GeoKt.isUsable(this.place) || !this.place.hasName());
            if(!GeoKt.isUsable(this.place)) {
                // No coordinates yet: look the place up by its address
                String address = this.place.getName();
                GeocodeRequest.GeocodeQuery.AddressQuery query = new GeocodeRequest.GeocodeQuery.AddressQuery(this, address);
                // Runs on the IO dispatcher inside the resolver's scope, so onDestroyActionMode
                // can cancel it.
                BuildersKt.launch(this.resolver.scope, Dispatchers.getIO(), CoroutineStart.DEFAULT, new GeocodeTask(query, null));
            } else if(!this.place.hasName()) {
                // Coordinates but no name: look the place up by its point
                GeocodeRequest.GeocodeQuery.PointQuery query = new GeocodeRequest.GeocodeQuery.PointQuery(this, this.place);
                BuildersKt.launch(this.resolver.scope, Dispatchers.getIO(), CoroutineStart.DEFAULT, new GeocodeTask(query, null));
            }

        }
    }

    /**
     * Parcelable wrapper that carries only the place, enough for the constructor that takes a
     * state to rebuild the callback.
     */
    public static class PlaceActionState implements Parcelable {
        public Place place;
        public static final Parcelable.Creator<PlaceActionCallback.PlaceActionState> CREATOR = new Parcelable.Creator() {
            @Override
            public PlaceActionCallback.PlaceActionState createFromParcel(Parcel p) {
                return new PlaceActionCallback.PlaceActionState(p);
            }

            @Override
            public PlaceActionCallback.PlaceActionState[] newArray(int size) {
                return new PlaceActionCallback.PlaceActionState[size];
            }
        };

        public PlaceActionState(Parcel in) {
            // Reads the place with Place's class loader, matching the writeParcelable call in
            // writeToParcel.
            this.place = (Place)in.readParcelable(Place.class.getClassLoader());
        }

        public PlaceActionState(PlaceActionCallback callback) {
            this.place = callback.place;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(this.place, flags);
        }
    }

    public interface PlaceActionHost {
        Activity getActivity();

        void hidePanel();

        void showPanel();

        void showPlaceOnMap(Place place);

        void updatePlace(Place place, boolean resolving);
    }
}
