#!/bin/sh
# Creates <outDir>/server.p12 (key + self-signed cert for the server stand-in) and
# <outDir>/trust.p12 (that certificate as a trusted entry, for clients). Idempotent.
set -e
out="${1:?usage: make-cert.sh <outDir>}"
mkdir -p "$out"
[ -f "$out/server.p12" ] && exit 0
rm -f "$out/trust.p12" "$out/server.crt"
keytool -genkeypair -keyalg RSA -keysize 2048 -alias server -dname CN=masjid-api.example \
  -ext SAN=dns:masjid-api.example,dns:server-one.example,dns:server-two.example,dns:mosque-server.example \
  -validity 3650 -storetype PKCS12 -keystore "$out/server.p12" -storepass changeit -keypass changeit
keytool -exportcert -alias server -keystore "$out/server.p12" -storepass changeit -file "$out/server.crt"
keytool -importcert -noprompt -alias server -file "$out/server.crt" \
  -storetype PKCS12 -keystore "$out/trust.p12" -storepass changeit
rm -f "$out/server.crt"
