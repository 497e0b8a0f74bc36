#!/usr/bin/env python3
"""Prints the packages whose R class the sources use: imported ones (import a.b.R;) and, for a file
that uses R.<type>.<name> without importing an R, the file's own package."""
import os
import re
import sys

IMPORT = re.compile(r'^import\s+([\w.]+)\.R\s*;?\s*$', re.M)
IMPORT_ANY_R = re.compile(r'^import\s+[\w.]+\.R(\.\w+)?\s*;?\s*$', re.M)
PACKAGE = re.compile(r'^package\s+([\w.]+)', re.M)
USE = re.compile(r'(?<![\w.])R\.(id|layout|string|drawable|color|dimen|style|anim|attr|styleable|array|raw|mipmap|integer|bool|xml|font|animator|interpolator|plurals)\.')

for root in sys.argv[1:]:
    for d, _, files in os.walk(root):
        for f in files:
            if not f.endswith(('.java', '.kt')) or f == 'R.java':
                continue
            with open(os.path.join(d, f), encoding='utf-8', errors='replace') as fh:
                text = fh.read()
            for m in IMPORT.finditer(text):
                print(m.group(1))
            if USE.search(text) and not IMPORT_ANY_R.search(text):
                m = PACKAGE.search(text)
                if m:
                    print(m.group(1))
