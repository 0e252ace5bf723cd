// Stand-in for the Mapbox Maps SDK for Android 8.6 (com.mapbox.mapboxsdk.attribution): turns the sources' attribution strings into lines (the HTML links in them).
package com.mapbox.mapboxsdk.attribution;

import android.content.Context;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AttributionParser {
    public final Set<Attribution> attributions = new LinkedHashSet<>();

    public static class Options {
        public final Context context;
        public boolean withCopyrightSign = true;
        public boolean withImproveMap = true;
        public boolean withMapboxAttribution = true;
        public String[] attributionDataStringArray;

        public Options(Context context) {
            this.context = context;
        }

        public AttributionParser build() {
            AttributionParser parser = new AttributionParser();
            // Links are matched with a regular expression and titles kept as written, so HTML
            // entities stay undecoded, unlike the SDK, which parses the strings as HTML.
            Pattern link = Pattern.compile("<a[^>]*href=\"([^\"]*)\"[^>]*>([^<]*)</a>");
            for (String data : attributionDataStringArray) {
                Matcher matcher = link.matcher(data);
                while (matcher.find()) {
                    String title = matcher.group(2);
                    if (!withImproveMap && title.contains("Improve this map")) continue;
                    if (!withMapboxAttribution && title.contains("Mapbox")) continue;
                    parser.attributions.add(new Attribution(withCopyrightSign ? title : title.replace("© ", ""), matcher.group(1)));
                }
            }
            return parser;
        }
    }
}
