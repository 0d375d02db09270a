#!/usr/bin/env python3
"""Build step: pins every resource defined under the given res/ folders to the id the committed
R.java gives it, so that aapt's resource table and the compiled R constants agree.

usage: pin_ids.py OUT_VALUES_DIR RES_DIR...   (writes OUT_VALUES_DIR/public.xml and ids.xml)
"""
import os, re, sys
import xml.etree.ElementTree as ET

R_JAVA = 'src/main/java/com/yf/employer/R.java'
VALUE_TYPES = {'string': 'string', 'color': 'color', 'dimen': 'dimen', 'style': 'style', 'attr': 'attr',
               'bool': 'bool', 'integer': 'integer', 'array': 'array', 'string-array': 'array',
               'integer-array': 'array', 'plurals': 'plurals'}

def r_ids():
    ids, kind = {}, None
    for line in open(R_JAVA, encoding='utf-8'):
        m = re.search(r'static final class (\w+)', line)
        if m:
            kind = m.group(1)
            continue
        m = re.search(r'static final int (\w+)=(0x[0-9a-f]+);', line)
        if m and kind != 'styleable':
            ids[(kind, m.group(1))] = m.group(2)
    return ids

def defined(res_dirs):
    found, used_ids = set(), set()
    for res in res_dirs:
        for folder in sorted(os.listdir(res)):
            kind = folder.split('-')[0]
            path = os.path.join(res, folder)
            for name in sorted(os.listdir(path)):
                file = os.path.join(path, name)
                if name.endswith('.xml'):
                    text = open(file, encoding='utf-8').read()
                    used_ids.update(re.findall(r'@\+id/(\w+)', text))
                if kind != 'values':
                    found.add((kind, name.split('.')[0]))
                    continue
                for el in ET.parse(file).getroot().iter():
                    if el.tag in VALUE_TYPES and 'name' in el.attrib and ':' not in el.attrib['name']:
                        found.add((VALUE_TYPES[el.tag], el.attrib['name']))
                    elif el.tag in ('enum', 'flag'):
                        found.add(('id', el.attrib['name']))
                    elif el.tag == 'item' and 'type' in el.attrib:
                        found.add((el.attrib['type'], el.attrib['name']))
    found.update(('id', i) for i in used_ids)
    return found, used_ids

def main():
    out, res_dirs = sys.argv[1], sys.argv[2:]
    ids = r_ids()
    found, used_ids = defined(res_dirs)
    os.makedirs(out, exist_ok=True)
    with open(os.path.join(out, 'public.xml'), 'w', encoding='utf-8') as f:
        f.write('<resources>\n')
        for kind, name in sorted(found):
            key = (kind, name.replace('.', '_'))
            if key in ids:
                f.write('    <public type="%s" name="%s" id="%s"/>\n' % (kind, name, ids[key]))
        f.write('</resources>\n')
    with open(os.path.join(out, 'ids.xml'), 'w', encoding='utf-8') as f:
        f.write('<resources>\n')
        for name in sorted(used_ids):
            f.write('    <item type="id" name="%s"/>\n' % name)
        f.write('</resources>\n')

main()
