/*
 * Stand-in for the offline timetable engine (libvegas), whose binary is not part of the source
 * tree. It implements the JNI entry points of transit.impl.vegas.Native, Database and PathFinder
 * over the stand-in database file built from stubs/data/timetable.txt by stubs/data/build_db.py:
 * the 36-byte header DatabaseInfoReader reads, then one '|'-separated record a line (the layout is
 * described in build_db.py). Answers are computed from that file; the finder looks for journeys
 * over direct trips and trips with one transfer, walking to, between and from stops.
 */
#include <jni.h>
#include <math.h>
#include <stdarg.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

#define WALK_RADIUS 1000.0
/* Trip indexes of departures: service day midnight * TRIP_DAY + trip id (see getPathForTripImpl). */
#define TRIP_DAY 100000LL
#define TRANSFER_RADIUS 300.0

typedef struct { int id; char *key, *name, *secondary, *code; int station; double lat, lon; int zone, flags; } Stop;
typedef struct { int id; char *name, *desc; double lat, lon; } Station;
typedef struct { int id; char *key, *shortName, *longName; int type, color, category, agency, flags; } Route;
typedef struct { int id; char *name, *code, *url, *phone, *tz; } Agency;
typedef struct { int id; char *name; int color, flags; } Category;
typedef struct { int id, route; char *name; int dir, n, *stops, *offs, np; double *plat, *plon; } Line;
typedef struct { int id; char *name; int mask; } Service;
typedef struct { int id; char *key; int line, service, start; } Trip;

typedef struct {
    char *data;
    int hdr[9];
    char *feed, *tz;
    int validFrom, validTo;
    Stop *stops; int nstops;
    Station *stations; int nstations;
    Route *routes; int nroutes;
    Agency *agencies; int nagencies;
    Category *cats; int ncats;
    Line *lines; int nlines;
    Service *services; int nservices;
    Trip *trips; int ntrips;
} Db;

typedef struct { Db *db; long start; int duration, accessible; } Graph;
typedef struct { Db *db; Graph *graph; int maxTransfers, slack; double walkSpeed; volatile int interrupted; } Finder;

#define DB(h) ((Db *) (intptr_t) (h))

/* ---- text ---- */

/* Folds accented Latin letters (Hungarian ones included) to their base letter, and case. */
static int fold(int c)
{
    static const char *latin1 = "aaaaaaaceeeeiiiidnooooo*ouuuuyts" "aaaaaaaceeeeiiiidnooooo/ouuuuyty";
    if (c >= 'A' && c <= 'Z') return c + 32;
    if (c >= 0xC0 && c <= 0xFF && c != 0xD7 && c != 0xF7) return latin1[c - 0xC0];
    if (c == 0x150 || c == 0x151) return 'o';
    if (c == 0x170 || c == 0x171) return 'u';
    return c;
}

/* Decodes UTF-8 into folded code points; returns the count. */
static int fold_utf8(const char *s, int *out, int max)
{
    int n = 0;
    const unsigned char *p = (const unsigned char *) s;
    while (p && *p && n < max) {
        int c = *p++;
        if (c >= 0xE0 && p[0] && p[1]) { c = ((c & 0x0F) << 12) | ((p[0] & 0x3F) << 6) | (p[1] & 0x3F); p += 2; }
        else if (c >= 0xC0 && p[0]) { c = ((c & 0x1F) << 6) | (p[0] & 0x3F); p++; }
        out[n++] = fold(c);
    }
    return n;
}

static int index_of(const int *h, int hn, const int *nd, int nn, int from)
{
    for (int i = from < 0 ? 0 : from; i + nn <= hn; i++) {
        int j = 0;
        while (j < nn && h[i + j] == nd[j]) j++;
        if (j == nn) return i;
    }
    return -1;
}

static int contains(const char *text, const char *query)
{
    int h[256], q[256];
    if (!text) return 0;
    int hn = fold_utf8(text, h, 256), qn = fold_utf8(query, q, 256);
    return index_of(h, hn, q, qn, 0) >= 0;
}

/* ---- file ---- */

static int split(char *line, char **f, int max)
{
    int n = 0;
    f[n++] = line;
    for (char *p = line; *p && n < max; p++)
        if (*p == '|') { *p = 0; f[n++] = p + 1; }
    return n;
}

static char *opt(char *s) { return s && *s ? s : NULL; }

static int parse_ints(char *s, int **out)
{
    int n = 0, cap = 8;
    *out = malloc(cap * sizeof(int));
    for (char *t = strtok(s, " "); t; t = strtok(NULL, " ")) {
        if (n == cap) *out = realloc(*out, (cap *= 2) * sizeof(int));
        (*out)[n++] = atoi(t);
    }
    return n;
}

static int parse_doubles(char *s, double **out)
{
    int n = 0, cap = 8;
    *out = malloc(cap * sizeof(double));
    for (char *t = strtok(s, " "); t; t = strtok(NULL, " ")) {
        if (n == cap) *out = realloc(*out, (cap *= 2) * sizeof(double));
        (*out)[n++] = atof(t);
    }
    return n;
}

#define GROW(arr, n) (arr = realloc(arr, ((n) + 1) * sizeof(*(arr))), &(arr)[(n)++])

static Db *load(const char *path)
{
    FILE *fp = fopen(path, "rb");
    if (!fp) return NULL;
    fseek(fp, 0, SEEK_END);
    long size = ftell(fp);
    fseek(fp, 0, SEEK_SET);
    if (size < 36) { fclose(fp); return NULL; }
    Db *db = calloc(1, sizeof(Db));
    db->data = malloc(size + 1);
    if (fread(db->data, 1, size, fp) != (size_t) size) { fclose(fp); free(db->data); free(db); return NULL; }
    fclose(fp);
    db->data[size] = 0;
    unsigned char *h = (unsigned char *) db->data;
    uint32_t magic = h[0] | h[1] << 8 | h[2] << 16 | (uint32_t) h[3] << 24;
    if (magic != 1145198163u || h[5] != 5) { free(db->data); free(db); return NULL; }
    db->hdr[0] = h[4];
    db->hdr[1] = h[5];
    db->hdr[2] = h[6] | h[7] << 8;
    /* hdr: 0 content version, 1 major, 2 minor, 3 length, 4 generated, 5 valid from, 6 valid until */
    memcpy(&db->hdr[3], h + 8, 4);
    memcpy(&db->hdr[4], h + 24, 4);
    memcpy(&db->hdr[5], h + 28, 4);
    memcpy(&db->hdr[6], h + 32, 4);

    char *save = NULL;
    for (char *line = strtok_r(db->data + 36, "\n", &save); line; line = strtok_r(NULL, "\n", &save)) {
        char *f[12];
        int n = split(line, f, 12);
        switch (line[0]) {
        case 'F': db->feed = f[1]; db->tz = f[2]; db->validFrom = atoi(f[3]); db->validTo = atoi(f[4]); break;
        case 'V': { Service *v = GROW(db->services, db->nservices); v->id = atoi(f[1]); v->name = f[2]; v->mask = atoi(f[3]); break; }
        case 'A': { Agency *a = GROW(db->agencies, db->nagencies); a->id = atoi(f[1]); a->name = f[2]; a->code = opt(f[3]); a->url = opt(f[4]); a->phone = opt(f[5]); a->tz = f[6]; break; }
        case 'C': { Category *c = GROW(db->cats, db->ncats); c->id = atoi(f[1]); c->name = f[2]; c->color = atoi(f[3]); c->flags = atoi(f[4]); break; }
        case 'T': { Station *t = GROW(db->stations, db->nstations); t->id = atoi(f[1]); t->name = f[2]; t->desc = opt(f[3]); t->lat = atof(f[4]); t->lon = atof(f[5]); break; }
        case 'S': { Stop *s = GROW(db->stops, db->nstops); s->id = atoi(f[1]); s->key = f[2]; s->name = f[3]; s->secondary = opt(f[4]); s->code = opt(f[5]);
                    s->station = atoi(f[6]); s->lat = atof(f[7]); s->lon = atof(f[8]); s->zone = atoi(f[9]); s->flags = atoi(f[10]); break; }
        case 'R': { Route *r = GROW(db->routes, db->nroutes); r->id = atoi(f[1]); r->key = f[2]; r->shortName = f[3]; r->longName = f[4]; r->type = atoi(f[5]);
                    r->color = atoi(f[6]); r->category = atoi(f[7]); r->agency = atoi(f[8]); r->flags = atoi(f[9]); break; }
        case 'L': { Line *l = GROW(db->lines, db->nlines); l->id = atoi(f[1]); l->route = atoi(f[2]); l->name = f[3]; l->dir = atoi(f[4]);
                    l->n = parse_ints(f[5], &l->stops); parse_ints(f[6], &l->offs); l->np = parse_doubles(f[7], &l->plat); parse_doubles(f[8], &l->plon); break; }
        case 'X': { Trip *t = GROW(db->trips, db->ntrips); t->id = atoi(f[1]); t->key = f[2]; t->line = atoi(f[3]); t->service = atoi(f[4]); t->start = atoi(f[5]); break; }
        }
        (void) n;
    }
    return db;
}

#define VALID(n, id) ((id) >= 1 && (id) <= (n))

static int has(const int *a, int n, int v) { for (int i = 0; i < n; i++) if (a[i] == v) return 1; return 0; }

static double dist(double lat1, double lon1, double lat2, double lon2)
{
    double p1 = lat1 * M_PI / 180, p2 = lat2 * M_PI / 180;
    double a = pow(sin((p2 - p1) / 2), 2) + cos(p1) * cos(p2) * pow(sin((lon2 - lon1) * M_PI / 360), 2);
    return 2 * 6371008.8 * asin(sqrt(a));
}

static double stop_dist(Db *db, int a, int b)
{
    return dist(db->stops[a - 1].lat, db->stops[a - 1].lon, db->stops[b - 1].lat, db->stops[b - 1].lon);
}

static int line_serves(Line *l, int stop) { return has(l->stops, l->n, stop); }

/* ---- days ---- */

/* The service day `offset` days from the one holding timestamp t: its yyyymmdd, weekday bit and
 * midnight (noon minus 12 hours, as timetables count). */
static long service_day(long t, int offset, int *ymd, int *weekdayBit)
{
    time_t tt = (time_t) t;
    struct tm tm;
    localtime_r(&tt, &tm);
    tm.tm_mday += offset;
    tm.tm_hour = 12; tm.tm_min = 0; tm.tm_sec = 0; tm.tm_isdst = -1;
    time_t noon = mktime(&tm);
    if (ymd) *ymd = (tm.tm_year + 1900) * 10000 + (tm.tm_mon + 1) * 100 + tm.tm_mday;
    if (weekdayBit) *weekdayBit = 1 << ((tm.tm_wday + 6) % 7);
    return (long) noon - 43200;
}

static long ymd_noon(int ymd)
{
    struct tm tm = {0};
    tm.tm_year = ymd / 10000 - 1900; tm.tm_mon = ymd / 100 % 100 - 1; tm.tm_mday = ymd % 100;
    tm.tm_hour = 12; tm.tm_isdst = -1;
    return (long) mktime(&tm);
}

static int trip_runs(Db *db, Trip *t, int ymd, int weekdayBit)
{
    if (ymd < db->validFrom || ymd > db->validTo || !VALID(db->nservices, t->service)) return 0;
    return (db->services[t->service - 1].mask & weekdayBit) != 0;
}

/* Whether any trip of the line runs on the day. */
static int line_runs(Db *db, int line, int ymd)
{
    int bit;
    service_day(ymd_noon(ymd), 0, NULL, &bit);
    for (int i = 0; i < db->ntrips; i++)
        if (db->trips[i].line == line && trip_runs(db, &db->trips[i], ymd, bit)) return 1;
    return 0;
}

static int next_ymd(int ymd) { int r; service_day(ymd_noon(ymd), 1, &r, NULL); return r; }

/* ---- Java objects ---- */

static jstring str(JNIEnv *env, const char *s) { return s ? (*env)->NewStringUTF(env, s) : NULL; }

static jobject make(JNIEnv *env, const char *cls, const char *sig, ...)
{
    jclass c = (*env)->FindClass(env, cls);
    jmethodID m = (*env)->GetMethodID(env, c, "<init>", sig);
    va_list args;
    va_start(args, sig);
    jobject o = (*env)->NewObjectV(env, c, m, args);
    va_end(args);
    (*env)->DeleteLocalRef(env, c);
    return o;
}

static jobjectArray array(JNIEnv *env, const char *cls, int n)
{
    jclass c = (*env)->FindClass(env, cls);
    jobjectArray a = (*env)->NewObjectArray(env, n, c, NULL);
    (*env)->DeleteLocalRef(env, c);
    return a;
}

static void put(JNIEnv *env, jobjectArray a, int i, jobject o)
{
    (*env)->SetObjectArrayElement(env, a, i, o);
    (*env)->DeleteLocalRef(env, o);
}

static jintArray ints(JNIEnv *env, const int *v, int n)
{
    jintArray a = (*env)->NewIntArray(env, n);
    (*env)->SetIntArrayRegion(env, a, 0, n, v);
    return a;
}

static jdoubleArray doubles(JNIEnv *env, const double *v, int n)
{
    jdoubleArray a = (*env)->NewDoubleArray(env, n);
    (*env)->SetDoubleArrayRegion(env, a, 0, n, v);
    return a;
}

/* Copies a Java int[] into a malloc'ed buffer. */
static int *get_ints(JNIEnv *env, jintArray a, int *n)
{
    *n = a ? (*env)->GetArrayLength(env, a) : 0;
    int *v = malloc((*n + 1) * sizeof(int));
    if (*n) (*env)->GetIntArrayRegion(env, a, 0, *n, v);
    return v;
}

#define C_STOP "transit/impl/vegas/model/NativeStop"
#define C_ROUTE "transit/impl/vegas/model/NativeRoute"
#define C_LINE "transit/impl/vegas/model/NativeRouteLine"
#define C_STATION "transit/impl/vegas/model/NativeStation"
#define C_STEP "transit/impl/vegas/model/NativePathStep"
#define C_SEGMENT "transit/impl/vegas/model/NativePathSegment"

static jobject j_route(JNIEnv *env, Db *db, int id)
{
    if (!VALID(db->nroutes, id)) return NULL;
    Route *r = &db->routes[id - 1];
    Category *c = &db->cats[r->category - 1];
    Agency *a = &db->agencies[r->agency - 1];
    jobject cat = make(env, "transit/impl/vegas/model/NativeRouteCategory", "(ILjava/lang/String;II)V", c->id, str(env, c->name), c->color, c->flags);
    jobject ag = make(env, "transit/impl/vegas/model/NativeAgency",
                      "(ILjava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V",
                      a->id, str(env, a->name), str(env, a->code), str(env, a->url), str(env, a->phone), str(env, a->tz));
    char name[256];
    snprintf(name, sizeof name, "%s %s", r->shortName, r->longName);
    return make(env, C_ROUTE, "(ILjava/lang/String;Ljava/lang/String;Ljava/lang/String;IILtransit/impl/vegas/model/NativeRouteCategory;Ltransit/impl/vegas/model/NativeAgency;ILjava/lang/String;)V",
                r->id, str(env, name), str(env, r->shortName), str(env, r->longName), r->color, r->type, cat, ag, r->flags, str(env, r->key));
}

static jobjectArray j_routes(JNIEnv *env, Db *db, const int *ids, int n)
{
    jobjectArray a = array(env, C_ROUTE, n);
    for (int i = 0; i < n; i++) put(env, a, i, j_route(env, db, ids[i]));
    return a;
}

/* Routes with a line through the stop, in id order. */
static int routes_of_stop(Db *db, int stop, int *out)
{
    int n = 0;
    for (int r = 1; r <= db->nroutes; r++)
        for (int l = 0; l < db->nlines; l++)
            if (db->lines[l].route == r && line_serves(&db->lines[l], stop)) { out[n++] = r; break; }
    return n;
}

static jobject j_stop(JNIEnv *env, Db *db, int id)
{
    if (!VALID(db->nstops, id)) return NULL;
    Stop *s = &db->stops[id - 1];
    int r[64], nr = routes_of_stop(db, id, r);
    return make(env, C_STOP, "(ILjava/lang/String;Ljava/lang/String;Ljava/lang/String;IDDIILjava/lang/String;[Ltransit/impl/vegas/model/NativeRoute;)V",
                s->id, str(env, s->name), str(env, s->secondary), str(env, s->code), s->station, s->lat, s->lon, s->zone, s->flags,
                str(env, s->key), j_routes(env, db, r, nr));
}

static jobjectArray j_stops(JNIEnv *env, Db *db, const int *ids, int n)
{
    jobjectArray a = array(env, C_STOP, n);
    for (int i = 0; i < n; i++) put(env, a, i, j_stop(env, db, ids[i]));
    return a;
}

static jobject j_line(JNIEnv *env, Db *db, int id)
{
    if (!VALID(db->nlines, id)) return NULL;
    Line *l = &db->lines[id - 1];
    return make(env, C_LINE, "(ILtransit/impl/vegas/model/NativeRoute;Ljava/lang/String;II)V",
                l->id, j_route(env, db, l->route), str(env, l->name), l->id, l->dir);
}

static jobjectArray j_lines(JNIEnv *env, Db *db, const int *ids, int n)
{
    jobjectArray a = array(env, C_LINE, n);
    for (int i = 0; i < n; i++) put(env, a, i, j_line(env, db, ids[i]));
    return a;
}

/* Paths, segments and steps carry their times in milliseconds, as the app formats them; the
 * finder works in seconds, so these builders scale. */
static jobject j_step(JNIEnv *env, jobject place, long arr, long dep, int walking, int isStop)
{
    return make(env, C_STEP, "(Ltransit/model/Place;JJZZ)V", place, (jlong) arr * 1000, (jlong) dep * 1000, (jboolean) walking, (jboolean) isStop);
}

/* A transit segment over positions a..b of a line, times from `base`. */
static jobject j_transit(JNIEnv *env, Db *db, int line, int a, int b, long base, long *distance)
{
    Line *l = &db->lines[line - 1];
    jobjectArray steps = array(env, C_STEP, b - a + 1);
    double lat[64], lon[64], d = 0;
    for (int i = a; i <= b; i++) {
        long t = base + l->offs[i];
        put(env, steps, i - a, j_step(env, j_stop(env, db, l->stops[i]), t, t, 0, 1));
        lat[i - a] = db->stops[l->stops[i] - 1].lat;
        lon[i - a] = db->stops[l->stops[i] - 1].lon;
        if (i > a) d += stop_dist(db, l->stops[i - 1], l->stops[i]);
    }
    *distance = (long) d;
    return make(env, C_SEGMENT "$Transit", "(JJJJ[L" C_STEP ";[D[DL" C_LINE ";)V",
                (jlong) (base + l->offs[a]) * 1000, (jlong) (base + l->offs[b]) * 1000, (jlong) 0, (jlong) d, steps,
                doubles(env, lat, b - a + 1), doubles(env, lon, b - a + 1), j_line(env, db, line));
}

static jobject j_walk(JNIEnv *env, jobject from, double lat1, double lon1, jobject to, double lat2, double lon2, long start, long end)
{
    jobjectArray steps = array(env, C_STEP, 2);
    put(env, steps, 0, j_step(env, from, start, start, 1, 0));
    put(env, steps, 1, j_step(env, to, end, end, 1, 0));
    double lat[2] = {lat1, lat2}, lon[2] = {lon1, lon2};
    long d = (long) dist(lat1, lon1, lat2, lon2);
    return make(env, C_SEGMENT "$Walk", "(JJJJ[L" C_STEP ";[D[D)V", (jlong) start * 1000, (jlong) end * 1000, (jlong) d, (jlong) d, steps,
                doubles(env, lat, 2), doubles(env, lon, 2));
}

static jobject j_path(JNIEnv *env, jobject from, jobject to, long start, long end, long distance, long walked, jobjectArray segments)
{
    return make(env, "transit/impl/vegas/model/NativePathInfo", "(Ltransit/model/Place;Ltransit/model/Place;JJJJZ[L" C_SEGMENT ";)V",
                from, to, (jlong) start * 1000, (jlong) end * 1000, (jlong) distance, (jlong) walked, JNI_FALSE, segments);
}

/* The path along a whole line, times from base. */
static jobject line_path(JNIEnv *env, Db *db, int line, long base)
{
    if (!VALID(db->nlines, line)) return NULL;
    Line *l = &db->lines[line - 1];
    long d;
    jobject seg = j_transit(env, db, line, 0, l->n - 1, base, &d);
    jobjectArray segs = array(env, C_SEGMENT, 1);
    put(env, segs, 0, seg);
    return j_path(env, j_stop(env, db, l->stops[0]), j_stop(env, db, l->stops[l->n - 1]), base, base + l->offs[l->n - 1], d, 0, segs);
}

/* ---- Native ---- */

JNIEXPORT void JNICALL Java_transit_impl_vegas_Native_initializeImpl(JNIEnv *env, jobject self, jstring tz)
{
    const char *z = (*env)->GetStringUTFChars(env, tz, NULL);
    setenv("TZ", z, 1);
    tzset();
    (*env)->ReleaseStringUTFChars(env, tz, z);
}

JNIEXPORT jlong JNICALL Java_transit_impl_vegas_Native_loadDatabaseImpl(JNIEnv *env, jobject self, jstring path, jstring password, jstring feed)
{
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    Db *db = load(p);
    (*env)->ReleaseStringUTFChars(env, path, p);
    return (jlong) (intptr_t) db;
}

JNIEXPORT jint JNICALL Java_transit_impl_vegas_Native_accentedIndexOfImpl(JNIEnv *env, jobject self, jstring haystack, jstring needle, jint from)
{
    if (!haystack) return -1;
    int hn = (*env)->GetStringLength(env, haystack), nn = (*env)->GetStringLength(env, needle);
    int *h = malloc((hn + 1) * sizeof(int)), *nd = malloc((nn + 1) * sizeof(int));
    const jchar *hc = (*env)->GetStringChars(env, haystack, NULL), *nc = (*env)->GetStringChars(env, needle, NULL);
    for (int i = 0; i < hn; i++) h[i] = fold(hc[i]);
    for (int i = 0; i < nn; i++) nd[i] = fold(nc[i]);
    (*env)->ReleaseStringChars(env, haystack, hc);
    (*env)->ReleaseStringChars(env, needle, nc);
    int r = index_of(h, hn, nd, nn, from);
    free(h);
    free(nd);
    return r;
}

/* ---- Database ---- */

#define DBFUN(ret, name, ...) JNIEXPORT ret JNICALL Java_transit_impl_vegas_Database_##name(JNIEnv *env, jobject self, jlong h, ##__VA_ARGS__)

DBFUN(void, destroyImpl)
{
    Db *db = DB(h);
    if (!db) return;
    for (int i = 0; i < db->nlines; i++) { free(db->lines[i].stops); free(db->lines[i].offs); free(db->lines[i].plat); free(db->lines[i].plon); }
    free(db->stops); free(db->stations); free(db->routes); free(db->agencies); free(db->cats);
    free(db->lines); free(db->services); free(db->trips); free(db->data); free(db);
}

DBFUN(jint, getStopsCountImpl) { return DB(h)->nstops; }

DBFUN(jobject, getStopImpl, jint id) { return j_stop(env, DB(h), id); }

DBFUN(jobject, getRouteImpl, jint id) { return j_route(env, DB(h), id); }

DBFUN(jobject, getRouteLineImpl, jint id) { return j_line(env, DB(h), id); }

DBFUN(jobject, getStopForGtfsIdImpl, jstring key)
{
    Db *db = DB(h);
    if (!key) return NULL;
    const char *k = (*env)->GetStringUTFChars(env, key, NULL);
    int found = 0;
    for (int i = 0; i < db->nstops && !found; i++) if (!strcmp(db->stops[i].key, k)) found = i + 1;
    (*env)->ReleaseStringUTFChars(env, key, k);
    return found ? j_stop(env, db, found) : NULL;
}

DBFUN(jobject, getRouteForGtfsIdImpl, jstring key)
{
    Db *db = DB(h);
    if (!key) return NULL;
    const char *k = (*env)->GetStringUTFChars(env, key, NULL);
    int found = 0;
    for (int i = 0; i < db->nroutes && !found; i++) if (!strcmp(db->routes[i].key, k)) found = i + 1;
    (*env)->ReleaseStringUTFChars(env, key, k);
    return found ? j_route(env, db, found) : NULL;
}

/* Stops whose name or code contains the query (accents ignored); all stops for null. */
DBFUN(jobjectArray, getStopsImpl, jstring query)
{
    Db *db = DB(h);
    const char *q = query ? (*env)->GetStringUTFChars(env, query, NULL) : NULL;
    int *ids = malloc((db->nstops + 1) * sizeof(int)), n = 0;
    for (int i = 0; i < db->nstops; i++)
        if (!q || contains(db->stops[i].name, q) || contains(db->stops[i].code, q)) ids[n++] = i + 1;
    if (q) (*env)->ReleaseStringUTFChars(env, query, q);
    jobjectArray a = j_stops(env, db, ids, n);
    free(ids);
    return a;
}

/* Routes serving any of the stops. */
static jobjectArray routes_for_stops(JNIEnv *env, Db *db, jintArray stopIds)
{
    int ns, *s = get_ints(env, stopIds, &ns), r[64], nr = 0;
    for (int id = 1; id <= db->nroutes; id++)
        for (int l = 0; l < db->nlines; l++) {
            int hit = 0;
            for (int i = 0; i < ns && !hit; i++) hit = db->lines[l].route == id && line_serves(&db->lines[l], s[i]);
            if (hit) { r[nr++] = id; break; }
        }
    free(s);
    return j_routes(env, db, r, nr);
}

DBFUN(jobjectArray, getRoutesForStopsImpl, jintArray stopIds, jint index) { return routes_for_stops(env, DB(h), stopIds); }

DBFUN(jobjectArray, getAllRoutesForStopsImpl, jintArray stopIds) { return routes_for_stops(env, DB(h), stopIds); }

/* Routes sharing a stop with the given ones. */
DBFUN(jobjectArray, getRelatedRoutesImpl, jintArray routeIds, jint arg)
{
    Db *db = DB(h);
    int nr, *r = get_ints(env, routeIds, &nr), out[64], n = 0;
    for (int id = 1; id <= db->nroutes; id++) {
        if (has(r, nr, id)) continue;
        int hit = 0;
        for (int a = 0; a < db->nlines && !hit; a++)
            for (int b = 0; b < db->nlines && !hit; b++)
                if (db->lines[a].route == id && has(r, nr, db->lines[b].route))
                    for (int i = 0; i < db->lines[a].n && !hit; i++) hit = line_serves(&db->lines[b], db->lines[a].stops[i]);
        if (hit) out[n++] = id;
    }
    free(r);
    return j_routes(env, db, out, n);
}

/* The stops of the same stations as the given ones (a stop without a station stands alone). */
DBFUN(jobjectArray, getRelatedStopsImpl, jintArray stopIds)
{
    Db *db = DB(h);
    int ns, *s = get_ints(env, stopIds, &ns), out[256], n = 0;
    for (int id = 1; id <= db->nstops; id++) {
        int hit = 0;
        for (int i = 0; i < ns && !hit; i++)
            hit = s[i] == id || (VALID(db->nstops, s[i]) && db->stops[s[i] - 1].station && db->stops[s[i] - 1].station == db->stops[id - 1].station);
        if (hit && n < 256) out[n++] = id;
    }
    free(s);
    return j_stops(env, db, out, n);
}

/* Routes of a category (0 for all) whose names contain the query. */
DBFUN(jobjectArray, getRoutesInCategoryImpl, jint category, jstring query, jboolean isBus)
{
    Db *db = DB(h);
    const char *q = query ? (*env)->GetStringUTFChars(env, query, NULL) : NULL;
    int out[64], n = 0;
    for (int i = 0; i < db->nroutes; i++) {
        Route *r = &db->routes[i];
        if (category > 0 && r->category != category) continue;
        if (q && *q && !contains(r->shortName, q) && !contains(r->longName, q)) continue;
        out[n++] = r->id;
    }
    if (q) (*env)->ReleaseStringUTFChars(env, query, q);
    return j_routes(env, db, out, n);
}

/* Lines of the routes; a direction of 0 or more picks that direction only. */
DBFUN(jobjectArray, getLinesForRoutesImpl, jintArray routeIds, jint direction)
{
    Db *db = DB(h);
    int nr, *r = get_ints(env, routeIds, &nr), out[256], n = 0;
    for (int l = 0; l < db->nlines; l++)
        if (has(r, nr, db->lines[l].route) && (direction < 0 || db->lines[l].dir == direction)) out[n++] = l + 1;
    free(r);
    return j_lines(env, db, out, n);
}

/* Lines of the routes with a trip on a day from startDay to endDay (yyyymmdd). */
DBFUN(jobjectArray, getActiveLinesOnDaysImpl, jintArray routeIds, jint startDay, jint endDay)
{
    Db *db = DB(h);
    int nr, *r = get_ints(env, routeIds, &nr), out[256], n = 0;
    for (int l = 0; l < db->nlines; l++) {
        if (!has(r, nr, db->lines[l].route)) continue;
        for (int d = startDay; d <= endDay && d <= db->validTo; d = next_ymd(d))
            if (line_runs(db, l + 1, d)) { out[n++] = l + 1; break; }
    }
    free(r);
    return j_lines(env, db, out, n);
}

typedef struct { long t; int trip, pos; long midnight; int ymd; } Dep;

static int dep_cmp(const void *a, const void *b)
{
    const Dep *x = a, *y = b;
    return x->t != y->t ? (x->t < y->t ? -1 : 1) : x->trip - y->trip;
}

/* Trips of the service days around `from` that stop at the stops (on the lines, if given), in
 * time order; the last `countBackward` of those within timeBackward before `from`, then the first
 * `countForward` within timeForward from it. Past midnight, the next day's trips follow when
 * continueMidnight is set; the previous day's late trips are always there. */
DBFUN(jobject, getDeparturesImpl, jintArray stopIds, jintArray lineIds, jint from, jint timeForward, jint countForward,
      jint timeBackward, jint countBackward, jboolean continueMidnight, jboolean isTimeAbsolute)
{
    Db *db = DB(h);
    int ns, *s = get_ints(env, stopIds, &ns), nl, *ls = get_ints(env, lineIds, &nl);
    int cap = 256, n = 0;
    Dep *deps = malloc(cap * sizeof(Dep));
    for (int off = -1; off <= (continueMidnight ? 1 : 0); off++) {
        int ymd, bit;
        long midnight = service_day(from, off, &ymd, &bit);
        for (int i = 0; i < db->ntrips; i++) {
            Trip *t = &db->trips[i];
            if ((lineIds && !has(ls, nl, t->line)) || !trip_runs(db, t, ymd, bit)) continue;
            Line *l = &db->lines[t->line - 1];
            for (int p = 0; p < l->n; p++) {
                if (!has(s, ns, l->stops[p])) continue;
                long time = midnight + t->start + l->offs[p];
                if (time < (long) from - timeBackward || time > (long) from + timeForward) continue;
                if (n == cap) deps = realloc(deps, (cap *= 2) * sizeof(Dep));
                deps[n++] = (Dep) {time, t->id, p, midnight, ymd};
            }
        }
    }
    qsort(deps, n, sizeof(Dep), dep_cmp);
    int first = 0;
    while (first < n && deps[first].t < from) first++;
    int back = first < countBackward ? first : countBackward, fwd = n - first < countForward ? n - first : countForward;
    jobjectArray times = array(env, "transit/impl/vegas/model/NativeStopTime", back + fwd);
    for (int i = 0; i < back + fwd; i++) {
        Dep *d = &deps[first - back + i];
        Trip *t = &db->trips[d->trip - 1];
        Line *l = &db->lines[t->line - 1];
        char date[16];
        snprintf(date, sizeof date, "%d", d->ymd);
        const char *entity = strchr(t->key, '_');
        put(env, times, i, make(env, "transit/impl/vegas/model/NativeStopTime",
                                "(L" C_LINE ";L" C_STOP ";JJJJLjava/lang/String;Ljava/lang/String;Ljava/lang/String;JI)V",
                                j_line(env, db, t->line), j_stop(env, db, l->stops[d->pos]), (jlong) (d->midnight + t->start),
                                (jlong) d->t, (jlong) d->t, ((jlong) d->midnight * TRIP_DAY + t->id) * 1000 + d->pos * 2, str(env, entity ? entity + 1 : t->key),
                                str(env, t->key), str(env, date), (jlong) (d->t - d->midnight), 3));
    }
    free(deps); free(s); free(ls);
    return make(env, "transit/impl/vegas/model/holders/StopDepartureHolder", "([Ltransit/impl/vegas/model/NativeStopTime;IIIIZZ)V",
                times, back, back + fwd, back + fwd, 0, JNI_FALSE, JNI_TRUE);
}

static int nearest(Db *db, double lat, double lon, const int *among, int na)
{
    int best = 0;
    double bd = 1e18;
    for (int i = 0; i < db->nstops; i++) {
        if (among && !has(among, na, i + 1)) continue;
        double d = dist(lat, lon, db->stops[i].lat, db->stops[i].lon);
        if (d < bd) { bd = d; best = i + 1; }
    }
    return best;
}

DBFUN(jobject, getNearestStopImpl, jdouble lat, jdouble lon) { return j_stop(env, DB(h), nearest(DB(h), lat, lon, NULL, 0)); }

/* The stops of the lines, for picking one of them. */
static int stops_of_lines(Db *db, const int *lines, int nl, int *out)
{
    int n = 0;
    for (int i = 0; i < nl; i++)
        if (VALID(db->nlines, lines[i]))
            for (int p = 0; p < db->lines[lines[i] - 1].n; p++)
                if (!has(out, n, db->lines[lines[i] - 1].stops[p])) out[n++] = db->lines[lines[i] - 1].stops[p];
    return n;
}

DBFUN(jobject, findInitialStopForLinesImpl, jintArray lineIds, jdouble lat, jdouble lon)
{
    Db *db = DB(h);
    int nl, *l = get_ints(env, lineIds, &nl), s[256], ns = stops_of_lines(db, l, nl, s);
    free(l);
    return ns ? j_stop(env, db, nearest(db, lat, lon, s, ns)) : NULL;
}

DBFUN(jboolean, isLineGoesThroughStopImpl, jint line, jint stop)
{
    return VALID(DB(h)->nlines, line) && line_serves(&DB(h)->lines[line - 1], stop);
}

/* On the other direction of the lines' routes, the stop nearest to the given one. */
DBFUN(jobject, findOppositeStopForLinesImpl, jintArray lineIds, jint stop)
{
    Db *db = DB(h);
    int nl, *l = get_ints(env, lineIds, &nl), other[64], no = 0, s[256];
    for (int i = 0; i < db->nlines; i++)
        for (int j = 0; j < nl; j++)
            if (VALID(db->nlines, l[j]) && db->lines[i].route == db->lines[l[j] - 1].route && db->lines[i].dir != db->lines[l[j] - 1].dir && !has(other, no, i + 1))
                other[no++] = i + 1;
    free(l);
    int ns = stops_of_lines(db, other, no, s);
    return ns && VALID(db->nstops, stop) ? j_stop(env, db, nearest(db, db->stops[stop - 1].lat, db->stops[stop - 1].lon, s, ns)) : NULL;
}

/* The stop nearest to a place on the routes' lines of a direction (any direction for -1). */
DBFUN(jobject, getNearestStopOnLineImpl, jdouble lat, jdouble lon, jintArray routeIds, jint direction)
{
    Db *db = DB(h);
    int nr, *r = get_ints(env, routeIds, &nr), lines[64], nl = 0, s[256];
    for (int i = 0; i < db->nlines; i++)
        if (has(r, nr, db->lines[i].route) && (direction < 0 || db->lines[i].dir == direction)) lines[nl++] = i + 1;
    free(r);
    int ns = stops_of_lines(db, lines, nl, s);
    return ns ? j_stop(env, db, nearest(db, lat, lon, s, ns)) : NULL;
}

DBFUN(jobject, getServiceAreaImpl)
{
    Db *db = DB(h);
    double minLat = 90, maxLat = -90, minLon = 180, maxLon = -180;
    for (int i = 0; i < db->nstops; i++) {
        Stop *s = &db->stops[i];
        if (s->lat < minLat) minLat = s->lat;
        if (s->lat > maxLat) maxLat = s->lat;
        if (s->lon < minLon) minLon = s->lon;
        if (s->lon > maxLon) maxLon = s->lon;
    }
    return make(env, "transit/impl/vegas/model/NativeArea", "(DDDD)V", minLon - 0.01, minLat - 0.01, maxLat + 0.01, maxLon + 0.01);
}

DBFUN(jobjectArray, getStationsImpl)
{
    Db *db = DB(h);
    jobjectArray a = array(env, C_STATION, db->nstations);
    for (int i = 0; i < db->nstations; i++) {
        Station *t = &db->stations[i];
        int s[64], n = 0;
        for (int j = 0; j < db->nstops; j++) if (db->stops[j].station == t->id) s[n++] = j + 1;
        put(env, a, i, make(env, C_STATION, "(ILjava/lang/String;Ljava/lang/String;DD[L" C_STOP ";I)V",
                            t->id, str(env, t->name), str(env, t->desc), t->lat, t->lon, j_stops(env, db, s, n), db->hdr[2]));
    }
    return a;
}

DBFUN(jobjectArray, getAllShapesImpl)
{
    Db *db = DB(h);
    jobjectArray a = array(env, "transit/impl/vegas/model/views/NativePolyline", db->nlines);
    for (int i = 0; i < db->nlines; i++) {
        Line *l = &db->lines[i];
        put(env, a, i, make(env, "transit/impl/vegas/model/views/NativePolyline", "(IIII[D[D)V",
                            10, db->routes[l->route - 1].color, 22, 4, doubles(env, l->plat, l->np), doubles(env, l->plon, l->np)));
    }
    return a;
}

/* The services running on the timestamp's day, as bits (bit 0 = service 1). */
DBFUN(jint, getDayInfoImpl, jlong timestamp)
{
    Db *db = DB(h);
    int ymd, bit, r = 0;
    service_day(timestamp, 0, &ymd, &bit);
    for (int i = 0; i < db->nservices; i++)
        if (ymd >= db->validFrom && ymd <= db->validTo && (db->services[i].mask & bit)) r |= 1 << i;
    return r;
}

/* Writes into each stop of the line the travel time from the given stop (negative before it). */
DBFUN(void, adjustTimesForStopImpl, jint line, jobjectArray stopPoints, jint stop)
{
    Db *db = DB(h);
    if (!VALID(db->nlines, line)) return;
    Line *l = &db->lines[line - 1];
    int ref = 0;
    for (int p = 0; p < l->n; p++) if (l->stops[p] == stop) { ref = p; break; }
    jclass c = (*env)->FindClass(env, "transit/impl/vegas/model/views/NativeRouteStop");
    jfieldID fmin = (*env)->GetFieldID(env, c, "minReachTime", "I"), fmax = (*env)->GetFieldID(env, c, "maxReachTime", "I");
    int n = (*env)->GetArrayLength(env, stopPoints);
    for (int i = 0; i < n && i < l->n; i++) {
        jobject o = (*env)->GetObjectArrayElement(env, stopPoints, i);
        (*env)->SetIntField(env, o, fmin, l->offs[i] - l->offs[ref]);
        (*env)->SetIntField(env, o, fmax, l->offs[i] - l->offs[ref]);
        (*env)->DeleteLocalRef(env, o);
    }
}

DBFUN(jobject, getPathForLineImpl, jint line) { return line_path(env, DB(h), line, 0); }

/* A trip's path. A departure's trip index (its sequence / 1000) is the service day's midnight *
 * TRIP_DAY + the trip id, so the path's times are those of that day; a bare trip id gives times
 * from midnight. */
DBFUN(jobject, getPathForTripImpl, jlong trip)
{
    Db *db = DB(h);
    long midnight = (long) (trip / TRIP_DAY);
    trip %= TRIP_DAY;
    if (!VALID(db->ntrips, trip)) return NULL;
    return line_path(env, db, db->trips[trip - 1].line, midnight + db->trips[trip - 1].start);
}

static int str_eq(JNIEnv *env, jstring js, const char *s)
{
    if (!js) return 0;
    const char *c = (*env)->GetStringUTFChars(env, js, NULL);
    int r = !strcmp(c, s);
    (*env)->ReleaseStringUTFChars(env, js, c);
    return r;
}

/* The route with the same short name, else long name, else the name "short long". */
DBFUN(jobject, getBestMatchingRouteImpl, jstring name, jstring shortName, jstring longName)
{
    Db *db = DB(h);
    for (int i = 0; i < db->nroutes; i++) if (str_eq(env, shortName, db->routes[i].shortName)) return j_route(env, db, i + 1);
    for (int i = 0; i < db->nroutes; i++) if (str_eq(env, longName, db->routes[i].longName)) return j_route(env, db, i + 1);
    for (int i = 0; i < db->nroutes; i++) {
        char full[256];
        snprintf(full, sizeof full, "%s %s", db->routes[i].shortName, db->routes[i].longName);
        if (str_eq(env, name, full) || str_eq(env, name, db->routes[i].shortName)) return j_route(env, db, i + 1);
    }
    return NULL;
}

DBFUN(jstring, getHeadsignAtImpl, jint line, jint direction)
{
    return VALID(DB(h)->nlines, line) ? str(env, DB(h)->lines[line - 1].name) : NULL;
}

/* One direction per route and direction id, named by its headsign. */
DBFUN(jobjectArray, getDirectionsForRoutesImpl, jintArray routeIds)
{
    Db *db = DB(h);
    int nr, *r = get_ints(env, routeIds, &nr), out[64], n = 0;
    for (int i = 0; i < db->nlines; i++) {
        int dup = 0;
        for (int j = 0; j < n; j++) dup |= db->lines[out[j]].route == db->lines[i].route && db->lines[out[j]].dir == db->lines[i].dir;
        if (has(r, nr, db->lines[i].route) && !dup) out[n++] = i;
    }
    free(r);
    jobjectArray a = array(env, "transit/impl/vegas/model/views/NativeRouteDirection", n);
    for (int i = 0; i < n; i++) {
        Line *l = &db->lines[out[i]];
        char desc[256];
        snprintf(desc, sizeof desc, "%s - %s", db->stops[l->stops[0] - 1].name, db->stops[l->stops[l->n - 1] - 1].name);
        put(env, a, i, make(env, "transit/impl/vegas/model/views/NativeRouteDirection", "(ILjava/lang/String;Ljava/lang/String;)V",
                            l->dir, str(env, l->name), str(env, desc)));
    }
    return a;
}

/* The route's line serving most of the stops; ties go to a headsign containing the query. */
DBFUN(jobject, getBestMatchingLineImpl, jint route, jintArray stopIds, jstring query)
{
    Db *db = DB(h);
    int ns, *s = get_ints(env, stopIds, &ns), best = 0, bestScore = -1;
    const char *q = query ? (*env)->GetStringUTFChars(env, query, NULL) : NULL;
    for (int i = 0; i < db->nlines; i++) {
        if (db->lines[i].route != route) continue;
        int score = 0;
        for (int j = 0; j < ns; j++) score += 2 * line_serves(&db->lines[i], s[j]);
        if (q && contains(db->lines[i].name, q)) score++;
        if (score > bestScore) { bestScore = score; best = i + 1; }
    }
    if (q) (*env)->ReleaseStringUTFChars(env, query, q);
    free(s);
    return best ? j_line(env, db, best) : NULL;
}

DBFUN(jobject, getDatabaseInfoImpl)
{
    int *v = DB(h)->hdr;
    return make(env, "transit/impl/vegas/model/NativeDatabaseInfo", "(IIIJIII)V", v[0], v[1], v[2], (jlong) v[4], v[5], v[6], v[3]);
}

/* Days (yyyymmdd) of the timetable on which none of the routes runs. */
DBFUN(jintArray, getInactiveDaysForRoutesImpl, jintArray routeIds)
{
    Db *db = DB(h);
    int nr, *r = get_ints(env, routeIds, &nr), cap = 64, n = 0, *out = malloc(cap * sizeof(int));
    for (int d = db->validFrom; d <= db->validTo; d = next_ymd(d)) {
        int runs = 0;
        for (int l = 0; l < db->nlines && !runs; l++) runs = has(r, nr, db->lines[l].route) && line_runs(db, l + 1, d);
        if (runs) continue;
        if (n == cap) out = realloc(out, (cap *= 2) * sizeof(int));
        out[n++] = d;
    }
    jintArray a = ints(env, out, n);
    free(out); free(r);
    return a;
}

DBFUN(jobjectArray, getAllFeedIdsImpl)
{
    jobjectArray a = array(env, "java/lang/String", 1);
    put(env, a, 0, str(env, DB(h)->feed));
    return a;
}

DBFUN(jobjectArray, getVisibleRouteCategoriesImpl)
{
    Db *db = DB(h);
    jobjectArray a = array(env, "transit/impl/vegas/model/NativeRouteCategory", db->ncats);
    for (int i = 0; i < db->ncats; i++)
        put(env, a, i, make(env, "transit/impl/vegas/model/NativeRouteCategory", "(ILjava/lang/String;II)V",
                            db->cats[i].id, str(env, db->cats[i].name), db->cats[i].color, db->cats[i].flags));
    return a;
}

/* Each line with its stops in order. */
DBFUN(jobjectArray, getDirectionsForLinesImpl, jintArray lineIds)
{
    Db *db = DB(h);
    int nl, *l = get_ints(env, lineIds, &nl);
    jobjectArray a = array(env, "transit/impl/vegas/model/views/NativeRouteDirection2", nl);
    for (int i = 0; i < nl; i++) {
        if (!VALID(db->nlines, l[i])) continue;
        Line *line = &db->lines[l[i] - 1];
        jobjectArray stops = array(env, "transit/impl/vegas/model/views/NativeRouteStop", line->n);
        for (int p = 0; p < line->n; p++)
            put(env, stops, p, make(env, "transit/impl/vegas/model/views/NativeRouteStop", "(L" C_STOP ";I)V",
                                    j_stop(env, db, line->stops[p]), p == 0 || p == line->n - 1));
        put(env, a, i, make(env, "transit/impl/vegas/model/views/NativeRouteDirection2",
                            "(ILjava/lang/String;[Ltransit/impl/vegas/model/views/NativeRouteStop;Z)V",
                            line->id, str(env, line->name), stops, JNI_FALSE));
    }
    free(l);
    return a;
}

/* ---- finder ---- */

DBFUN(jlong, createTransitGraphImpl, jlong start, jint duration, jboolean accessible)
{
    Graph *g = calloc(1, sizeof(Graph));
    g->db = DB(h); g->start = start; g->duration = duration; g->accessible = accessible;
    return (jlong) (intptr_t) g;
}

DBFUN(jlong, constructFinderImpl)
{
    Finder *f = calloc(1, sizeof(Finder));
    f->db = DB(h);
    return (jlong) (intptr_t) f;
}

JNIEXPORT void JNICALL Java_transit_impl_vegas_PathFinder_prepareImpl(JNIEnv *env, jobject self, jlong finder, jlong graph, jlong flags,
                                                                      jint maxTransfers, jfloat walkSpeed, jint slack)
{
    Finder *f = (Finder *) (intptr_t) finder;
    f->graph = (Graph *) (intptr_t) graph;
    f->maxTransfers = maxTransfers;
    /* m/s; larger values are taken as km/h */
    f->walkSpeed = walkSpeed <= 0 ? 1.3 : walkSpeed > 4 ? walkSpeed / 3.6 : walkSpeed;
    f->slack = slack > 0 ? slack : 60;
}

JNIEXPORT void JNICALL Java_transit_impl_vegas_PathFinder_interruptImpl(JNIEnv *env, jobject self, jlong finder)
{
    ((Finder *) (intptr_t) finder)->interrupted = 1;
}

typedef struct { int trip; long midnight; } Run;
/* A journey: legs of (run, board position, alight position); start and end include walking. */
typedef struct { int legs; Run run[2]; int from[2], to[2]; long start, end; double walkFrom, walkTo; } Journey;

static long run_time(Db *db, Run *r, int pos) { Trip *t = &db->trips[r->trip - 1]; return r->midnight + t->start + db->lines[t->line - 1].offs[pos]; }
static Line *run_line(Db *db, Run *r) { return &db->lines[db->trips[r->trip - 1].line - 1]; }
static int run_route(Db *db, Run *r) { return run_line(db, r)->route; }

/* Keeps the better journey of each route pair: earliest arrival, or latest start when arriving by. */
static void offer(Journey *best, int *nbest, Journey *j, Db *db, int arriveBy)
{
    int r0 = run_route(db, &j->run[0]), r1 = j->legs > 1 ? run_route(db, &j->run[1]) : 0;
    for (int i = 0; i < *nbest; i++) {
        Journey *b = &best[i];
        if (b->legs != j->legs || run_route(db, &b->run[0]) != r0 || (j->legs > 1 && run_route(db, &b->run[1]) != r1)) continue;
        int better = arriveBy ? (j->start > b->start || (j->start == b->start && j->end < b->end))
                              : (j->end < b->end || (j->end == b->end && j->start > b->start));
        if (better) *b = *j;
        return;
    }
    if (*nbest < 256) best[(*nbest)++] = *j;
}

static int journey_cmp(const void *a, const void *b)
{
    const Journey *x = a, *y = b;
    if (x->end != y->end) return x->end < y->end ? -1 : 1;
    if (x->start != y->start) return x->start > y->start ? -1 : 1;
    return x->legs - y->legs;
}

static double place_coord(JNIEnv *env, jobject place, const char *getter)
{
    jclass c = (*env)->FindClass(env, "transit/model/Location");
    double v = (*env)->CallDoubleMethod(env, place, (*env)->GetMethodID(env, c, getter, "()D"));
    (*env)->DeleteLocalRef(env, c);
    return v;
}

static jobject journey_path(JNIEnv *env, Db *db, Journey *j, jobject src, jobject dst, double slat, double slon, double dlat, double dlon)
{
    jobject segs[5];
    int n = 0;
    long d, total = 0, walked = 0;
    for (int k = 0; k < j->legs; k++) {
        Line *l = run_line(db, &j->run[k]);
        int a = l->stops[j->from[k]];
        Stop *s = &db->stops[a - 1];
        long board = run_time(db, &j->run[k], j->from[k]);
        if (k == 0 && j->walkFrom > 1) {
            segs[n++] = j_walk(env, src, slat, slon, j_stop(env, db, a), s->lat, s->lon, j->start, board);
            walked += (long) j->walkFrom;
        } else if (k == 1) {
            Line *p = run_line(db, &j->run[0]);
            int b = p->stops[j->to[0]];
            if (b != a) {
                long arrived = run_time(db, &j->run[0], j->to[0]);
                double w = stop_dist(db, a, b);
                segs[n++] = j_walk(env, j_stop(env, db, b), db->stops[b - 1].lat, db->stops[b - 1].lon, j_stop(env, db, a), s->lat, s->lon,
                                   arrived, arrived + (long) w);
                walked += (long) w;
            }
        }
        Trip *t = &db->trips[j->run[k].trip - 1];
        segs[n++] = j_transit(env, db, t->line, j->from[k], j->to[k], j->run[k].midnight + t->start, &d);
        total += d;
    }
    if (j->walkTo > 1) {
        Run *r = &j->run[j->legs - 1];
        int b = run_line(db, r)->stops[j->to[j->legs - 1]];
        segs[n++] = j_walk(env, j_stop(env, db, b), db->stops[b - 1].lat, db->stops[b - 1].lon, dst, dlat, dlon, run_time(db, r, j->to[j->legs - 1]), j->end);
        walked += (long) j->walkTo;
    }
    jobjectArray a = array(env, C_SEGMENT, n);
    for (int i = 0; i < n; i++) put(env, a, i, segs[i]);
    return j_path(env, src, dst, j->start, j->end, total + walked, walked, a);
}

/* Journeys from source to destination over one trip or two (one transfer), leaving at or after
 * the timestamp (arriving at or before it with arriveBy); each is passed to the callback, best
 * first, until it returns false, the finder is interrupted or maxResults are delivered. */
JNIEXPORT jint JNICALL Java_transit_impl_vegas_PathFinder_runImpl(JNIEnv *env, jobject self, jlong finder, jobject callback, jlong timestamp,
                                                                  jboolean arriveBy, jobject source, jobject destination, jint maxResults)
{
    Finder *f = (Finder *) (intptr_t) finder;
    Db *db = f->db;
    f->interrupted = 0;
    double slat = place_coord(env, source, "getLatitude"), slon = place_coord(env, source, "getLongitude");
    double dlat = place_coord(env, destination, "getLatitude"), dlon = place_coord(env, destination, "getLongitude");
    double *walkFrom = malloc(db->nstops * sizeof(double)), *walkTo = malloc(db->nstops * sizeof(double));
    for (int i = 0; i < db->nstops; i++) {
        double a = dist(slat, slon, db->stops[i].lat, db->stops[i].lon), b = dist(dlat, dlon, db->stops[i].lat, db->stops[i].lon);
        walkFrom[i] = a <= WALK_RADIUS ? a : -1;
        walkTo[i] = b <= WALK_RADIUS ? b : -1;
    }
    /* trip runs of the service days around the graph's window */
    long gstart = f->graph ? f->graph->start : timestamp, gend = gstart + (f->graph ? f->graph->duration : 18000);
    int nruns = 0;
    Run *runs = malloc(3 * (db->ntrips + 1) * sizeof(Run));
    for (int off = -1; off <= 1; off++) {
        int ymd, bit;
        long midnight = service_day(gstart, off, &ymd, &bit);
        for (int i = 0; i < db->ntrips; i++) {
            Trip *t = &db->trips[i];
            Line *l = &db->lines[t->line - 1];
            long first = midnight + t->start, last = first + l->offs[l->n - 1];
            if (trip_runs(db, t, ymd, bit) && last >= gstart && first <= gend) runs[nruns++] = (Run) {t->id, midnight};
        }
    }
    Journey *best = malloc(256 * sizeof(Journey));
    int nbest = 0;
    double ws = f->walkSpeed ? f->walkSpeed : 1.3;
    for (int a = 0; a < nruns && !f->interrupted; a++) {
        Line *la = run_line(db, &runs[a]);
        for (int i = 0; i < la->n; i++) {
            double wf = walkFrom[la->stops[i] - 1];
            if (wf < 0) continue;
            long start = run_time(db, &runs[a], i) - (long) (wf / ws);
            if (!arriveBy && start < timestamp) continue;
            for (int k = i + 1; k < la->n; k++) {
                long arrived = run_time(db, &runs[a], k);
                double wt = walkTo[la->stops[k] - 1];
                if (wt >= 0) {
                    Journey j = {1, {runs[a]}, {i}, {k}, start, arrived + (long) (wt / ws), wf, wt};
                    if (!arriveBy || j.end <= timestamp) offer(best, &nbest, &j, db, arriveBy);
                }
                if (f->maxTransfers < 1) continue;
                for (int b = 0; b < nruns; b++) {
                    Line *lb = run_line(db, &runs[b]);
                    if (lb->route == la->route) continue;
                    for (int p = 0; p < lb->n; p++) {
                        double tw = stop_dist(db, la->stops[k], lb->stops[p]);
                        if (tw > TRANSFER_RADIUS || run_time(db, &runs[b], p) < arrived + (long) (tw / ws) + f->slack) continue;
                        for (int q = p + 1; q < lb->n; q++) {
                            double wt2 = walkTo[lb->stops[q] - 1];
                            if (wt2 < 0) continue;
                            Journey j = {2, {runs[a], runs[b]}, {i, p}, {k, q}, start, run_time(db, &runs[b], q) + (long) (wt2 / ws), wf, wt2};
                            if (!arriveBy || j.end <= timestamp) offer(best, &nbest, &j, db, arriveBy);
                        }
                    }
                }
            }
        }
    }
    /* a transfer journey no sooner there and no later away than a direct one is dropped */
    int kept = 0;
    for (int i = 0; i < nbest; i++) {
        int dominated = 0;
        for (int j = 0; j < nbest && !dominated; j++)
            dominated = best[j].legs < best[i].legs && best[j].start >= best[i].start && best[j].end <= best[i].end;
        if (!dominated) best[kept++] = best[i];
    }
    qsort(best, kept, sizeof(Journey), journey_cmp);
    jclass cc = (*env)->GetObjectClass(env, callback);
    jmethodID handle = (*env)->GetMethodID(env, cc, "handleSearchResult", "(Ltransit/impl/vegas/model/NativePathInfo;)Z");
    int delivered = 0;
    for (int i = 0; i < kept && !f->interrupted && (maxResults <= 0 || delivered < maxResults); i++) {
        jobject path = journey_path(env, db, &best[i], source, destination, slat, slon, dlat, dlon);
        jboolean more = (*env)->CallBooleanMethod(env, callback, handle, path);
        (*env)->DeleteLocalRef(env, path);
        delivered++;
        if ((*env)->ExceptionCheck(env) || !more) break;
    }
    free(best); free(runs); free(walkFrom); free(walkTo);
    return delivered;
}
