#!/bin/bash
# Run by Maven (exec-maven-plugin, phase generate-sources): bash aapt.sh ${project.build.directory}
# Needs Debian's aapt + android-framework-res (+ unzip).
#  1) unpacks every AAR that maven-dependency-plugin copied to target/aar/, and puts its classes
#     (classes.jar, libs/*.jar) into target/classes, so javac and surefire see them;
#  2) runs aapt once: R.java for the app and for every AAR's package (--extra-packages),
#     and the resource apk target/app.ap_ that Robolectric loads (see test_config.properties).
set -euo pipefail
T=$1; FW=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f "$FW" ] || { echo "need: apt-get install -y aapt android-framework-res unzip" >&2; exit 1; }
mkdir -p "$T/classes" "$T/generated-sources/r"
S=(); P=()
for aar in "$T"/aar/*.aar; do
  [ -f "$aar" ] || continue
  d=${aar%.aar}; rm -rf "$d"; unzip -qo "$aar" -d "$d"
  if [ -d "$d/res" ]; then
    # aapt v1 does not know the <id name=".."/> short form (newer AARs, e.g. savedstate 1.1, lifecycle 2.3)
    # nor android:lStar (API 31, androidx.core >= 1.7): a local attr "android_lStar" keeps the
    # R.styleable.ColorStateListItem_android_lStar field that androidx.core's code reads
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr name="android:lStar"/>#<attr name="android_lStar" format="float"/>#' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"/>#<attr name="\1"/>#' {} +
    # aapt v1 wants a forward id reference (ConstraintLayout layouts) written as @+id
    find "$d/res" -path '*/layout*/*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    S+=(-S "$d/res")
  fi
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -x 'META-INF/*' 2>/dev/null -d "$T/classes"
  done
  P+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
A=(); [ -d src/main/assets ] && A=(-A src/main/assets)
X=(); [ ${#P[@]} -gt 0 ] && X=(--extra-packages "$(IFS=:; echo "${P[*]}")")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${S[@]}" "${A[@]}" \
  -I "$FW" -J "$T/generated-sources/r" -F "$T/app.ap_" "${X[@]}"
echo "aapt: app.ap_ and R.java for com.cydavio.wit + ${#P[@]} AAR packages"
