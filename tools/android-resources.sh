#!/bin/bash
# Unpacks the AARs that Maven copied to <build>/aars: their classes go to the class path
# (<build>/classes), their resources to aapt. Debian's aapt then makes R for the app and for
# appcompat, and the resource package that Robolectric reads through test_config.properties.
set -euo pipefail
build=$1
root=$(cd "$(dirname "$0")/.." && pwd)
main=$root/src/main
mkdir -p "$build/aar" "$build/classes" "$build/test-classes/com/android/tools" "$build/generated-sources/r"
res_args=()
for aar in "$build"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  rm -rf "$build/aar/$name"
  unzip -q -o "$aar" -d "$build/aar/$name"
  if [ -f "$build/aar/$name/classes.jar" ]; then
    unzip -q -o "$build/aar/$name/classes.jar" -d "$build/classes"
  fi
  if [ -d "$build/aar/$name/res" ] && [ -n "$(ls -A "$build/aar/$name/res")" ]; then
    res_args+=(-S "$build/aar/$name/res")
  fi
done
aapt package -f -m --auto-add-overlay --extra-packages android.support.v7.appcompat \
  -M "$main/AndroidManifest.xml" -S "$main/res" "${res_args[@]}" -A "$main/assets" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$build/generated-sources/r" -F "$build/resources.ap_"
cat > "$build/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$build/resources.ap_
android_merged_manifest=$main/AndroidManifest.xml
android_merged_assets=$main/assets
android_custom_package=com.zallabex
PROPS
