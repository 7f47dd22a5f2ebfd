#!/usr/bin/env bash
# Unzips each AAR that Maven copied (target/aars/main, target/aars/test) into its own folder, lays
# its classes.jar (and libs/*.jar) into the class folders, then lets aapt make R for the app and
# for every AAR's package, and the binary resources Robolectric reads (target/resources.ap_).
set -euo pipefail
target="$1"; framework="$2"
root="$(cd "$(dirname "$0")/.." && pwd)"
res_args=(); packages=()
unpack() { # $1 = folder of .aar files, $2 = class folder
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    # an AAR that the app has too is already in target/classes
    [ "$2" != "$target/classes" ] && [ -e "$target/aars/main/${aar##*/}" ] && continue
    dir="${aar%.aar}"
    if [ ! -d "$dir" ]; then
      unzip -qo "$aar" -d "$dir"
      for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && { unzip -qo "$jar" -x 'META-INF/*' -d "$2" || [ $? -eq 11 ]; }
      done
    fi
    if [ "$2" = "$target/classes" ] && [ -d "$dir/res" ]; then
      res_args+=(-S "$dir/res")
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
  done
}
unpack "$target/aars/main" "$target/classes"
unpack "$target/aars/test" "$target/test-classes"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${res_args[@]}" \
  -A "$root/src/main/assets" \
  ${extra:+--extra-packages "$extra"} -I "$framework" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"
