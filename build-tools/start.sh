#!/usr/bin/env bash
# The start: builds, then runs the app in Robolectric with the server stand-in
# (src/test/java/com/solbeto/sunshine/Start.java reads commands from standard input).
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q -B test-compile dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/classpath.txt </dev/null
exec java -Drobolectric.usePreinstrumentedJars=false --add-opens=java.base/java.io=ALL-UNNAMED \
  -cp "target/test-classes:target/classes:$(cat target/classpath.txt)" com.solbeto.sunshine.Start
