#!/bin/sh
# Starts the server stand-in: start.sh [dataDir] [bindAddress ...]
set -e
here="$(cd "$(dirname "$0")" && pwd)"
data="${1:-$here/data-local}"
[ $# -gt 0 ] && shift
mkdir -p "$data"
sh "$here/make-cert.sh" "$data"
exec java "$here/Server.java" "$data" "$data/server.p12" "$@"
