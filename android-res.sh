#!/usr/bin/env bash
# Android resource + AAR step of the Maven build (run by exec-maven-plugin in generate-sources,
# from the project's base directory, after maven-dependency-plugin copied the AARs).
#  1. unzips each AAR in target/aar (main) and target/aar-test (test scope) and puts its
#     classes.jar (+ libs/*.jar) onto the class path: target/classes resp. target/test-classes;
#  2. runs Debian's aapt (not aapt2) over the app's res, the stand-ins' res and every AAR's res/,
#     writing R.java for the app and one R per library package (target/generated-sources/r)
#     and the resources APK Robolectric loads (target/resources.ap_).
# Needs: unzip, aapt, /usr/share/android-framework-res/framework-res.apk (apt packages unzip, aapt, android-framework-res).
set -euo pipefail

MANIFEST=src/main/AndroidManifest.xml
APP_RES=src/main/res
ASSETS=src/main/assets
# local resource folders that belong to another package (get their own R); "dir=package", highest priority first
LOCAL_LIBS=("stubs/res/pspdfkit=com.pspdfkit")
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}
T=target
command -v "$AAPT" >/dev/null || { echo "android-res.sh: $AAPT not found (apt-get install -y aapt android-framework-res)" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "android-res.sh: $FRAMEWORK missing (apt-get install -y android-framework-res)" >&2; exit 1; }
command -v unzip >/dev/null || { echo "android-res.sh: unzip not found (apt-get install -y unzip)" >&2; exit 1; }

explode() { # $1: folder of *.aar copied by maven-dependency-plugin, $2: class output folder
  mkdir -p "$2"
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    local d=${aar%.aar}
    rm -rf "$d" && mkdir -p "$d" && unzip -qo "$aar" -d "$d"
    rm -rf "$d/res/values-v31"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -qo "$j" -d "$2"
    done
  done
  return 0
}
explode "$T/aar" "$T/classes"
explode "$T/aar-test" "$T/test-classes"

res_args=(-S "$APP_RES")
pkgs=()
for l in "${LOCAL_LIBS[@]}"; do [ -d "${l%%=*}" ] && res_args+=(-S "${l%%=*}"); pkgs+=("${l#*=}"); done
for d in "$T"/aar/*/; do
  [ -d "$d/res" ] && res_args+=(-S "$d/res")
  # every library whose R.txt is non-empty gets an R class in its own package (its classes refer to it)
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
  fi
done
asset_args=()
[ -d "$ASSETS" ] && asset_args=(-A "$ASSETS")
for d in "$T"/aar/*/assets; do [ -d "$d" ] && asset_args+=(-A "$d"); done

rm -rf "$T/generated-sources/r" && mkdir -p "$T/generated-sources/r"
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
"$AAPT" package -f -m --auto-add-overlay \
  -M "$MANIFEST" "${res_args[@]}" "${asset_args[@]}" \
  -I "$FRAMEWORK" \
  --extra-packages "$extra" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
