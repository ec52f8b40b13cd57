#!/usr/bin/env bash
# Runs in Maven's generate-sources phase: unpacks every AAR that target/aars holds, puts its
# classes into target/classes, and runs Debian's aapt over src/main/res and each AAR's res to
# generate R for the app, for every library package and for me.melnoto.library, and the resource
# APK that Robolectric reads. It also makes the API stand-in's TLS key store.
set -euo pipefail
cd "$(dirname "$0")/.."
framework=/usr/share/android-framework-res/framework-res.apk
out=target
mkdir -p "$out/classes" "$out/aar" "$out/generated-sources/r"

res_args=()
packages=me.melnoto.library
for aar in "$out"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$out/aar/$name"
    rm -rf "$dir"
    unzip -q -o "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then
        unzip -q -o "$dir/classes.jar" -d "$out/classes"
    fi
    for jar in "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$out/classes"
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
        packages="$packages:$package"
    fi
done

aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A src/main/assets \
    -I "$framework" -J "$out/generated-sources/r" --extra-packages "$packages" \
    -F "$out/resources.ap_"

store="$out/api-stub.p12"
if [ ! -f "$store" ]; then
    keytool -genkeypair -keystore "$store" -storetype PKCS12 -storepass changeit -keypass changeit \
        -alias api -keyalg RSA -keysize 2048 -validity 3650 -dname CN=api.service.example \
        -ext SAN=dns:api.service.example,dns:demo-api.service.example,dns:test-api.service.example \
        >/dev/null 2>&1
fi
