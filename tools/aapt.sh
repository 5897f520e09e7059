#!/bin/bash
# Package the app's res/ plus the res/ of every AAR into the resources apk that Robolectric loads, with
# the committed ids of com/im/halochat/R.java pinned (public.xml), and write the R classes the code
# compiles against: the app's (also under the package names the code uses for it) and one per AAR.
#   aapt.sh <project root> <module target dir> <unpacked AAR dir>
# Outputs (under the target dir): res.apk, generated-sources/r, test-classes/com/android/tools/test_config.properties
set -euo pipefail
root=$(cd "$1" && pwd); t=$2; aars=$3
pkg=com.im.halochat
extra=io.elastos.halo.chat:com.fenrovio.chat.wallet.sdk
tools=$(dirname "$0")
fw=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null || { echo "aapt missing: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$fw" ] || { echo "$fw missing: apt-get install android-framework-res" >&2; exit 1; }

rm -rf "$t/app-res" "$t/aapt-r" "$t/generated-sources/r" "$t/lib-res" "$t/committed-r"
mkdir -p "$t/app-res" "$t/aapt-r" "$t/generated-sources/r" "$t/lib-res" "$t/test-classes/com/android/tools"
[ -d "$root/src/main/res" ] && cp -r "$root/src/main/res/." "$t/app-res/"
mkdir -p "$t/app-res/values"
# 1. public.xml pinning every id of the committed R class (and of the committed library R classes)
"$tools/merge-r.sh" "$root/src/main/java/${pkg//.//}" "$pkg" "$t/committed-r" "$t/app-res/values/public.xml"
for d in $(cd "$root/src/main/java" && find com -name R.java -not -path "${pkg//.//}/R.java" -exec dirname {} \; | sort); do
  "$tools/merge-r.sh" "$root/src/main/java/$d" "${d//\//.}" "$t/committed-r" "$t/app-res/values/public-${d//\//_}.xml"
done
# ids only made by @+id in layouts are not yet defined when aapt 1 checks public.xml: declare them
awk 'BEGIN{print "<resources>"} /static final class/{t=$5} t=="id" && /public static int /{print "    <item type=\"id\" name=\"" $4 "\"/>"} END{print "</resources>"}' \
  "$t/committed-r/${pkg//.//}/R.java" > "$t/app-res/values/committed-ids.xml"

# 2. the AARs' res folders (later -S folders are overlays: the app's own res wins)
args=()
for d in "$aars"/*/; do
  [ -d "$d/res" ] || continue
  n=$(basename "$d")
  # the old support libraries repeat androidx's resources, some attrs with other formats: androidx's are kept
  case "$n" in com.android.support.*) continue;; esac
  # aapt 1 (Debian, framework API 29) cannot read resources for newer platforms: drop v30+ folders
  mkdir -p "$t/lib-res/$n"
  (cd "$d/res" && for q in *; do [ -e "$q" ] || continue
     case "$q" in *-v3[0-9]|*-v3[0-9]-*|*-v[4-9][0-9]|*-v[4-9][0-9]-*) continue;; esac
     cp -r "$q" "$t/lib-res/$n/"; done)
  args+=(-S "$t/lib-res/$n")
done
aapt dump resources "$fw" 2>/dev/null | sed -n 's/.*spec resource 0x0101[0-9a-f]* android:attr\/\([A-Za-z0-9_]*\).*/\1/p' | sort -u > "$t/framework-attrs.txt"
"$tools/aapt1-compat.pl" "$t/framework-attrs.txt" "$t/app-res/values/aapt1-compat-attrs.xml" "$t/lib-res"
"$tools/pin-types.pl" "$t/app-res/values/public.xml" "$t/app-res" "$t"/lib-res/*

aapt package -f -m --auto-add-overlay --non-constant-id \
  -M "$root/src/main/AndroidManifest.xml" -I "$fw" \
  -S "$t/app-res" "${args[@]}" --extra-packages "$extra" \
  -A "$root/src/main/assets" -J "$t/aapt-r" -F "$t/res.apk"

# 3. the R classes: the app's as aapt wrote it (committed ids pinned), one small one per AAR package
for p in $pkg ${extra//:/ }; do mkdir -p "$t/generated-sources/r/${p//.//}"; cp "$t/aapt-r/${p//.//}/R.java" "$t/generated-sources/r/${p//.//}/"; done
"$tools/lib-r.pl" "$t/aapt-r/${pkg//.//}/R.java" "$t/generated-sources/r" "$aars"/*/
# check that aapt kept every committed id (Debian's aapt 1 can't keep anim: type 0x01 must be attr)
awk '/static final class/{t=$5} /public static int [a-zA-Z_0-9]+=/{split($4,a,"="); gsub(/;/,"",a[2]); print t"."a[1]"="a[2]}' \
  "$t/aapt-r/${pkg//.//}/R.java" | sort > "$t/aapt-ids.txt"
awk '/static final class/{t=$5} /public static int /{v=$6; gsub(/;/,"",v); if (v !~ /^0x/) v=sprintf("0x%08x", v+0); print t"."$4"="v}' \
  $(find "$t/committed-r" -name R.java) | sort > "$t/committed-ids.txt"
bad=$(comm -13 "$t/aapt-ids.txt" "$t/committed-ids.txt" | grep -v '^anim\.' || true)
if [ -n "$bad" ]; then echo "aapt did not keep these committed ids:" >&2; echo "$bad" | head -20 >&2; exit 1; fi

# 4. Robolectric reads this from the test class path
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$t/res.apk
android_custom_package=$pkg
PROPS
echo "aapt: $(wc -l < "$t/committed-ids.txt") committed ids checked (anim moved to type 0x15), res.apk $(stat -c %s "$t/res.apk") bytes"
