#!/usr/bin/env bash
# Run by exec-maven-plugin in generate-sources (see pom.xml). Args: <basedir> <build dir> <app package>
# Inputs: target/aar/main/*.aar (compile/runtime AARs), target/aar/all/*.aar (incl. test scope),
#         both copied by maven-dependency-plugin:copy-dependencies in 'initialize'.
# 1. unpacks every AAR; classes.jar (+ libs/*.jar) of app AARs -> target/classes,
#    of test-only AARs -> target/test-classes (javac and surefire already have those dirs on the classpath)
# 2. aapt (v1) over app res + every app AAR's res -> R.java for app + library packages, and a resource apk
# 3. writes com/android/tools/test_config.properties for Robolectric (binary resources mode)
set -euo pipefail
BASE=$1; OUT=$2; APP_PKG=$3
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || [ ! -f "$FRAMEWORK" ]; then
  echo "aapt / framework-res.apk missing: apt-get install -y aapt android-framework-res" >&2; exit 1
fi

UNPACK=$OUT/aar-unpacked GEN=$OUT/generated-sources/r
CFG=$OUT/generated-test-resources/com/android/tools
rm -rf "$UNPACK" "$GEN"; mkdir -p "$UNPACK" "$GEN" "$OUT/classes" "$OUT/test-classes" "$CFG"

res_args=(-S "$BASE/src/main/res")
pkgs=()
for aar in $(ls "$OUT"/aar/all/*.aar | sort); do
  name=$(basename "$aar" .aar); dir=$UNPACK/$name
  mkdir -p "$dir"; (cd "$dir" && jar xf "$aar")
  if [ -f "$OUT/aar/main/$name.aar" ]; then dest=$OUT/classes; main=1; else dest=$OUT/test-classes; main=0; fi
  for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$j" ] && (cd "$dest" && jar xf "$j" && rm -f META-INF/MANIFEST.MF)
  done
  if [ $main = 1 ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # aapt2-only syntax -> aapt v1 equivalent (same meaning): <id name=x/>, format= on android: attr refs
    find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g; s#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g; s#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
    # aapt v1 needs an id declared before a plain @id/ reference (aapt2 does not): declare it where used
    find "$dir/res" -path "*/layout*" -name "*.xml" -exec sed -i "s#\"@id/#\"@+id/#g" {} +
    res_args+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && pkgs+=("$pkg")
  fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | grep -vx "$APP_PKG" | paste -sd: -)

# first -S wins (app res), later ones are library overlays
aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" "${res_args[@]}" \
  -I "$FRAMEWORK" -J "$GEN" ${extra:+--extra-packages "$extra"} \
  -F "$OUT/resources.ap_"

cat > "$CFG/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$OUT/resources.ap_
android_custom_package=$APP_PKG
PROPS
echo "aapt OK: $(( ${#res_args[@]} / 2 )) res dirs; extra packages: $extra"
