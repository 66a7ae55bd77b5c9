#!/bin/sh
# Run by Maven in generate-sources: unpacks the AARs that Maven copied to target/aars into
# target/classes, links src/main/res with theirs through Debian's aapt2 into target/app.ap_ (the
# resource package Robolectric loads), and compiles the generated R classes into target/classes.
set -e
cd "$(dirname "$0")/target"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf aar res-zips gen && mkdir -p aar res-zips gen classes
libs=""; packages=""
for a in aars/*.aar; do
  n=$(basename "$a" .aar); d=aar/$n
  unzip -qo "$a" -d "$d"
  if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d classes; fi
  if [ -d "$d/res" ]; then
    rm -rf "$d"/res/*-v3[0-9]*
    aapt2 compile --dir "$d/res" -o "res-zips/$n.zip"
    libs="$libs -R res-zips/$n.zip"
  fi
  if [ -s "$d/R.txt" ]; then
    packages="$packages:$(grep -m1 -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)"
  fi
done
aapt2 compile --dir ../src/main/res -o res-zips/app.zip
aapt2 link -o app.ap_ -I $FRAMEWORK --manifest ../src/main/AndroidManifest.xml res-zips/app.zip $libs \
  --auto-add-overlay --java gen --extra-packages "${packages#:}"
javac -nowarn -d classes $(find gen -name '*.java')
