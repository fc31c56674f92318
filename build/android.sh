#!/usr/bin/env bash
# Unpacks the AAR dependencies (classes into target/classes, test-only ones into
# target/test-aar-classes), then makes R and the compiled resources (.ap_) with aapt and
# tells Robolectric where they are. Run by Maven in generate-sources.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/test-aar-classes" "$T/aar" "$T/generated-sources/r" "$T/test-classes/com/android/tools"

unpack() { # aar, class folder
    local name dir
    # Named by the repository path: two AARs may share a file name (e.g. runtime-1.1.1.aar).
    name=$(echo "${1%.aar}" | sed 's#.*/repository/##; s#/#_#g')
    dir="$T/aar/$name"
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -q -o "$1" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -q -o "$jar" -d "$2" -x 'META-INF/*'
        done
    fi
    echo "$dir"
}

compile_aars=$(tr ':' '\n' < "$T/aars-compile.txt")
res_args=()
packages=()
for aar in $compile_aars; do
    dir=$(unpack "$aar" "$T/classes")
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
    fi
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
for aar in $(tr ':' '\n' < "$T/aars-test.txt"); do
    grep -qxF "$aar" <<< "$compile_aars" || unpack "$aar" "$T/test-aar-classes" > /dev/null
done

# aapt runs again only when the manifest, resources or assets changed.
mkdir -p src/main/assets src/main/res
stamp="$T/aapt.stamp"
inputs=$(find src/main/AndroidManifest.xml src/main/res src/main/assets "$T/aars-compile.txt" -type f -printf '%p %T@ %s\n' | sort | md5sum)
if [ ! -f "$stamp" ] || [ "$(cat "$stamp")" != "$inputs" ] || [ ! -f "$T/app.ap_" ]; then
    extra=$(IFS=:; echo "${packages[*]}")
    rm -rf "$T/generated-sources/r" && mkdir -p "$T/generated-sources/r"
    aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
        -A src/main/assets -I "$FRAMEWORK" -J "$T/generated-sources/r" --extra-packages "$extra" -F "$T/app.ap_"
    echo "$inputs" > "$stamp"
fi

base=$(pwd)
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$base/$T/app.ap_
android_custom_package=com.lorbelix.kuaijiqianxian
PROPS
