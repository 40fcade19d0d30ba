#!/usr/bin/env bash
# Android step of the Maven build (no Android SDK, no Gradle), run by exec-maven-plugin in
# generate-sources as: bash scripts/android-resources.sh <project.basedir>
# after maven-dependency-plugin:build-classpath wrote the resolved AAR paths to
# target/android/aars-main.txt (runtime scope) and target/android/aars-test.txt (test scope).
# Needs Debian's aapt2 and framework-res: apt-get install -y aapt android-framework-res.
#  1. unzips the classes of every AAR into target/classes (test-only AARs: target/test-classes);
#  2. links src/main/res and every AAR's res/ into target/android/resources.ap_, with each
#     resource that the checked-in R classes name pinned to its id there;
#  3. checks the table against those R classes and writes the other libraries' R classes;
#  4. writes Robolectric's com/android/tools/test_config.properties.
set -euo pipefail
export LC_ALL=C

BASE=$(cd "${1:-.}" && pwd)
T=$BASE/target
A=$T/android
FW=/usr/share/android-framework-res/framework-res.apk
CHECKED_IN_R=(com.zallelia.co androidx.recyclerview)
GEN=$T/generated-sources/android-r
CONFIG=$T/test-classes/com/android/tools/test_config.properties
command -v aapt2 >/dev/null && [ -f "$FW" ] || { echo "error: apt-get install -y aapt android-framework-res" >&2; exit 1; }

RJAVA=(); for p in "${CHECKED_IN_R[@]}"; do RJAVA+=("$BASE/src/main/java/${p//.//}/R.java"); done
stamp=$( { cat "$A/aars-main.txt" "$A/aars-test.txt"
           find "$BASE/src/main/res" "$BASE/src/main/AndroidManifest.xml" "$0" "${RJAVA[@]}" -type f -print0 \
             | sort -z | xargs -0 sha1sum; } | sha1sum | cut -d' ' -f1)
if [ -f "$A/stamp" ] && [ "$(cat "$A/stamp")" = "$stamp" ] && [ -f "$CONFIG" ]; then
  echo "android-resources: up to date"; exit 0
fi
rm -rf "$A/aar" "$A/flat" "$A/r" "$A/stamp" "$GEN"
mkdir -p "$A/aar" "$A/flat" "$A/r" "$GEN" "$T/classes" "$(dirname "$CONFIG")"

# 1. AAR classes; the lStar stub: androidx.core names android:attr/lStar (API 31), which the
#    API-29 framework-res lacks, so a one-attribute "android" package with its SDK id goes beside it
declare -A IS_MAIN=()
for f in $(tr ':' '\n' < "$A/aars-main.txt" | grep '\.aar$'); do IS_MAIN[$f]=1; done
ORDER=()
for f in $(tr ':' '\n' < "$A/aars-test.txt" | grep '\.aar$'); do
  d=$A/aar/$(basename "$f" .aar)
  unzip -q -o "$f" -d "$d"
  dest=$T/test-classes; [ -n "${IS_MAIN[$f]:-}" ] && dest=$T/classes
  for j in "$d/classes.jar" "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$dest"; done
  ORDER+=("$d")
done
mkdir -p "$A/lstar/res/values"
echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' > "$A/lstar/AndroidManifest.xml"
echo '<resources><attr name="lStar" format="float"/><public type="attr" name="lStar" id="0x01010647"/></resources>' \
  > "$A/lstar/res/values/lstar.xml"
aapt package -f -x -M "$A/lstar/AndroidManifest.xml" -S "$A/lstar/res" -F "$A/lstar/lstar.apk"

# 2. compile once, link twice: first to learn the real names, then with the checked-in ids pinned
MANIFEST=$BASE/src/main/AndroidManifest.xml
APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -n1)
aapt2 compile --dir "$BASE/src/main/res" -o "$A/flat/app.zip"
OVER=(); i=0
for d in "${ORDER[@]}"; do
  [ -d "$d/res" ] || continue
  i=$((i + 1)); aapt2 compile --dir "$d/res" -o "$A/flat/lib$i.zip"
  OVER=(-R "$A/flat/lib$i.zip" "${OVER[@]}")        # a later -R wins: the first AAR last
done
link() {
  aapt2 link -o "$A/resources.ap_" --manifest "$MANIFEST" -I "$FW" -I "$A/lstar/lstar.apk" \
    --auto-add-overlay \
    --java "$A/r" --output-text-symbols "$A/R.txt" --emit-ids "$A/ids.txt" "$@" \
    "${OVER[@]}" -R "$A/flat/app.zip"
}
# "class.field value" of a checked-in R.java, and the same of a R.txt
rjava() {
  awk '/static (final )?class/ { for (i = 1; i <= NF; i++) if ($i == "class") cls = $(i + 1); next }
    /public static (final )?int(\[\])? / { line = $0
      while (line !~ /;/ && (getline more) > 0) line = line more
      sub(/^.*public static (final )?int(\[\])? /, "", line)
      name = line; sub(/[ \t]*=.*/, "", name)
      val = line; sub(/^[^=]*=[ \t]*/, "", val); sub(/;.*/, "", val); gsub(/[ \t]/, "", val)
      print cls "." name, tolower(val) }' "$1" | sort -k1,1
}
rtxt() { awk '{ key = $2 "." $3; $1 = $2 = $3 = ""; v = $0; gsub(/[ \t]/, "", v); print key, tolower(v) }' "$1" | sort -k1,1; }
for f in "${RJAVA[@]}"; do rjava "$f"; done | sort -u -k1,1 > "$A/checked-in-r.txt"
link
awk '{ split($1, a, ":"); split(a[2], tn, "/"); f = tn[2]; gsub(/[.-]/, "_", f); print tn[1] "." f, tn[1], tn[2] }' "$A/ids.txt" \
  | sort -k1,1 | join - "$A/checked-in-r.txt" \
  | awk -v pkg="$APP_PKG" '$4 ~ /^0x7f/ { print pkg ":" $2 "/" $3 " = " $4 }' > "$A/stable-ids.txt"
link --stable-ids "$A/stable-ids.txt"

# 3. every resource that a checked-in R names and res/ holds has that id; other libraries' R
#    classes hold their own symbols with the table's ids
for f in "${RJAVA[@]}"; do
  wrong=$(join <(rjava "$f") <(rtxt "$A/R.txt") | awk '$2 != $3')
  [ -z "$wrong" ] || { echo "error: the resource table gives other ids than $f:" >&2; echo "$wrong" >&2; exit 1; }
done
for d in "${ORDER[@]}"; do
  [ -s "$d/R.txt" ] || continue
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
  [[ -n $p && " ${CHECKED_IN_R[*]} $APP_PKG " != *" $p "* ]] || continue
  out=$GEN/${p//.//}/R.java
  [ -f "$out" ] && continue
  mkdir -p "$(dirname "$out")"
  awk -v pkg="$p" 'FNR == NR { table[$2 " " $3] = $0; next }
    { k = $2 " " $3; line = (k in table) ? table[k] : $0; split(line, f, " ")
      val = line; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", val)
      if (f[1] == "int[]") { gsub(/[{}]/, "", val); decl = "int[] " f[3] " = {" val "};" } else decl = "int " f[3] " = " val ";"
      if (!(f[2] in seen)) { seen[f[2]] = 1; types[++nt] = f[2] }
      body[f[2]] = body[f[2]] "        public static final " decl "\n" }
    END { print "package " pkg ";\n\npublic final class R {"
      for (i = 1; i <= nt; i++) printf "    public static final class %s {\n%s    }\n", types[i], body[types[i]]
      print "}" }' "$A/R.txt" "$d/R.txt" > "$out"
done

# 4. where Robolectric finds the manifest and the resources
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n' \
  "$MANIFEST" "$A/resources.ap_" "$APP_PKG" > "$CONFIG"
echo "$stamp" > "$A/stamp"
echo "android-resources: ${#ORDER[@]} AARs, $(wc -l < "$A/stable-ids.txt") ids pinned"
