#!/usr/bin/env bash
# Run by exec-maven-plugin in generate-sources: links src/main/java into target/staged-src, less
# the first-commit files on the left-out list (the <left.out> property in pom.xml, read here as
# text so that Maven does not interpolate the '$$' in some file names). Both compilers build the
# staged tree, so a left-out file is neither compiled nor read.
# Usage: stage-sources.sh <src dir> <out dir> <pom.xml>
set -euo pipefail
SRC=$1 OUT=$2 POM=$3
rm -rf "$OUT"; mkdir -p "$OUT"
cp -rs "$SRC/." "$OUT/"
n=0
while read -r f; do
  [ -n "$f" ] || continue
  if [ ! -e "$SRC/$f" ]; then echo "[stage-sources] not in src/main/java: $f" >&2; exit 1; fi
  rm -f "$OUT/$f"; n=$((n + 1))
done < <(sed -n '/<left.out>/,/<\/left.out>/p' "$POM" | grep -v 'left.out>')
echo "[stage-sources] $(find "$OUT" -name '*.java' -o -name '*.kt' | wc -l) sources staged, $n left out"
