#!/bin/bash
# Stage the sources that the app module compiles: src/main/java without the committed R class (aapt
# writes the R the code compiles against, with the committed ids pinned) and without the files listed
# in app/excluded-sources.txt (first-commit files that don't compile yet), plus the library
# stand-ins in stubs/main.
# Messages in src/main/proto are generated into it with protoc (Java lite, as the committed messages are).
# With a test out dir, the tests and their stand-ins (src/test/java, stubs/test) are staged there, without the
# ones the list names by their path from the project root.
#   stage.sh <project root> <out dir> [protoc] [test out dir]
set -euo pipefail
root=$(cd "$1" && pwd); out=$2
rm -rf "$out"; mkdir -p "$out"
grep -v '^\s*\(#\|$\)' "$root/app/excluded-sources.txt" | sed 's/\s*$//' > "$out.excluded" || true
(cd "$root/src/main/java" && find . -type f \( -name '*.kt' -o -name '*.java' \) | sed 's#^\./##' \
  | grep -v '^com/im/halochat/R\(\.[0-9]*\)\?\.java$' | grep -vxF -f "$out.excluded" | tar -cf - -T -) | tar -C "$out" -xf -
if [ -d "$root/stubs/main" ]; then
  (cd "$root/stubs/main" && find . -type f | sed 's#^\./##' | { grep -vxF -f <(sed -n 's#^stubs/main/##p' "$out.excluded") || true; } \
    | tar -cf - -T -) | tar -C "$out" -xf -
fi
if ls "$root"/src/main/proto/*.proto >/dev/null 2>&1; then
  protoc=${3:-$HOME/.m2/repository/com/google/protobuf/protoc/3.25.5/protoc-3.25.5-linux-$(uname -m | sed 's/aarch64/aarch_64/').exe}
  chmod +x "$protoc"
  "$protoc" -I"$root/src/main/proto" --java_out=lite:"$out" "$root"/src/main/proto/*.proto
fi
if [ -n "${4:-}" ]; then
  rm -rf "$4"; mkdir -p "$4"
  (cd "$root" && find src/test/java stubs/test -type f \( -name '*.kt' -o -name '*.java' \) 2>/dev/null \
    | { grep -vxF -f "$out.excluded" || true; } | while read -r f; do d=${f#src/test/java/}; d=${d#stubs/test/}; mkdir -p "$4/$(dirname "$d")"; cp "$f" "$4/$d"; done)
fi
echo "stage: $(find "$out" -type f | wc -l) source files, $(wc -l < "$out.excluded") left out"
