#!/usr/bin/env bash
# Builds the app, starts the card server stand-in and runs the MIDlet fentaRa.fentaRa_2 in
# MicroEmulator's window (under Xvfb when there is no display).
set -e
cd "$(dirname "$0")"
mvn -q -DskipTests compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
CP="target/classes:$(cat target/classpath.txt)"
java -cp "$CP" cardserver.CardServer 8787 &
SERVER=$!
trap 'kill $SERVER' EXIT
X=
[ -n "$DISPLAY" ] || X="xvfb-run -a"
$X java -Dpim.contactsFile=stubs/phonebook.txt -Dsms.ownNumber="${SMS_OWN_NUMBER:-}" -cp "$CP" \
  org.microemu.app.Main --propertiesjad src/main/resources/fentaRa.jad --rms file --appclassloader system \
  fentaRa.fentaRa_2
