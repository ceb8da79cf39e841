#!/usr/bin/env bash
# Packs src/main/res, the manifest and the assets into target/resources.ap_ with Debian's aapt,
# giving each resource the id that the committed R.java gives it (R.java is what the code compiles
# against; the R.java that aapt writes is not compiled).
set -euo pipefail
cd "$(dirname "$0")/.."
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
R_JAVA=src/main/java/com/zalvivio/R.java
OUT=target/aapt
rm -rf "$OUT" && mkdir -p "$OUT/gen" "$OUT/res"

# 1. which names the resources define
aapt package -f -m -J "$OUT/gen" -M src/main/AndroidManifest.xml -S src/main/res -I "$FRAMEWORK" --auto-add-overlay

# 2. the committed ids of those names
ids() { awk '/public static final class [a-z]+ *\{/{t=$5; next} /^    }/{t=""} t!="" && t!="styleable" && /public static final int /{n=$5; sub(/=.*/,"",n); v=$0; sub(/.*= */,"",v); sub(/;.*/,"",v); print t, n, v}' "$1"; }
ids "$R_JAVA" | sort > "$OUT/committed.txt"
ids "$(find "$OUT/gen" -name R.java)" | awk '{print $1, $2}' | sort > "$OUT/defined.txt"
missing=$(join -v1 <(awk '{print $1"/"$2}' "$OUT/defined.txt" | sort) <(awk '{print $1"/"$2}' "$OUT/committed.txt" | sort) || true)
[ -z "$missing" ] || { echo "pack-res: not in R.java: $missing" >&2; exit 1; }

cp -r src/main/res/. "$OUT/res/"
mkdir -p "$OUT/res/values"
{
  echo '<?xml version="1.0" encoding="utf-8"?>'
  echo '<resources>'
  join <(awk '{print $1"/"$2}' "$OUT/defined.txt" | sort) <(awk '{print $1"/"$2, $3}' "$OUT/committed.txt" | sort) |
    while read -r key id; do
      type=${key%%/*}; name=${key#*/}
      [ "$type" = id ] && echo "  <item type=\"id\" name=\"$name\"/>"
      echo "  <public type=\"$type\" name=\"$name\" id=\"$id\"/>"
    done
  echo '</resources>'
} > "$OUT/res/values/public.xml"

# 3. the package itself
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -M src/main/AndroidManifest.xml -S "$OUT/res" "${assets[@]}" -I "$FRAMEWORK" \
  --auto-add-overlay -F target/resources.ap_
