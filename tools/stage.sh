#!/bin/bash
# Stage the sources that the app module compiles: src/main/java without the committed R class (aapt
# writes the R the code compiles against, with the committed ids pinned) and without the files listed
# in app/excluded-sources.txt (first-commit files that don't compile yet), plus the library
# stand-ins in stubs/main.
#   stage.sh <project root> <out dir>
set -euo pipefail
root=$(cd "$1" && pwd); out=$2
rm -rf "$out"; mkdir -p "$out"
grep -v '^\s*\(#\|$\)' "$root/app/excluded-sources.txt" | sed 's/\s*$//' > "$out.excluded" || true
(cd "$root/src/main/java" && find . -type f \( -name '*.kt' -o -name '*.java' \) | sed 's#^\./##' \
  | grep -v '^com/im/halochat/R\(\.[0-9]*\)\?\.java$' | grep -vxF -f "$out.excluded" | tar -cf - -T -) | tar -C "$out" -xf -
[ -d "$root/stubs/main" ] && cp -r "$root/stubs/main/." "$out/"
echo "stage: $(find "$out" -type f | wc -l) source files, $(wc -l < "$out.excluded") left out"
