package stubs.server.maps;

import com.sun.net.httpserver.HttpExchange;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import stubs.server.StubServer;

/**
 * Stands in for the static map image server (an OpenMapTiles / tileserver-gl "static" endpoint,
 * servers.md B7): GET static-maps/styles/{style}/static/{lon},{lat},{zoom}/{w}x{h}[@2x].{png|jpg}
 * answers a plain image of that area: a day or night background, the tile grid of the zoom and
 * the sample timetable's stops (stubs/data/timetable.txt) as dots where they fall.
 */
public final class MapsEndpoints {

    static final Pattern STATIC = Pattern.compile(
            "/static-maps/styles/([^/]+)/static/(-?[0-9.]+),(-?[0-9.]+),([0-9.]+)/([0-9]+)x([0-9]+)(@2x)?\\.(png|jpg)");
    /** Largest image side the server renders, as tileserver-gl's default. */
    static final int MAX_SIZE = 2048;
    /** Styles use 512 pixel tiles. */
    static final int TILE_SIZE = 512;

    private MapsEndpoints() {
    }

    public static void register(StubServer server) {
        server.route("/static-maps/", MapsEndpoints::staticMap);
    }

    static void staticMap(HttpExchange exchange) throws IOException {
        Matcher m = STATIC.matcher(exchange.getRequestURI().getPath());
        if (!m.matches()) {
            StubServer.replyJson(exchange, 404, "{\"error\":\"unknown path\"}");
            return;
        }
        String style = m.group(1);
        double lon = Double.parseDouble(m.group(2));
        double lat = Double.parseDouble(m.group(3));
        double zoom = Double.parseDouble(m.group(4));
        int scale = m.group(7) != null ? 2 : 1;
        int width = Integer.parseInt(m.group(5));
        int height = Integer.parseInt(m.group(6));
        if (!"day".equals(style) && !"night".equals(style)) {
            StubServer.replyJson(exchange, 404, "{\"error\":\"unknown style\"}");
            return;
        }
        if (width < 1 || height < 1 || width > MAX_SIZE || height > MAX_SIZE || zoom > 22) {
            StubServer.replyJson(exchange, 400, "{\"error\":\"bad size or zoom\"}");
            return;
        }
        BufferedImage image = render(style.equals("night"), lat, lon, zoom, width, height, scale);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        String format = m.group(8);
        ImageIO.write(image, format.equals("jpg") ? "jpeg" : "png", out);
        StubServer.reply(exchange, 200, format.equals("jpg") ? "image/jpeg" : "image/png", out.toByteArray());
    }

    static BufferedImage render(boolean night, double lat, double lon, double zoom, int width, int height, int scale) throws IOException {
        int w = width * scale;
        int h = height * scale;
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(night ? new Color(0x263238) : new Color(0xF2EFE9));
        g.fillRect(0, 0, w, h);
        // World pixels of the centre at this zoom; the image's top left corner follows from it.
        double world = TILE_SIZE * Math.pow(2, zoom);
        double left = x(lon) * world - width / 2.0;
        double top = y(lat) * world - height / 2.0;
        g.setColor(night ? new Color(0x37474F) : new Color(0xDDD8CE));
        g.setStroke(new BasicStroke(scale));
        for (double gx = Math.ceil(left / TILE_SIZE) * TILE_SIZE; gx < left + width; gx += TILE_SIZE) {
            g.drawLine((int) ((gx - left) * scale), 0, (int) ((gx - left) * scale), h);
        }
        for (double gy = Math.ceil(top / TILE_SIZE) * TILE_SIZE; gy < top + height; gy += TILE_SIZE) {
            g.drawLine(0, (int) ((gy - top) * scale), w, (int) ((gy - top) * scale));
        }
        g.setColor(night ? new Color(0x90A4AE) : new Color(0x78909C));
        for (double[] stop : stops()) {
            int px = (int) ((x(stop[1]) * world - left) * scale);
            int py = (int) ((y(stop[0]) * world - top) * scale);
            g.fillOval(px - 3 * scale, py - 3 * scale, 6 * scale, 6 * scale);
        }
        g.dispose();
        return image;
    }

    static double x(double lon) {
        return (lon + 180.0) / 360.0;
    }

    static double y(double lat) {
        double sin = Math.sin(Math.toRadians(lat));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    /** Latitude and longitude of each stop in the sample timetable. */
    static List<double[]> stops() throws IOException {
        File file = new File(System.getProperty("stubs.data", "stubs/data"), "timetable.txt");
        List<double[]> stops = new ArrayList<>();
        for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
            if (!line.startsWith("stop ")) continue;
            String[] latLon = line.split("\\|")[5].trim().split("\\s+");
            stops.add(new double[]{Double.parseDouble(latLon[0]), Double.parseDouble(latLon[1])});
        }
        return stops;
    }
}
