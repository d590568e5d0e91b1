#!/bin/sh
# Unpacks the AARs that maven-dependency-plugin copied into target/aar (their classes go to
# target/classes) and has Debian's aapt make R for the app and each AAR with resources, plus the
# resource package that Robolectric loads (target/astradairy.ap_). Robolectric's androidx.test AARs,
# copied to target/aar-test, go to target/test-classes.
set -e
cd "$(dirname "$0")"
T=target
rm -rf $T/aar-x $T/generated-sources/r
mkdir -p $T/aar-x $T/classes $T/generated-sources/r
RES=""
PKGS=""
for aar in $T/aar/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$T/aar-x/$name
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then
        unzip -q -o "$dir/classes.jar" -d $T/classes
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        RES="$RES -S $dir/res"
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
        PKGS="${PKGS:+$PKGS:}$pkg"
    fi
done
mkdir -p $T/test-classes
for aar in $T/aar-test/*.aar; do
    [ -f "$aar" ] || continue
    unzip -q -o -p "$aar" classes.jar > $T/aar-x/test.jar
    unzip -q -o $T/aar-x/test.jar -d $T/test-classes
done
rm -rf $T/classes/META-INF $T/test-classes/META-INF
# The AARs carry no R classes: aapt makes them for the app and each library with resources.
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res $RES \
    --extra-packages "$PKGS" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J $T/generated-sources/r -F $T/astradairy.ap_
