/*
 * Maps route category names from the transit data to icon drawables and to localized display
 * names. Both lookup tables are static maps filled in static initializers. The icon table reads
 * the app edition from App.getInstance() while the class loads, so the App instance must exist
 * before this class is first used, and the table then stays fixed for the process. Generic icon
 * keys are put first and edition branches then overwrite some of them. getCategoryDrawable turns
 * the stored icon key into a drawable resource and falls back to getDefaultIcon. getLocalizedName
 * picks the slot for the current locale or returns the name unchanged.
 */
package app.category.icons;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import hu.torsalor.menetrend.App;
import hu.torsalor.menetrend.debrecen.R;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import transit.model.RouteCategory;

public class RouteCategoryIcons {
    /**
     * The position of a locale here is the array index used in localizedNames: hu is 0, en is 1,
     * de is 2. Every array below has exactly three slots in this order, because getLocalizedName
     * indexes them directly.
     */
    public static final List<String> locales = Arrays.asList("hu", "en", "de");
    // Translations are indexed like locales; a null entry keeps the original name
    public static final Map<String, String[]> localizedNames = new HashMap<>();

    static {
        // For example, with locale "en" the index is 1 and "Villamos" shows as "Tram". With "hu"
        // the slot is null, so the original name is kept.
        localizedNames.put("Villamos", new String[]{null, "Tram", "Straßenbahn"});
        localizedNames.put("Busz", new String[]{null, "Bus", "Bus"});
        localizedNames.put("Trolibusz", new String[]{null, "Trolleybus", "OBus"});
        localizedNames.put("Éjszakai", new String[]{null, "Night Bus", "Nachtbus"});
        localizedNames.put("Metró", new String[]{null, "Subway", "U-Bahn"});
        // Only this key fills the Hungarian slot, so even Hungarian users see "HÉV" instead of
        // "Hév".
        localizedNames.put("Hév", new String[]{"HÉV", "HÉV", "HÉV"});
        localizedNames.put("Hajó", new String[]{null, "Boat", "Schiff"});
        localizedNames.put("Nosztalgia", new String[]{null, "Heritage", "Nostalgie"});
        localizedNames.put("Egyéb", new String[]{null, "Others", "Alles Andere"});
        // Keys that are already English leave the en slot null so they stay as they are. For
        // example, "Bus" becomes "Busz" in Hungarian and stays "Bus" in English and German.
        localizedNames.put("Bus", new String[]{"Busz", null, "Bus"});
        localizedNames.put("Train", new String[]{"Vonat", null, null});
        localizedNames.put("Ferry", new String[]{"Komp", null, "Fähre"});
        localizedNames.put("Speciális járatok", new String[]{null, "Uncategorized routes", null});
        localizedNames.put("Áruházi járatok", new String[]{null, "Routes to shopping malls", "Linien zu Einkaufzentren"});
        localizedNames.put("Kisvasút", new String[]{null, "Tourist railway", "Waldeisenbahn"});
        localizedNames.put("Elővárosi vonatok", new String[]{null, "Suburban railway", "S-Bahn"});
        localizedNames.put("Vonatok", new String[]{null, "Trains", null});
        localizedNames.put("Vonat", new String[]{null, "Train", null});
        localizedNames.put("Vasút", new String[]{null, "Railway", null});
        localizedNames.put("Helyközi buszok", new String[]{null, "Regional buses", null});
        localizedNames.put("Helyközi autóbuszok", new String[]{null, "Regional buses", null});
        localizedNames.put("Elővárosi buszok", new String[]{null, "Suburban buses", null});
        localizedNames.put("Elővárosi autóbuszok", new String[]{null, "Suburban buses", null});
        localizedNames.put("Nappali", new String[]{null, "Daytime Service", null});
        localizedNames.put("Nappali járatok", new String[]{null, "Daytime Service", null});
        localizedNames.put("Nappali buszjáratok", new String[]{null, "Daytime Buses", "Bus"});
        localizedNames.put("Éjszakai járatok", new String[]{null, "Night Service", null});
        localizedNames.put("Éjszakai buszjáratok", new String[]{null, "Night Bus", "Nachtbus"});
    }

    /**
     * Maps a category name to an icon key. A key only produces its own drawable if
     * getCategoryDrawable has a case for it, and a name missing from this map gets the default
     * icon.
     */
    public static final Map<String, String> iconNames = new HashMap<>();

    static {
        // The edition is read once, at class initialization, so a change of edition later in the
        // same process does not rebuild this map.
        String edition = App.getInstance().getEdition();
        // These generic entries must come before the edition blocks, because HashMap.put replaces
        // the value for an existing key. That replacement is how the edition overrides take
        // effect.
        iconNames.put("Villamos", "tram");
        iconNames.put("Busz", "bus");
        iconNames.put("Trolibusz", "trolleybus");
        iconNames.put("Éjszakai", "nightbus");
        iconNames.put("Hajó", "boat");
        iconNames.put("Tram", "tram");
        iconNames.put("Bus", "bus");
        iconNames.put("Trolleybus", "trolleybus");
        iconNames.put("Ferry", "boat");
        iconNames.put("Train", "train");
        iconNames.put("Elővárosi vonatok", "train");
        iconNames.put("Elővárosi vonat", "train");
        iconNames.put("Vonatok", "train");
        iconNames.put("Vonat", "train");
        iconNames.put("Vasút", "train");
        iconNames.put("MÁV", "train");
        iconNames.put("Volán", "bus");
        iconNames.put("Helyközi buszok", "bus");
        iconNames.put("Helyközi autóbuszok", "bus");
        iconNames.put("Elővárosi buszok", "bus");
        iconNames.put("Elővárosi autóbuszok", "bus");
        iconNames.put("Áruházi járatok", "retail");
        iconNames.put("Speciális járatok", "other");
        iconNames.put("Kisvasút", "train-steam");
        iconNames.put("Egyéb", "other");
        // For Budapest, "Busz" changes from "bus" to "bkk:bus", which selects category_bus_bkk for
        // both list and timetable.
        if (edition.equals("budapest")) {
            iconNames.put("Villamos", "bkk:tram");
            iconNames.put("Busz", "bkk:bus");
            iconNames.put("Trolibusz", "bkk:trolleybus");
            iconNames.put("Éjszakai", "bkk:nightbus");
            // "Metró", "HÉV" and "Nosztalgia" get icons only in this edition. Elsewhere they have
            // no entry and fall back to the default icon.
            iconNames.put("Metró", "bkk:subway");
            iconNames.put("Hév", "bkk:hev");
            iconNames.put("HÉV", "bkk:hev");
            iconNames.put("Hajó", "bkk:boat");
            iconNames.put("Nosztalgia", "bkk:heritage");
        }
        if (edition.equals("debrecen")) {
            iconNames.put("Villamos", "tram-yellow");
            iconNames.put("Busz", "bus-blue");
            iconNames.put("Trolibusz", "trolleybus-red");
        }
        if (edition.equals("nyiregyhaza")) {
            iconNames.put("Busz", "bus-blue");
        }
        if (edition.equals("szeged")) {
            iconNames.put("Villamos", "tram-yellow");
            iconNames.put("Busz", "bus-blue");
            iconNames.put("Trolibusz", "trolleybus-green");
        }
        if (edition.equals("miskolc")) {
            iconNames.put("Villamos", "tram-yellow");
            iconNames.put("Busz", "bus-blue");
            iconNames.put("Kisvasút", "train-steam-green");
        }
        if (edition.equals("pecs")) {
            iconNames.put("Busz", "bus-blue");
            // Pécs alone maps these day and night service names, so in other editions they fall
            // back to the default icon.
            iconNames.put("Nappali járatok", "bus-blue");
            iconNames.put("Nappali buszjáratok", "bus-blue");
            iconNames.put("Éjszakai", "nightbus");
            iconNames.put("Éjszakai járatok", "nightbus");
            iconNames.put("Éjszakai buszjáratok", "nightbus");
        }
        if (edition.equals("kecskemet")) {
            iconNames.put("Busz", "bus-blue");
        }
        if (edition.equals("perth")) {
            // "CAT" is mapped only for Perth, where it selects the Perth-specific drawable pair.
            iconNames.put("CAT", "perth:cat");
        }
    }

    /**
     * Resolves the category name to an icon key and the key to a drawable id. When isTimetable is
     * true the inverse variant is used where one exists. The BKK tram, bus, trolleybus and
     * heritage keys and the coloured keys have a single drawable for both cases. For example, in
     * Debrecen "Trolibusz" maps to "trolleybus-red", which gives category_trolleybus_red whatever
     * isTimetable is.
     */
    public static Drawable getCategoryDrawable(Context context, RouteCategory category, boolean isTimetable) {
        String icon = iconNames.get(category.getName());
        Resources resources = context.getResources();
        if (icon != null) {
            int drawableId;
            switch (icon) {
                case "boat":
                    drawableId = isTimetable ? R.drawable.category_boat_inverse : R.drawable.category_boat;
                    break;
                case "nightbus":
                    drawableId = isTimetable ? R.drawable.category_nightbus_inverse : R.drawable.category_nightbus;
                    break;
                case "tram":
                    drawableId = isTimetable ? R.drawable.category_tram_inverse : R.drawable.category_tram;
                    break;
                case "bus":
                    drawableId = isTimetable ? R.drawable.category_bus_inverse : R.drawable.category_bus;
                    break;
                case "train":
                    drawableId = isTimetable ? R.drawable.category_train_inverse : R.drawable.category_train;
                    break;
                case "train-steam":
                    drawableId = isTimetable ? R.drawable.category_train_steam_inverse : R.drawable.category_train_steam;
                    break;
                case "retail":
                    drawableId = isTimetable ? R.drawable.category_retail_inverse : R.drawable.category_retail;
                    break;
                case "trolleybus":
                    drawableId = isTimetable ? R.drawable.category_trolleybus_inverse : R.drawable.category_trolleybus;
                    break;
                case "other":
                    drawableId = isTimetable ? R.drawable.category_others_inverse : R.drawable.category_others;
                    break;
                case "bkk:tram":
                    drawableId = R.drawable.category_tram_bkk;
                    break;
                case "bkk:bus":
                    drawableId = R.drawable.category_bus_bkk;
                    break;
                case "bkk:hev":
                    drawableId = isTimetable ? R.drawable.category_hev_bkk_inverse : R.drawable.category_hev_bkk;
                    break;
                case "bkk:trolleybus":
                    drawableId = R.drawable.category_trolleybus_bkk;
                    break;
                case "bkk:nightbus":
                    drawableId = isTimetable ? R.drawable.category_nightbus_bkk_inverse : R.drawable.category_nightbus_bkk;
                    break;
                case "bkk:boat":
                    drawableId = isTimetable ? R.drawable.category_boat_bkk_inverse : R.drawable.category_boat_bkk;
                    break;
                case "bkk:subway":
                    drawableId = isTimetable ? R.drawable.category_subway_bkk_inverse : R.drawable.category_subway_bkk;
                    break;
                case "bkk:heritage":
                    drawableId = R.drawable.category_heritage_bkk;
                    break;
                case "tram-yellow":
                    drawableId = R.drawable.category_tram_yellow;
                    break;
                case "trolleybus-red":
                    drawableId = R.drawable.category_trolleybus_red;
                    break;
                case "bus-blue":
                    drawableId = R.drawable.category_bus_blue;
                    break;
                case "trolleybus-green":
                    drawableId = R.drawable.category_trolleybus_green;
                    break;
                case "train-steam-green":
                    drawableId = R.drawable.category_train_steam_green;
                    break;
                case "perth:cat":
                    drawableId = isTimetable ? R.drawable.category_cat_perth_inverse : R.drawable.category_cat_perth;
                    break;
                // This case is reached only for an icon key with no case above. Every value put
                // into iconNames in this class has a matching case.
                default:
                    drawableId = getDefaultIcon(isTimetable);
                    break;
            }
            return resources.getDrawable(drawableId);
        }
        // A category name that is not in iconNames lands here, for example "Metró" outside
        // Budapest.
        return resources.getDrawable(getDefaultIcon(isTimetable));
    }

    /**
     * Returns the same pair of drawables as the "other" key. It gives back a resource id rather
     * than a Drawable, so callers can load the resource themselves.
     */
    public static int getDefaultIcon(boolean isTimetable) {
        return isTimetable ? R.drawable.category_others_inverse : R.drawable.category_others;
    }

    /**
     * Looks up the translations for the category name and selects the slot matching the app's
     * locale id. The raw name is returned if there is no entry, the locale is not in locales, or
     * the slot is null. For example, "Train" with locale "de" gives index 2, whose slot is null,
     * so the result is "Train". With a locale outside the list the index is -1 and the original
     * name is also returned.
     */
    public static String getLocalizedName(RouteCategory category) {
        String[] names = localizedNames.get(category.getName());
        if (names != null) {
            int localeIndex = locales.indexOf(App.getInstance().getLocaleId());
            // The index check must come first: && stops evaluation before names[-1] would throw.
            if (localeIndex > -1 && names[localeIndex] != null) {
                return names[localeIndex];
            }
        }
        return category.getName();
    }
}
