#!/usr/bin/env bash
# Unpacks the support-library AARs (classes into the class folders) and runs Debian's aapt over the app's
# resources and theirs: R.java for javac and the resource package that Robolectric loads.
set -euo pipefail
target=$1 framework=$2
base=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/r"
res=() pkgs=()
for aar in "$target"/aar/*.aar; do
  dir=${aar%.aar}
  rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
  case $(basename "$dir") in
    monitor-*|espresso-*) out=$target/test-classes ;;
    *) out=$target/classes
       if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
         res+=(-S "$dir/res")
         pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
       fi ;;
  esac
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$out"
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" \
  -I "$framework" -J "$target/generated-sources/r" -F "$target/resources.ap_"
[ -f "$target/resources.ap_" ]
