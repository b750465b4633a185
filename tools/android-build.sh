#!/usr/bin/env bash
# Build step run by Maven (exec-maven-plugin, generate-sources): unpacks the support library's AARs
# and puts their classes on the class path, runs Debian's aapt to make the R classes and the
# resource APK, and writes the config through which Robolectric finds the manifest and resources.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
aar=$target/aar
framework=/usr/share/android-framework-res/framework-res.apk

# Each AAR's classes.jar goes into the class folder it serves: main AARs into target/classes,
# test-only ones (androidx.test:monitor) into target/test-classes.
unpack() {
    local kind=$1 classes=$2
    mkdir -p "$classes"
    for a in "$aar/$kind"/*.aar; do
        [ -e "$a" ] || continue
        local d=$aar/unpacked/$(basename "$a" .aar)
        if [ ! -f "$d/.done" ]; then
            rm -rf "$d" && mkdir -p "$d"
            unzip -qo "$a" -d "$d"
            touch "$d/.done"
        fi
        if [ -f "$d/classes.jar" ] && [ ! -f "$classes/.$(basename "$d")" ]; then
            # exit code 11: the jar has no META-INF to leave out
            unzip -qqo "$d/classes.jar" -x 'META-INF/*' -d "$classes" 2>/dev/null || [ $? -eq 11 ]
            touch "$classes/.$(basename "$d")"
        fi
    done
}
unpack main "$target/classes"
unpack test "$target/test-classes"

# R for the app, for the base library and for each support package whose code reads its own R.
res_args=(-S "$base/src/main/res")
packages=com.albetia.hhbaseutils
for a in "$aar/main"/*.aar; do
    d=$aar/unpacked/$(basename "$a" .aar)
    [ -d "$d/res" ] && res_args+=(-S "$d/res")
    if [ -s "$d/R.txt" ]; then
        p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
        case ":$packages:" in *":$p:"*) ;; *) packages=$packages:$p ;; esac
    fi
done
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay \
    -J "$target/generated-sources/r" \
    -M "$base/src/main/AndroidManifest.xml" \
    "${res_args[@]}" \
    --extra-packages "$packages" \
    -I "$framework" \
    -F "$target/resources.ap_" 2> >(grep -v 'libpng warning' >&2)
# The manifest's custom permission makes aapt write Manifest.java; the project holds that class.
rm -f "$target/generated-sources/r/com/albetia/lovebook/Manifest.java"

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<CONFIG
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.albetia.lovebook
CONFIG
