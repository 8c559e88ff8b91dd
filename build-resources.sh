#!/usr/bin/env bash
# Unpacks the androidx AARs (classes into target/classes, resources for aapt) and builds R and
# target/resources.ap_ with Debian's aapt. Run by Maven in generate-sources.
set -euo pipefail
target=target
fwres=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/classes" "$target/generated-sources/r"
res_args=()
packages="com.obvizo.livebold.GBClassicV3Module:com.obvizo.v2.classicV3"
for aar in "$target"/aar/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$target/aar/$name"
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        (cd "$dir" && jar xf "../$name.aar")
    fi
    # Debian's aapt 1 does not read <id name="x"/> in values files
    if [ -f "$dir/res/values/values.xml" ]; then
        sed -i 's|<id name="\([^"]*\)"/>|<item type="id" name="\1"/>|g' "$dir/res/values/values.xml"
    fi
    if [ -f "$dir/classes.jar" ]; then
        (cd "$target/classes" && jar xf "../aar/$name/classes.jar")
    fi
    if [ -d "$dir/res" ]; then
        res_args+=(-S "$dir/res")
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
        packages="$packages:$pkg"
    fi
done
# androidx.test (Robolectric's) goes on the test classpath only
mkdir -p "$target/test-classes"
for aar in "$target"/test-aar/*.aar; do
    [ -e "$aar" ] || continue
    (cd "$target/test-aar" && jar xf "$(basename "$aar")" classes.jar)
    (cd "$target/test-classes" && jar xf ../test-aar/classes.jar)
done
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A src/main/assets \
    -I "$fwres" -J "$target/generated-sources/r" -F "$target/resources.ap_" \
    --extra-packages "$packages"
