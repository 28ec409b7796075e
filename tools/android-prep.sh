#!/usr/bin/env bash
# Build step for Maven (no Android SDK here): unpacks the AARs, runs Debian's aidl and aapt.
# Makes target/generated-sources/android (R.java files, AIDL Java) and target/android/resources.ap_.
set -eu
base=${1:-.}
cd "$base"
for tool in aapt aidl; do
  command -v $tool >/dev/null || { echo "android-prep: $tool missing (apt-get install aapt aidl android-framework-res)" >&2; exit 1; }
done
framework=/usr/share/android-framework-res/framework-res.apk
[ -f $framework ] || { echo "android-prep: $framework missing (apt-get install android-framework-res)" >&2; exit 1; }
gen=target/generated-sources/android
mkdir -p $gen target/classes target/android target/aar
res_args=(-S src/main/res)
for aar in target/aar-files/*.aar; do
  name=$(basename "$aar" .aar)
  dir=target/aar/$name
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] || continue
      unzip -qo "$jar" -d target/classes -x 'META-INF/*' || [ $? -eq 11 ]
    done
    touch "$dir/.done"
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
done
aidl_root=src/main/aidl
find $aidl_root -name '*.aidl' -print0 | xargs -0 -r -n1 aidl --lang=java -I $aidl_root -o $gen
cp src/main/AndroidManifest.xml target/android/AndroidManifest.xml
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml "${res_args[@]}" \
  -I $framework -A src/main/assets \
  --extra-packages android.support.compat:android.support.coordinatorlayout:android.support.mediacompat:android.support.v7.appcompat:android.support.v7.cardview:android.support.v7.recyclerview:com.melnykov.fab:com.google.android.gms \
  -J $gen -F target/android/resources.ap_
