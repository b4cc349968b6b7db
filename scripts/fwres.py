#!/usr/bin/env python3
"""Rewrites the framework resource table of an android-all jar into the encoding that Debian's aapt v1
reads (dense type chunks, 32-bit entry offsets, full entries; newer chunk kinds dropped), and writes a
framework apk for aapt's -I.  Usage: fwres.py ANDROID_ALL_JAR OUT_APK"""
import struct, sys, zipfile

NO_ENTRY = 0xFFFFFFFF


def chunks(data, pos, end):
    while pos < end:
        ctype, hsize, size = struct.unpack_from('<HHI', data, pos)
        yield ctype, hsize, data[pos:pos + size]
        pos += size


def dense_type(chunk, spec_count):
    ctype, hsize, size = struct.unpack_from('<HHI', chunk, 0)
    tid, flags, _, count, start = struct.unpack_from('<BBHII', chunk, 8)
    if flags & 0x01:  # sparse: (index, offset/4) pairs
        offsets = [NO_ENTRY] * spec_count
        for i in range(count):
            idx, off = struct.unpack_from('<HH', chunk, hsize + 4 * i)
            offsets[idx] = off * 4
    elif flags & 0x02:  # 16-bit offsets, divided by four
        offsets = [NO_ENTRY if o == 0xFFFF else o * 4 for o in struct.unpack_from('<%dH' % count, chunk, hsize)]
    else:
        offsets = list(struct.unpack_from('<%dI' % count, chunk, hsize))
    count = len(offsets)
    body = bytearray()
    out_offsets = []
    for off in offsets:
        if off == NO_ENTRY:
            out_offsets.append(NO_ENTRY)
            continue
        p = start + off
        esize, eflags, key = struct.unpack_from('<HHI', chunk, p)
        out_offsets.append(len(body))
        if eflags & 0x08:  # compact entry: key in size field, data type in the flags' high byte
            body += struct.pack('<HHI', 8, eflags & 0x00F6, esize)
            body += struct.pack('<HBBI', 8, 0, eflags >> 8, key)
        elif eflags & 0x01:  # complex (bag)
            cnt = struct.unpack_from('<I', chunk, p + 12)[0]
            body += chunk[p:p + esize + cnt * 12]
        else:
            body += chunk[p:p + esize + 8]
    header = bytearray(chunk[:hsize])
    new_start = hsize + 4 * count
    struct.pack_into('<BBHII', header, 8, tid, 0, 0, count, new_start)
    out = header + struct.pack('<%dI' % count, *out_offsets) + body
    struct.pack_into('<I', out, 4, len(out))
    return bytes(out)


def rewrite(table):
    ctype, hsize, size = struct.unpack_from('<HHI', table, 0)
    out = bytearray(table[:hsize])
    for ct, hs, ch in chunks(table, hsize, size):
        if ct != 0x0200:
            out += ch
            continue
        pkg = bytearray(ch[:hs])
        typestr, keystr = struct.unpack_from('<I', ch, 268)[0], struct.unpack_from('<I', ch, 276)[0]
        body = bytearray()
        spec_counts = {}
        for ct2, hs2, ch2 in chunks(ch, hs, len(ch)):
            if ct2 == 0x0202:
                spec_counts[ch2[8]] = struct.unpack_from('<I', ch2, 12)[0]
            if ct2 == 0x0201:
                body += dense_type(ch2, spec_counts[ch2[8]])
            elif ct2 in (0x0001, 0x0202, 0x0203):
                body += ch2
        # string pools keep their place right after the header, so their offsets stay valid
        pkg += body
        struct.pack_into('<I', pkg, 4, len(pkg))
        out += pkg
    struct.pack_into('<I', out, 4, len(out))
    return bytes(out)


def main(jar, out_apk):
    with zipfile.ZipFile(jar) as z:
        table = z.read('resources.arsc')
        manifest = z.read('AndroidManifest.xml')
    with zipfile.ZipFile(out_apk, 'w') as z:
        z.writestr(zipfile.ZipInfo('AndroidManifest.xml'), manifest)
        info = zipfile.ZipInfo('resources.arsc')
        info.compress_type = zipfile.ZIP_STORED
        z.writestr(info, rewrite(table))


if __name__ == '__main__':
    main(sys.argv[1], sys.argv[2])
