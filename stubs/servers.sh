#!/usr/bin/env bash
# Starts the stand-in servers on this machine: the REST server (server/RestServer.java) on
# 127.0.0.1:8080 and S3 (server/S3Server.java) on 127.0.0.1:443 (HTTPS) and :80, as root.
# Their TLS key, the trust store and hosts file that the app's JVM is given, the stored records
# and objects are in stubs/work.
#   bash stubs/servers.sh              runs them until interrupted
#   bash stubs/servers.sh CMD ARGS...  runs CMD while they run, then stops them; exits with CMD's status
set -euo pipefail
cd "$(dirname "$0")/.."
work=stubs/work
mkdir -p "$work"
if [ ! -f "$work/trust.p12" ]; then
  keytool -genkeypair -alias s3 -keyalg RSA -keysize 2048 -validity 3650 -dname CN=s3.ap-south-1.amazonaws.com \
    -ext SAN=dns:s3.ap-south-1.amazonaws.com,dns:welltracker.s3.ap-south-1.amazonaws.com,dns:localhost,ip:127.0.0.1 \
    -storetype PKCS12 -keystore "$work/s3.p12" -storepass stand-in
  keytool -exportcert -alias s3 -keystore "$work/s3.p12" -storepass stand-in -file "$work/s3.crt"
  keytool -importcert -noprompt -alias s3 -file "$work/s3.crt" -storetype PKCS12 -keystore "$work/trust.p12" -storepass stand-in
fi
echo "127.0.0.1 localhost s3.ap-south-1.amazonaws.com welltracker.s3.ap-south-1.amazonaws.com" > "$work/hosts"
java stubs/server/RestServer.java stubs/server/data.txt 8080 "$work" > "$work/rest.log" 2>&1 &
java stubs/server/S3Server.java stubs/server/data.txt "$work/s3.p12" stand-in "$work" > "$work/s3.log" 2>&1 &
trap 'kill $(jobs -p) 2>/dev/null || true' EXIT
for port in 8080 443 80; do
  for _ in $(seq 150); do (exec 3<>"/dev/tcp/127.0.0.1/$port") 2>/dev/null && break; sleep 0.2; done
  (exec 3<>"/dev/tcp/127.0.0.1/$port") 2>/dev/null || { echo "stand-in on port $port did not start; see $work/*.log" >&2; exit 1; }
done
echo "stand-in servers running (logs in $work)"
if [ $# -gt 0 ]; then "$@"; else wait; fi
