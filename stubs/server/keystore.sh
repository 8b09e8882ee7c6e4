#!/bin/sh
# Makes the stand-in server's TLS keystore and the trust store the app's JVM uses, with the JDK's keytool.
# Usage: keystore.sh <folder> [password]
#   <folder>/server.p12      PKCS12 keystore with a self-signed certificate for every host the code names
#                            (give it to the server: --keystore=<folder>/server.p12)
#   <folder>/truststore.p12  PKCS12 trust store holding that certificate
#                            (give it to the app's JVM: -Djavax.net.ssl.trustStore=<folder>/truststore.p12
#                             -Djavax.net.ssl.trustStorePassword=<password> -Djavax.net.ssl.trustStoreType=PKCS12)
# The password defaults to changeit. Existing files are left as they are.
set -e
dir="${1:?usage: keystore.sh <folder> [password]}"
pass="${2:-changeit}"
mkdir -p "$dir"
[ -f "$dir/server.p12" ] && [ -f "$dir/truststore.p12" ] && exit 0
rm -f "$dir/server.p12" "$dir/truststore.p12" "$dir/server.cer"
san="dns:aas.mcloud.example,dns:ose.mcloud.example,dns:tvserv.example,dns:tvserver.example,dns:stats.example"
san="$san,dns:stats.service.example,dns:count.example,dns:count-push.example,dns:webcall.tvcloud.example"
san="$san,dns:webcall.example,dns:tvlogin.example,dns:tvcloud.example,dns:subscription.example,dns:push.example"
san="$san,dns:qr.example,dns:portal.example,dns:download.example,dns:app-download.example,dns:localhost,ip:127.0.0.1"
keytool -genkeypair -alias stubserver -keyalg RSA -keysize 2048 -validity 3650 \
  -dname "CN=aas.mcloud.example, O=stub server" -ext "SAN=$san" \
  -keystore "$dir/server.p12" -storetype PKCS12 -storepass "$pass" -keypass "$pass" -noprompt
keytool -exportcert -alias stubserver -keystore "$dir/server.p12" -storetype PKCS12 -storepass "$pass" \
  -file "$dir/server.cer"
keytool -importcert -alias stubserver -file "$dir/server.cer" -keystore "$dir/truststore.p12" \
  -storetype PKCS12 -storepass "$pass" -noprompt
rm -f "$dir/server.cer"
