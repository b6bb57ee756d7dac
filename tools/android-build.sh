#!/usr/bin/env bash
# Android steps that Maven has no plugin for, run in generate-sources with the build folder as $1:
# puts the classes of the unpacked AARs on the class path, links the resources with aapt (R sources
# and the resource package that Robolectric reads), writes Robolectric's test_config.properties and
# builds the hello-jni stand-in of stubs/jni.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
target=$1
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r" "$target/native"

res_args=()
packages=()
for file in "$target"/aars/*.aar; do
    aar=${file%.aar}/
    rm -rf "$aar" && unzip -qo "$file" -d "$aar"
    for jar in "$aar"classes.jar "$aar"libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$target/classes"
    done
    if [ -d "$aar"res ] && [ -n "$(ls -A "$aar"res)" ]; then
        res_args+=(-S "$aar"res)
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar"AndroidManifest.xml | head -n 1)")
    fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" -A "$base/src/main/assets" \
    --extra-packages "$extra" -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.zenradex.allremote.remotecontroller
PROPS

java_home=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
gcc -shared -fPIC -I"$java_home/include" -I"$java_home/include/linux" \
    "$base/stubs/jni/hello-jni.c" -o "$target/native/libhello-jni.so"
