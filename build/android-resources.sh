#!/usr/bin/env bash
# Links the app's resources with Debian's aapt (README: "Build"):
# unpacks the AAR libraries (classes onto the class path, res/ into the link),
# writes R for the app, the SDK and each library package, compiles it into the
# classes, and writes the resource APK and test_config.properties that Robolectric reads.
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
out=${1:-$root/target}
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$out/classes" "$out/test-classes/com/android/tools"
rm -rf "$out/aar" "$out/r"
mkdir -p "$out/aar" "$out/r"
res_args=()
packages=com.wellevel.appengine:com.talmelin.materialcalendarview
for aar in "$out"/aar-deps/all/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar)
  dir=$out/aar/$name
  unzip -qo "$aar" -d "$dir"
  dest=$out/classes
  [ -e "$out/aar-deps/main/$name.aar" ] || dest=$out/test-classes
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$dest" -x 'META-INF/*' 2>/dev/null || true
  [ -e "$out/aar-deps/main/$name.aar" ] || continue
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} +
    res_args+=(-S "$dir/res")
    pkg=$(sed -n -E 's/.*package="([^"]*)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && packages=$packages:$pkg
  fi
done
assets=()
[ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${res_args[@]}" "${assets[@]}" \
  -I "$framework" --extra-packages "$packages" -J "$out/r" -F "$out/resources.ap_"
javac -nowarn -encoding UTF-8 -d "$out/classes" $(find "$out/r" -name R.java)
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=com.telletia.it500v2
PROPS
