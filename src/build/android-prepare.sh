#!/usr/bin/env bash
# Run by exec-maven-plugin in generate-sources, after maven-dependency-plugin has copied
# every AAR of the build into target/aar/main-files (compile+runtime scope) and
# target/aar/test-files (all scopes).
#  1. unzips each AAR once into target/aar/<name>/;
#  2. puts each AAR's classes.jar (and libs/*.jar) on the class path by unzipping it into
#     target/classes (main AARs) or target/test-classes (AARs only the tests use);
#  3. runs Debian's aapt once over the app's res/ plus every main AAR's res/, writing
#     target/app.ap_ (the resource APK Robolectric loads), the app's R.java and R.txt;
#     gen-lib-r.py then writes a small R.java for every AAR package (target/generated-sources/r).
# Usage: android-prepare.sh <basedir> <builddir> <framework-res.apk> <aapt> <min-sdk> <target-sdk>
set -euo pipefail
BASEDIR=$1 BUILD=$2 FRAMEWORK=$3 AAPT=${4:-aapt} MINSDK=${5:-21} TARGETSDK=${6:-29}

MANIFEST=$BASEDIR/src/main/AndroidManifest.xml
APP_RES=$BASEDIR/src/main/res
GEN=$BUILD/generated-sources/r
APK=$BUILD/app.ap_
AARS=$BUILD/aar

# ---- 1. unzip the AARs (once per file name, which carries group, artifact and version)
MAIN=() TEST_ONLY=()
for f in "$AARS"/main-files/*.aar; do
  [ -e "$f" ] || continue
  MAIN+=("$(basename "$f" .aar)")
done
for f in "$AARS"/test-files/*.aar; do
  [ -e "$f" ] || continue
  n=$(basename "$f" .aar)
  [ -e "$AARS/main-files/$n.aar" ] || TEST_ONLY+=("$n")
done
unzip_aar() { # <name> <file>
  local dir=$AARS/x/$1
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -qqo "$2" -d "$dir"
    rm -rf "$dir/jni" "$dir/lint.jar"     # Android-ABI .so files and lint checks: of no use here
    # Two aapt2-only forms that aapt (v1) rejects, rewritten:
    #  - a format on a framework attribute inside <declare-styleable> (constraintlayout 2.x):
    #    'Attribute "android:alpha" has already been defined' -> drop the format
    #  - <id name="x"/> in values (lifecycle 2.3+): 'Found tag id where item is expected'
    #    -> <item type="id" name="x"/>
    if [ -d "$dir/res" ]; then
      find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's/<attr format="[^"]*" name="(android:[^"]*)"/<attr name="\1"/g' \
        -e 's/<attr name="(android:[^"]*)" format="[^"]*"/<attr name="\1"/g' \
        -e 's#<id name="([^"]*)" */>#<item type="id" name="\1"/>#g' {} +
    fi
    touch "$dir/.done"
  fi
}
for n in "${MAIN[@]}"; do unzip_aar "$n" "$AARS/main-files/$n.aar"; done
for n in "${TEST_ONLY[@]}"; do unzip_aar "$n" "$AARS/test-files/$n.aar"; done

# ---- 2. classes onto the class path
unzip_classes() { # <name> <dest dir>
  local dir=$AARS/x/$1 j
  [ -f "$dir/.classes-in-$(basename "$2")" ] && return 0
  mkdir -p "$2"
  for j in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$j" ] || continue
    unzip -qqo "$j" -d "$2"
  done
  # a module-info.class at the root of target/classes would turn the app into a named module for javac
  rm -f "$2/module-info.class" "$2/META-INF/MANIFEST.MF"
  rm -rf "$2/META-INF/versions"
  touch "$dir/.classes-in-$(basename "$2")"
}
# a fresh target/classes (after mvn clean) has to be filled again
if [ ! -f "$BUILD/classes/.aar-classes" ]; then rm -f "$AARS"/x/*/.classes-in-classes; fi
if [ ! -f "$BUILD/test-classes/.aar-classes" ]; then rm -f "$AARS"/x/*/.classes-in-test-classes; fi
for n in "${MAIN[@]}"; do unzip_classes "$n" "$BUILD/classes"; done
for n in "${TEST_ONLY[@]}"; do unzip_classes "$n" "$BUILD/test-classes"; done
touch "$BUILD/classes/.aar-classes"
mkdir -p "$BUILD/test-classes" && touch "$BUILD/test-classes/.aar-classes"
echo "[android-prepare] ${#MAIN[@]} main AARs -> target/classes, ${#TEST_ONLY[@]} test-only AARs -> target/test-classes"

# ---- 3. resources: aapt over app res + library res (app first: leftmost -S wins)
RES_ARGS=(-S "$APP_RES")
AAR_DIRS=()
for n in "${MAIN[@]}"; do
  d=$AARS/x/$n
  AAR_DIRS+=("$d")
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES_ARGS+=(-S "$d/res"); fi
done

# assets: every AAR's assets/, then the app's src/main/assets over them, into one folder (-A)
ASSETS=$AARS/assets; rm -rf "$ASSETS"; mkdir -p "$ASSETS"
for d in "${AAR_DIRS[@]}"; do [ -d "$d/assets" ] && cp -r "$d/assets/." "$ASSETS/"; done
[ -d "$BASEDIR/src/main/assets" ] && cp -r "$BASEDIR/src/main/assets/." "$ASSETS/"

rm -rf "$GEN"; mkdir -p "$GEN"
(set -x
"$AAPT" package -f -m \
  --auto-add-overlay \
  --min-sdk-version "$MINSDK" --target-sdk-version "$TARGETSDK" \
  -M "$MANIFEST" \
  -I "$FRAMEWORK" \
  "${RES_ARGS[@]}" \
  -A "$ASSETS" \
  -J "$GEN" \
  --output-text-symbols "$AARS" \
  -F "$APK")
# one R class per library package, holding only that library's symbols (values from the app's R.txt)
python3 "$(dirname "$0")/gen-lib-r.py" "$AARS/R.txt" "$GEN" "${AAR_DIRS[@]}"
