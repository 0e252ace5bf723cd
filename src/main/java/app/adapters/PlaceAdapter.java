/*
 * Renders places in a search-style list, where each row shows a name, an optional description,
 * route labels for stops, and an icon. Two shared singletons, the current location and the
 * choose-from-map place, get fixed strings and icons. Other places show their own name and
 * description, and stops and stations have matches of highlightQuery marked. Binding stores the
 * place on the holder, and taps and long taps forward it to the place listener. The public fields
 * highlightQuery and forcedIconRes are read on each bind, so a change takes effect for rows bound
 * afterwards.
 */
package app.adapters;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.model.CurrentLocation;
import app.model.InvalidPlace;
import transit.model.AlertRoute;
import transit.model.StationPlace;
import transit.model.StopPlace;
import app.recycler.adapter.ItemBinder;
import app.recycler.adapter.ItemViewHolder;
import app.text.format.TransitFormat;
import app.tour.span.RouteLabelSpan;
import app.ui.binding.PlaceRowBinding;
import app.ui.listener.PlaceListener;

import hu.torsalor.menetrend.debrecen.R;

import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import transit.model.Place;

public final class PlaceAdapter extends ItemBinder {
    public final PlaceListener listener;

    /**
     * Text whose matches are highlighted in stop and station names and descriptions; it is passed
     * to TransitFormat.highlightMatches as is, including when null.
     */
    public String highlightQuery;

    /**
     * Zero means no override; any other value is used as the icon for every ordinary place, but
     * not for the two singleton places.
     */
    public int forcedIconRes;

    @Override
    public ItemViewHolder createViewHolder(@NotNull LayoutInflater inflater, @NotNull ViewGroup parent) {
        PlaceRowBinding binding = PlaceRowBinding.inflate(inflater, parent, false);
        return new PlaceHolder(binding, listener);
    }

    @Override
    public boolean isForItem(@NotNull Object item) {
        return item instanceof Place;
    }

    @Override
    public void onBindItem(@NotNull ItemViewHolder holder, @NotNull Object item,
            @NotNull List payloads) {
        PlaceHolder placeHolder = (PlaceHolder) holder;
        Place place = (Place) item;
        placeHolder.place = place;
        // Identity checks against the singleton instances; these rows hide the description and
        // routes and take a fixed label.
        if (place == CurrentLocation.instance) {
            TextView textView = placeHolder.binding.nameView;
            textView.setText(R.string.my_location);

            TextView textView2 = placeHolder.binding.descriptionView;
            textView2.setVisibility(View.GONE);

            TextView textView3 = placeHolder.binding.routesView;
            textView3.setVisibility(View.GONE);
        } else if (place == InvalidPlace.instance) {
            TextView textView = placeHolder.binding.nameView;
            textView.setText(R.string.choose_from_map);

            TextView textView2 = placeHolder.binding.descriptionView;
            textView2.setVisibility(View.GONE);

            TextView textView3 = placeHolder.binding.routesView;
            textView3.setVisibility(View.GONE);
        } else {
            String name = place.getName();
            String description = place.getDescription();
            // Only stops and stations get highlighted text; other places show their raw name and
            // description.
            boolean highlight = place instanceof StopPlace || place instanceof StationPlace;

            TextView textView = placeHolder.binding.nameView;
            CharSequence nameText = highlight ? (CharSequence)
                    TransitFormat.highlightMatches(name, this.highlightQuery)
                    : name;
            textView.setText(nameText);
            // Note the sense here: 0 means a description is present and 1 means it is null or
            // empty.
            int descriptionVisibility = description != null && description.length() != 0 ?
                    0 : 1;
            if (descriptionVisibility == 0) {
                TextView textView2 = placeHolder.binding.descriptionView;
                CharSequence descriptionText = highlight ? (CharSequence)
                        TransitFormat.highlightMatches(description, this.highlightQuery)
                        : description;
                textView2.setText(descriptionText);
                TextView textView3 = placeHolder.binding.descriptionView;
                textView3.setVisibility(View.VISIBLE);
            } else {
                TextView textView3 = placeHolder.binding.descriptionView;
                textView3.setVisibility(View.GONE);
            }

            // Tracks whether the routes view was filled, so the fallback below can clear it in
            // every other case.
            boolean routesShown = false;
            if (place instanceof StopPlace) {
                StopPlace stop = (StopPlace) place;
                // 0 means the stop has no routes, so labels are built only for a non-empty array.
                int routesVisibility = stop.getRoutes().length == 0 ? 0 : 1;
                if (routesVisibility != 0) {
                    TextView textView2 = placeHolder.binding.routesView;
                    textView2.setVisibility(View.VISIBLE);

                    // Each route label gets its own span, separated by a space.
                    SpannableStringBuilder sb = new SpannableStringBuilder();
                    // Each span covers only the name appended in this round; for short names "2"
                    // and "10" the text becomes "2 10 " with spans over [0,1) and [2,4), plus a
                    // trailing space.
                    for (int i = 0, len = stop.getRoutes().length; i < len; ++i) {
                        sb.append(stop.getRoutes()[i].getShortName());
                        View itemView = placeHolder.itemView;
                        Context ctx = itemView.getContext();
                        AlertRoute route = stop.getRoutes()[i];
                        int flags = 33;
                        sb.setSpan(new RouteLabelSpan(ctx, route),
                                sb.length() - stop.getRoutes()[i].getShortName().length(), sb.length(), flags);
                        sb.append(" ");
                    }

                    TextView textView4 = placeHolder.binding.routesView;
                    textView4.setText(sb);
                    TextView textView5 = placeHolder.binding.routesView;
                    textView5.setVisibility(View.VISIBLE);
                    routesShown = true;
                }
            }

            // Reached for places that are not stops and for stops without routes; the text is
            // emptied so a recycled row does not keep labels from an earlier stop.
            if (!routesShown) {
                TextView routesView = placeHolder.binding.routesView;
                routesView.setText((CharSequence) "");
                routesView.setVisibility(View.GONE);
            }
        }

        // Icon order: the two singletons first, then forcedIconRes, then the place type, with
        // StationPlace checked before StopPlace.
        int iconRes;
        ImageView imageView;
        if (place == CurrentLocation.instance) {
            imageView = placeHolder.binding.iconView;
            iconRes = R.drawable.ic_search_my_location_mtrl_alpha;
        } else if (place == InvalidPlace.instance) {
            imageView = placeHolder.binding.iconView;
            iconRes = R.drawable.ic_search_map_mtrl_alpha;
        } else if (this.forcedIconRes != 0) {
            imageView = placeHolder.binding.iconView;
            iconRes = this.forcedIconRes;
        } else {
            if (place instanceof StationPlace) {
                imageView = placeHolder.binding.iconView;
                iconRes = R.drawable.ic_search_station_mtrl_alpha;
            } else if (place instanceof StopPlace) {
                imageView = placeHolder.binding.iconView;
                iconRes = R.drawable.ic_search_stop_mtrl_alpha;
            } else {
                imageView = placeHolder.binding.iconView;
                iconRes = R.drawable.ic_search_poi_mtrl_alpha;
            }
        }

        imageView.setImageResource(iconRes);
    }



    public PlaceAdapter(@Nullable PlaceListener listener) {
        this.listener = listener;
    }

    /**
     * Declared as an inner class, so each holder also keeps a reference to its adapter.
     */
    public final class PlaceHolder extends ItemViewHolder implements View.OnClickListener,
            View.OnLongClickListener {
        public final PlaceListener listener;

        public final PlaceRowBinding binding;

        public Place place;

        public PlaceHolder(@NotNull PlaceRowBinding binding, @Nullable PlaceListener listener) {
            super(binding.root);

            this.binding = binding;
            this.listener = listener;
            // Click and long-click handlers are attached only when a listener exists.
            if (this.listener != null) {
                this.binding.root.setOnClickListener(this);
                this.binding.root.setOnLongClickListener(this);
            }
        }

        @Override
        public void onClick(@NotNull View view) {
            PlaceListener placeListener = this.listener;

            if (placeListener == null) {
                return;
            }
            Place selected = this.place;
            // Throws NullPointerException if the row is tapped before any place is bound.
            Objects.requireNonNull(selected);

            placeListener.onPlaceSelected(selected);
        }

        @Override
        public boolean onLongClick(@NotNull View v) {
            PlaceListener placeListener = this.listener;
            if (placeListener != null) {
                Place selected = this.place;
                Objects.requireNonNull(selected);
                // Returns the listener's answer, so false from onPlaceLongClick leaves the long
                // press unconsumed.
                if (placeListener.onPlaceLongClick(selected)) {
                    return true;
                }
            }
            return false;
        }

    }

}
