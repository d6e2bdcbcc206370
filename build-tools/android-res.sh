#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin:copy put in $AAR_DIR (and $AAR_DIR/test).
# Their classes.jar (+ libs/*.jar) are exploded straight into target/classes (main AARs) and
# target/test-classes (test-only AARs), which Maven already has on the compile / test class paths.
# Then runs aapt on app + library resources and writes Robolectric's test_config.properties.
# Needs: bash, unzip, aapt, android-framework-res (Debian packages).
# Args: <basedir> <target dir> <app package>
set -euo pipefail
BASEDIR=$1; TARGET=$2; APP_PKG=$3
AAR_DIR=$TARGET/aars
FRAMEWORK_RES=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}
GEN=$TARGET/generated-sources/r
RES_APK=$TARGET/android/resources.ap_

command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "missing $FRAMEWORK_RES: apt-get install android-framework-res" >&2; exit 1; }

unpack() { # $1 = aar file -> dir next to it (without .aar)
  local aar=$1 dir=${1%.aar}
  rm -rf "$dir"; mkdir -p "$dir"
  # unzip exits 11 when a pattern (e.g. res/*) matches nothing
  unzip -qo "$aar" classes.jar 'res/*' AndroidManifest.xml R.txt 'libs/*.jar' -d "$dir" 2>/dev/null || [ $? -eq 11 ]
}
explode() { # $1 = output dir, rest = input jars
  local out=$1; shift
  mkdir -p "$out"
  for j in "$@"; do unzip -qo "$j" -d "$out"; done
  rm -f "$out/META-INF/MANIFEST.MF"
}

shopt -s nullglob
for a in "$AAR_DIR"/*.aar "$AAR_DIR"/test/*.aar; do unpack "$a"; done

explode "$TARGET/classes" "$AAR_DIR"/*/classes.jar "$AAR_DIR"/*/libs/*.jar
explode "$TARGET/test-classes" "$AAR_DIR"/test/*/classes.jar "$AAR_DIR"/test/*/libs/*.jar

# aapt: app res first (highest priority), then each library's res; R.java for app + every
# library package whose R.txt is non-empty (library code references <libpkg>.R).
S_ARGS=(-S "$BASEDIR/src/main/res")
EXTRA=()
for d in "$AAR_DIR"/*/; do
  d=${d%/}
  if [ -d "$d/res" ] && [ -n "$(find "$d/res" -type f -print -quit)" ]; then S_ARGS+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ]; then
    pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    [[ " ${EXTRA[*]-} " == *" $pkg "* ]] || EXTRA+=("$pkg")
  fi
done
rm -rf "$GEN"; mkdir -p "$GEN" "$(dirname "$RES_APK")"
ASSETS_ARGS=()
[ -d "$BASEDIR/src/main/assets" ] && ASSETS_ARGS=(-A "$BASEDIR/src/main/assets")
"$AAPT" package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASEDIR/src/main/AndroidManifest.xml" "${S_ARGS[@]}" "${ASSETS_ARGS[@]}" \
  -I "$FRAMEWORK_RES" \
  --extra-packages "$(IFS=:; echo "${EXTRA[*]}")" \
  -J "$GEN" -F "$RES_APK"
# the app holds its own Manifest.java (the permission class aapt would write again)
rm -f "$GEN/${APP_PKG//.//}/Manifest.java"

# Tell Robolectric where the manifest / resources apk are.
CFG=$TARGET/test-classes/com/android/tools/test_config.properties
mkdir -p "$(dirname "$CFG")"
{
  echo "android_merged_manifest=$BASEDIR/src/main/AndroidManifest.xml"
  echo "android_resource_apk=$RES_APK"
  echo "android_custom_package=$APP_PKG"
} > "$CFG"
echo "android-res: $(( ${#S_ARGS[@]} / 2 )) res dirs, ${#EXTRA[@]} library R packages, apk $RES_APK"
