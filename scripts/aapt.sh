#!/usr/bin/env bash
# Unpacks the AAR dependencies (their classes go into the class output folder, since Maven puts
# no AAR on a class path), then makes R.java for the app and for each support library package,
# and the resource apk that Robolectric reads, with Debian's aapt. Called by the pom.
set -e
out=$1
classes=$2
res=(-S src/main/res)
mkdir -p "$out/aars" "$classes"
for f in "$out"/aar-files/*.aar; do
  d="$out/aars/$(basename "$f" .aar)"
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -q -o "$f" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -q -o "$j" -d "$classes"
    done
  fi
  [ -d "$d/res" ] && res+=(-S "$d/res")
done
mkdir -p "$out/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$out/generated-sources/r" -F "$out/resources.apk" \
  --extra-packages android.support.v7.appcompat:android.support.design:android.support.v7.recyclerview:android.support.compat:android.support.coordinatorlayout:android.support.transition:android.support.v7.cardview
# src/main/java holds the app's own Manifest.java (its permission names); keep that one.
rm -f "$out/generated-sources/r/com/dalvebex/shixiwang/Manifest.java"
