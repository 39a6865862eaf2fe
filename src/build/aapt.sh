#!/usr/bin/env bash
# Maven puts no AAR on a class path: unpacks each AAR that the build copied to target/aar
# (target/aar-test for the tests) and puts its classes.jar into the class output folder.
# Then makes the bsf_common asset from src/main/sql and links src/main/res with the res of every AAR through Debian's aapt: writes R.java for
# the app, its framework packages and each library, the resources apk that Robolectric reads,
# and the test_config.properties that names them.
set -euo pipefail
base=$(cd "$(dirname "$0")/../.." && pwd)
t=${1:-$base/target}
unpack() { # folder of .aar files, class output folder
  mkdir -p "$2"
  for f in "$1"/*.aar; do
    d=${f%.aar}; mkdir -p "$d"
    [ "$d/classes.jar" -nt "$f" ] || (cd "$d" && jar xf "$f")
    (cd "$2" && jar xf "$d/classes.jar")
  done
}
unpack "$t/aar" "$t/classes"
[ -d "$t/aar-test" ] && unpack "$t/aar-test" "$t/test-classes"
args=() pkgs=com.meltavio.framework:com.meltavio.widget
for d in "$t"/aar/*/; do
  [ -d "$d/res" ] || continue
  args+=(-S "$d/res")
  pkgs=$pkgs:$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
done
# The region catalogue asset that SqlHelper copies on first run, made from its committed SQL.
mkdir -p "$t/assets"; rm -f "$t/assets/bsf_common"
sqlite3 "$t/assets/bsf_common" < "$base/src/main/sql/bsf_common.sql"
args+=(-A "$t/assets")
# The stub server's TLS key and certificate for the app's https hosts (WeChat's and QQ's APIs); the
# tests trust it through javax.net.ssl.trustStore (pom). Made here, never committed.
[ -f "$t/stub-tls.p12" ] || keytool -genkeypair -keystore "$t/stub-tls.p12" -storetype PKCS12 -storepass changeit \
  -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stubserver \
  -ext SAN=dns:api.weixin.qq.com,dns:graph.qq.com 2>/dev/null
mkdir -p "$t/generated-sources/r" "$t/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$t/generated-sources/r" -F "$t/resources.ap_" --extra-packages "$pkgs"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<CFG
android_resource_apk=$t/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$t/assets
android_custom_package=com.meltavio.freelance
CFG
