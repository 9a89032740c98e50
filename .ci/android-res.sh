#!/bin/sh
# Compiles Android resources with Debian's aapt and prepares AAR classes.
# Called by Maven (exec-maven-plugin, phase generate-sources) after
# maven-dependency-plugin has copied the AARs to target/aar-files/{main,test}.
set -eu
PROJECT_DIR=${PROJECT_DIR:-$(pwd)}
BUILD_DIR=${BUILD_DIR:-$PROJECT_DIR/target}
AAR_FILES=$BUILD_DIR/aar-files
AAR_DIR=$BUILD_DIR/aars
TEST_AAR_DIR=$BUILD_DIR/test-aars
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
APP_PACKAGE=${APP_PACKAGE:-com.calmetra}
MANIFEST=$PROJECT_DIR/src/main/AndroidManifest.xml
RES=$PROJECT_DIR/src/main/res
ASSETS=$PROJECT_DIR/src/main/assets

if ! command -v aapt >/dev/null 2>&1 || [ ! -f "$FRAMEWORK_RES" ]; then
  FRAMEWORK_RES="$FRAMEWORK_RES" sh "$PROJECT_DIR/.ci/setup-aapt" || {
    echo "ERROR: need Debian's aapt and $FRAMEWORK_RES: apt-get install -y aapt android-framework-res" >&2
    exit 1
  }
fi

GEN_R=$BUILD_DIR/generated-sources/r
OUT=$BUILD_DIR/android
CFG_DIR=$BUILD_DIR/generated-test-resources/robolectric/com/android/tools
rm -rf "$GEN_R" "$OUT"
mkdir -p "$GEN_R" "$OUT" "$CFG_DIR" "$BUILD_DIR/classes" "$BUILD_DIR/test-classes"

# unzip target/aar-files/<scope>/<artifactId>-<version>.aar -> <dir>/<artifactId>-<version>/
unpack_aars() { # $1 = dir with .aar files, $2 = destination
  rm -rf "$2"; mkdir -p "$2"
  for a in "$1"/*.aar; do
    [ -f "$a" ] || continue
    n=$(basename "$a" .aar)
    mkdir -p "$2/$n" && (cd "$2/$n" && jar xf "$a")
  done
}
unpack_aars "$AAR_FILES/main" "$AAR_DIR"
unpack_aars "$AAR_FILES/test" "$TEST_AAR_DIR"

# AAR classes.jar (+ libs/*.jar): extract into the output dirs so that both
# javac (compile class path = target/classes + jars) and surefire see them.
extract_classes() { # $1 = unpacked aar dir, $2 = destination
  for j in "$1"/classes.jar "$1"/libs/*.jar; do
    [ -f "$j" ] || continue
    (cd "$2" && jar xf "$j")
  done
}

# aapt (v1) can't read two things AGP/aapt2 emit in AAR values: <id name=".."/>
# and a format on a redeclared android: attr inside declare-styleable.
for f in "$AAR_DIR"/*/res/values*/*.xml; do
  [ -f "$f" ] || continue
  sed -i -e 's#<id name="\([^"]*\)"/>#<item type="id" name="\1"/>#g' \
         -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
         -e 's#<attr name="\(android:[^"]*\)" format="[^"]*"#<attr name="\1"#g' "$f"
done

# aapt (v1) rejects forward references (@id/x before @+id/x) that aapt2 accepts:
# pre-declare every @+id of app + libraries in a generated overlay.
IDS_RES=$OUT/ids-res
mkdir -p "$IDS_RES/values"
{
  echo '<?xml version="1.0" encoding="utf-8"?>'
  echo '<resources>'
  find "$RES" "$AAR_DIR" -path '*/res/*' -name '*.xml' -exec grep -ho '@+id/[A-Za-z0-9_.]*' {} + 2>/dev/null \
    | sed 's#@+id/##' | sort -u | sed 's#.*#  <item type="id" name="&"/>#'
  echo '</resources>'
} > "$IDS_RES/values/ids.xml"

EXTRA_PKGS=""
LIB_RES_ARGS=""
for d in "$AAR_DIR"/*; do
  [ -d "$d" ] || continue
  extract_classes "$d" "$BUILD_DIR/classes"
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
  [ -n "$pkg" ] && EXTRA_PKGS="$EXTRA_PKGS${EXTRA_PKGS:+:}$pkg"
  [ -d "$d/res" ] && LIB_RES_ARGS="$LIB_RES_ARGS -S $d/res"
done
if [ -d "$TEST_AAR_DIR" ]; then
  for d in "$TEST_AAR_DIR"/*; do
    [ -d "$d" ] && extract_classes "$d" "$BUILD_DIR/test-classes"
  done
fi
rm -f "$BUILD_DIR/classes/META-INF/MANIFEST.MF" "$BUILD_DIR/test-classes/META-INF/MANIFEST.MF"

ASSET_ARGS=""
[ -d "$ASSETS" ] && ASSET_ARGS="-A $ASSETS"

# App res first: with several -S the first (leftmost) wins; --auto-add-overlay
# adds resources that only exist in library dirs.
# shellcheck disable=SC2086
aapt package -f -m --auto-add-overlay \
  -M "$MANIFEST" \
  -I "$FRAMEWORK_RES" \
  -S "$RES" $LIB_RES_ARGS -S "$IDS_RES" $ASSET_ARGS \
  --custom-package "$APP_PACKAGE" \
  --extra-packages "$EXTRA_PKGS" \
  -J "$GEN_R" \
  -F "$OUT/resources.ap_"

cat > "$CFG_DIR/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$OUT/resources.ap_
android_custom_package=$APP_PACKAGE
PROPS
