#!/bin/bash
# Unpacks the libraries' AARs into the class path and makes R and the resource package with aapt.
set -e
cd "$(dirname "$0")/.."
T=target; AARS=$T/aars; X=$T/aar-res
rm -rf $X $T/generated-sources/r; mkdir -p $X $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
RES=(); PKGS=()
for aar in $AARS/*.aar; do
    name=$(basename $aar .aar); dir=$X/$name
    unzip -qo $aar -d $dir
    case $name in androidx.test*) out=$T/test-classes;; *) out=$T/classes;; esac
    for jar in $dir/classes.jar $dir/libs/*.jar; do [ -f $jar ] && unzip -qo $jar -d $out; done
    if [ -d $dir/res ] && [ -n "$(ls $dir/res)" ]; then
        RES+=(-S $dir/res)
        PKGS+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $dir/AndroidManifest.xml | head -1))
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/resources.ap_ \
    --extra-packages $(IFS=:; echo "${PKGS[*]}")
cat > $T/test-classes/com/android/tools/test_config.properties <<END
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.elbedex.pledgr
END
