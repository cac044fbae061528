#!/usr/bin/env bash
# Run by Maven at generate-sources: puts each AAR's classes on the class path and its res before
# aapt, which makes R (for the app, each library that reads its own R, and the sticker stand-in)
# and target/photoframe.ap_, the resource package that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")"
T=target
rm -rf "$T/aar-res" "$T/generated-sources/r"
mkdir -p "$T/classes" "$T/test-classes" "$T/aar-res" "$T/generated-sources/r"
res=()
pkgs=(com.xiaopo.flying.sticker)
for aar in "$T"/aars/main/*.aar "$T"/aars/test/*.aar; do
    out="$T/aar-res/$(basename "$aar" .aar)"
    unzip -qo "$aar" -d "$out"
    case "$aar" in */test/*) classes="$T/test-classes" ;; *) classes="$T/classes" ;; esac
    for jar in "$out"/classes.jar "$out"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -d "$classes"; fi
    done
    if [ -d "$out/res" ]; then res+=(-S "$out/res"); fi
    if [ -s "$out/R.txt" ]; then
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$out/AndroidManifest.xml" | head -n 1)")
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -S stubs/res "${res[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -J "$T/generated-sources/r" \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$T/photoframe.ap_"
