#!/usr/bin/env bash
# Run by Maven (maven-antrun-plugin, phase generate-sources) after maven-dependency-plugin
# (copy-dependencies, includeTypes aar) has copied every AAR, at the versions Maven chose, into
# target/aars/ (compile+runtime scope) and target/aars-test/ (test scope).
#  1. unzip each X.aar into X/ beside it (the dependency plugin has no unarchiver for .aar) and
#     rewrite the two aapt2-only forms in its values (see below).
#  2. AAR classes: unzip each classes.jar (and libs/*.jar) into target/classes (test AARs into
#     target/test-classes): Maven puts no AAR on a class path, but the output folders are on all.
#  3. aapt (Debian's, Android 10 framework-res; or its aapt2 with a 3rd argument "aapt2"):
#     compile src/main/res + every AAR's res/ into target/resources.ap_ (Robolectric loads it, see
#     test_config.properties) and write R.java for the manifest package and, through
#     --extra-packages, for every AAR's package (an AAR's classes.jar holds no R), plus
#     target/R.txt. Skipped when nothing changed, so a second build recompiles nothing.
#  4. drop a generated R.java where the sources already have a hand-written one.
#  5. check every id in a hand-written R.java (src/main/java, stubs) against target/R.txt:
#     fails the build on a difference (R_CHECK=warn only reports).
set -euo pipefail
base=$1
target=$2
tool=${3:-aapt}     # aapt (default) or aapt2: mvn test -Dandroid.aapt=aapt2
own_packages=${4:-} # colon-separated packages of the sources that use their own R, no hand-written one
framework=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
gen=$target/generated-sources/aapt
stamps=$target/aar-stamps
mkdir -p "$target/classes" "$target/test-classes" "$gen" "$stamps"

# 1 + 2
for a in "$target"/aars/*.aar "$target"/aars-test/*.aar; do
    [ -f "$a" ] || continue
    d=${a%.aar}
    name=$(basename "$d")
    case $a in */aars-test/*) dest=$target/test-classes ;; *) dest=$target/classes ;; esac
    if [ ! -d "$d" ] || [ "$a" -nt "$d" ]; then
        rm -rf "$d"
        unzip -qo "$a" -d "$d"
        # AAR values are written for aapt2; aapt (1) rejects two of their forms:
        #  <id name="x"/>                                   ("Found tag id where item is expected")
        #  <attr format="float" name="android:alpha"/> in a declare-styleable
        #                                ('Attribute "android:alpha" has already been defined')
        if [ -d "$d/res" ]; then
            find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
                -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
                -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
                -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
        fi
        rm -f "$stamps/$name"
    fi
    if [ ! -f "$stamps/$name" ]; then
        for j in "$d/classes.jar" "$d"/libs/*.jar; do
            if [ -f "$j" ]; then unzip -qo "$j" -d "$dest"; fi
        done
        rm -f "$dest/META-INF/MANIFEST.MF"
        touch "$stamps/$name"
    fi
done

# 3
apk=$target/resources.ap_
inputs=("$base/src/main/AndroidManifest.xml" "$base/src/main/res" "$target/aars" "$0" "$base/pom.xml")
[ "$(cat "$target/aapt-tool" 2>/dev/null)" = "$tool" ] || rm -f "$apk"   # switched tools
[ -d "$base/src/main/assets" ] && inputs+=("$base/src/main/assets")
if [ -f "$apk" ] && [ -f "$target/R.txt" ] && [ -z "$(find "${inputs[@]}" -newer "$apk" -print -quit)" ]; then
    echo "$tool: resources up to date"
else
res_args=(-S "$base/src/main/res")   # the app's own res first: the first -S wins
packages=()
for d in "$target"/aars/*/; do
    [ -d "$d/res" ] && res_args+=(-S "$d/res")
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
    [ -n "$p" ] && packages+=("$p")
done
asset_args=()
[ -d "$base/src/main/assets" ] && asset_args=(-A "$base/src/main/assets")
[ -n "$own_packages" ] && packages+=(${own_packages//:/ })
# every package whose sources use an R without a hand-written one: imported (import x.y.R;) or the
# package's own (R.id.x with no R import); the app package gets its R from the manifest already
while IFS= read -r p; do
    [ -f "$base/src/main/java/${p//.//}/R.java" ] || [ -f "$base/stubs/${p//.//}/R.java" ] || [ "$p" = com.zenvelix.rseller2 ] || packages+=("$p")
done < <(python3 "$(dirname "$0")/r-packages.py" "$base/src/main/java" "$base/stubs" | sort -u)
extra=$(IFS=:; echo "${packages[*]}")

rm -rf "$gen" && mkdir -p "$gen"
if [ "$tool" = aapt ]; then
    aapt package -f -m --auto-add-overlay \
        -M "$base/src/main/AndroidManifest.xml" \
        "${res_args[@]}" "${asset_args[@]}" \
        -I "$framework" \
        -J "$gen" --output-text-symbols "$target" \
        ${extra:+--extra-packages "$extra"} \
        -F "$apk.tmp"
else
    # aapt2 (same Debian package): compile each res dir, link the AARs as overlays, the app's last
    aapt2=/usr/lib/android-sdk/build-tools/debian/aapt2
    flat=$target/aapt2 && mkdir -p "$flat"
    overlays=()
    for ((i = 3; i < ${#res_args[@]}; i += 2)); do          # the AARs' res dirs
        z=$flat/$(basename "$(dirname "${res_args[i]}")").zip
        [ -f "$z" ] || "$aapt2" compile --dir "${res_args[i]}" -o "$z"
        overlays+=(-R "$z")
    done
    "$aapt2" compile --dir "$base/src/main/res" -o "$flat/app.zip"
    "$aapt2" link --auto-add-overlay \
        --manifest "$base/src/main/AndroidManifest.xml" \
        -I "$framework" "${asset_args[@]}" \
        --java "$gen" --output-text-symbols "$target/R.txt" \
        ${extra:+--extra-packages "$extra"} \
        "${overlays[@]}" -R "$flat/app.zip" \
        -o "$apk.tmp"
fi
mv "$apk.tmp" "$apk"
echo "$tool" > "$target/aapt-tool"
echo "$tool: resources.ap_ and R.java written (${#packages[@]} extra packages)"
fi

# 4 + 5: a hand-written R.java wins over the generated one of its package, and each of its ids
# must be the one aapt gave (res/values/public.xml pins them); R_CHECK=warn only reports.
declare -A rid=() known=()
while read -r kind type name value; do
    if [ "$kind" = int ] && [ "$type" != styleable ]; then rid[$type/$name]=$((value)); known[$((value))]=1; fi
done < "$target/R.txt"
bad=0
mapfile -t excludes < <(sed -n 's#.*<exclude>\(.*\)</exclude>.*#\1#p' "$base/pom.xml")
while IFS= read -r r; do
    rel=${r#"$gen"/}
    for src in "$base/src/main/java" "$base/stubs"; do
        if [ -f "$src/$rel" ]; then rm -f "$r"; echo "aapt: kept the hand-written $rel"; fi
    done
done < <(find "$gen" -name R.java)
while IFS= read -r f; do
    while read -r kind type name values; do
        for v in $values; do
            v=$((v))
            [ "$v" -ge $((0x7f000000)) ] || continue   # framework (android:) ids
            if [ "$kind" = A ]; then
                [ -n "${known[$v]:-}" ] || { echo "R check: $f: styleable $name has $(printf 0x%08x "$v"), not an id aapt gave"; bad=$((bad+1)); }
            elif [ -z "${rid[$type/$name]:-}" ] && [ -n "${known[$v]:-}" ]; then
                :   # a name the code does not use, standing for an id that aapt gave under its real name
            elif [ -z "${rid[$type/$name]:-}" ]; then
                echo "R check: $f: $type.$name = $(printf 0x%08x "$v"): aapt has no such resource"; bad=$((bad+1))
            elif [ "${rid[$type/$name]}" != "$v" ]; then
                echo "R check: $f: $type.$name = $(printf 0x%08x "$v"), aapt gave $(printf 0x%08x "${rid[$type/$name]}")"; bad=$((bad+1))
            fi
        done
    done < <(awk '
        match($0, /class [A-Za-z_]+/) { type = substr($0, RSTART + 6, RLENGTH - 6) }
        /static final int\[\] [A-Za-z0-9_]+ *=/ {
            match($0, /int\[\] [A-Za-z0-9_]+/); name = substr($0, RSTART + 6, RLENGTH - 6)
            s = $0; sub(/^[^{]*\{/, "", s); sub(/\}.*$/, "", s); gsub(/,/, " ", s)
            print "A", type, name, s; next }
        /static final int [A-Za-z0-9_]+ *= *(0[xX][0-9a-fA-F]+|[0-9]+) *;/ {
            if (type == "styleable") next   # indices into the arrays above
            match($0, /int [A-Za-z0-9_]+/); name = substr($0, RSTART + 4, RLENGTH - 4)
            match($0, /= *(0[xX][0-9a-fA-F]+|[0-9]+)/); v = substr($0, RSTART, RLENGTH); sub(/= */, "", v)
            print "I", type, name, v }' "$f")
done < <(find "$base/src/main/java" "$base/stubs" -name R.java 2>/dev/null | while IFS= read -r f; do
    # only the hand-written R files that are in the build: skip those under the compiler's excludes
    rel=${f#"$base"/src/main/java/}
    skip=
    for pat in "${excludes[@]}"; do
        [[ $rel == ${pat//\*\*/*} ]] && { skip=1; break; }
    done
    [ -n "$skip" ] || echo "$f"
done)
if [ "$bad" -gt 0 ]; then
    echo "R check: $bad hand-written ids differ from aapt's: pin them in res/values/public.xml"
    [ "${R_CHECK:-fail}" = warn ] || exit 1
fi
echo "aapt: $(find "$gen" -name R.java | wc -l) generated R.java in use"
