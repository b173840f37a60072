#!/usr/bin/env bash
# Makes the resource apk that Robolectric loads, with Debian's aapt, and fails when aapt's ids
# differ from those of the committed R.java. Also takes classes.jar out of androidx.test:monitor's
# AAR, which Maven copied to target/monitor.
set -euo pipefail
cd "$(dirname "$0")/../.."
out=target/aapt
rm -rf "$out" && mkdir -p "$out/r" target/test-classes/com/android/tools
aapt package -f -M src/main/AndroidManifest.xml -S src/main/res \
	-I /usr/share/android-framework-res/framework-res.apk -F "$out/resources.ap_" -J "$out/r"
ids() { sed -n 's/.*int \([A-Za-z_]*\) *= *\(0x[0-9a-f]*\);.*/\1=\2/p' "$1" | sort; }
made=$(ids "$out/r/R.java")
missing=$(comm -23 <(echo "$made") <(ids src/main/java/com/dranotec/doorpaint/R.java))
if [ -z "$made" ] || [ -n "$missing" ]; then
	echo "aapt's ids differ from R.java's:"; echo "$missing"; exit 1
fi
cat > target/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$out/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.dranotec.doorpaint
PROPS
(cd target/monitor && jar xf monitor.aar classes.jar)
