#!/usr/bin/env bash
# Maven puts no AAR on a class path: this unpacks the AARs that the build resolved (their lists are
# written by maven-dependency-plugin in initialize), puts their classes on the class paths, and
# runs Debian's aapt over the app's res/ and theirs to make R and the compiled resources that
# Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")"
target=$PWD/target
res_args=()
packages=()

unpack() { # $1: list of AAR paths, $2: folder their classes go to
  local aar name dir jar package
  [ -s "$1" ] || return 0
  for aar in $(tr ':' ' ' < "$1"); do
    # Named after group, artifact and version: several AARs share a file name.
    name=$(echo "$aar" | sed 's#.*/repository/##; s#/[^/]*$##; s#/#.#g')
    dir=$target/aars/$name
    if [ ! -d "$dir" ]; then
      mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
      for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -d "$2"; fi
      done
    fi
    if [ -d "$dir/res" ]; then res_args+=(-S "$dir/res"); fi
    if [ -s "$dir/R.txt" ]; then
      package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
      packages+=("$package")
    fi
  done
}

mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"
unpack "$target/aars-main.txt" "$target/classes"
unpack "$target/aars-test.txt" "$target/test-classes"
# stubs/android holds the Crop class that the app calls (see README).
rm -f "$target/classes/com/soundcloud/android/crop/Crop.class"

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/r" --custom-package com.velrerio.keps \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -F "$target/resources.ap_"
# The first commit holds its own Manifest.java; aapt's copy would clash with it.
rm -f "$target/generated-sources/r/com/velrerio/keps/Manifest.java"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.velrerio.keps
PROPS
