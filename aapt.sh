#!/bin/sh
# Unpacks each AAR that Maven resolved (its classes into target/classes) and links
# the app's resources with theirs: R into target/r, the resource apk target/app.apk.
set -e
cd target
mkdir -p aar classes r
n=0 res="" pkgs=""
for aar in "$@"; do
    n=$((n + 1))
    rm -rf aar/$n && mkdir aar/$n && unzip -qo "$aar" -d aar/$n
    for jar in aar/$n/classes.jar aar/$n/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -d classes -x 'META-INF/*'; fi
    done
    if [ -d aar/$n/res ]; then res="$res -S aar/$n/res"; fi
    pkgs="$pkgs:$(sed -n 's/.* package="\([^"]*\)".*/\1/p' aar/$n/AndroidManifest.xml | head -1)"
done
aapt p -f -m --auto-add-overlay -I /usr/share/android-framework-res/framework-res.apk \
    -M ../src/main/AndroidManifest.xml -S ../src/main/res $res --extra-packages "${pkgs#:}" -J r -F app.apk
