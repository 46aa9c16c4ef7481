#!/bin/bash
# Run by Maven (exec-maven-plugin, generate-sources) from the project base dir.
# 1. unpacks the AARs that maven-dependency-plugin copied to target/aars and target/test-aars
# 2. puts their classes.jar (+ libs/*.jar) into target/classes resp. target/test-classes
# 3. runs aapt (v1) over src/main/res + every AAR's res: R.java for the app and every
#    library package, and a resources apk for Robolectric's binary resource mode
# 4. writes com/android/tools/test_config.properties for Robolectric
set -euo pipefail
BASE=$(pwd)
T=$BASE/target
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=$BASE/src/main/AndroidManifest.xml
GEN=$T/generated-sources/r
APK=$T/resources.ap_
command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install -y android-framework-res" >&2; exit 1; }

extract() { # zip dest
  if command -v unzip >/dev/null; then unzip -q -o "$1" -d "$2"
  else (mkdir -p "$2" && cd "$2" && jar xf "$1"); fi
}
unpack_aars() { # dir-with-.aar-files classes-dest [dir-whose-aars-to-skip]
  local src=$1 dest=$2 skip=${3:-} f d j
  mkdir -p "$dest"
  for f in "$src"/*.aar; do
    [ -e "$f" ] || continue
    if [ -n "$skip" ] && [ -e "$skip/$(basename "$f")" ]; then continue; fi
    d=${f%.aar}
    rm -rf "$d"; extract "$f" "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -f "$j" ] && extract "$j" "$dest"
    done
  done
  rm -rf "$dest/META-INF"
}
unpack_aars "$T/aars" "$T/classes"
unpack_aars "$T/classes-only-aars" "$T/classes"
unpack_aars "$T/test-aars" "$T/test-classes" "$T/aars"

args=(-S "$BASE/src/main/res")
[ -d "$BASE/src/main/assets" ] && args+=(-A "$BASE/src/main/assets")
pkgs=()
for d in "$T"/aars/*/; do
  d=${d%/}
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then args+=(-S "$d/res"); fi
  if [ -f "$d/AndroidManifest.xml" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    if [ -n "$p" ]; then pkgs+=("$p"); fi
  fi
done
for d in "$T"/classes-only-aars/*/; do
  [ -f "$d/AndroidManifest.xml" ] || continue
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -n "$p" ]; then pkgs+=("$p"); fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)

rm -rf "$GEN"; mkdir -p "$GEN"
aapt package -f -m --auto-add-overlay \
  -M "$MANIFEST" -I "$FRAMEWORK" "${args[@]}" \
  -J "$GEN" -F "$APK" \
  ${extra:+--extra-packages "$extra"}

app_pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)
CFG=$T/test-classes/com/android/tools
mkdir -p "$CFG"
cat > "$CFG/test_config.properties" <<P
android_resource_apk=$APK
android_merged_manifest=$MANIFEST
android_custom_package=$app_pkg
P
echo "android-res: $(find "$GEN" -name R.java | wc -l) R.java files; ${#args[@]} -S args; packages: $extra"
