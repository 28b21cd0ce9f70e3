#!/usr/bin/env bash
# Run by Maven at generate-sources (pom.xml). Puts the AARs' classes where javac and surefire look
# (test-only ones in target/test-classes), compiles the resources with Debian's aapt into
# target/namegame.ap_ with the libraries' R classes, and points Robolectric at them.
set -euo pipefail
cd "$(dirname "$0")/.."
rm -rf target/aar target/generated-sources/r
mkdir -p target/aar target/generated-sources/r target/classes target/test-classes/com/android/tools
res=()
pkgs=()
for aar in target/aars/main/*.aar target/aars/test/*.aar; do
    name=$(basename "$aar" .aar)
    dest=target/classes
    if [[ $aar == */test/* ]]; then
        [ -e "target/aars/main/$name.aar" ] && continue
        dest=target/test-classes
    fi
    dir=target/aar/$name
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$dest" -x 'META-INF/*'; fi
    done
    [ "$dest" = target/classes ] || continue
    if [ -d "$dir/res" ]; then
        # aapt v1 rejects <id name="x"/>
        grep -rlZ '<id name=' "$dir/res" | xargs -0 -r sed -i 's/<id name="\([^"]*\)"/<item type="id" name="\1"/g' || true
        res+=(-S "$dir/res")
    fi
    if [ -s "$dir/R.txt" ]; then
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --non-constant-id \
    -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
    -S src/main/res "${res[@]}" -A src/main/assets -J target/generated-sources/r \
    --extra-packages "$extra" -F target/namegame.ap_
# The committed src/main/java/com/game/R.java is the app's R.
rm target/generated-sources/r/com/game/R.java
cat > target/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/target/namegame.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.game
PROPS
