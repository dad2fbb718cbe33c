#!/usr/bin/env bash
# Starts the server (./start.sh server) or the client (./start.sh client) from this checkout.
# The server makes the database first where it is missing; HOST and PORT point the client elsewhere.
set -eu
cd "$(dirname "$0")"
mvn -B -q compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
cp="target/classes:$(cat target/classpath.txt)"
case "${1:-}" in
server)
  bash .ci/db; mkdir -p archive gamestats
  exec java -cp "$cp" -Ddb.url=127.0.0.1:5432 -Ddb.base=aldetor -Ddb.user=postgres -Ddb.ssl=false \
    -Dserver.port="${PORT:-4450}" -Dserver.archive=archive/ -Dserver.gamestats=gamestats/ com.aldetor.server.Server ;;
client)
  exec java -cp "$cp" -Dal.host="${HOST:-127.0.0.1}" com.aldetor.TestClient ;;
*)
  echo "usage: $0 server|client" >&2; exit 2 ;;
esac
