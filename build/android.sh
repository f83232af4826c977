#!/bin/bash
# Android build steps Maven has no plugin for: AAR classes onto the class path, aapt for the
# resource apk and R, gcc for the JNI library, and the config Robolectric reads.
# Arguments: project dir, target dir, framework-res.apk, java home.
set -e
BASE="$1"; TARGET="$2"; FRAMEWORK="$3"; JAVA_HOME_DIR="$4"
mkdir -p "$TARGET/classes" "$TARGET/generated-sources/r" "$TARGET/native" "$TARGET/test-config/com/android/tools"

for f in "$TARGET"/aar/*.aar; do
  d="${f%.aar}"; [ -d "$d" ] || unzip -qo "$f" -d "$d"
done
RES_ARGS=(-S "$BASE/src/main/res")
PACKAGES=""
for f in "$TARGET"/aar/*.aar; do
  aar="${f%.aar}"
  [ -f "$aar/classes.jar" ] && (cd "$TARGET/classes" && unzip -qo "$aar/classes.jar" -x 'META-INF/*')
  for lib in "$aar"/libs/*.jar; do [ -f "$lib" ] && (cd "$TARGET/classes" && unzip -qo "$lib" -x 'META-INF/*'); done
  [ -d "$aar/res" ] && RES_ARGS+=(-S "$aar/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && PACKAGES="$PACKAGES:$pkg"
done

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASE/src/main/AndroidManifest.xml" "${RES_ARGS[@]}" -A "$BASE/src/main/assets" \
  -I "$FRAMEWORK" -J "$TARGET/generated-sources/r" \
  --custom-package com.freelauncher.BeattheBoss --extra-packages "${PACKAGES#:}" \
  -F "$TARGET/resources.ap_"

gcc -shared -fPIC -O2 -I"$JAVA_HOME_DIR/include" -I"$JAVA_HOME_DIR/include/linux" \
  -o "$TARGET/native/libniceeyes.so" "$BASE"/src/main/jni/*.c -lm

cat > "$TARGET/test-config/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$TARGET/resources.ap_
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_merged_assets=$BASE/src/main/assets
PROPS
