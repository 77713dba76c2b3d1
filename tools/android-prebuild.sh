#!/usr/bin/env bash
# Android pre-build without the Android SDK or Gradle, run by Maven (exec-maven-plugin,
# phase generate-sources) after maven-dependency-plugin copied the AARs:
#   tools/android-prebuild.sh <project basedir> <build dir>
# 1. unpacks each <build dir>/aars/{main,test}/*.aar into a folder of the same name
# 2. extracts their classes.jar and libs/*.jar: main AARs into <build dir>/classes
#    (on the compile and the test class path), test AARs into <build dir>/test-classes
# 3. runs Debian's aapt over src/main/res plus every main AAR's res/, giving
#    <build dir>/generated-sources/r/**/R.java for the app package and every AAR package,
#    and <build dir>/resources.ap_ (binary manifest, resources.arsc, res/, assets/)
set -euo pipefail
BASE=$(cd "$1" && pwd)
OUT=$(mkdir -p "$2" && cd "$2" && pwd)
AARS="$OUT/aars"
RJAVA="$OUT/generated-sources/r"
APK="$OUT/resources.ap_"
FRAMEWORK="${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}"
AAPT="${AAPT:-aapt}"

command -v "$AAPT" >/dev/null 2>&1 || { echo "android-prebuild: '$AAPT' not found (apt-get install aapt android-framework-res)" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "android-prebuild: $FRAMEWORK not found (apt-get install android-framework-res)" >&2; exit 1; }

# unzip archive into dir (unzip if present, else the JDK's jar tool)
extract() { # extract <archive> <dest dir>
  mkdir -p "$2"
  if command -v unzip >/dev/null 2>&1; then
    unzip -q -o "$1" -d "$2"
  else
    local a; a=$(cd "$(dirname "$1")" && pwd)/$(basename "$1")
    (cd "$2" && jar xf "$a")
  fi
}

# 1 + 2
for set in main test; do
  case $set in main) classes="$OUT/classes" ;; test) classes="$OUT/test-classes" ;; esac
  mkdir -p "$classes"
  [ -d "$AARS/$set" ] || continue
  for aar in "$AARS/$set"/*.aar; do
    [ -e "$aar" ] || continue
    dir="${aar%.aar}"
    if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
      rm -rf "$dir"; extract "$aar" "$dir"; touch "$dir"
    fi
    for j in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$j" ] && extract "$j" "$classes"
    done
  done
  rm -f "$classes/META-INF/MANIFEST.MF"
done

# 3: app resources first: with several -S, the leftmost wins
pkg_of() { tr '\n' ' ' < "$1" | sed -n 's/.*<manifest[^>]*[[:space:]]package="\([^"]*\)".*/\1/p'; }
res_args=(-S "$BASE/src/main/res")
pkgs=()
for d in "$AARS"/main/*/; do
  [ -d "$d" ] || continue
  d="${d%/}"
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
    res_args+=(-S "$d/res")
  fi
  if [ -f "$d/AndroidManifest.xml" ]; then
    p=$(pkg_of "$d/AndroidManifest.xml")
    [ -n "$p" ] && pkgs+=("$p")
  fi
done
# the app's own res also makes R for the vendored rich-text editor (com.chinalwb.are)
pkgs+=("com.chinalwb.are")
app_pkg=$(pkg_of "$BASE/src/main/AndroidManifest.xml")
extra=$(printf '%s\n' "${pkgs[@]+"${pkgs[@]}"}" | grep -v -x -F "$app_pkg" | grep . | sort -u | paste -sd: - || true)

asset_args=()
[ -d "$BASE/src/main/assets" ] && asset_args=(-A "$BASE/src/main/assets")

rm -rf "$RJAVA"; mkdir -p "$RJAVA"; rm -f "$APK"
"$AAPT" package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -I "$FRAMEWORK" \
  "${res_args[@]}" \
  "${asset_args[@]+"${asset_args[@]}"}" \
  -J "$RJAVA" \
  ${extra:+--extra-packages "$extra"} \
  -F "$APK"
n_pkgs=$(( 1 + $(printf '%s' "$extra" | tr ':' '\n' | grep -c . || true) ))
echo "android-prebuild: R.java for $n_pkgs packages, $(( ${#res_args[@]} / 2 )) res folders -> ${APK#$BASE/}"
