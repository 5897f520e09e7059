#!/bin/bash
# Starts the app under Robolectric: the Application from the manifest, then the LAUNCHER activity; prints
# the texts on its screen, and on x86_64 (where Robolectric's native graphics run) writes a PNG of it.
set -euo pipefail
cd "$(dirname "$0")/.."
png=$PWD/app/target/start/screen.png
args="-Dstart.png="
[ "$(uname -m)" = x86_64 ] && args="-Drobolectric.graphicsMode=NATIVE -Dstart.png=$png"
mvn -B -q verify -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false -Dstart.args="$args"
