#!/bin/bash
# scripts/aapt.sh BASEDIR BUILDDIR FRAMEWORK_APK
# Runs Debian's aapt over the app's res/ and every unpacked aar's res/. It writes R.java for the app and for each
# library package (the libraries read their own R at run time) and BUILDDIR/resources.ap_, which Robolectric loads.
set -euo pipefail
base=$1; build=$2; framework=$3
gen=$build/generated-sources/r
rm -rf "$gen"; mkdir -p "$gen" "$build/assets"
res=(-S "$base/src/main/res")
packages=()
for aar in "$build"/aar/*/; do
  [ -f "$aar/AndroidManifest.xml" ] || continue
  package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)
  [ -n "$package" ] && packages+=("$package")
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    staged=$build/res-staged/$(basename "$aar"); rm -rf "$staged"; mkdir -p "$staged"; cp -r "$aar/res/." "$staged/"
    # this aapt predates the <id name="x"/> shorthand, and its framework (API 29) lacks android:lStar and the
    # attributes of the -v30 and later resource folders
    find "$staged" -mindepth 1 -maxdepth 1 -type d -regex '.*-v[3-9][0-9]\b.*' -exec rm -rf {} +
    find "$staged" -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item name="\1" type="id"/>#g' {} +
    find "$staged" -name '*.xml' -exec sed -i -E -e '/<attr name="android:lStar"[[:space:]]*\/>/d' -e 's#[[:space:]]android:lStar="[^"]*"##g' {} +
    res+=(-S "$staged")
  fi
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -J "$gen" -M "$base/src/main/AndroidManifest.xml" "${res[@]}" \
  --extra-packages "$extra" -I "$framework" -F "$build/resources.ap_"
echo "aapt: R.java for $(find "$gen" -name R.java | wc -l) packages"
