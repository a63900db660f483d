#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources, after dependency:copy-dependencies has
# copied every AAR to target/aar/main/ (compile+runtime scope) and target/aar/test/ (test scope).
#  1. unzip each AAR to target/aar/{main,test}/<artifact>-<version>/ and patch its res/ for aapt v1
#  2. classes.jar (+ libs/*.jar) -> target/classes (main AARs) / target/test-classes (test AARs)
#  3. aapt: target/resources.ap_ + R.java for the app and for every AAR package whose
#     bytecode references its own R class (--extra-packages)
#  4. com/android/tools/test_config.properties for Robolectric's binary resources mode
# Needs: aapt android-framework-res unzip (Debian packages).
set -euo pipefail
BASEDIR=${1:?usage: build-android.sh <basedir> <build-dir>}
TARGET=${2:?usage: build-android.sh <basedir> <build-dir>}
AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=$BASEDIR/src/main/AndroidManifest.xml
APP_RES=$BASEDIR/src/main/res
APP_ASSETS=$BASEDIR/src/main/assets
GEN_R=$TARGET/generated-sources/r
GEN_TEST_RES=$TARGET/generated-test-resources/android/com/android/tools

command -v unzip >/dev/null || { echo "unzip missing: apt-get install unzip" >&2; exit 1; }
command -v "$AAPT" >/dev/null || { echo "aapt missing: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install android-framework-res" >&2; exit 1; }

rm -rf "$GEN_R"
mkdir -p "$GEN_R" "$GEN_TEST_RES" "$TARGET/classes" "$TARGET/test-classes"
shopt -s nullglob

manifest_package() { grep -o 'package="[^"]*"' "$1" | head -1 | cut -d'"' -f2; }

# AAR res/ is written by AGP's resource merger for aapt2; aapt (v1) rejects two constructs:
#  <id name="x"/>                                -> <item type="id" name="x"/>   ("Found tag id where item is expected")
#  <attr format="dimension" name="android:foo"/> -> <attr name="android:foo"/>   ("Attribute android:foo has already been defined")
patch_res_for_aapt1() { # <res-dir>
  local f
  for f in "$1"/values*/*.xml; do
    sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
      -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' \
      "$f"
  done
}

unpack_aars() { # <dir with *.aar>; prints one unpacked dir per line
  local a d
  for a in "$1"/*.aar; do
    d=${a%.aar}
    rm -rf "$d"
    unzip -qo "$a" -d "$d"
    if [ -d "$d/res" ]; then patch_res_for_aapt1 "$d/res"; fi
    echo "$d"
  done
}

extract_classes() { # <unpacked-aar-dir> <dest-dir>
  local j
  for j in "$1"/classes.jar "$1"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$2"; fi
  done
  rm -f "$2/META-INF/MANIFEST.MF"
}

res_args=()
aar_pkgs=()
class_jars=()
for d in $(unpack_aars "$TARGET/aar/main"); do
  extract_classes "$d" "$TARGET/classes"
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); fi
  aar_pkgs+=("$(manifest_package "$d/AndroidManifest.xml")")
  if [ -f "$d/classes.jar" ]; then class_jars+=("$d/classes.jar"); fi
done
for d in $(unpack_aars "$TARGET/aar/test"); do
  extract_classes "$d" "$TARGET/test-classes"
done

# R.java only for library packages whose bytecode uses their R class (the constant pool holds
# e.g. "androidx/appcompat/R$styleable"). --extra-packages writes the full symbol table into
# each R, so generating R for every AAR package would just slow kotlinc/javac down.
used_r=$( { for j in "${class_jars[@]}"; do unzip -p "$j" '*.class' || true; done; } \
  | { grep -a -o '[A-Za-z0-9_/]*/R\$[a-z]*' || true; } | sed 's#/R\$.*##' | tr / . | sort -u)
extra_pkgs=()
for pkg in "${aar_pkgs[@]}"; do
  if grep -qxF "$pkg" <<<"$used_r"; then extra_pkgs+=("$pkg"); fi
done

APP_PKG=$(manifest_package "$MANIFEST")
asset_args=()
if [ -d "$APP_ASSETS" ]; then asset_args=(-A "$APP_ASSETS"); fi
extra_args=()
if [ ${#extra_pkgs[@]} -gt 0 ]; then extra_args=(--extra-packages "$(IFS=:; echo "${extra_pkgs[*]}")"); fi

# -S order is priority: the app's res first (wins), then the AARs' res as overlays.
"$AAPT" package -f -m --auto-add-overlay \
  -M "$MANIFEST" \
  -I "$FRAMEWORK_RES" \
  -S "$APP_RES" "${res_args[@]}" \
  "${asset_args[@]}" \
  "${extra_args[@]}" \
  -J "$GEN_R" \
  -F "$TARGET/resources.ap_"

# Keys read by Robolectric 4.18.1 (org.robolectric.internal.DefaultManifestFactory).
cat > "$GEN_TEST_RES/test_config.properties" <<EOF
android_merged_manifest=$MANIFEST
android_resource_apk=$TARGET/resources.ap_
android_custom_package=$APP_PKG
EOF
# The empty stand-in for the IKEv2 engine's native library, for this machine (surefire's java.library.path).
mkdir -p "$TARGET/native"
${CC:-cc} -shared -fPIC -o "$TARGET/native/libandroidbridge.so" "$BASEDIR/stubs/native/androidbridge.c"

echo "build-android.sh: resources.ap_ + R.java for $APP_PKG ${extra_pkgs[*]}"
