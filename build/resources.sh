#!/usr/bin/env bash
# Maven can't read an AAR. This unpacks every AAR that maven-dependency-plugin copied to target/aar,
# puts its classes on the class path (target/classes), and compiles the app's resources with all the
# AARs' resources in one run of Debian's aapt: R for the app and every AAR package, the resource apk,
# and the test_config.properties through which Robolectric finds them.
set -eu
t=target
rm -rf $t/aar-x $t/generated-sources/r
mkdir -p $t/aar-x $t/classes $t/generated-sources/r $t/test-classes/com/android/tools
res=() pkgs=()
for aar in $t/aar/*.aar; do
  d=$t/aar-x/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $t/classes -x 'META-INF/*'
  pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)")
  if [ -d "$d/res" ]; then
    # aapt v1 doesn't know aapt2's <id name="x"/>
    grep -rl '<id ' "$d/res" | xargs -r sed -i 's/<id /<item type="id" /g; s#</id>#</item>#g'
    res+=(-S "$d/res")
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J $t/generated-sources/r -F $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<END
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.zendeno.arnat.keyboardmarmeu
END
