#!/usr/bin/env bash
# Run by Maven before compiling: unpacks each support library AAR that maven-dependency-plugin
# copied into $1, puts its classes into target/classes, builds R and the resource package
# target/caller-id.ap_ with aapt against the framework resources $2, and makes the stand-in
# server's key and trust store.
set -e
mkdir -p target/classes target/generated-sources/r
res=(); pkgs=()
for aar in "$1"/*.aar; do
  d="${aar%.aar}"; rm -rf "$d"; mkdir -p "$d"; unzip -qo "$aar" -d "$d"
  if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d target/classes -x 'META-INF/*'; fi
  if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I "$2" -J target/generated-sources/r -F target/caller-id.ap_ \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
[ -f target/stand-in.p12 ] || keytool -genkeypair -alias stand-in -keyalg RSA -validity 3650 -dname CN=stand-in \
  -ext SAN=dns:www.show-caller.com,dns:www.callerlookup.example,dns:caller-api.example,dns:redirector.whosthat.mobi \
  -storetype PKCS12 -keystore target/stand-in.p12 -storepass stand-in
