#!/usr/bin/env python3
"""Rewrites the exclude list of pom.xml: compiles every file of src/main/java and stubs/, drops the files
with errors until the rest compiles on its own, and lists the dropped ones (a whole folder as folder/*.java).
Run after build/full-compile.sh, which writes the class path and R (BUILD_DIR=folder as there)."""
import collections, os, re, subprocess, sys

root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
os.chdir(root)
t = os.environ.get('BUILD_DIR', 'target')
cp = open(t + '/classpath.txt').read().strip() + ':' + t + '/aar-classes'
files = sorted(os.path.join(d, f) for top in ('src/main/java', 'stubs', t + '/generated-sources/r')
               for d, _, fs in os.walk(top) for f in fs if f.endswith('.java'))
work = t + '/left-out'
os.makedirs(work, exist_ok=True)
current = set(files)
while True:
    with open(work + '/files.txt', 'w') as f:
        f.write('\n'.join(sorted(current)))
    r = subprocess.run(['javac', '-d', work + '/classes', '-cp', cp, '-sourcepath', work + '/none', '-proc:none',
                        '-nowarn', '-encoding', 'UTF-8', '-Xmaxerrs', '100000', '@' + work + '/files.txt'],
                       capture_output=True, text=True)
    bad = set(m.group(1) for m in re.finditer(r'^(\S+\.java):\d+: error', r.stderr, re.M))
    if not bad:
        break
    current -= bad
src = 'src/main/java/'
by_dir = collections.defaultdict(list)
for f in files:
    if f.startswith(src):
        by_dir[os.path.dirname(f[len(src):])].append(f[len(src):])
left = []
for d in sorted(by_dir):
    out = [f for f in sorted(by_dir[d]) if src + f not in current]
    left += [d + '/*.java'] if out and len(out) == len(by_dir[d]) else out
stubs_out = [f for f in files if f.startswith('stubs/') and f not in current]
if stubs_out:
    print('stubs/ files that do not compile:', *stubs_out, sep='\n  ', file=sys.stderr)
lines = ''.join('            <exclude>%s</exclude>\n' % f.replace('$', '?') for f in left)
pom = open('pom.xml').read()
pom = re.sub(r'(<excludes>\n(?:\s*<!--.*-->\n)*)(?:\s*<exclude>.*</exclude>\n)*', lambda m: m.group(1) + lines, pom)
open('pom.xml', 'w').write(pom)
print('left out: %d files of %d' % (len([f for f in files if f.startswith(src) and f not in current]),
                                     len([f for f in files if f.startswith(src)])))
