#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, phase generate-sources) after maven-dependency-plugin has copied
# every AAR of the dependency tree to target/aar/. Needs: bash, sed, unzip (or the JDK jar), Debian aapt
# and android-framework-res (apt-get install -y aapt android-framework-res).
set -euo pipefail
shopt -s nullglob
cd "$(dirname "$0")"
base=$PWD
out=$base/target
framework=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || [ ! -f "$framework" ]; then
  echo "prepare-android.sh: missing aapt or $framework: apt-get install -y aapt android-framework-res" >&2
  exit 1
fi

extract() { # zip file, into directory; unzip is faster, the JDK's jar always there
  if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"; else (cd "$2" && jar xf "$1"); fi
}

res_args=() packages=()
mkdir -p "$out/classes"
for aar in "$out"/aar/*.aar; do
  dir=${aar%.aar}
  rm -rf "$dir" && mkdir -p "$dir" && extract "$aar" "$dir"
  # Maven never puts an AAR on a class path: put its classes into target/classes, which is on
  # the compile and the test class path.
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then extract "$jar" "$out/classes"; fi
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # aapt v1 does not know aapt2's <id name="x"/> shorthand, nor android:lStar (API 31;
    # framework-res.apk is API 29): rewrite both. ColorStateListItem_android_lStar keeps its field.
    find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]+)"[[:space:]]*/>#<item name="\1" type="id"/>#g' \
      -e 's#<attr name="android:lStar"[[:space:]]*/>#<attr name="android_lStar" format="float"/>#g' {} +
    res_args+=(-S "$dir/res")
  fi
  # Library classes use their own R class (androidx.core.R, ...): aapt writes one per package.
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  if [ -n "$pkg" ]; then packages+=("$pkg"); fi
done

manifest=$base/src/main/AndroidManifest.xml
app_package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -n 1)
assets_args=()
if [ -d src/main/assets ]; then assets_args=(-A src/main/assets); fi
mkdir -p "$out/generated-sources/r"
# aapt only needs the package name; Robolectric reads the real manifest itself (test_config
# below). This keeps API 30+ manifest attributes (dataExtractionRules, ...) away from aapt.
mkdir -p "$out/aapt"
printf '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="%s"/>\n' \
  "$app_package" > "$out/aapt/AndroidManifest.xml"
# -S order = priority: the app's res first, library res as overlays (--auto-add-overlay).
aapt package -f -m --auto-add-overlay \
  -M "$out/aapt/AndroidManifest.xml" -S src/main/res "${res_args[@]}" "${assets_args[@]}" \
  -I "$framework" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -J "$out/generated-sources/r" -F "$out/resources.ap_"

# Robolectric (binary resources) reads this from the test class path.
mkdir -p "$out/test-classes/com/android/tools"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$manifest
android_resource_apk=$out/resources.ap_
android_custom_package=$app_package
PROPS
