#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources. Inputs (written by maven-dependency-plugin
# build-classpath, in Maven's resolution order): target/android/main-aars.txt, test-aars.txt.
#  1. unzips every AAR's classes.jar (+ libs/*.jar) into target/classes (test-scope AARs such
#     as androidx.test:monitor into target/test-classes), because Maven never puts .aar on a class path;
#  2. merges the app's assets (src/main/assets) with the outside scripts the exam paper and the
#     lectures name (jQuery, jQuery Mobile), taken from the npm registry, into target/android/assets (aapt's -A, Robolectric's assets);
#  3. runs aapt once over app res + every AAR's res -> R.java for the app and each library
#     package, and target/android/resources.ap_ for Robolectric's binary resource mode.
set -euo pipefail
BASE=$1
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
T=$BASE/target
A=$T/android
GEN=$T/generated-sources/r
command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install -y android-framework-res" >&2; exit 1; }
rm -rf "$A/aars" "$GEN" "$A/class-owners.txt"
mkdir -p "$A/aars" "$A/assets" "$GEN" "$T/classes" "$T/test-classes"

res_args=(-S "$BASE/src/main/res")
pkgs=()
n=0
explode() {  # explode <aar> <classes-dir> <collect-res:0|1>
  local aar=$1 out=$2 collect=$3
  n=$((n + 1))   # index prefix keeps same-named AARs apart (android.arch.core:runtime vs android.arch.lifecycle:runtime)
  local d; d="$A/aars/$(printf %02d $n)-$(basename "$aar" .aar)"
  mkdir -p "$d" && unzip -qo "$aar" -d "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    if [ -f "$j" ]; then
      unzip -Z1 "$j" | grep '\.class$' | sed "s|\$| $(basename "$d")|" >> "$A/class-owners.txt" || true
      unzip -qo "$j" -d "$out"
    fi
  done
  rm -f "$out"/META-INF/MANIFEST.MF "$out"/META-INF/*.SF "$out"/META-INF/*.RSA "$out"/META-INF/*.DSA
  [ "$collect" = 1 ] || return 0
  if [ -d "$d/res" ] && [ -n "$(find "$d/res" -type f -print -quit)" ]; then res_args+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ] || [ -n "$(find "$d/res" -type f -print -quit 2>/dev/null)" ]; then
    local p; p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [[ " ${pkgs[*]-} " == *" $p "* ]] || pkgs+=("$p")
  fi
}
# build-classpath writes one ':'-separated line with no trailing newline: add one, or read drops the last AAR
while IFS= read -r aar; do if [ -n "$aar" ]; then explode "$aar" "$T/classes" 1; fi; done < <(tr ':' '\n' < "$A/main-aars.txt"; echo)
while IFS= read -r aar; do if [ -n "$aar" ]; then explode "$aar" "$T/test-classes" 0; fi; done < <(tr ':' '\n' < "$A/test-aars.txt"; echo)

dups=$(awk '{print $1}' "$A/class-owners.txt" | sort | uniq -d)
if [ -n "$dups" ]; then   # same class in two AARs: the later unzip silently wins
  echo "WARNING: classes present in more than one AAR:" >&2
  grep -F -f <(echo "$dups") "$A/class-owners.txt" | head -20 >&2
fi

# Assets: the app's own, plus jQuery and jQuery Mobile under the names the exam paper page and the
# lecture pages use (the registry's nearest versions: jquery 1.9.1 for 1.9.0, jquery-mobile 1.4.1
# for 1.3.2).
rm -rf "$A/assets" && mkdir -p "$A/assets/scripts" "$T/npm"
cp -R "$BASE/src/main/assets/." "$A/assets/"
if [ ! -f "$T/npm/jquery-1.9.1.tgz" ] || [ ! -f "$T/npm/jquery-mobile-1.4.1.tgz" ]; then
  (cd "$T/npm" && npm pack --silent jquery@1.9.1 jquery-mobile@1.4.1 >/dev/null) \
    || echo "WARNING: npm pack failed: the jQuery scripts are missing from the assets" >&2
fi
if [ -f "$T/npm/jquery-1.9.1.tgz" ] && [ -f "$T/npm/jquery-mobile-1.4.1.tgz" ]; then
  tar xzf "$T/npm/jquery-1.9.1.tgz" -O package/jquery.min.js > "$A/assets/scripts/jquery-1.9.0.min.js"
  cp "$A/assets/scripts/jquery-1.9.0.min.js" "$A/assets/scripts/jquery.js"
  tar xzf "$T/npm/jquery-mobile-1.4.1.tgz" -O package/dist/jquery.mobile.min.js > "$A/assets/scripts/jquery.mobile-1.3.2.min.js"
fi

# The stand-in school server's TLS key for the fixed https hosts (the update file's), and a trust
# store holding its certificate: the tests and the start command trust it as a device would trust
# the real host's certificate (pom: school.keystore, javax.net.ssl.trustStore).
if [ ! -f "$T/tls/trust.p12" ]; then
  mkdir -p "$T/tls"
  keytool -genkeypair -keystore "$T/tls/server.p12" -storetype PKCS12 -storepass changeit -alias downloads \
    -keyalg RSA -keysize 2048 -validity 3650 -dname CN=downloads.example -ext san=dns:downloads.example
  keytool -exportcert -keystore "$T/tls/server.p12" -storepass changeit -alias downloads -file "$T/tls/server.crt"
  keytool -importcert -noprompt -keystore "$T/tls/trust.p12" -storetype PKCS12 -storepass changeit \
    -alias downloads -file "$T/tls/server.crt"
fi

extra=$(IFS=:; echo "${pkgs[*]}")
cmd=(aapt package -f -m --auto-add-overlay
     -M "$BASE/src/main/AndroidManifest.xml"
     -I "$FRAMEWORK_RES"
     "${res_args[@]}"
     -A "$A/assets"
     -J "$GEN"
     --extra-packages "$extra"
     -F "$A/resources.ap_")
printf '%q ' "${cmd[@]}" > "$A/aapt-command.txt"; echo >> "$A/aapt-command.txt"
"${cmd[@]}"
echo "aapt: $(find "$GEN" -name R.java | wc -l) R.java files, $(stat -c %s "$A/resources.ap_") byte resources.ap_"
