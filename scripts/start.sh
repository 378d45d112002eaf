#!/usr/bin/env bash
# The app's start: builds, then runs MainApplication and the manifest's launcher activity under
# Robolectric with the stand-in servers on this machine (src/test/java/start/Start.kt). Commands
# are read from standard input (an interactive terminal or a file), one per line.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q test-compile < /dev/null
exec mvn -B -q exec:java -Dexec.classpathScope=test -Dexec.mainClass=start.StartKt
