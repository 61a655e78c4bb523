#!/usr/bin/env bash
# Build step, run by Maven in generate-sources (see pom.xml):
#  1. puts the classes of the AARs that Maven copied to target/aar on the class path (target/classes);
#  2. compiles src/main/res with the AARs' res by Debian's aapt against framework-res.apk,
#     writing R into each package the code takes R from and the compiled resources Robolectric loads;
#  3. writes Robolectric's test config (com/android/tools/test_config.properties).
# Usage: bash build/resources.sh [build folder, target by default]
set -euo pipefail
cd "$(dirname "$0")/.."
root=$(pwd)
t=$(realpath -m "${1:-target}")
framework=/usr/share/android-framework-res/framework-res.apk
[ -f "$framework" ] || { echo "resources.sh: $framework is missing: apt-get install aapt android-framework-res" >&2; exit 1; }
mkdir -p "$t/classes" "$t/aar-classes" "$t/generated-sources/r" "$t/test-classes/com/android/tools" "$t/no-sourcepath" "$t/aar-unpacked"

# the app's own R packages
packages=com.bravilin.app:msa.apps.podcastplayer:msa.apps.podcastplayer.app:msa.apps.podcastplayer.changelog:msa.app.downloader:android.support.wearable
res_args=()
for aar in "$t"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$t/aar-unpacked/$name
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && { unzip -qo "$jar" -d "$t/aar-classes" -x 'META-INF/*' >/dev/null 2>&1 || [ $? -eq 11 ]; }
    done
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -n 1 | cut -d'"' -f2)
    packages=$packages:$pkg
  fi
done

cp -a "$t/aar-classes/." "$t/classes/"

assets=$root/src/main/assets
asset_args=()
[ -d "$assets" ] && asset_args=(-A "$assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$root/src/main/AndroidManifest.xml" \
  -S "$root/src/main/res" "${res_args[@]}" \
  "${asset_args[@]}" \
  -I "$framework" \
  --extra-packages "$packages" \
  -J "$t/generated-sources/r" \
  -F "$t/resources.ap_"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$t/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$assets
android_custom_package=com.bravilin.app
PROPS
