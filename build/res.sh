#!/usr/bin/env bash
# Unpacks the AARs Maven copied, puts their classes in front of compilation, and links all resources with aapt.
# The unpacking is done again only when the pom is newer than its last result.
set -euo pipefail
t=target; mkdir -p $t/classes $t/generated-sources/r
fresh=0; [ -f $t/kapt-classpath.jar ] && [ $t/kapt-classpath.jar -nt pom.xml ] || fresh=1
[ $fresh = 1 ] && { rm -rf $t/aar-classes; mkdir -p $t/aar-classes; }
resargs=(); pkgs=()
for aar in $t/aars/*.aar; do
  d=${aar%.aar}
  if [ $fresh = 1 ]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -qo "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $t/aar-classes || true; [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $t/classes || true
    if [ -d "$d/res" ]; then
      # aapt reads the older resource syntax: ids as items, no format on android attrs
      rm -rf "$d"/res/*-v3[0-9]*   # linked against API 29: later-only resources are left out
      find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -e 's#<id name="\([^"]*\)"/>#<item type="id" name="\1"/>#g' -e 's#<dimen name="\([^"]*\)">\([0-9.]*%\)</dimen>#<item name="\1" type="dimen">\2</item>#g' -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' -e 's#<attr name="android:lStar"/>##g' {} +
      find "$d/res" -path "*/layout*" -name "*.xml" -exec sed -i "s#\"@id/#\"@+id/#g" {} +
    fi
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    resargs+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
if [ $fresh = 1 ]; then
  # kapt leaves the output folder off its class path: it gets every library's classes in one jar
  for j in ${1//:/ }; do unzip -qo "$j" -d $t/aar-classes || true; done
  (cd $t/aar-classes && jar cf ../kapt-classpath.jar .)
fi
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets "${resargs[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" \
  -J $t/generated-sources/r -F $t/resources.ap_
# android:lStar (API 31) is unknown to aapt's framework: its styleable index points at the library's own lStar
find $t/generated-sources/r -name R.java -exec sed -i 's/\(int ColorStateListItem_lStar = \([0-9]*\);\)/\1 public static int ColorStateListItem_android_lStar = \2;/' {} +
mkdir -p $t/test-classes/com/android/tools
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=app.velrivo.android
PROPS
