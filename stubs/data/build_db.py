#!/usr/bin/env python3
"""Builds the stand-in engine's database file (databases/main.db) from timetable.txt.

The file starts with the 36-byte little-endian header that app/impl/vegas/DatabaseInfoReader.java
reads; after it comes the plain layout stubs/native/vegas.c reads: one '|'-separated record a
line, ids numbered from 1 in file order, times in seconds.
  F|feed|timezone|valid from|valid until      V|id|name|weekday mask (bit 0 = Monday)
  A|id|name|code|url|phone|timezone           C|id|name|color|flags
  T|id|name|description|lat|lon               S|id|key|name|secondary name|code|station|lat|lon|zone|flags
  R|id|key|short name|long name|type|color|category|agency|flags
  L|id|route|headsign|direction|stop ids|offsets|shape lats|shape lons
  X|id|key|line|service|start
"""
import struct
import sys

DAYS = ['Mon', 'Tue', 'Wed', 'Thu', 'Fri', 'Sat', 'Sun']
TYPES = {'tram': 0, 'bus': 3, 'trolleybus': 11}


def color(text):
    return int(text.lstrip('#'), 16) | 0xFF000000


def minutes(text):
    h, m = text.split(':')
    return int(h) * 3600 + int(m) * 60


def main(src, dst):
    meta, services, out, lines, shapes, trips = {}, {}, [], {}, {}, []
    for raw in open(src, encoding='utf-8'):
        raw = raw.strip()
        if not raw or raw.startswith('#'):
            continue
        kind, _, rest = raw.partition(' ')
        f = [x.strip() for x in rest.split('|')]
        if kind in ('feed', 'timezone', 'valid', 'version', 'generated'):
            meta[kind] = rest.split()
        elif kind == 'service':
            services[f[0]] = len(services) + 1
            out.append('V|%d|%s|%d' % (services[f[0]], f[0], sum(1 << DAYS.index(d) for d in f[1].split())))
        elif kind == 'agency':
            out.append('A|' + '|'.join(f))
        elif kind == 'category':
            out.append('C|%s|%s|%d|0' % (f[0], f[1], color(f[2]) - (1 << 32)))
        elif kind == 'station':
            lat, lon = f[3].split()
            out.append('T|%s|%s|%s|%s|%s' % (f[0], f[1], f[2], lat, lon))
        elif kind == 'stop':
            lat, lon = f[5].split()
            station = '0' if f[4] == '-' else f[4]
            out.append('S|%s|%s_%s|%s||%s|%s|%s|%s|%s|7' % (f[0], meta['feed'][0], f[1], f[2], f[3], station, lat, lon, f[6]))
        elif kind == 'route':
            out.append('R|%s|%s_%s|%s|%s|%d|%d|%s|1|0' % (f[0], meta['feed'][0], f[1], f[2], f[3], TYPES[f[4]], color(f[6]) - (1 << 32), f[5]))
        elif kind == 'line':
            stops = [s.split('@') for s in f[4].split()]
            lines[int(f[0])] = (f[1], f[2], f[3], [s for s, _ in stops], [str(int(m) * 60) for _, m in stops])
        elif kind == 'shape':
            shapes[int(f[0])] = [p.split() for p in f[1].split(',')]
        elif kind == 'trips':
            line, service = int(f[0]), services[f[1]]
            if 'every' in f[2]:
                span, step = f[2].split(' every ')
                a, b = (minutes(t) for t in span.split('-'))
                starts = range(a, b + 1, int(step) * 60)
            else:
                starts = [minutes(t) for t in f[2].split()]
            trips.extend((line, service, s) for s in starts)
    stop_pos = {r.split('|')[1]: r.split('|')[7:9] for r in out if r.startswith('S|')}
    for lid in sorted(lines):
        route, headsign, direction, stops, offsets = lines[lid]
        shape = shapes.get(lid) or [stop_pos[s] for s in stops]
        out.append('L|%d|%s|%s|%s|%s|%s|%s|%s' % (lid, route, headsign, direction, ' '.join(stops), ' '.join(offsets),
                                                 ' '.join(p[0] for p in shape), ' '.join(p[1] for p in shape)))
    trips.sort(key=lambda t: (t[0], t[1], t[2]))
    for i, (line, service, start) in enumerate(trips, 1):
        out.append('X|%d|%s_T%d|%d|%d|%d' % (i, meta['feed'][0], i, line, service, start))
    valid = meta['valid']
    body = ('F|%s|%s|%s|%s\n' % (meta['feed'][0], meta['timezone'][0], valid[0], valid[1]) + '\n'.join(out) + '\n').encode('utf-8')
    size = 36 + len(body)
    header = struct.pack('<IBBHIiiiiii', 1145198163, 1, 5, int(meta['version'][0]), size, 0, 0, 0,
                         int(meta['generated'][0]), int(valid[0]), int(valid[1]))
    with open(dst, 'wb') as f:
        f.write(header + body)


if __name__ == '__main__':
    main(sys.argv[1], sys.argv[2])
