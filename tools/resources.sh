#!/bin/sh
# Builds the app's resources with Debian's aapt: each library's res/ is prepared for aapt v1
# (prep-res.py), then one aapt call makes the resource APK and the R classes of the app and of every
# library that has resources. Robolectric finds the result through test_config.properties.
# Usage: resources.sh ROOT LIBS_AAR_DIR OUT
set -e
root=$1 aars=$2 out=$3
rm -rf "$out/libres" "$out/generated-sources/r"
mkdir -p "$out/libres" "$out/generated-sources/r" "$out/test-classes/com/android/tools"
res="" pkgs=""
for d in "$aars"/*/; do
  n=$(basename "$d")
  [ -d "$d/res" ] || continue
  python3 "$root/tools/prep-res.py" "$d/res" "$out/libres/$n"
  res="$res -S $out/libres/$n"
  if [ -s "$d/R.txt" ]; then
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"
  fi
done
aapt package -f -m -J "$out/generated-sources/r" -M "$root/src/main/AndroidManifest.xml" \
  -S "$root/src/main/res" $res --auto-add-overlay --non-constant-id --extra-packages "${pkgs#:}" \
  -I /usr/share/android-framework-res/framework-res.apk -F "$out/app.ap_"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$out/app.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_custom_package=belvavio.prepen.ink
PROPS
