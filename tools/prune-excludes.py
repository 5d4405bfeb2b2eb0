#!/usr/bin/env python3
"""Adds every source file that fails to compile to tools/excluded-sources.txt, and repeats until the
build compiles. Run it only to rebuild the list from scratch; the list is meant to shrink."""
import re, subprocess, sys, os
os.chdir(os.path.join(os.path.dirname(__file__), '..'))
LIST = 'tools/excluded-sources.txt'
pat = re.compile(r'target/filtered-src/main/([^:\s\[]+\.(?:kt|java))')
for round_ in range(60):
    subprocess.run(['rm', '-rf', 'target/classes', 'target/kotlin-ic'])
    rc = subprocess.run(['tools/build.sh', '-o', 'compile'] + sys.argv[1:]).returncode
    log = open('target/build.log', encoding='utf-8', errors='replace').read()
    if rc == 0:
        print('compiles after', round_, 'rounds'); break
    bad = set()
    for line in log.splitlines():
        if line.startswith('[ERROR]'):
            bad.update(pat.findall(line))
    if not bad:
        print(log[-3000:]); sys.exit(1)
    cur = [l.rstrip('\n') for l in open(LIST)]
    have = set(cur)
    add = sorted(b for b in bad if b not in have)
    print('round', round_, 'excluding', len(add))
    with open(LIST, 'a') as f:
        for b in add: f.write(b + '\n')
    # a file excluded alone may be needed elsewhere: the loop repeats until nothing fails
