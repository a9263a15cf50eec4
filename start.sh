#!/usr/bin/env bash
# Builds the app, starts the card server stand-in and runs the MIDlet fentaRa.fentaRa_2 in
# MicroEmulator's window (under Xvfb when there is no display). A card server already listening on
# port 8787 is left alone; "./start.sh server" starts the card server alone.
set -e
cd "$(dirname "$0")"
mvn -q -DskipTests compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
CP="target/classes:$(cat target/classpath.txt)"
SERVER=(java -Dfacebook.friendsFile=stubs/facebook.txt -cp "$CP" cardserver.CardServer 8787)
[ "$1" != server ] || exec "${SERVER[@]}"
if ! (exec 3<>/dev/tcp/localhost/8787) 2>/dev/null; then
  "${SERVER[@]}" &
  trap "kill $!" EXIT
fi
X=
[ -n "$DISPLAY" ] || X="xvfb-run -a"
$X java -Dpim.contactsFile=stubs/phonebook.txt -Dsms.ownNumber="${SMS_OWN_NUMBER:-}" -cp "$CP" \
  org.microemu.app.Main --propertiesjad src/main/resources/fentaRa.jad --rms file --appclassloader system \
  fentaRa.fentaRa_2
