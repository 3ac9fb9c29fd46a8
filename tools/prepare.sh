#!/usr/bin/env bash
# Run by Maven in generate-sources. Maven puts no AAR on a class path, so this unzips each AAR's
# classes into target/classes (test-only ones into target/test-classes), links the app's and the
# AARs' resources with Debian's aapt into R and target/resources.ap_, and builds the JNI stand-in
# stubs/native/hello-jni.c into target/native/libhello-jniV5.so.
set -euo pipefail
base=$1
jdk=$2
target=$base/target
framework=/usr/share/android-framework-res/framework-res.apk
main_aars=$(tr ':' ' ' < "$target/aars-main.txt")
test_aars=$(tr ':' ' ' < "$target/aars-test.txt")

# Unzipping again only when the list of AARs changed keeps the build quick.
stamp=$target/aar/stamp
if [ "$(cat "$stamp" 2>/dev/null)" != "$main_aars $test_aars" ]; then
    rm -rf "$target/aar"
    mkdir -p "$target/aar" "$target/classes" "$target/test-classes"
    for aar in $test_aars; do
        name=$(basename "$aar" .aar)
        dir=$target/aar/$name
        unzip -q -o "$aar" -d "$dir"
        out=$target/test-classes
        case " $main_aars " in *" $aar "*) out=$target/classes ;; esac
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -q -o "$jar" -d "$out"
        done
    done
    echo "$main_aars $test_aars" > "$stamp"
fi

res_args=(-S "$base/src/main/res")
packages=()
for aar in $main_aars; do
    dir=$target/aar/$(basename "$aar" .aar)
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done

# R is swapped in only when it changed, or every build would recompile everything.
scratch=$target/r-scratch
rm -rf "$scratch"
mkdir -p "$scratch" "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" "${res_args[@]}" \
    -I "$framework" --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J "$scratch" -F "$target/resources.ap_"
if ! diff -r -q "$scratch" "$target/generated-sources/r" > /dev/null 2>&1; then
    rm -rf "$target/generated-sources/r"
    mv "$scratch" "$target/generated-sources/r"
fi

mkdir -p "$target/native"
gcc -shared -fPIC -I"$jdk/include" -I"$jdk/include/linux" \
    -o "$target/native/libhello-jniV5.so" "$base/stubs/native/hello-jni.c"
