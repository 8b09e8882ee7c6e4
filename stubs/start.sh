#!/bin/bash
# The start command: runs the stand-in server (stubs/server) on ports 80 and 443 with a data folder, then boots the
# app under Robolectric, the host that stands in for the TV's Android system (src/test/java/host/AppHost.java),
# and lets a tester drive it from standard input (see AppHost for the lines it reads). Needs root for the ports.
# Usage: bash stubs/start.sh DATA_FOLDER        (server log: target/stubserver.log)
set -e
cd "$(dirname "$0")/.."
data=$(realpath "${1:?usage: bash stubs/start.sh DATA_FOLDER}")
mvn -q -B -ntp test-compile dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/host.cp >&2
java -cp target/classes stubserver.StubServer --data="$data" --keystore=target/stubs/server.p12 > target/stubserver.log 2>&1 &
server=$!
trap 'kill $server 2>/dev/null' EXIT
sleep 2
java -Drobolectric.usePreinstrumentedJars=false -Djdk.net.hosts.file=stubs/hosts \
  -Djavax.net.ssl.trustStore=target/stubs/truststore.p12 -Djavax.net.ssl.trustStorePassword=changeit \
  -Djavax.net.ssl.trustStoreType=PKCS12 -cp "target/test-classes:target/classes:$(cat target/host.cp)" host.AppHost
