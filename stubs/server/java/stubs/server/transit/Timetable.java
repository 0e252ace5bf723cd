// Stand-in for the realtime transit API's own copy of the timetable: reads stubs/data/timetable.txt.
package stubs.server.transit;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The sample timetable as the remote API sees it; trips are numbered as stubs/data/build_db.py numbers them. */
final class Timetable {

    static final class Stop {
        String key, name;
        double lat, lon;
    }

    static final class Route {
        String key, shortName, type;
    }

    static final class Line {
        int id;
        Route route;
        String headsign;
        List<Stop> stops = new ArrayList<>();
        List<Integer> offsets = new ArrayList<>(); // seconds after the trip's start
    }

    static final class Trip {
        int number, service, start; // start: seconds after the service day's midnight
        Line line;
        String id(String feed) { return feed + "_T" + number; }
    }

    /** One trip of one service day passing one stop of its line. */
    static final class Visit {
        Trip trip;
        LocalDate date;
        int index;
        long time; // scheduled, epoch seconds
    }

    String feed;
    ZoneId zone;
    final Map<String, Stop> stops = new LinkedHashMap<>();
    final Map<String, Route> routes = new LinkedHashMap<>();
    final List<Trip> trips = new ArrayList<>();
    private final Map<Integer, Integer> serviceDays = new LinkedHashMap<>();

    static Timetable load() throws IOException {
        Path file = Path.of(System.getProperty("stubs.data", "stubs/data"), "timetable.txt");
        Timetable t = new Timetable();
        Map<String, Integer> services = new LinkedHashMap<>();
        Map<String, Stop> stopsById = new LinkedHashMap<>();
        Map<String, Route> routesById = new LinkedHashMap<>();
        Map<Integer, Line> lines = new LinkedHashMap<>();
        for (String raw : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            raw = raw.strip();
            if (raw.isEmpty() || raw.startsWith("#")) continue;
            String kind = raw.split(" ", 2)[0];
            String rest = raw.substring(kind.length()).strip();
            String[] f = rest.split("\\|");
            for (int i = 0; i < f.length; i++) f[i] = f[i].strip();
            switch (kind) {
                case "feed": t.feed = rest; break;
                // stubs.timezone moves the sample timetable into another zone (as tests do that need service now)
                case "timezone": t.zone = ZoneId.of(System.getProperty("stubs.timezone", rest)); break;
                case "service": {
                    int id = services.size() + 1;
                    services.put(f[0], id);
                    int days = 0;
                    for (String d : f[1].split(" ")) days |= 1 << dayIndex(d);
                    t.serviceDays.put(id, days);
                    break;
                }
                case "stop": {
                    Stop s = new Stop();
                    s.key = f[1];
                    s.name = f[2];
                    String[] ll = f[5].split(" ");
                    s.lat = Double.parseDouble(ll[0]);
                    s.lon = Double.parseDouble(ll[1]);
                    stopsById.put(f[0], s);
                    t.stops.put(s.key, s);
                    break;
                }
                case "route": {
                    Route r = new Route();
                    r.key = f[1];
                    r.shortName = f[2];
                    r.type = f[4];
                    routesById.put(f[0], r);
                    t.routes.put(r.key, r);
                    break;
                }
                case "line": {
                    Line l = new Line();
                    l.id = Integer.parseInt(f[0]);
                    l.route = routesById.get(f[1]);
                    l.headsign = f[2];
                    for (String so : f[4].split(" ")) {
                        String[] p = so.split("@");
                        l.stops.add(stopsById.get(p[0]));
                        l.offsets.add(Integer.parseInt(p[1]) * 60);
                    }
                    lines.put(l.id, l);
                    break;
                }
                case "trips": {
                    Line line = lines.get(Integer.parseInt(f[0]));
                    int service = services.get(f[1]);
                    List<Integer> starts = new ArrayList<>();
                    if (f[2].contains("every")) {
                        String[] p = f[2].split(" every ");
                        String[] span = p[0].split("-");
                        for (int s = minutes(span[0]); s <= minutes(span[1]); s += Integer.parseInt(p[1]) * 60) starts.add(s);
                    } else {
                        for (String s : f[2].split(" ")) starts.add(minutes(s));
                    }
                    for (int s : starts) {
                        Trip trip = new Trip();
                        trip.line = line;
                        trip.service = service;
                        trip.start = s;
                        t.trips.add(trip);
                    }
                    break;
                }
                default:
            }
        }
        t.trips.sort(Comparator.<Trip>comparingInt(x -> x.line.id).thenComparingInt(x -> x.service).thenComparingInt(x -> x.start));
        for (int i = 0; i < t.trips.size(); i++) t.trips.get(i).number = i + 1;
        return t;
    }

    private static int dayIndex(String day) {
        return List.of("Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun").indexOf(day);
    }

    /** "HH:MM" as seconds; the build script calls the same value minutes. */
    private static int minutes(String hhmm) {
        String[] p = hhmm.split(":");
        return Integer.parseInt(p[0]) * 3600 + Integer.parseInt(p[1]) * 60;
    }

    boolean runs(Trip trip, LocalDate date) {
        DayOfWeek d = date.getDayOfWeek();
        return (serviceDays.get(trip.service) & (1 << (d.getValue() - 1))) != 0;
    }

    long midnight(LocalDate date) {
        return date.atStartOfDay(zone).toEpochSecond();
    }

    /** "<feed>_<key>" for a known key, else null. */
    String localKey(String remoteId) {
        if (remoteId == null) return null;
        int i = remoteId.indexOf('_');
        if (i < 0 || !remoteId.substring(0, i).equals(feed)) return null;
        return remoteId.substring(i + 1);
    }

    Trip trip(String remoteId) {
        String key = localKey(remoteId);
        if (key == null || !key.startsWith("T")) return null;
        try {
            int n = Integer.parseInt(key.substring(1));
            return n >= 1 && n <= trips.size() ? trips.get(n - 1) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Every trip passing the stop (or any stop when null) with a scheduled time in [from, to], in time order. */
    List<Visit> visits(Stop stop, long from, long to) {
        List<Visit> out = new ArrayList<>();
        LocalDate first = java.time.Instant.ofEpochSecond(from).atZone(zone).toLocalDate().minusDays(1);
        LocalDate last = java.time.Instant.ofEpochSecond(to).atZone(zone).toLocalDate();
        for (LocalDate date = first; !date.isAfter(last); date = date.plusDays(1)) {
            long base = midnight(date);
            for (Trip trip : trips) {
                if (!runs(trip, date)) continue;
                for (int i = 0; i < trip.line.stops.size(); i++) {
                    if (stop != null && trip.line.stops.get(i) != stop) continue;
                    long time = base + trip.start + trip.line.offsets.get(i);
                    if (time < from || time > to) continue;
                    Visit v = new Visit();
                    v.trip = trip;
                    v.date = date;
                    v.index = i;
                    v.time = time;
                    out.add(v);
                }
            }
        }
        out.sort(Comparator.comparingLong(v -> v.time));
        return out;
    }

    /**
     * The realtime delay in seconds of a trip of a service day, as seen at the given clock time:
     * it drifts every five minutes, between -30 s and +4 min, and differs from trip to trip.
     */
    static int delay(Trip trip, LocalDate date, long now) {
        long h = trip.number * 7919L + date.getDayOfYear() * 31L + now / 300;
        return (int) (Math.floorMod(h * 2654435761L, 10) * 30 - 30);
    }
}
