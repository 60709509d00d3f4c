#!/usr/bin/env bash
# Packs src/main/res with Debian's aapt into target/resources.ap_, giving every resource the id
# that R.java holds (public.xml and the id items are generated here from R.java), and writes the
# test_config.properties through which Robolectric finds the app's manifest and resources.
set -euo pipefail
cd "$(dirname "$0")/.."
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
RJAVA=src/main/java/com/drabenia/ty/android/R.java
OUT=target/res
rm -rf "$OUT" && mkdir -p target && cp -r src/main/res "$OUT"

exists() { # type name
  case "$1" in
    anim|layout|menu) compgen -G "src/main/res/$1/$2.*" >/dev/null ;;
    drawable) compgen -G "src/main/res/drawable*/$2.*" >/dev/null || grep -q "<drawable name=\"$2\"" src/main/res/values/*.xml ;;
    id) return 0 ;;
    *) grep -q "<$1 name=\"$2\"" src/main/res/values/*.xml ;;
  esac
}

{
  echo '<?xml version="1.0" encoding="utf-8"?>'
  echo '<resources>'
  awk '/public static final class/ { type = $5 }
       /public static final int [A-Za-z_0-9]+ = [0-9]+;/ && type != "styleable" {
         sub(";", "", $7); printf "%s %s %x\n", type, $5, $7 }' "$RJAVA" |
  while read -r type name id; do
    if exists "$type" "$name"; then
      echo "  <public type=\"$type\" name=\"$name\" id=\"0x$id\"/>"
      if [ "$type" = id ]; then echo "  <item type=\"id\" name=\"$name\"/>"; fi
    fi
  done
  echo '</resources>'
} > "$OUT/values/public.xml"

aapt package -f -M src/main/AndroidManifest.xml -S "$OUT" -I "$FRAMEWORK" -F target/resources.ap_

mkdir -p target/test-classes/com/android/tools
cat > target/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_resources=$PWD/$OUT
android_resource_apk=$PWD/target/resources.ap_
android_custom_package=com.drabenia.ty.android
PROPS

# androidx.test's monitor, which Robolectric needs, is served only as an aar: its classes join the
# test classes.
(cd target/androidx-test-monitor && jar xf monitor.aar classes.jar && cd ../test-classes && jar xf ../androidx-test-monitor/classes.jar)
