#!/usr/bin/env bash
# Android half of the Maven build (generate-sources): unpacks the AARs that Maven copied to
# target/aars (test-only ones to target/aars-test) and puts their classes on the classpath, then
# compiles src/main/res with aapt into the R classes and target/resources.ap_, which Robolectric
# finds through com/android/tools/test_config.properties.
set -euo pipefail
T=target
unpack() { # $1: folder of .aar files, $2: where their classes go
  mkdir -p "$2"
  for a in "$1"/*.aar; do
    [ -f "$a" ] || continue
    d="${a%.aar}"; rm -rf "$d"; mkdir -p "$d"; unzip -qo "$a" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -qo "$j" -d "$2" -x 'META-INF/*'; fi
    done
  done
}
unpack $T/aars $T/classes
unpack $T/aars-test $T/test-classes
res=(); pkgs=(com.garnorio.ccpay.single com.bravonor.adsdk)
for d in $T/aars/*/; do
  if [ -d "$d/res" ]; then
    # aapt v1 rejects the <id name="x"/> shorthand
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    res+=(-S "$d/res")
  fi
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
done
mkdir -p $T/generated-sources/aapt
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
  -J $T/generated-sources/aapt --custom-package com.garnorio.ccpay \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F $T/resources.ap_
mkdir -p $T/test-classes/com/android/tools
echo "android_resource_apk=$PWD/$T/resources.ap_" > $T/test-classes/com/android/tools/test_config.properties
