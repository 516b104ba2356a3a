#!/bin/bash
# Unpacks the AAR dependencies (classes onto the class path, res/ and manifest package into aapt),
# then makes the three R classes and the resource package that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$(realpath -m "${1:-target}")
rm -rf $T/aar-x $T/generated-sources/r
mkdir -p $T/aar-x $T/generated-sources/r $T/classes/com/android/tools $T/test-classes
RES=()
PKGS="cysator.jallelia.com.secondcanvaslibrary:com.jallelia.visorlibrary"
for aar in $T/aar/*.aar; do
  n=$(basename "$aar" .aar); d=$T/aar-x/$n; mkdir -p $d; unzip -qo "$aar" -d $d
  if [ -f $d/classes.jar ]; then (cd $T/classes && unzip -qo $d/classes.jar -x 'META-INF/*' || [ $? = 11 ]); fi
  if [ -d $d/res ] && [ -n "$(ls -A $d/res)" ]; then RES+=(-S $d/res); fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1); PKGS="$PKGS:$p"
done
mkdir -p src/main/assets
bash build/content-db.sh $T
aapt package -f -m --auto-add-overlay --custom-package cysator.jallelia.com.cysator --extra-packages "$PKGS" \
  -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" -I /usr/share/android-framework-res/framework-res.apk \
  -A src/main/assets -A $T/assets -J $T/generated-sources/r -F $T/resources.ap_
# Manifest.java of the app package is a source of the project: keep that one, not aapt's copy.
find $T/generated-sources/r -name Manifest.java -delete
cat > $T/classes/com/android/tools/test_config.properties <<P
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=cysator.jallelia.com.cysator
P
