#!/usr/bin/env python3
"""Builds the offline map package's map file (maps/main.map) from timetable.txt.

A mapsforge binary map file, version 3: the header (bounding box of the sample area, no optional
fields but the creation date), one sub-file (base zoom 14, zoom levels 0-22) with its tile index
and a block per base-zoom tile. The route shapes (lines without a shape follow their stops) are
ways tagged highway=primary, the stops POIs tagged highway=bus_stop with their names. All items
are on the sub-file's lowest zoom row, so every zoom level shows them; coordinates are single-delta
microdegrees from the block's top-left corner.
"""
import math
import struct
import sys

BASE_ZOOM, MIN_ZOOM, MAX_ZOOM = 14, 0, 22


def vbe_u(n):
    out = bytearray()
    while n >= 0x80:
        out.append((n & 0x7F) | 0x80)
        n >>= 7
    out.append(n)
    return bytes(out)


def vbe_s(n):
    out, v = bytearray(), abs(n)
    while v >= 0x40:
        out.append((v & 0x7F) | 0x80)
        v >>= 7
    out.append(v | (0x40 if n < 0 else 0))
    return bytes(out)


def string(text):
    data = text.encode('utf-8')
    return vbe_u(len(data)) + data


def tile_x(lon, zoom):
    return min(int((lon + 180) / 360 * (1 << zoom)), (1 << zoom) - 1)


def tile_y(lat, zoom):
    s = math.sin(math.radians(lat))
    y = 0.5 - math.log((1 + s) / (1 - s)) / (4 * math.pi)
    return min(max(int(y * (1 << zoom)), 0), (1 << zoom) - 1)


def tile_lon(x, zoom):
    return x / (1 << zoom) * 360 - 180


def tile_lat(y, zoom):
    return 90 - 360 * math.atan(math.exp(-(0.5 - y / (1 << zoom)) * 2 * math.pi)) / math.pi


def micro(deg):
    return int(round(deg * 1e6))


def main(src, dst):
    stops, lines, shapes, date = {}, {}, {}, 1200000000000
    for raw in open(src, encoding='utf-8'):
        raw = raw.strip()
        if not raw or raw.startswith('#'):
            continue
        kind, _, rest = raw.partition(' ')
        f = [x.strip() for x in rest.split('|')]
        if kind == 'generated':
            date = int(rest.split()[0]) * 1000
        elif kind == 'stop':
            stops[f[0]] = (f[2], tuple(float(v) for v in f[5].split()))
        elif kind == 'line':
            lines[f[0]] = [s.split('@')[0] for s in f[4].split()]
        elif kind == 'shape':
            shapes[f[0]] = [tuple(float(v) for v in p.split()) for p in f[1].split(',')]
    ways = [shapes.get(k) or [stops[s][1] for s in v] for k, v in lines.items()]
    points = [p for w in ways for p in w] + [s[1] for s in stops.values()]
    box = (min(p[0] for p in points) - 0.005, min(p[1] for p in points) - 0.005,
           max(p[0] for p in points) + 0.005, max(p[1] for p in points) + 0.005)
    left, right = tile_x(box[1], BASE_ZOOM), tile_x(box[3], BASE_ZOOM)
    top, bottom = tile_y(box[2], BASE_ZOOM), tile_y(box[0], BASE_ZOOM)

    blocks = []
    for ty in range(top, bottom + 1):
        for tx in range(left, right + 1):
            lat0, lon0 = tile_lat(ty, BASE_ZOOM), tile_lon(tx, BASE_ZOOM)
            lat1, lon1 = tile_lat(ty + 1, BASE_ZOOM), tile_lon(tx + 1, BASE_ZOOM)
            inside = lambda p: lat1 <= p[0] <= lat0 and lon0 <= p[1] <= lon1
            pois = bytearray()
            npois = 0
            for name, p in stops.values():
                if inside(p):
                    npois += 1
                    pois += vbe_s(micro(p[0] - lat0)) + vbe_s(micro(p[1] - lon0)) + bytes([0x51]) + vbe_u(0)
                    pois += bytes([0x80]) + string(name)
            data = bytearray()
            nways = 0
            for w in ways:
                if max(p[0] for p in w) < lat1 or min(p[0] for p in w) > lat0 \
                        or max(p[1] for p in w) < lon0 or min(p[1] for p in w) > lon1:
                    continue
                nways += 1
                body = struct.pack('>H', 0xFFFF) + bytes([0x51]) + vbe_u(0) + bytes([0]) + vbe_u(1) + vbe_u(len(w))
                prev = (0, 0)
                for p in w:
                    cur = (micro(p[0] - lat0), micro(p[1] - lon0))
                    body += vbe_s(cur[0] - prev[0]) + vbe_s(cur[1] - prev[1])
                    prev = cur
                data += vbe_u(len(body)) + body
            zoom_table = (vbe_u(npois) + vbe_u(nways)) + (vbe_u(0) + vbe_u(0)) * (MAX_ZOOM - MIN_ZOOM)
            blocks.append(bytes(zoom_table + vbe_u(len(pois)) + pois + data) if npois or nways else b'')

    index = bytearray()
    sub = bytearray()
    offset = len(blocks) * 5
    for block in blocks:
        index += offset.to_bytes(5, 'big')
        sub += block
        offset += len(block)
    subfile = bytes(index + sub)

    tags = struct.pack('>H', 1) + string('highway=bus_stop')
    way_tags = struct.pack('>H', 1) + string('highway=primary')

    def header(file_size, start):
        rest = struct.pack('>iqq', 3, file_size, date)
        rest += struct.pack('>iiii', *(micro(v) for v in box)) + struct.pack('>h', 256)
        rest += string('Mercator') + bytes([0]) + tags + way_tags
        rest += bytes([1, BASE_ZOOM, MIN_ZOOM, MAX_ZOOM]) + struct.pack('>qq', start, len(subfile))
        return b'mapsforge binary OSM' + struct.pack('>i', len(rest)) + rest

    size = len(header(0, 0))
    with open(dst, 'wb') as out:
        out.write(header(size + len(subfile), size) + subfile)


if __name__ == '__main__':
    main(sys.argv[1], sys.argv[2])
