#!/usr/bin/env bash
# Build step (generate-sources): unpacks the AARs that Maven copied to target/aars, puts their
# classes on the class path (target/classes), runs aapt over the app's and the AARs' resources
# (R classes with final ids, and the resource package Robolectric reads), and writes
# Robolectric's test_config.properties.
set -euo pipefail
framework="$1"
root=$(pwd)
target="${2:-$root/target}"
gen="$target/generated-sources/r"
unpacked="$target/aar-unpacked"
rm -rf "$gen" "$unpacked"
mkdir -p "$gen" "$unpacked" "$target/classes/com/android/tools"

res_args=(-S "$root/src/main/res")
packages=()
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$unpacked/$name"
  mkdir -p "$dir"
  unzip -qo "$aar" -d "$dir"
  if [ -f "$dir/classes.jar" ]; then
    unzip -qo "$dir/classes.jar" -d "$target/classes" -x 'META-INF/*'
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -J "$gen" -M "$root/src/main/AndroidManifest.xml" "${res_args[@]}" \
  -A "$root/src/main/assets" --extra-packages "$extra" \
  -I "$framework" -F "$target/resources.ap_"

cat > "$target/classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$target/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
android_custom_package=colory.halloween.selfie.live.camera
EOF
