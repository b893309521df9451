#!/usr/bin/env bash
# What Android's Gradle plugin would do: unpack the AARs in target/aar, put their classes in target/classes,
# and have aapt make R for the packages that need one and the resource apk that Robolectric loads.
set -eu
t=target cap=node_modules/@capacitor/android/capacitor/src/main
pkgs=com.getcapacitor.android res=()
rm -rf $t/aar-x $t/gen && mkdir -p $t/classes $t/gen
for aar in $t/aar/*.aar; do
  d=$t/aar-x/$(basename $aar .aar)
  mkdir -p $d && unzip -qo $aar -d $d
  [ ! -f $d/classes.jar ] || unzip -qo $d/classes.jar -d $t/classes
  if [ -d $d/res ]; then
    # aapt v1 takes no <id> tag in values, and knows no API 31 attribute android:lStar
    find $d/res -name '*.xml' -exec sed -i -e 's|<id name=|<item type="id" name=|g' -e 's|android:lStar|lStar|g' {} +
    res+=(-S $d/res)
  fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)
  [ ! -s $d/R.txt ] || [ $p = androidx.coordinatorlayout ] || pkgs+=:$p
done
aapt package -f -m --auto-add-overlay -I /usr/share/android-framework-res/framework-res.apk \
  -M src/main/AndroidManifest.xml -S src/main/res -S $cap/res "${res[@]}" -A src/main/assets -A $cap/assets \
  -J $t/gen -F $t/resources.apk --extra-packages $pkgs
