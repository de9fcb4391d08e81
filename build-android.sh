#!/usr/bin/env bash
# Run by pom.xml in generate-sources: Maven puts no AAR on a class path, so each AAR is unzipped
# under target/aar, its classes.jar into target/classes, and aapt makes R (for the app and each
# AAR's package) and the resource apk that Robolectric loads through test_config.properties.
# Usage: build-android.sh TARGET_DIR AAR...
set -e
cd "$(dirname "$0")"
target=$1; shift
gen="$target/generated-sources/r"
mkdir -p "$target/aar" "$target/classes" "$gen" "$target/test-classes/com/android/tools"
args=() pkgs=()
for aar in "$@"; do
    group=$(basename "$(dirname "$(dirname "$(dirname "$aar")")")")
    dir="$target/aar/$group-$(basename "$aar" .aar)"
    if [ ! -d "$dir" ]; then
        unzip -q -o "$aar" -d "$dir"
        [ ! -f "$dir/classes.jar" ] || unzip -q -o "$dir/classes.jar" -d "$target/classes" -x 'META-INF/*'
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        args+=(-S "$dir/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${args[@]}" \
    ${extra:+--extra-packages "$extra"} -J "$gen" -F "$target/resources.apk"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.apk
android_custom_package=zenlera.com.reproductormusica
PROPS
