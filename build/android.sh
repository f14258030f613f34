#!/bin/bash
# Unpacks the AAR dependencies (classes into target/classes, resources beside) and runs aapt:
# R.java for the app, the login SDK and every library package, and the resource apk that Robolectric loads.
set -euo pipefail
T=target; mkdir -p $T/classes $T/generated-sources/r $T/aar-x $T/test-classes/com/android/tools
res=(-S src/main/res); pk=(it.mediaset.lab.login it.mediaset.lab.sdk)
for a in $T/aar/*.aar; do
  d=$T/aar-x/$(basename "$a" .aar)
  [ -d "$d" ] || { mkdir -p "$d" && unzip -qo "$a" -d "$d"
    # Debian's aapt (Android 10) reads <item type="id"> but not the newer <id> tag
    [ -d "$d/res" ] && find "$d/res" -name '*.xml' -path '*/values*' \
      -exec sed -i -e 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' -e '/<attr name="android:lStar"\/>/d' {} +; }
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/classes -x 'META-INF/*' 2>/dev/null || true
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1); [ -n "$p" ] && pk+=("$p")
done
extra=$(IFS=:; echo "${pk[*]}")
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
  --extra-packages "$extra" -F $T/resources.ap_
# android:lStar (API 31) is unknown to this aapt: core reads the app attribute lStar in its place
sed -i 's#\(public static final int ColorStateListItem_lStar\s*=\s*\([0-9]*\);\)#\1 public static final int ColorStateListItem_android_lStar=\2;#' \
  $T/generated-sources/r/androidx/core/R.java
# the committed it/mediaset/infinitytv/Manifest.java is the one built
rm -f $T/generated-sources/r/it/mediaset/infinitytv/Manifest.java
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=it.mediaset.infinitytv
android_merged_assets=$PWD/src/main/assets
P
