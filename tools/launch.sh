#!/bin/sh
# Starts the app under Robolectric (the device stand-in, stubs/host/host/LaunchApp.java) with the
# content-server stand-in up, and prints what the screen shows; the picture goes to target/screenshot.png.
# Usage: tools/launch.sh [--activity CLASS] [--extra k=v] [--bool k=true] [--data URI] [step ...]
set -e
cd "$(dirname "$0")/.."
mvn -B -q -o test-compile || mvn -B -q test-compile
mvn -B -q -o dependency:build-classpath -Dmdep.excludeTypes=aar -Dmdep.includeScope=test \
    -Dmdep.outputFile=target/launch-classpath.txt >/dev/null
exec java -Drobolectric.usePreinstrumentedJars=false -Xmx3g \
    -cp "target/test-classes:target/classes:$(cat target/launch-classpath.txt)" host.LaunchApp "$@"
