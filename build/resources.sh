#!/usr/bin/env bash
# Build step run by Maven in generate-sources (exec-maven-plugin), from the project's root.
# Maven puts no AAR or apklib on a class path and ships no R class for them: this puts the AARs'
# classes into target/classes (test-scope ones into target/test-classes), unpacks the
# pull-to-refresh apklib's sources and res, and has aapt make the R classes and the resources
# package (with the assets) that Robolectric reads through test_config.properties.
# It also compiles the native stand-in of the voice changer library (stubs/native) into
# target/native, which the tests get as java.library.path.
# And it makes the server stand-in's TLS key for api.weibo.com (target/weibo.p12), the store the
# tests trust (javax.net.ssl.trustStore).
# $1: the framework-res.apk that aapt compiles against.
set -euo pipefail
fw=$1
t=$PWD/target
rm -rf "$t/aarx" "$t/apklib" "$t/generated-sources/r"
mkdir -p "$t/aarx" "$t/apklib" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"

res=(-S src/main/res)
pkgs=com.handmark.pulltorefresh.library:android.tools.socialshare
for a in "$t"/aar/*.aar; do
  d=$t/aarx/$(basename "$a" .aar)
  unzip -qo "$a" -d "$d"
  dest=$t/classes
  case $a in */androidx.test.*) dest=$t/test-classes ;; esac
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ ! -f "$j" ] || unzip -qo "$j" -d "$dest"
  done
  if [ -n "$(ls -A "$d/res" 2>/dev/null)" ] && [ "$dest" = "$t/classes" ]; then
    res+=(-S "$d/res")
    pkgs=$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  fi
done

unzip -qo "$(ls "$t"/aar/*.apklib)" -d "$t/apklib"
res+=(-S "$t/apklib/res")
assets=()
[ ! -d src/main/assets ] || assets=(-A src/main/assets)

aapt package -f -m --auto-add-overlay --extra-packages "$pkgs" \
  -J "$t/generated-sources/r" -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" \
  -I "$fw" -F "$t/resources.ap_"

printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_merged_assets=%s\nandroid_custom_package=com.prirorio.face\n' \
  "$t/resources.ap_" "$PWD/src/main/AndroidManifest.xml" "$PWD/src/main/assets" \
  > "$t/test-classes/com/android/tools/test_config.properties"

mkdir -p "$t/native"
for lib in soundtouch soundstretch; do
  gcc -shared -fPIC -o "$t/native/lib$lib.so" stubs/native/voicechanger.c
done

[ -f "$t/weibo.p12" ] || keytool -genkeypair -keystore "$t/weibo.p12" -storetype PKCS12 -storepass stand-in \
  -alias api.weibo.com -dname CN=api.weibo.com -ext SAN=dns:api.weibo.com,dns:api.studio.example -keyalg RSA -validity 3650
