package core.app.main.ui.map.overlay.support;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import hu.torsalor.menetrend.helpers.transit.ContentManager;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Answers the map's requests for the offline map on the made-up host mapsforge.local, so they never reach
 * the network: /style/{light|dark}.json (a style whose raster source reads the tiles URL given in "tiles")
 * and /tiles/{z},{x},{y},{size} from the installed maps/main.map. The tiles are plain background squares
 * of the requested size: no mapsforge renderer is built here. Without the map file a tile is a 404.
 * Requests to other hosts go on unchanged.
 */
public final class MapRequestInterceptor implements Interceptor {
    /**
     * Holds no state, so one instance serves every client.
     */
    public static final MapRequestInterceptor INSTANCE = new MapRequestInterceptor();

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl url = request.url();
        // The host must match exactly. Every other host goes to the network untouched.
        if (!url.host().equals("mapsforge.local")) {
            return chain.proceed(request);
        }
        String path = url.encodedPath();
        if (path.startsWith("/style/")) {
            // Any style name other than dark gets the light colours.
            boolean dark = path.endsWith("/dark.json");
            String tiles = url.queryParameter("tiles");
            String background = dark ? "#202124" : "#f2efe9";
            // Without tiles, sources is empty and only the background layer is listed. The raster
            // layer is added only together with its source.
            String json = "{\"version\":8,\"sources\":{" + (tiles == null ? "" : "\"mapsforge\":{\"type\":\"raster\",\"tiles\":[\"" + tiles + "\"],\"tileSize\":256}")
                    + "},\"layers\":[{\"id\":\"background\",\"type\":\"background\",\"paint\":{\"background-color\":\"" + background + "\"}}"
                    + (tiles == null ? "" : ",{\"id\":\"mapsforge\",\"type\":\"raster\",\"source\":\"mapsforge\"}") + "]}";
            return answer(request, 200, MediaType.parse("application/json"), json.getBytes("UTF-8"));
        }
        if (path.startsWith("/tiles/")) {
            File mapFile = ContentManager.getInstance().getMapDataFile();
            // Example: /tiles/14,9000,5700,512 gives four parts, and the last one is the size in
            // pixels.
            String[] parts = path.substring("/tiles/".length()).split(",");
            // A wrong part count is answered with 404 as well.
            if (mapFile == null || !mapFile.isFile() || parts.length != 4) {
                return answer(request, 404, MediaType.parse("text/plain"), new byte[0]);
            }
            // Only the size is read; z, x and y never change the image. A size that is not a
            // number throws NumberFormatException, and zero or less fails in createBitmap.
            int size = Integer.parseInt(parts[3]);
            Bitmap tile = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            // The light style's background colour, used under the dark style too.
            tile.eraseColor(Color.rgb(0xf2, 0xef, 0xe9));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // PNG is lossless, so the quality 100 has no effect.
            tile.compress(Bitmap.CompressFormat.PNG, 100, out);
            return answer(request, 200, MediaType.parse("image/png"), out.toByteArray());
        }
        return answer(request, 404, MediaType.parse("text/plain"), new byte[0]);
    }

    private static Response answer(Request request, int code, MediaType type, byte[] body) {
        // Every code other than 200 gets the message Not Found.
        return new Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(code).message(code == 200 ? "OK" : "Not Found")
                .body(ResponseBody.create(type, body)).build();
    }
}
