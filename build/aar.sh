#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars/<scope>/ and puts their classes on the class
# path. For "main" it then makes R for the app and every library and the resource apk that
# Robolectric reads, with Debian's aapt (v1) against the framework given as $2.
set -euo pipefail
cd "$(dirname "$0")/.."
scope=$1
target=target
classes=$target/classes
[ "$scope" = test ] && classes=$target/test-classes
mkdir -p "$classes"

res_dirs=()
packages=()
for aar in "$target"/aars/"$scope"/*/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    out=$target/aar/$name
    if [ ! -d "$out" ]; then
        mkdir -p "$out"
        unzip -q -o "$aar" -d "$out"
        # aapt v1 can't read these newer forms.
        if [ -d "$out/res" ]; then
            find "$out/res" -name '*.xml' -exec sed -i -E \
                -e 's/<id /<item type="id" /g' -e 's#</id>#</item>#g' \
                -e 's/(<attr name="android:[^"]*") format="[^"]*"/\1/g' \
                -e 's/<attr format="[^"]*" (name="android:)/<attr \1/g' {} +
            find "$out/res" -path '*/layout*' -name '*.xml' -exec sed -i 's/"@id\//"@+id\//g' {} +
        fi
    fi
    for jar in "$out"/classes.jar "$out"/libs/*.jar; do
        [ -e "$jar" ] && unzip -q -n "$jar" -d "$classes"
    done
    if [ -d "$out/res" ]; then res_dirs+=(-S "$out/res"); fi
    if [ -s "$out/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$out/AndroidManifest.xml" | head -1)")
    fi
done

[ "$scope" = main ] || exit 0
framework=$2
mkdir -p src/main/res src/main/assets "$target"/generated-sources/r
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -I "$framework" \
    -A src/main/assets -S src/main/res "${res_dirs[@]}" \
    --extra-packages "$extra" \
    -J "$target"/generated-sources/r -F "$target"/resources.ap_
