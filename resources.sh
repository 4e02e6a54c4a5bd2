#!/bin/bash
# Joins the served AARs into the build: their classes go to target/classes, their resources and
# the app's own go through Debian's aapt, which writes every R.java and target/resources.ap_.
set -e
cd "$(dirname "$0")"
out=target/resources.ap_
if [ -f "$out" ] && [ -z "$(find src/main/res src/main/AndroidManifest.xml target/aars -newer "$out" | head -1)" ]; then
    exit 0
fi
rm -rf target/aar-unpacked target/generated-sources/r
mkdir -p target/classes target/generated-sources/r target/aar-unpacked
res=() packages=()
for aar in target/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir=target/aar-unpacked/$name
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d target/classes
    done
    [ -d "$dir/res" ] && [[ $name != androidx.* ]] && res+=(-S "$dir/res")
    packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" \
    -J target/generated-sources/r -F "$out"
