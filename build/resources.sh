#!/usr/bin/env bash
# Build step run by Maven (pom.xml, generate-sources): unpacks the AARs, rewrites the two forms in
# their values files that Debian's aapt (aapt1) refuses, and links the app's and the libraries'
# resources into the R classes of every package and the resource apk that Robolectric loads.
# Usage: resources.sh <aar dir> <R source dir> <framework-res.apk> <target dir>
set -euo pipefail
aars=$1 rdir=$2 framework=$3 target=$4
root=$(cd "$(dirname "$0")/.." && pwd)

for f in "$aars"/*.aar "$target"/test-aar/*.aar; do
    [ -d "${f%.aar}" ] || (mkdir -p "${f%.aar}" && cd "${f%.aar}" && jar xf "$f")
done

resdirs=() packages=()
for d in "$aars"/*/; do
    [ -d "$d/res" ] || continue
    resdirs+=(-S "$d/res")
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]+)"[^>]*/>#<item type="id" name="\1"/>#g' \
        -e 's#(<attr name="android:[^"]+") format="[^"]*"#\1#g' \
        -e 's#<attr format="[^"]*" (name="android:)#<attr \1#g' {} +
    if [ -s "$d/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
    fi
done

# aapt1 refuses an @id/x that comes before the @+id/x declaring it: declare every one up front.
mkdir -p "$target/extra-res/values" "$rdir"
{
    echo '<resources>'
    grep -rhoE '"@id/[A-Za-z0-9_]+"' "$root/src/main/res" "$aars"/*/res | sort -u |
        sed -E 's#"@id/(.*)"#<item type="id" name="\1"/>#'
    echo '</resources>'
} > "$target/extra-res/values/ids.xml"

aapt package -f -m --auto-add-overlay \
    -M "$root/src/main/AndroidManifest.xml" \
    -S "$root/src/main/res" -S "$target/extra-res" "${resdirs[@]}" \
    -I "$framework" -J "$rdir" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -F "$target/resources.ap_"
