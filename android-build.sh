#!/usr/bin/env bash
# Run by Maven in generate-sources: puts the AARs' classes on the class paths and makes R and the
# resource package with Debian's aapt, then tells Robolectric where they are.
set -euo pipefail
cd "$(dirname "$0")"
t=target
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p $t/aar $t/classes $t/test-classes/com/android/tools $t/generated-sources/r
res=(-S src/main/res)
packages=com.quareto.backgroundsystem
for aar in $t/aars/test/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$t/aar/$name
    [ -d "$dir" ] || unzip -qo "$aar" -d "$dir"
    if [ -f $t/aars/main/$name.aar ]; then out=$t/classes; else out=$t/test-classes; fi
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d $out
    done
    [ -f $t/aars/main/$name.aar ] || continue
    [ -n "$(ls -A "$dir/res" 2>/dev/null)" ] && res+=(-S "$dir/res")
    packages+=:$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2)
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
    -I $framework -J $t/generated-sources/r --extra-packages "$packages" -F $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<END
android_resource_apk=$PWD/$t/resources.ap_
android_merged_assets=$PWD/src/main/assets
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.talsaria.remover
END
