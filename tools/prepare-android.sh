#!/bin/bash
# Build step (Maven runs it at generate-sources, with the build directory): unpacks the AARs that Maven copied to target/aars, puts their
# classes in target/classes for javac, compiles res/ with aapt (writing the AARs' R classes) and writes the config
# that points Robolectric at the compiled resources.
set -e
cd "$(dirname "$0")/.."
T=${1:-target}
A=$T/aars
mkdir -p $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
res=""
packages=""
for f in $A/*.aar; do
    d=${f%.aar}
    rm -rf $d && mkdir -p $d && unzip -qo $f -d $d
    case $(basename $d) in
        monitor|espresso-idling-resource) ;;  # test runtime only (surefire adds monitor)
        *) [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d $T/classes -x 'META-INF/*' ;;
    esac
    [ -d $d/res ] && res="$res -S $d/res"
    [ -s $d/R.txt ] && packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)"
done
aapt package -f -m --auto-add-overlay --extra-packages ${packages#:} -M src/main/AndroidManifest.xml \
    -S src/main/res $res -I /usr/share/android-framework-res/framework-res.apk \
    -J $T/generated-sources/r -F $T/resources.ap_
# The app's own R is first-commit code (src/main/java); res/values/public.xml pins its ids.
rm -f $T/generated-sources/r/com/dranoro/mtj/aofei/R.java
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' "$(realpath $T)/resources.ap_" \
    "$PWD/src/main/AndroidManifest.xml" > $T/test-classes/com/android/tools/test_config.properties
