#!/usr/bin/env bash
# aapt.sh BASEDIR BUILDDIR APP_R_JAVA [EXTRA_PKGS]
# Run by exec-maven-plugin in generate-sources, after the AARs were unpacked to BUILDDIR/aar.
#  - public.xml is generated from the hand-written app R.java (scripts/r2public.sh) into
#    BUILDDIR/aapt/pub, the first -S dir, so aapt gives the app's resources those ids
#    (plus ids.xml: aapt v1 rejects a public id that only an @+id defines);
#  - app res, then every unpacked AAR's res/ (overlays, --auto-add-overlay; leftmost wins);
#    assets: src/main/assets, then every AAR's assets/ (-A, leftmost wins);
#  - R.java for EXTRA_PKGS (colon-separated) and for each AAR's manifest package go to
#    BUILDDIR/generated-sources/aapt; the app package's own R.java is dropped (the app ships one);
#  - the resource apk is BUILDDIR/aapt/resources.ap_ (Robolectric: android_resource_apk).
set -euo pipefail
BASE=$1; OUT=$2; APP_R=$3; EXTRA=${4:-}
FW=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f "$FW" ] || {
  echo "aapt.sh: needs Debian packages aapt and android-framework-res (apt-get install -y aapt android-framework-res)" >&2; exit 1; }
WORK=$OUT/aapt; GEN=$OUT/generated-sources/aapt
rm -rf "$WORK" "$GEN"; mkdir -p "$WORK/pub/values" "$WORK/r" "$GEN"
# pin only what src/main/res defines (aapt fails on a public entry with no resource behind it)
RES=$BASE/src/main/res
{ for f in "$RES"/*/*; do d=$(basename "$(dirname "$f")"); [ "${d%%-*}" = values ] && continue
    n=$(basename "$f"); echo "${d%%-*}/${n%%.*}"; done
  cat "$RES"/values*/*.xml 2>/dev/null | tr '\n' ' ' | grep -o '<[a-z-]* [^>]*name="[^>]*>' | awk '
    { tag=$0; sub(/^</,"",tag); sub(/ .*/,"",tag); n=$0; sub(/.* name="/,"",n); sub(/".*/,"",n)
      if (tag == "item") { if ($0 !~ / type="/) next; tag=$0; sub(/.* type="/,"",tag); sub(/".*/,"",tag) }
      else if (tag == "string-array" || tag == "integer-array") tag="array"
      print tag "/" n }'
  grep -rhoE '@\+id/[A-Za-z0-9_]+' "$RES" | sed 's/@+id\//id\//'
} | sort -u > "$WORK/defined.txt"
bash "$BASE/scripts/r2public.sh" "$BASE/$APP_R" | awk -v F="$WORK/defined.txt" '
  BEGIN { while ((getline l < F) > 0) def[l] = 1 }
  /<public / { t=$0; sub(/.*type="/,"",t); sub(/".*/,"",t); n=$0; sub(/.*name="/,"",n); sub(/".*/,"",n)
               if (!((t "/" n) in def)) next }
  { print }' > "$WORK/pub/values/public.xml"
# aapt v1 wants every public id defined in values (an @+id in a layout is not enough)
{ echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
  sed -n 's/.*<public type="id" name="\([^"]*\)".*/    <item type="id" name="\1" \/>/p' "$WORK/pub/values/public.xml"
  echo '</resources>'; } > "$WORK/pub/values/ids.xml"

S=(-S "$WORK/pub" -S "$BASE/src/main/res")
A=(); [ -d "$BASE/src/main/assets" ] && A+=(-A "$BASE/src/main/assets")
PKGS=$EXTRA
if [ -d "$OUT/aar" ]; then
  while IFS= read -r man; do
    d=$(dirname "$man")
    [ -d "$d/assets" ] && A+=(-A "$d/assets")
    [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] || continue
    S+=(-S "$d/res")
    PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$man" | head -1)"
  done < <(find "$OUT/aar" -name AndroidManifest.xml | sort)
fi
PKGS=$(echo "$PKGS" | tr ':' '\n' | grep -v '^$' | sort -u | paste -sd: -)

# AAR res/ was made for aapt2: fix what aapt v1 rejects (in the unpacked copies only)
aapt dump resources "$FW" | sed -n 's/.*spec resource 0x0101[0-9a-f]* android:attr\/\([A-Za-z0-9_]*\):.*/\1/p' > "$WORK/framework-attrs.txt"
LIBRES=(); for ((i=5; i<${#S[@]}; i+=2)); do LIBRES+=("${S[$i]}"); done
[ ${#LIBRES[@]} -eq 0 ] || java "$BASE/scripts/AarResFix.java" "$WORK/framework-attrs.txt" "${LIBRES[@]}"

aapt package -f -m --auto-add-overlay --non-constant-id \
  -M "$BASE/src/main/AndroidManifest.xml" -I "$FW" "${S[@]}" "${A[@]}" \
  ${PKGS:+--extra-packages "$PKGS"} -J "$WORK/r" -F "$WORK/resources.ap_"

APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$BASE/src/main/AndroidManifest.xml" | head -1)
(cd "$WORK/r" && find . -name R.java) | while IFS= read -r f; do
  [ "$f" = "./${APP_PKG//.//}/R.java" ] && continue
  mkdir -p "$GEN/$(dirname "$f")"; cp "$WORK/r/$f" "$GEN/$f"
done
