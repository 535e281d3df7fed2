#!/usr/bin/env bash
# Makes R (for the app and for each library that reads its own R) and the resource
# package that Robolectric reads, from src/main/res and the AARs that libs unpacked.
set -euo pipefail
app=$(cd "$(dirname "$0")" && pwd)
root=$(dirname "$app")
target="$app/target"
aars="$root/libs/target/aar"
libres=() packages=()
for d in "$aars"/*; do
    # utilcode's resources style an activity on AppCompat, which isn't here; only its ToastUtils,
    # which the app doesn't use, reads them. The androidx archives are there for utilcode's classes
    # alone, and their attributes clash with the support library's.
    case "$d" in *utilcode-*|*/androidx.*) continue ;; esac
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        libres+=(-S "$d/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
done
mkdir -p "$target/generated-sources/r" "$target/test-classes/com/android/tools"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -J "$target/generated-sources/r" \
    -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${libres[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$extra" -F "$target/resources.ap_"
mkdir -p "$root/src/main/assets"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
android_resource_apk=$target/resources.ap_
android_custom_package=com.norribex.smartthermal
PROPS
