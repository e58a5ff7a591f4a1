#!/bin/sh
# Run by Maven before the tests (phase process-test-classes), from the project's root, with the
# local Maven repository as $1: puts androidx.test:monitor's classes, which Maven leaves in an AAR,
# into target/monitor/classes.jar for surefire's classpath.
set -e
mkdir -p target/monitor target/native
(cd target/monitor && jar xf "$1/androidx/test/monitor/1.8.0/monitor-1.8.0.aar" classes.jar)
