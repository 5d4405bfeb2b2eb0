#!/usr/bin/env bash
# Runs Maven on this tree with the given arguments, one build at a time (several shells share one
# target/ folder), and keeps the whole output in target/build.log.
cd "$(dirname "$0")/.." || exit 1
exec 9>/tmp/note18-build.lock
flock 9
mkdir -p target
mvn -B "$@" > target/build.log 2>&1
rc=$?
grep -E "^\[ERROR\]" target/build.log | sed -E 's#(file://)?/[^ ]*/target/filtered-src/main/#src: #' > target/build-errors.log
exit $rc
