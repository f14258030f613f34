#!/bin/bash
# Unpacks the AAR dependencies (classes into target/classes, resources beside) and runs aapt:
# it.mediaset.infinitytv.R for the TV app's own resources, R for every library package, and the
# resource apk that Robolectric loads.
set -euo pipefail
T=target; mkdir -p $T/classes $T/generated-sources/r $T/aar-x $T/test-classes/com/android/tools
res=(-S src/main/res); pk=()
for a in $T/aar/*.aar; do
  d=$T/aar-x/$(basename "$a" .aar)
  [ -d "$d" ] || { mkdir -p "$d" && unzip -qo "$a" -d "$d"; }
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/classes -x 'META-INF/*' 2>/dev/null || true
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1); [ -n "$p" ] && pk+=("$p")
done
extra=$(IFS=:; echo "${pk[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
  --extra-packages "$extra" -F $T/resources.ap_ -A src/main/assets
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=it.mediaset.infinitytv
android_merged_assets=$PWD/src/main/assets
P
