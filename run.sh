#!/usr/bin/env bash
# Builds the game, starts the stand-in game server, then the MIDlet in MicroEmulator's window,
# pointed at the stand-in by the descriptor's Server-Host setting.
set -e
cd "$(dirname "$0")"
mvn -B -q package -DskipTests
java -cp target/classes GameServer &
trap 'kill $!' EXIT
(cat src/main/jad/game.jad; echo "Server-Host: 127.0.0.1") > target/run.jad
java -cp "target/classes:$(cat target/classpath.txt)" org.microemu.app.Main --appclasspath target/game.jar \
    --resizableDevice 360 640 MainMIDLet --propertiesjad target/run.jad
