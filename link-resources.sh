#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to $1, puts their classes into $2/classes (Maven puts no AAR on
# a class path) and links the app's resources with theirs through Debian's aapt: R for the app and
# for every library package with resources of its own, and the resource apk that Robolectric reads.
set -euo pipefail
aars=$1
out=$2
res=(-S src/main/res)
assets=()
packages=()
mkdir -p "$out/classes" "$out/generated-sources/r"
for aar in "$aars"/*.aar; do
  dir="$out/unpacked/$(basename "$aar" .aar)"
  rm -rf "$dir"
  mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$out/classes"; fi
  done
  if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
    # This aapt does not know the <id name="x"/> shorthand.
    sed -i 's/<id name=/<item type="id" name=/' "$dir"/res/values/*.xml
    res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
  fi
  if [ -n "$(ls -A "$dir/assets" 2>/dev/null)" ]; then assets+=(-A "$dir/assets"); fi
done
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" "${assets[@]}" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -J "$out/generated-sources/r" -F "$out/resources.apk"
