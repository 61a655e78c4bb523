#!/usr/bin/env bash
# Compiles every file of src/main/java and stubs/, the ones left out of the build too,
# and prints the error count of each file with errors and the total: progress on the left-out files.
# Usage: bash build/full-compile.sh [path-regex]   (such as podcastplayer/utility: lists only those files)
# BUILD_DIR=folder takes another build folder than target.
set -uo pipefail
cd "$(dirname "$0")/.."
t=${BUILD_DIR:-target}
mvn -q -B generate-sources dependency:build-classpath -Dbuild.dir="$(realpath -m "$t")" \
  -Dmdep.outputFile="$(realpath -m "$t")/classpath.txt" >/dev/null || exit 1
out=$t/full-compile
rm -rf "$out"; mkdir -p "$out"
find src/main/java stubs "$t/generated-sources/r" -name '*.java' 2>/dev/null > "$out/files.txt"
javac -d "$out/classes" -cp "$(cat "$t/classpath.txt"):$t/aar-classes" -proc:none -nowarn -encoding UTF-8 \
  -Xmaxerrs 100000 -Xlint:none -XDshould-stop.ifError=FLOW @"$out/files.txt" > "$out/log.txt" 2>&1
grep -oE '^[^ :]+\.java:[0-9]+: error' "$out/log.txt" | cut -d: -f1 | sort | uniq -c | sort -rn \
  | grep -E "${1:-.}" > "$out/per-file.txt"
cat "$out/per-file.txt"
echo "files with errors: $(wc -l < "$out/per-file.txt"), errors: $(awk '{s+=$1} END{print s+0}' "$out/per-file.txt")"
