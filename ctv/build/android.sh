#!/bin/bash
# Unpacks the AAR dependencies (classes into target/classes, resources beside) and runs aapt:
# R.java for every library package, and the resource apk that Robolectric loads. The committed
# R.java of the app and of androidx.viewpager are the ones built: aapt writes its R into a scratch
# folder, only the other libraries' R are kept, and public ids read from the committed files pin
# their resources to the ids those files give.
set -euo pipefail
T=target; mkdir -p $T/classes $T/generated-sources/r $T/aar-x $T/public/values $T/test-classes/com/android/tools
res=(-S src/main/res -S $T/public); pk=()
for a in $T/aar/*.aar; do
  d=$T/aar-x/$(basename "$a" .aar)
  [ -d "$d" ] || { mkdir -p "$d" && unzip -qo "$a" -d "$d"
    # Debian's aapt is Android 10's: it knows no <id> shorthand and no android:lStar (API 31)
    find "$d" -path '*/res/values*' -name '*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/' -e '/<attr name="android:lStar"\/>/d' {} +; }
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/classes -x 'META-INF/*' 2>/dev/null || true
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && [ "$p" != androidx.viewpager ] && pk+=("$p")
done
{ echo '<resources>'
  # attr stays out: aapt 1 must give attr the first type id, the committed viewpager R has it second.
  # Ids that only layouts declare are declared here too; style names take their dots back.
  cat src/main/java/it/mediaset/mediasetplay/ctv/R.java src/main/java/androidx/viewpager/R.java | awk '
    /class [a-z]+ \{/ { t = $(NF-1) }
    t != "styleable" && t != "attr" && /static int [A-Za-z0-9_]+ *= *0x/ {
      sub(/;.*/, ""); split($0, a, "="); n = a[1]; sub(/.*int /, "", n); gsub(/ /, "", n); gsub(/ /, "", a[2])
      if (t == "style") gsub(/_/, ".", n)
      if (t == "id") print "  <item type=\"id\" name=\"" n "\"/>"
      print "  <public type=\"" t "\" name=\"" n "\" id=\"" a[2] "\"/>" }'
  echo '</resources>'; } > $T/public/values/public.xml
# the test-scope AARs (androidx.test) give classes to the tests only
for a in $T/aar-test/*.aar; do
  [ -f "$T/aar/$(basename "$a")" ] && continue
  unzip -p "$a" classes.jar > $T/test.jar; unzip -qo $T/test.jar -d $T/test-classes -x 'META-INF/*' 2>/dev/null || true
done
extra=$(IFS=:; echo "${pk[*]}")
rm -rf $T/r-all; mkdir -p $T/r-all
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/r-all \
  --extra-packages "$extra" -F $T/resources.ap_ -A src/main/assets
for p in "${pk[@]}"; do mkdir -p $T/generated-sources/r/${p//.//}; cp $T/r-all/${p//.//}/R.java $T/generated-sources/r/${p//.//}/; done
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=it.mediaset.infinitytv
android_merged_assets=$PWD/src/main/assets
P
