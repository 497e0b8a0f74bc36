#!/usr/bin/env bash
# Run by Maven after compiling (phase process-classes). javac's auto-service merges the services files it
# finds in target/classes, so after an incremental build they may still name a class that has left the
# build, or miss the Kotlin providers listed in src/main/resources (an incremental javac run drops the files
# it made before): add the listed providers back, then keep only the providers whose class is there.
set -euo pipefail
base=$1
classes=$2/classes
for src in "$base"/src/main/resources/META-INF/services/*; do
    [ -f "$src" ] || continue
    dest=$classes/META-INF/services/$(basename "$src")
    touch "$dest"
    while IFS= read -r line; do
        grep -qxF -- "$line" "$dest" || printf '%s\n' "$line" >> "$dest"
    done < "$src"
done
for f in "$classes"/META-INF/services/*; do
    [ -f "$f" ] || continue
    while IFS= read -r line; do
        name=${line%%#*}; name=${name// /}
        [ -z "$name" ] || [ -f "$classes/${name//.//}.class" ] && printf '%s\n' "$line"
    done < "$f" > "$f.tmp"
    mv "$f.tmp" "$f"
done
