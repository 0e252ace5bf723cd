// Stands in for the semantic alerts server's data: route variants of the sample timetable and their disruptions.
package stubs.server.alerts;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads stubs/data/timetable.txt (feed, stops, routes, lines) and stubs/data/alerts.txt (service
 * statuses, disruptions) and computes, for a given instant, the service status of every stretch
 * between two stops of a route variant (a timetable line).
 */
final class AlertsData {

    static final class Stop {
        String key, name, code, lat, lon;
    }

    static final class Route {
        String key, shortName, type, color;
    }

    static final class Variant {
        String id, headsign;
        Route route;
        final List<Stop> stops = new ArrayList<>();
    }

    static final class Status {
        String id, key, nameHu, nameEn, color;

        int severity() {
            switch (key) {
                case "no_service": return 3;
                case "replacement_service": return 2;
                case "minor_distruption": return 1;
                default: return 0;
            }
        }
    }

    static final class Disruption {
        Variant variant;
        int fromIndex, toIndex;
        Status status;
        Instant from, until, updatedAt;
        String description;

        boolean activeAt(Instant now) {
            return !now.isBefore(from) && now.isBefore(until);
        }
    }

    /** A run of stops first..last (inclusive) of one variant under one status. */
    static final class Segment {
        final int first;
        int last;
        final Status status;

        Segment(int first, Status status) {
            this.first = first;
            this.last = first;
            this.status = status;
        }
    }

    String feed;
    final Map<String, Route> routes = new LinkedHashMap<>();
    final Map<String, Variant> variants = new LinkedHashMap<>();
    final Map<String, Status> statuses = new LinkedHashMap<>();
    final List<Disruption> disruptions = new ArrayList<>();

    static AlertsData load(Path dir) throws IOException {
        AlertsData data = new AlertsData();
        Map<String, Stop> stopsById = new LinkedHashMap<>();
        Map<String, Route> routesById = new LinkedHashMap<>();
        for (String line : Files.readAllLines(dir.resolve("timetable.txt"), StandardCharsets.UTF_8)) {
            String[] f = fields(line);
            if (f == null) continue;
            switch (f[0]) {
                case "feed":
                    data.feed = f[1];
                    break;
                case "stop": {
                    Stop stop = new Stop();
                    stop.key = f[2];
                    stop.name = f[3];
                    stop.code = f[4];
                    String[] latLon = f[6].split(" ");
                    stop.lat = latLon[0];
                    stop.lon = latLon[1];
                    stopsById.put(f[1], stop);
                    break;
                }
                case "route": {
                    Route route = new Route();
                    route.key = f[2];
                    route.shortName = f[3];
                    route.type = f[5];
                    route.color = f[7];
                    routesById.put(f[1], route);
                    data.routes.put(route.key, route);
                    break;
                }
                case "line": {
                    Variant variant = new Variant();
                    variant.id = f[1];
                    variant.route = routesById.get(f[2]);
                    variant.headsign = f[3];
                    for (String stopAt : f[5].split(" ")) {
                        variant.stops.add(stopsById.get(stopAt.substring(0, stopAt.indexOf('@'))));
                    }
                    data.variants.put(variant.id, variant);
                    break;
                }
                default:
            }
        }
        for (String line : Files.readAllLines(dir.resolve("alerts.txt"), StandardCharsets.UTF_8)) {
            String[] f = fields(line);
            if (f == null) continue;
            if (f[0].equals("status")) {
                Status status = new Status();
                status.id = f[1];
                status.key = f[2];
                status.nameHu = f[3];
                status.nameEn = f[4];
                status.color = f[5];
                data.statuses.put(status.id, status);
            } else if (f[0].equals("disruption")) {
                Disruption d = new Disruption();
                d.variant = data.variants.get(f[2]);
                if (d.variant == null || !d.variant.route.key.equals(f[1])) {
                    throw new IOException("alerts.txt: line " + f[2] + " is not a line of route " + f[1]);
                }
                d.fromIndex = indexOf(d.variant, f[3]);
                d.toIndex = indexOf(d.variant, f[4]);
                d.status = data.statuses.get(f[5]);
                d.from = Instant.parse(f[6]);
                d.until = Instant.parse(f[7]);
                d.updatedAt = Instant.parse(f[8]);
                d.description = f[9];
                data.disruptions.add(d);
            }
        }
        return data;
    }

    /** "kind a | b | c" as {kind, a, b, c}; null for comments and blank lines. */
    private static String[] fields(String line) {
        line = line.trim();
        if (line.isEmpty() || line.startsWith("#")) return null;
        int space = line.indexOf(' ');
        String[] rest = line.substring(space + 1).split("\\|", -1);
        String[] out = new String[rest.length + 1];
        out[0] = line.substring(0, space);
        for (int i = 0; i < rest.length; i++) out[i + 1] = rest[i].trim();
        return out;
    }

    private static int indexOf(Variant variant, String stopKey) throws IOException {
        for (int i = 0; i < variant.stops.size(); i++) {
            if (variant.stops.get(i).key.equals(stopKey)) return i;
        }
        throw new IOException("alerts.txt: stop " + stopKey + " is not on line " + variant.id);
    }

    List<Disruption> active(Variant variant, Instant now) {
        List<Disruption> out = new ArrayList<>();
        for (Disruption d : disruptions) {
            if (d.variant == variant && d.activeAt(now)) out.add(d);
        }
        return out;
    }

    /**
     * Each stretch between stop i and i+1 takes the most severe status of the active disruptions
     * covering it (normal service where none does); neighbouring stretches of the same status form
     * one segment, and consecutive segments share their boundary stop.
     */
    List<Segment> segments(Variant variant, List<Disruption> active) {
        Status normal = null;
        for (Status s : statuses.values()) {
            if (s.severity() == 0) { normal = s; break; }
        }
        List<Segment> out = new ArrayList<>();
        for (int i = 0; i + 1 < variant.stops.size(); i++) {
            Status status = normal;
            for (Disruption d : active) {
                if (d.fromIndex <= i && i < d.toIndex && d.status.severity() > status.severity()) {
                    status = d.status;
                }
            }
            Segment last = out.isEmpty() ? null : out.get(out.size() - 1);
            if (last == null || last.status != status) {
                last = new Segment(i, status);
                out.add(last);
            }
            last.last = i + 1;
        }
        return out;
    }
}
