#!/usr/bin/env bash
# Android resources and AAR classes for a plain Maven build (no Gradle, no Android SDK).
# Run by exec-maven-plugin in generate-sources, after maven-dependency-plugin copied the AARs to
# target/aars/main (compile+runtime scope), target/aars/provided, target/aars/test (all scopes):
#  1. unzips each AAR's classes.jar into target/classes (main, provided) or target/test-classes;
#  2. links app res + every AAR's res with Debian's aapt1 against framework-res.apk into
#     target/generated-sources/r (R.java) and target/resources.ap_ (with src/main/assets);
#  3. writes Robolectric's com/android/tools/test_config.properties.
# Needs: apt-get install aapt android-framework-res unzip
# Args: project basedir, build dir.
set -euo pipefail
BASE=$(cd "$1" && pwd); TARGET=$2
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
MANIFEST=$BASE/src/main/AndroidManifest.xml
EXP=$TARGET/aars/exploded
GEN=$TARGET/generated-sources/r
APK=$TARGET/resources.ap_
CFG_DIR=$TARGET/generated-test-resources/robolectric/com/android/tools

command -v aapt >/dev/null && [ -f "$FRAMEWORK" ] || { echo "android-res.sh: apt-get install aapt android-framework-res unzip" >&2; exit 1; }
rm -rf "$EXP" "$GEN"
mkdir -p "$EXP" "$GEN" "$TARGET/classes" "$TARGET/test-classes" "$CFG_DIR"

explode() { # $1 = AAR, $2 = class output dir, $3 = dir to unpack the AAR in
  local d=$3/$(basename "$1" .aar)
  mkdir -p "$d"
  unzip -q -o "$1" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$2" && rm -rf "$2/META-INF"
  return 0
}
shopt -s nullglob
for a in "$TARGET"/aars/main/*.aar; do explode "$a" "$TARGET/classes" "$EXP"; done
# provided (old support library, for Glide 3): classes only, no res, no R
for a in "$TARGET"/aars/provided/*.aar; do explode "$a" "$TARGET/classes" "$EXP-provided"; done
# test-only (androidx.test:monitor from Robolectric): classes only
for a in "$TARGET"/aars/test/*.aar; do
  n=$(basename "$a")
  [ -e "$TARGET/aars/main/$n" ] || [ -e "$TARGET/aars/provided/$n" ] || explode "$a" "$TARGET/test-classes" "$EXP-test"
done

pkg_of() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -1; }
APP_PKG=$(pkg_of "$MANIFEST")
# Library res dirs go dependents first (longer R.txt = higher up); aapt1 keeps the first definition.
# R classes only for the library packages whose classes use their R.
BLOB=$TARGET/aars/all-classes.bin
for j in "$EXP"/*/classes.jar; do unzip -p "$j"; done > "$BLOB"
RES_ARGS=(-S "$BASE/src/main/res")
PKGS=()
while read -r _ d; do
  [ -d "$d/res" ] && RES_ARGS+=(-S "$d/res")
  p=$(pkg_of "$d/AndroidManifest.xml")
  if [ -n "$p" ] && grep -a -q -F "${p//.//}/R\$" "$BLOB"; then PKGS+=("$p"); fi
done < <(for d in "$EXP"/*/; do d=${d%/}; [ -s "$d/R.txt" ] && echo "$(wc -l < "$d/R.txt") $d"; done | sort -k1,1nr -k2)
rm -f "$BLOB"

aapt package -f -m --auto-add-overlay -M "$MANIFEST" -I "$FRAMEWORK" "${RES_ARGS[@]}" \
  -A "$BASE/src/main/assets" --extra-packages "$(IFS=:; echo "${PKGS[*]}")" -J "$GEN" -F "$APK"

# Robolectric 4.18.1 reads exactly these three keys.
cat > "$CFG_DIR/test_config.properties" <<CFG
android_merged_manifest=$MANIFEST
android_resource_apk=$APK
android_custom_package=$APP_PKG
CFG
# copy-dependencies never empties its output dir: clear it so a version change leaves no stale AAR
rm -rf "$TARGET/aars/main" "$TARGET/aars/provided" "$TARGET/aars/test"
