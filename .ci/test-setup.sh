#!/bin/sh
# Run by Maven before the tests (phase process-test-classes), from the project's root, with the
# local Maven repository as $1 and the JDK's home as $2: puts androidx.test:monitor's classes,
# which Maven leaves in an AAR, into target/monitor/classes.jar for surefire's classpath, and
# compiles the stand-ins' C files in stubs/ into target/native.
set -e
mkdir -p target/monitor target/native
(cd target/monitor && jar xf "$1/androidx/test/monitor/1.8.0/monitor-1.8.0.aar" classes.jar)
for c in stubs/*.c; do
	gcc -shared -fPIC -O2 -Wall -I"$2/include" -I"$2/include/linux" -o "target/native/lib$(basename "$c" .c).so" "$c" -lm
done
