#!/usr/bin/env bash
# Starts the services, then the server at http://127.0.0.1:40049/s3_interface (Ctrl-C stops the server;
# `scripts/services.sh stop` stops the services).
set -eu
cd "$(dirname "$0")/.."
bash scripts/services.sh start
exec mvn -B jetty:run "$@"
