#!/usr/bin/env bash
# Build and test: starts the services, runs `mvn verify`, stops the services again.
set -eu
cd "$(dirname "$0")/.."
bash scripts/services.sh start
trap 'bash scripts/services.sh stop' EXIT
mvn -B verify
