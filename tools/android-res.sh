#!/usr/bin/env bash
# Compiles and links Android resources for the Maven build, with Debian's aapt2.
# Inputs (environment): AAR_DIR (unpacked AARs, one folder each), AAR_ORDER (dependency:list
# output: direct dependencies first), APP_DIR (src/main: AndroidManifest.xml, res/, assets/),
# R_JAVA (hand-given R.java whose numbers must be kept), OUT, GEN, TEST_CLASSES, JAVA, TOOLS.
# Outputs: $OUT/resources.ap_ (resource APK incl. assets), $OUT/AndroidManifest.xml,
# $OUT/R.txt, $GEN/<lib pkg>/R.java for every library package,
# $TEST_CLASSES/com/android/tools/test_config.properties for Robolectric.
set -euo pipefail
AAPT2=${AAPT2:-aapt2}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
JAVA=${JAVA:-java}
t0=$(date +%s.%N)
for f in "$FRAMEWORK_RES"; do [ -f "$f" ] || { echo "missing $f (apt-get install -y aapt android-framework-res)" >&2; exit 1; }; done
command -v "$AAPT2" >/dev/null || { echo "missing aapt2 (apt-get install -y aapt)" >&2; exit 1; }

APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$APP_DIR/AndroidManifest.xml" | head -1)
mkdir -p "$OUT/flat" "$GEN"

# 1. compile every AAR's res/ (cached: recompiled only when the AAR folder is newer)
libs=()   # compiled archives, lowest priority first
pkgs=()
# resolution order: direct deps first; overlays: later wins, so reverse it
mapfile -t order < <(sed -n 's/^ *\([^: ]*\):\([^: ]*\):aar:.*/\1.\2/p' "$AAR_ORDER" | tac)
for name in "${order[@]}"; do
  d="$AAR_DIR/$name"
  [ -d "$d" ] || { echo "no unpacked AAR $d" >&2; exit 1; }
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    z="$OUT/flat/$name.zip"
    if [ ! -f "$z" ] || [ "$d/.unpacked" -nt "$z" ]; then
      # aapt2 2.19 knows no <macro> (Material >= 1.9): expand them in place first
      if grep -rqs --include='*.xml' '<macro ' "$d/res"; then "$JAVA" "$TOOLS/ExpandMacros.java" "$d/res"; fi
      "$AAPT2" compile --dir "$d/res" -o "$z"
    fi
    libs+=("$z")
  fi
  # every library with symbols gets its own R class (its code reads <pkg>.R)
  if [ -s "$d/R.txt" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && [ "$p" != "$APP_PKG" ] && pkgs+=("$p")
  fi
done
t1=$(date +%s.%N)

# stand-in library res (stubs/res): the seekbar library's colours; its R class is generated below
if [ -n "${STUB_RES:-}" ] && [ -d "$STUB_RES" ]; then
  rm -f "$OUT/flat/stubs.zip"
  "$AAPT2" compile --dir "$STUB_RES" -o "$OUT/flat/stubs.zip"
  libs+=("$OUT/flat/stubs.zip")
  pkgs+=(com.mohammedalaa.seekbar)
fi

# 2. the app's res/, always recompiled (small)
rm -f "$OUT/flat/app.zip"
"$AAPT2" compile --dir "$APP_DIR/res" -o "$OUT/flat/app.zip"

# 3. stable ids from the hand-given R.java
"$JAVA" "$TOOLS/StableIds.java" "$R_JAVA" "$APP_DIR/res" "$APP_PKG" "$OUT/stable-ids.txt"

# 4. link
rm -rf "$GEN"; mkdir -p "$GEN"
cp "$APP_DIR/AndroidManifest.xml" "$OUT/AndroidManifest.xml"
rm -rf "$OUT/assets"; mkdir -p "$OUT/assets"
for name in "${order[@]}"; do
  [ -d "$AAR_DIR/$name/assets" ] && cp -r "$AAR_DIR/$name/assets/." "$OUT/assets/"
done
[ -d "$APP_DIR/assets" ] && cp -r "$APP_DIR/assets/." "$OUT/assets/"
overlay=()
for z in "${libs[@]}"; do overlay+=(-R "$z"); done
extra=$(IFS=:; echo "${pkgs[*]}")
"$AAPT2" link -o "$OUT/resources.ap_" \
  -I "$FRAMEWORK_RES" \
  --manifest "$OUT/AndroidManifest.xml" \
  -A "$OUT/assets" \
  --auto-add-overlay "${overlay[@]}" -R "$OUT/flat/app.zip" \
  --stable-ids "$OUT/stable-ids.txt" \
  --java "$GEN" --extra-packages "$extra" \
  --output-text-symbols "$OUT/R.txt"
# the app keeps its hand-given R.java
rm -f "$GEN/${APP_PKG//.//}/R.java"
t2=$(date +%s.%N)

# 5. Robolectric's build-system config (read from the test class path)
mkdir -p "$TEST_CLASSES/com/android/tools"
cat > "$TEST_CLASSES/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$OUT/AndroidManifest.xml
android_resource_apk=$OUT/resources.ap_
android_merged_assets=$OUT/assets
android_custom_package=$APP_PKG
PROPS
printf '[android-res] %d AAR res compiled/cached in %.1fs, app+link in %.1fs; %d library R packages\n' \
  "${#libs[@]}" "$(awk "BEGIN{print $t1-$t0}")" "$(awk "BEGIN{print $t2-$t1}")" "${#pkgs[@]}"
