/*
 * Downloads an RSS feed over HTTP and turns each item element into a NewsItem. fetchItems runs a
 * blocking request on the lazily built shared client and walks the XML with a pull parser. At each
 * item start tag it hands the parser to parseItem, which consumes events up to that item's end tag
 * and returns null when a field is missing. Any parse or date error is rethrown as an IOException,
 * and the response is closed on every path.
 */
package app.news.data;

import android.os.Build;
import android.text.Html;
import android.util.Xml;

import hu.torsalor.menetrend.App;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.text.StringsKt;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class RssFeed {
    public static final RssFeed INSTANCE = null;
    /**
     * Built by ClientFactory on first use and reused for every later fetch.
     */
    public static final Lazy client = LazyKt.lazy(ClientFactory.INSTANCE);

    public static final ArrayList<NewsItem> fetchItems(String sourceName, String url) throws IOException {
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        Response response = ((OkHttpClient) client.getValue()).newCall(requestBuilder.build()).execute();
        if (response.isSuccessful()) {
            ArrayList<NewsItem> items = new ArrayList<>();
            ResponseBody body = response.body();
            InputStream stream = body.byteStream();
            XmlPullParser parser = Xml.newPullParser();
            try {
                // With namespace processing off, prefixed names arrive as written, so only an
                // unprefixed item tag matches.
                parser.setFeature("http://xmlpull.org/v1/doc/features.html#process-namespaces", false);
                parser.setInput(stream, (String) null);
                parser.nextTag();
                while (true) {
                    // Event 1 is END_DOCUMENT, which ends the walk, and 2 is START_TAG; names are
                    // lower-cased, so Item or ITEM also match.
                    if (parser.getEventType() != 1) {
                        if (parser.getEventType() == 2) {
                            String name = parser.getName();
                            String lowerName = name.toLowerCase();
                            if (lowerName.equals("item")) {
                                NewsItem item = parseItem(sourceName, parser);
                                if (item != null) {
                                    items.add(item);
                                }
                            }
                        }
                        // After parseItem returns, the parser sits on the item's end tag, and this
                        // step moves past it.
                        parser.next();
                    } else {
                        return items;
                    }
                }
            } catch (Exception e) {
                // Because of this wrapping, a single unparseable pubDate aborts the whole feed,
                // not just that item.
                throw new IOException((Throwable) e);
            } finally {
                response.close();
            }
        } else {
            response.close();
            // Non-2xx statuses end the fetch with the status code in the message.
            throw new IOException("Request failed, response code = " + response.code());
        }
    }

    /**
     * Reads one item's child elements at any depth, keeping the last text seen for title, link,
     * description and pubDate.
     */
    public static final NewsItem parseItem(String sourceName, XmlPullParser parser) throws IOException, ParseException, XmlPullParserException {
        // Matches RFC 822 style pubDate values; the English locale lets day and month names parse
        // whatever the device language.
        SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.ENGLISH);
        String link = null;
        String title = null;
        String description = null;
        Date date = null;
        while (true) {
            parser.next();
            int eventType = parser.getEventType();
            if (eventType == 1) {
                break;
            }
            if (eventType == 2) {
                String name = parser.getName();
                String lowerName = name.toLowerCase();
                switch (lowerName) {
                    case "description": {
                        String nextText = parser.nextText();
                        // Literal &nbsp; text becomes a space, then Html.fromHtml strips markup
                        // and decodes entities into plain text, using the flags overload on API 24
                        // and above.
                        String text = StringsKt.trim(StringsKt.replace(nextText, "&nbsp;", " ", false)).toString();
                        description = (Build.VERSION.SDK_INT >= 24 ? Html.fromHtml(text, 0) : Html.fromHtml(text)).toString();
                        break;
                    }
                    case "pubdate":
                        // A value that does not fit the pattern throws ParseException out of this
                        // method.
                        date = dateFormat.parse(parser.nextText());
                        break;
                    case "link": {
                        String nextText = parser.nextText();
                        link = StringsKt.trim(nextText).toString();
                        break;
                    }
                    case "title": {
                        String nextText = parser.nextText();
                        title = StringsKt.trim(nextText).toString();
                        break;
                    }
                    default:
                        break;
                }
                continue;
            }
            // Only END_TAG (3) needs handling; text and other events are skipped.
            if (eventType != 3) {
                continue;
            }
            // The item ends at its closing tag
            String name = parser.getName();
            String lowerName = name.toLowerCase();
            if (lowerName.equals("item")) {
                break;
            }
        }
        if (link != null) {
            // For the debrecen edition, the query-style link becomes a path:
            // .../index.php?content=hirek&id=42 turns into .../dkv_hirek/42.
            if ("debrecen".equals(App.getInstance().getEdition())) {
                link = StringsKt.replace(link, "/index.php?content=hirek&id=", "/dkv_hirek/", false);
            }
        }
        // An item that lacks any of the four fields, such as one with no pubDate, yields null, and
        // fetchItems drops it.
        if (title != null && link != null && description != null && date != null) {
            return new NewsItem(sourceName, title, description, link, date);
        }
        return null;
    }
}
