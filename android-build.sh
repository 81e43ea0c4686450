#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AndroidX AARs' classes into target/classes, links
# their resources and the app's with Debian's aapt2 into target/resources.apk (with the assets),
# compiles the R classes, and points Robolectric at the manifest and that apk.
set -euo pipefail
t=$PWD/target
rm -rf "$t/aar" "$t/flat" "$t/gen"
mkdir -p "$t/classes" "$t/flat" "$t/gen" "$t/test-classes/com/android/tools"
packages=()
for aar in "$t"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$t/aar/$name
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -d "$t/classes"; fi
    done
    if [ -d "$dir/res" ]; then
        # android:lStar is API 31, unknown to Debian's framework-res; a local attr keeps the R field name.
        find "$dir/res" -name '*.xml' -exec sed -i 's|<attr name="android:lStar"/>|<attr name="android_lStar" format="float"/>|' {} +
        aapt2 compile --dir "$dir/res" -o "$t/flat/$name.zip"
    fi
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
done
aapt2 compile --dir src/main/res -o "$t/app.zip"
overlays=()
for flat in "$t"/flat/*.zip "$t/app.zip"; do overlays+=(-R "$flat"); done
aapt2 link -I /usr/share/android-framework-res/framework-res.apk --manifest src/main/AndroidManifest.xml \
    -A src/main/assets --auto-add-overlay "${overlays[@]}" --java "$t/gen" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -o "$t/resources.apk"
javac -nowarn -d "$t/classes" $(find "$t/gen" -name R.java)
cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.apk
android_custom_package=com.yf.leji
EOF
