#!/usr/bin/env python3
"""Build step for the Android parts that Gradle's Android plugin would do, with Debian's aapt v1.

Usage: android_res.py TARGET_DIR ANDROID_ALL_JAR
- unpacks every AAR of target/aars-main.txt (classes into target/classes) and of aars-test.txt that
  main lacks (into target/test-classes);
- links src/main/res with the AARs' res (rewritten where aapt v1 rejects them) against the android-all
  framework (see fwres.py) into target/app.ap_, which Robolectric loads;
- keeps the committed R.java: res/values/public.xml pins its ids; attrs are linked as type 0x01 and
  swapped with 0x04 afterwards, navigation is staged as transition and renamed back;
- fails when the linked table disagrees with an int of the committed R.java;
- writes an R class per library package into target/generated-sources/r.
"""
import os, re, shutil, struct, subprocess, sys, zipfile
import xml.etree.ElementTree as ET

import fwres

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
APP_PACKAGE = 'com.taldalia.badge'
ATTR_LINK, ATTR_FINAL = 0x01, 0x04
ARRAYS = {'string-array': 'array', 'integer-array': 'array'}


def aar_list(path):
    text = open(path).read().strip()
    return [p for p in text.split(os.pathsep) if p] if text else []


def extract_classes(aar, dest):
    with zipfile.ZipFile(aar) as z:
        jars = [n for n in z.namelist() if n == 'classes.jar' or (n.startswith('libs/') and n.endswith('.jar'))]
        for name in jars:
            with zipfile.ZipFile(z.open(name)) as jar:
                for entry in jar.namelist():
                    if entry.endswith('/') or entry.endswith('module-info.class'):
                        continue
                    out = os.path.join(dest, entry)
                    os.makedirs(os.path.dirname(out), exist_ok=True)
                    with open(out, 'wb') as f:
                        f.write(jar.read(entry))


def inline_macros(text, macros):
    return re.sub(r'@macro/(\w+)', lambda m: macros[m.group(1)], text)


def fix_values(text):
    """Mechanical rewrites of a library values file that aapt v1 rejects."""
    text = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', text)
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<id name="([^"]+)">[^<]*</id>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>', r'<item type="dimen" name="\1">\2</item>', text)

    def styleable(m):
        return re.sub(r'<attr [^>]*name="android:[^>]*>', lambda a: re.sub(r'\s+format="[^"]*"', '', a.group(0)), m.group(0))
    return re.sub(r'<declare-styleable.*?</declare-styleable>', styleable, text, flags=re.S)


def stage_res(src, dest, app, macros):
    for dirpath, _, files in os.walk(src):
        rel = os.path.relpath(dirpath, src)
        kind = rel.split('-')[0]
        out_rel = rel.replace('navigation', 'transition', 1) if kind == 'navigation' else rel
        for name in files:
            if app and name == 'public.xml':
                continue
            data = open(os.path.join(dirpath, name), 'rb').read()
            if name.endswith('.xml'):
                text = inline_macros(data.decode('utf-8'), macros).replace('@navigation/', '@transition/')
                if kind == 'values':
                    text = fix_values(text)
                else:
                    text = text.replace('"@id/', '"@+id/')
                data = text.encode('utf-8')
            os.makedirs(os.path.join(dest, out_rel), exist_ok=True)
            open(os.path.join(dest, out_rel, name), 'wb').write(data)


def committed_r():
    """(type, name) -> int of the committed R.java; styleables as lists."""
    symbols, styleables, cls = {}, {}, None
    text = open(os.path.join(ROOT, 'src/main/java/com/taldalia/badge/R.java')).read()
    for line in text.splitlines():
        m = re.search(r'class (\w+) \{', line)
        if m:
            cls = m.group(1)
        m = re.search(r'int (\w+) = (\d+);', line)
        if m:
            symbols[(cls, m.group(1))] = int(m.group(2))
    for name, body in re.findall(r'int\[\] (\w+) = new int\[\]\{(.*?)\};', text, re.S):
        styleables[name] = [symbols[('attr', a)] for a in re.findall(r'attr\.(\w+)', body)]
    return symbols, styleables


def write_public(symbols, app_res, dest):
    """public.xml for linking: each resource that res defines, at its R.java id, with the staging shifts."""
    defined, names = set(), {}
    for dirpath, _, files in os.walk(app_res):
        kind = os.path.basename(dirpath).split('-')[0]
        for name in files:
            if kind != 'values':
                defined.add((kind, name.split('.')[0]))
                continue
            for e in ET.parse(os.path.join(dirpath, name)).getroot():
                children = list(e) if e.tag == 'declare-styleable' else [e]
                for c in children:
                    typ = c.get('type') if c.tag == 'item' else ARRAYS.get(c.tag, c.tag)
                    res = c.get('name', '')
                    if typ and ':' not in res:
                        defined.add((typ, res.replace('.', '_')))
                        names[(typ, res.replace('.', '_'))] = res
    lines = ['<?xml version="1.0" encoding="utf-8"?>', '<resources>']
    for (typ, name), value in sorted(symbols.items()):
        if (typ, name) not in defined or typ == 'styleable':
            continue
        if typ == 'attr':
            value = (value & 0xFF00FFFF) | (ATTR_LINK << 16)
        staged = 'transition' if typ == 'navigation' else typ
        lines.append('  <public type="%s" name="%s" id="0x%08x"/>' % (staged, names.get((typ, name), name), value))
    lines.append('</resources>')
    os.makedirs(os.path.join(dest, 'values'), exist_ok=True)
    open(os.path.join(dest, 'values', 'public.xml'), 'w').write('\n'.join(lines) + '\n')


def swap_id(value):
    if value >> 24 == 0x7F and (value >> 16) & 0xFF in (ATTR_LINK, ATTR_FINAL):
        t = (value >> 16) & 0xFF
        return (value & 0xFF00FFFF) | ((ATTR_FINAL if t == ATTR_LINK else ATTR_LINK) << 16)
    return value


def swap_value(buf, pos):
    """Res_value at pos (size u16, res0 u8, type u8, data u32)."""
    if buf[pos + 3] in (0x01, 0x02, 0x07, 0x08):
        struct.pack_into('<I', buf, pos + 4, swap_id(struct.unpack_from('<I', buf, pos + 4)[0]))


def swap_xml(data):
    buf = bytearray(data)
    for ctype, hsize, chunk_start, size in xml_chunks(buf):
        if ctype == 0x0180:  # resource map
            for p in range(chunk_start + hsize, chunk_start + size, 4):
                struct.pack_into('<I', buf, p, swap_id(struct.unpack_from('<I', buf, p)[0]))
        elif ctype == 0x0102:  # start element
            ext = chunk_start + hsize
            start, asize, count = struct.unpack_from('<HHH', buf, ext + 8)
            for i in range(count):
                swap_value(buf, ext + start + i * asize + 12)
        elif ctype == 0x0104:  # cdata
            swap_value(buf, chunk_start + hsize + 4)
    return bytes(buf)


def xml_chunks(buf):
    pos = struct.unpack_from('<H', buf, 2)[0]
    while pos < len(buf):
        ctype, hsize, size = struct.unpack_from('<HHI', buf, pos)
        yield ctype, hsize, pos, size
        pos += size


def swap_table(data):
    """Swaps type ids ATTR_LINK and ATTR_FINAL of package 0x7f and renames transition to navigation."""
    out = bytearray(data[:12])
    for ctype, hsize, chunk in fwres.chunks(data, 12, len(data)):
        if ctype != 0x0200 or struct.unpack_from('<I', chunk, 8)[0] != 0x7F:
            out += chunk
            continue
        pkg = bytearray(chunk)
        type_pool = struct.unpack_from('<I', pkg, 268)[0]
        count, _, flags, strings_start = struct.unpack_from('<IIII', pkg, type_pool + 8)
        offsets = type_pool + 28
        o1, o4 = (struct.unpack_from('<I', pkg, offsets + 4 * (t - 1))[0] for t in (ATTR_LINK, ATTR_FINAL))
        struct.pack_into('<I', pkg, offsets + 4 * (ATTR_LINK - 1), o4)
        struct.pack_into('<I', pkg, offsets + 4 * (ATTR_FINAL - 1), o1)
        pool_end = type_pool + struct.unpack_from('<I', pkg, type_pool + 4)[0]
        for old, new in ((b'transition', b'navigation'), ('transition'.encode('utf-16-le'), 'navigation'.encode('utf-16-le'))):
            i = pkg.find(old, type_pool, pool_end)
            if i >= 0:
                pkg[i:i + len(old)] = new
        head = pkg[:hsize]
        groups = {}
        pools_end = hsize
        for ct2, hs2, ch2 in fwres.chunks(pkg, hsize, len(pkg)):
            if ct2 not in (0x0201, 0x0202):
                assert not groups, 'unexpected chunk 0x%04x among the types' % ct2
                pools_end += len(ch2)
                continue
            ch2 = bytearray(ch2)
            tid = ch2[8]
            ch2[8] = {ATTR_LINK: ATTR_FINAL, ATTR_FINAL: ATTR_LINK}.get(tid, tid)
            if ct2 == 0x0201:
                swap_type_values(ch2, hs2)
            groups.setdefault(ch2[8], []).append(bytes(ch2))
        body = bytearray(pkg[hsize:pools_end])
        for tid in sorted(groups):
            for ch2 in groups[tid]:
                body += ch2
        pkg = head + body
        struct.pack_into('<I', pkg, 4, len(pkg))
        out += pkg
    struct.pack_into('<I', out, 4, len(out))
    return bytes(out)


def swap_type_values(chunk, hsize):
    count, start = struct.unpack_from('<II', chunk, 12)
    for i in range(count):
        off = struct.unpack_from('<I', chunk, hsize + 4 * i)[0]
        if off == fwres.NO_ENTRY:
            continue
        p = start + off
        esize, eflags = struct.unpack_from('<HH', chunk, p)
        if eflags & 0x01:
            parent, n = struct.unpack_from('<II', chunk, p + 8)
            struct.pack_into('<I', chunk, p + 8, swap_id(parent))
            for j in range(n):
                m = p + esize + 12 * j
                struct.pack_into('<I', chunk, m, swap_id(struct.unpack_from('<I', chunk, m)[0]))
                swap_value(chunk, m + 4)
        else:
            swap_value(chunk, p + esize)


def read_symbols(path):
    """R.txt lines: 'int type name 0x..' and 'int[] styleable name { .. }' -> dict."""
    symbols = {}
    for line in open(path):
        parts = line.split(None, 3)
        if len(parts) < 4:
            continue
        kind, typ, name, value = parts
        if kind == 'int':
            symbols[(typ, name)] = int(value, 0)
        else:
            symbols[(typ, name)] = [int(v, 0) for v in re.findall(r'0x[0-9a-fA-F]+', value)]
    return symbols


def final_symbols(path):
    symbols = {}
    for (typ, name), value in read_symbols(path).items():
        typ = 'navigation' if typ == 'transition' else typ
        if isinstance(value, list):
            value = [swap_id(v) for v in value]
        elif typ != 'styleable':
            value = swap_id(value)
        symbols[(typ, name)] = value
    return symbols


def write_library_r(package, names, symbols, dest):
    by_type = {}
    for typ, name in names:
        if (typ, name) in symbols:
            by_type.setdefault(typ, []).append(name)
    lines = ['package %s;' % package, '', 'public final class R {']
    for typ in sorted(by_type):
        lines.append('  public static final class %s {' % typ)
        for name in sorted(by_type[typ]):
            value = symbols[(typ, name)]
            if isinstance(value, list):
                lines.append('    public static int[] %s = { %s };' % (name, ', '.join('0x%08x' % v for v in value)))
            else:
                lines.append('    public static int %s = 0x%08x;' % (name, value))
        lines.append('  }')
    lines.append('}')
    folder = os.path.join(dest, *package.split('.'))
    os.makedirs(folder, exist_ok=True)
    open(os.path.join(folder, 'R.java'), 'w').write('\n'.join(lines) + '\n')


def main(target, android_all):
    work = os.path.join(target, 'android')
    main_aars = aar_list(os.path.join(target, 'aars-main.txt'))
    test_aars = [a for a in aar_list(os.path.join(target, 'aars-test.txt')) if a not in main_aars]
    shutil.rmtree(work, ignore_errors=True)
    os.makedirs(os.path.join(work, 'assets'))
    for aar in main_aars:
        extract_classes(aar, os.path.join(target, 'classes'))
    for aar in test_aars:
        extract_classes(aar, os.path.join(target, 'test-classes'))

    framework = os.path.join(target, 'framework-res.apk')
    if not os.path.exists(framework):
        fwres.main(android_all, framework)

    libs = []
    for aar in main_aars:
        name = os.path.splitext(os.path.basename(aar))[0]
        with zipfile.ZipFile(aar) as z:
            entries = z.namelist()
            package = re.search(r'package="([^"]+)"', z.read('AndroidManifest.xml').decode()).group(1)
            r_txt = z.read('R.txt').decode() if 'R.txt' in entries else ''
            res = [n for n in entries if n.startswith('res/') and not n.endswith('/')]
            if res:
                z.extractall(os.path.join(work, 'aar', name), res)
        names = [tuple(l.split()[1:3]) for l in r_txt.splitlines() if l.strip()]
        libs.append((name, package, names, bool(res)))

    app_res = os.path.join(work, 'res', 'app')
    stage_res(os.path.join(ROOT, 'src/main/res'), app_res, True, {})
    symbols, styleables = committed_r()
    write_public(symbols, os.path.join(ROOT, 'src/main/res'), app_res)
    command = ['aapt', 'package', '-f', '--auto-add-overlay', '--no-version-vectors',
               '-M', os.path.join(ROOT, 'src/main/AndroidManifest.xml'), '-I', framework,
               '-F', os.path.join(work, 'linked.ap_'), '-J', os.path.join(work, 'gen'),
               '--output-text-symbols', work, '-S', app_res]
    os.makedirs(os.path.join(work, 'gen'))
    macros = {}
    for dirpath, _, files in os.walk(os.path.join(work, 'aar')):
        for name in files:
            if os.path.basename(dirpath).startswith('values'):
                text = open(os.path.join(dirpath, name), encoding='utf-8').read()
                macros.update(re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', text))
    for name, package, names, has_res in libs:
        if has_res:
            staged = os.path.join(work, 'res', name)
            stage_res(os.path.join(work, 'aar', name, 'res'), staged, False, macros)
            command += ['-S', staged]
    subprocess.run(command, check=True)

    final = final_symbols(os.path.join(work, 'R.txt'))
    mismatches = ['%s.%s: R.java %d, linked %s' % (t, n, v, final[(t, n)])
                  for (t, n), v in sorted(symbols.items()) if t != 'styleable' and (t, n) in final and final[(t, n)] != v]
    mismatches += ['styleable.%s' % n for n, ids in styleables.items() if final.get(('styleable', n)) != ids]
    if mismatches:
        sys.exit('Linked resource ids disagree with the committed R.java:\n  ' + '\n  '.join(mismatches))

    with zipfile.ZipFile(os.path.join(work, 'linked.ap_')) as src, \
            zipfile.ZipFile(os.path.join(target, 'app.ap_'), 'w', zipfile.ZIP_DEFLATED) as dst:
        for info in src.infolist():
            data = src.read(info.filename)
            if info.filename == 'resources.arsc':
                data = swap_table(data)
            elif info.filename.endswith('.xml') and data[:2] == b'\x03\x00':
                data = swap_xml(data)
            dst.writestr(info, data)

    r_dir = os.path.join(target, 'generated-sources', 'r')
    shutil.rmtree(r_dir, ignore_errors=True)
    for name, package, names, _ in libs:
        if package != APP_PACKAGE and names:
            write_library_r(package, names, final, r_dir)


if __name__ == '__main__':
    main(sys.argv[1], sys.argv[2])
