#!/bin/bash
# Developers' check of the whole tree without the full build: a Kotlin analysis (kotlinc on the staged sources,
# about a minute) that lists every error of every file, so that parts can be worked on while others still fail.
#   tools/check.sh [out dir]          errors in <out>/errors.log, a count per file in <out>/files.txt
#   tools/check.sh --leave-out        repeats the check and appends the failing files to app/excluded-sources.txt
#                                     (under "Not compiling yet") until Kotlin is clean; javac and the test
#                                     compile then run in the normal build (mvn -B verify)
# Needs one `mvn -B install -DskipTests` first (the R classes and the libraries' class path come from there).
set -uo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
mode=check; [ "${1:-}" = --leave-out ] && { mode=leave-out; shift; }
out=${1:-$root/app/target/check}; mkdir -p "$out"
t=$root/app/target
[ -f "$out/cp.txt" ] || (cd "$root" && mvn -q -B -pl app dependency:build-classpath -Dmdep.includeScope=provided \
  -Dmdep.outputFile="$out/cp.txt" >/dev/null && cd "$out" && mvn -q -B -f "$root/tools/kotlinc.pom.xml" \
  dependency:build-classpath -Dmdep.outputFile="$out/kc.txt" >/dev/null)
plugins=$(tr ':' '\n' < "$out/kc.txt" | grep -E 'compose-compiler-plugin|parcelize-compiler' | sed 's/^/-Xplugin=/')
ex=$root/app/excluded-sources.txt
check() {
  bash "$root/tools/stage.sh" "$root" "$out/staged" >/dev/null
  java -Xmx8g -XX:+UseParallelGC -cp "$(cat "$out/kc.txt")" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler $plugins \
    -Xjdk-release=17 -jvm-target 17 -Xnullability-annotations=@android.annotation:warn \
    -Xnullability-annotations=@libcore.util:warn -opt-in=androidx.compose.material3.ExperimentalMaterial3Api \
    -opt-in=androidx.compose.material.ExperimentalMaterialApi -no-stdlib -no-reflect -nowarn \
    -cp "$(cat "$out/cp.txt")" -d "$out/classes" "$out/staged" "$t/generated-sources/r" > "$out/errors.log" 2>&1
  sed -i "s#$out/staged/##g" "$out/errors.log"
  grep -oE '^[^ :]+\.(kt|java):[0-9]+:[0-9]+: error' "$out/errors.log" | cut -d: -f1 | sort | uniq -c | sort -rn > "$out/files.txt"
  echo "check: $(grep -c ': error:' "$out/errors.log") errors in $(wc -l < "$out/files.txt") files ($out/errors.log)"
}
check
[ $mode = leave-out ] || exit 0
grep -q '^# Not compiling yet' "$ex" || printf '\n# Not compiling yet: files with build errors, or that use a file left out above (the next parts fill these gaps).\n' >> "$ex"
while [ -s "$out/files.txt" ]; do
  awk '{print $2}' "$out/files.txt" | while read -r p; do
    if [ -f "$root/src/main/java/$p" ]; then echo "$p"; elif [ -f "$root/stubs/main/$p" ]; then echo "stubs/main/$p"; fi
  done | { grep -vxF -f "$ex" || true; } >> "$ex"
  check
done
