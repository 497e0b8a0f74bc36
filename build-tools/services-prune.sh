#!/usr/bin/env bash
# Run by Maven after compiling (phase process-classes). javac's auto-service merges the services files it
# finds in target/classes, so after an incremental build they may still name a class that has left the
# build: keep only the providers whose class is there.
set -euo pipefail
classes=$1/classes
for f in "$classes"/META-INF/services/*; do
    [ -f "$f" ] || continue
    while IFS= read -r line; do
        name=${line%%#*}; name=${name// /}
        [ -z "$name" ] || [ -f "$classes/${name//.//}.class" ] && printf '%s\n' "$line"
    done < "$f" > "$f.tmp"
    mv "$f.tmp" "$f"
done
