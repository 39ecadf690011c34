#!/bin/bash
# Prepares an old-style Android app for a plain Maven + Robolectric build (no Gradle, no SDK).
# Run by exec-maven-plugin in generate-sources, after maven-dependency-plugin copied the AARs:
#   target/aar-files/main/*.aar  (compile/runtime scope: the support libraries)
#   target/aar-files/test/*.aar  (test scope: androidx.test monitor etc., brought by Robolectric)
# It
#   1. unpacks every AAR into target/aars/<groupId.artifactId-version>/,
#   2. unpacks each AAR's classes.jar (and libs/*.jar) into target/classes (main) or
#      target/test-classes (test), since Maven puts no AAR on a class path,
#   3. runs Debian's aapt over the app's res/ plus every library's res/, writing
#      target/generated-sources/r/**/R.java (app package + every library package) and
#      target/resources.ap_ (resources.arsc + compiled XML + binary manifest) for Robolectric.
# Usage: android-prepare.sh <basedir> <build dir>        (VERBOSE=1 prints the aapt command)
set -euo pipefail
BASE=$1
OUT=$2
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
if ! command -v aapt >/dev/null; then
  echo "android-prepare.sh: aapt not found (apt-get install aapt android-framework-res)" >&2; exit 1
fi
if [ ! -f "$FRAMEWORK_RES" ]; then
  echo "android-prepare.sh: $FRAMEWORK_RES not found (apt-get install android-framework-res)" >&2; exit 1
fi

RES_ARGS=()   # -S <lib>/res for each library
PKGS=()       # each library's package, for --extra-packages

unpack_aars() {   # $1 = folder of .aar files, $2 = folder that receives their classes
  local aar dir jar pkg
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    dir=$OUT/aars/$(basename "$aar" .aar)
    mkdir -p "$dir"
    unzip -qq -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -e "$jar" ] || continue
      # exit code 11: nothing left once META-INF/ is excluded (support-v4 28 is an empty umbrella)
      unzip -qq -o "$jar" -d "$2" -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]
    done
    if [ "$2" = "$OUT/classes" ]; then
      if [ -d "$dir/res" ]; then RES_ARGS+=(-S "$dir/res"); fi
      pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
      if [ -n "$pkg" ] && [[ " ${PKGS[*]} " != *" $pkg "* ]]; then PKGS+=("$pkg"); fi
    fi
  done
  return 0
}

rm -rf "$OUT/aars" "$OUT/generated-sources/r"
mkdir -p "$OUT/aars" "$OUT/classes" "$OUT/test-classes" "$OUT/generated-sources/r"
unpack_aars "$OUT/aar-files/main" "$OUT/classes"
unpack_aars "$OUT/aar-files/test" "$OUT/test-classes"

ASSET_ARGS=()  # in binary resources mode Robolectric reads assets from the resource APK too
if [ -d "$BASE/src/main/assets" ]; then ASSET_ARGS=(-A "$BASE/src/main/assets"); fi
PKGS+=(com.lannoro.frame)   # ImageBuilder reads com.lannoro.frame.R.anim.image_fade_in
EXTRA=$(IFS=:; echo "${PKGS[*]}")
if [ -n "${VERBOSE:-}" ]; then set -x; fi
aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -S "$BASE/src/main/res" "${RES_ARGS[@]}" "${ASSET_ARGS[@]}" \
  -I "$FRAMEWORK_RES" \
  -J "$OUT/generated-sources/r" \
  -F "$OUT/resources.ap_" \
  --extra-packages "$EXTRA"
