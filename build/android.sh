#!/usr/bin/env bash
# Android build step for Maven: unpacks the AARs that maven-dependency-plugin copied, puts their
# classes where javac and surefire see them, and lets aapt make R and the resource APK from
# src/main/res and each AAR's res/. Also writes Robolectric's test_config.properties.
set -euo pipefail
base=$1
target=$2
work=$target/aar-unpacked
gen=$target/generated-sources/r
rm -rf "$work" "$gen"
mkdir -p "$work" "$gen" "$target/classes" "$target/test-classes/com/android/tools"

res_args=()
pkgs=(com.robot.common com.robot.module_main)
for aar in "$target"/aar/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$work/$name
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] || continue
        case $name in
            # SmartRefreshLayout is built against the support library: jetify its classes
            refresh-*) unzip -q -o "$jar" -d "$dir/jetified" -x 'META-INF/*'
                python3 "$base/build/jetify.py" "$dir/jetified"
                cp -r "$dir/jetified/." "$target/classes/" ;;
            *) unzip -q -o "$jar" -d "$target/classes" -x 'META-INF/*' ;;
        esac
    done
    # the support AARs' res clashes with androidx core's; only their classes are needed (ARouter,
    # and support-fragment's Fragment, which ARouter's route processor looks up)
    case $name in support-compat-*|support-fragment-*) continue ;; esac
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
    fi
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    [ -n "$pkg" ] && pkgs+=("$pkg")
done

aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
    -J "$gen" -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.robot.huiyou
PROPS
