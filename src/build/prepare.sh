#!/usr/bin/env bash
# Run by the build (generate-sources): opens each AAR, puts its classes on the compile classpath
# (androidx.test ones, Robolectric's, on the test classpath), then has Debian's aapt make R for
# the app and every AAR package, and the resources apk that Robolectric reads.
set -euo pipefail
t=target
mkdir -p $t/classes $t/test-classes $t/generated-sources/r
res=() pkgs=()
for aar in $t/aars/*.aar; do
    d=${aar%.aar}
    rm -rf "$d" && mkdir -p "$d" && (cd "$d" && jar xf "../$(basename "$aar")")
    case $(basename "$d") in androidx.*) out=$t/test-classes ;; *) out=$t/classes ;; esac
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$j" ] && (cd $out && jar xf "$OLDPWD/$j")
    done
    [ "$out" = $t/classes ] || continue
    [ -d "$d/res" ] && res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
    -S src/main/res "${res[@]}" -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J $t/generated-sources/r -F $t/resources.ap_
