#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the library AARs, generates R with Debian's aapt and
# packs the resource apk that Robolectric loads. Arguments: framework-res.apk, local Maven repository.
set -euo pipefail
FRAMEWORK=$1
REPO=$2
T=target
mkdir -p $T/classes $T/test-classes $T/generated-sources/r

# The page indicator and the swipe layout are built against support-v4: map their references to AndroidX once.
for a in $(find $T/aar -name '*.aar'); do
    d=$(dirname $a)/
    if unzip -p "$a" AndroidManifest.xml | grep -qE 'com.viewpagerindicator|com.daimajia.swipe' && [ ! -f $d/.jetified ]; then
        JCP=$(find $T/jetifier -name '*.jar' | tr '\n' ':')
        java -cp "$JCP" build/Jetify.java "$a" "$a.jetified"
        mv "$a.jetified" "$a"
        touch $d/.jetified
    fi
done

unpack() {  # $1 = aar folder, $2 = classes output
    for a in $(find $1 -name '*.aar'); do
        d=$(dirname $a)/
        if [ ! -d $d/x ]; then
            mkdir -p $d/x
            unzip -q -o "$a" -d $d/x
            if [ -d $d/x/res ]; then
                find $d/x/res -name '*.xml' -print0 | xargs -0 -r sed -i -E \
                    -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
                    -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
                    -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g'
                find $d/x/res -path '*layout*' -name 'material_*time*.xml' -print0 | xargs -0 -r sed -i -E 's#"@id/#"@+id/#g'
            fi
        fi
        for j in $d/x/classes.jar $d/x/libs/*.jar; do
            if [ -f "$j" ]; then unzip -qq -o "$j" -d $2 -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]; fi
        done
    done
}
unpack $T/aar $T/classes
if [ -d $T/aar-test ]; then unpack $T/aar-test $T/test-classes; fi

RES_ARGS=""
PKGS=""
for d in $(find $T/aar -type d -name x | sort); do
    if [ -d $d/res ] && [ -n "$(ls -A $d/res)" ]; then RES_ARGS="$RES_ARGS -S $d/res"; fi
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)
    if [ -n "$p" ]; then PKGS="${PKGS:+$PKGS:}$p"; fi
done
ASSETS=""
[ -d src/main/assets ] && ASSETS="-A src/main/assets"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
    -S src/main/res $RES_ARGS $ASSETS --extra-packages "$PKGS" \
    -J $T/generated-sources/r -F $T/resources.ap_

mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$(pwd)/$T/resources.ap_
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_custom_package=com.app.workpulse.audit
PROPS
