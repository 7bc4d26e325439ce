#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar; puts each one's classes.jar on the class path
# (target/classes); links the app's resources with theirs (Debian's aapt), writing R.java for the
# app and for each library package; writes the test config through which Robolectric finds the
# manifest and the linked resources.
set -euo pipefail
cd "$(dirname "$0")"
out=$PWD/target
mkdir -p "$out/generated-sources/r" "$out/classes" "$out/test-classes/com/android/tools"
res=(-S src/main/res)
packages=()
for file in "$out"/aar/*.aar; do
    aar=${file%.aar}
    mkdir -p "$aar" && (cd "$aar" && jar xf "$file")
    if [ -f "$aar/classes.jar" ]; then (cd "$out/classes" && jar xf "$aar/classes.jar"); fi
    if [ -d "$aar/res" ]; then res+=(-S "$aar/res"); fi
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)")
done
aapt package -f -m -J "$out/generated-sources/r" -M src/main/AndroidManifest.xml "${res[@]}" \
    --auto-add-overlay -I /usr/share/android-framework-res/framework-res.apk \
    -F "$out/resources.ap_" --extra-packages "$(IFS=:; echo "${packages[*]}")"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPERTIES
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=com.evtaza.grouplink
PROPERTIES
