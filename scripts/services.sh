#!/usr/bin/env bash
# Starts (or stops) what s3Interface needs on 127.0.0.1: Redis, memcached, MariaDB, SolrCloud 4.10.4
# (embedded ZooKeeper) with every collection the cores name, and the stand-in HTTP server of stubs/.
# Idempotent; "stop" stops only what "start" started (pid files under $S3_RUN).
#   scripts/services.sh start|stop
set -eu
cd "$(dirname "$0")/.."
ROOT=$(pwd)
RUN=${S3_RUN:-/tmp/s3interface-services}
M2=${M2_REPO:-$HOME/.m2/repository}
SOLR_PORT=8983
COLLECTIONS="album albumItem albumTg category categoryItem dvd person test playlist ugc1 ugc2 ugc3 user1 user2
 bkuser1 bkuser2 usertimeline1 usertimeline2 playlistItem1 playlistItem2 playlist1 playlist2"
DB=s3interface
mkdir -p "$RUN"

running() { [ -f "$RUN/$1.pid" ] && kill -0 "$(cat "$RUN/$1.pid")" 2>/dev/null; }

wait_for() { # name, command
  for _ in $(seq 1 120); do eval "$2" >/dev/null 2>&1 && return 0; sleep 1; done
  echo "$1 did not come up" >&2; return 1
}

install_packages() {
  local missing=""
  command -v redis-server >/dev/null || missing="$missing redis-server"
  command -v memcached >/dev/null || missing="$missing memcached"
  command -v mariadbd >/dev/null || missing="$missing mariadb-server"
  if [ -n "$missing" ]; then
    apt-get update -q >/dev/null
    DEBIAN_FRONTEND=noninteractive apt-get install -y -q $missing >/dev/null
  fi
}

fetch() { # group:artifact:version[:type] -> path in the local repository
  local g a v t; IFS=: read -r g a v t <<<"$1"; t=${t:-jar}
  local f="$M2/${g//.//}/$a/$v/$a-$v.$t"
  [ -f "$f" ] || mvn -B -q dependency:get -Dartifact="$1" >/dev/null
  echo "$f"
}

start_redis() {
  running redis && return 0
  redis-server --bind 127.0.0.1 --port 6379 --daemonize yes --dir "$RUN" --pidfile "$RUN/redis.pid" \
    --logfile "$RUN/redis.log" --save ""
  wait_for redis "redis-cli -p 6379 ping"
}

start_memcached() {
  running memcached && return 0
  memcached -d -l 127.0.0.1 -p 11211 -u root -P "$RUN/memcached.pid"
  wait_for memcached "[ -s $RUN/memcached.pid ]"
}

start_mariadb() {
  if ! running mariadb; then
    if [ ! -d "$RUN/mysql/mysql" ]; then
      mariadb-install-db --user=root --datadir="$RUN/mysql" --auth-root-authentication-method=normal >"$RUN/mariadb-install.log" 2>&1
    fi
    mariadbd --user=root --datadir="$RUN/mysql" --socket="$RUN/mysql.sock" --bind-address=127.0.0.1 --port=3306 \
      --pid-file="$RUN/mariadb.pid" --log-error="$RUN/mariadb.log" >>"$RUN/mariadb.log" 2>&1 &
    wait_for mariadb "mariadb -uroot --socket=$RUN/mysql.sock -e 'select 1'"
  fi
  mariadb -uroot --socket="$RUN/mysql.sock" <<SQL
CREATE DATABASE IF NOT EXISTS $DB DEFAULT CHARACTER SET utf8mb4;
CREATE USER IF NOT EXISTS 's3'@'127.0.0.1' IDENTIFIED BY 's3';
CREATE USER IF NOT EXISTS 's3'@'localhost' IDENTIFIED BY 's3';
GRANT ALL ON $DB.* TO 's3'@'127.0.0.1';
GRANT ALL ON $DB.* TO 's3'@'localhost';
SQL
  if [ -f src/main/resources/schema.sql ]; then
    mariadb -uroot --socket="$RUN/mysql.sock" "$DB" < src/main/resources/schema.sql
  fi
}

start_solr() {
  if ! running solr; then
    local war runner libs=""
    war=$(fetch org.apache.solr:solr:4.10.4:war)
    runner=$(fetch org.eclipse.jetty:jetty-runner:9.4.53.v20231009)
    for a in org.slf4j:slf4j-api:1.7.6 org.slf4j:slf4j-log4j12:1.7.6 org.slf4j:jcl-over-slf4j:1.7.6 \
             org.slf4j:jul-to-slf4j:1.7.6 log4j:log4j:1.2.17; do
      libs="$libs --jar $(fetch $a)"
    done
    rm -rf "$RUN/solr" && cp -r src/main/solr "$RUN/solr"
    cp src/main/resources/log4j.properties "$RUN/solr/log4j.properties"
    (cd "$RUN/solr" && exec java -Xmx512m -Djetty.port=$SOLR_PORT -DzkRun -Dsolr.solr.home="$RUN/solr" \
      -Dbootstrap_confdir="$RUN/solr/conf" -Dcollection.configName=s3 \
      -Dlog4j.configuration="file:$RUN/solr/log4j.properties" \
      -jar "$runner" --host 127.0.0.1 --port $SOLR_PORT --path /solr $libs "$war" >"$RUN/solr.log" 2>&1) &
    echo $! > "$RUN/solr.pid"
    wait_for solr "curl -sf 'http://127.0.0.1:$SOLR_PORT/solr/admin/collections?action=LIST&wt=json'"
  fi
  local existing
  existing=$(curl -sf "http://127.0.0.1:$SOLR_PORT/solr/admin/collections?action=LIST&wt=json")
  for c in $COLLECTIONS; do
    case "$existing" in *"\"$c\""*) continue;; esac
    curl -sf "http://127.0.0.1:$SOLR_PORT/solr/admin/collections?action=CREATE&name=$c&numShards=1&replicationFactor=1&collection.configName=s3&wt=json" >/dev/null
  done
}

start_standin() {
  running standin && return 0
  mvn -B -q compile dependency:build-classpath -Dmdep.outputFile="$RUN/classpath" >/dev/null
  (exec java -cp "target/classes:$(cat "$RUN/classpath")" standin.StandInServer 40050 stubs/data >"$RUN/standin.log" 2>&1) &
  echo $! > "$RUN/standin.pid"
  wait_for standin "curl -s -o /dev/null http://127.0.0.1:40050/"
}

stop_one() {
  if running "$1"; then
    kill "$(cat "$RUN/$1.pid")" 2>/dev/null || true
    for _ in $(seq 1 30); do running "$1" || break; sleep 1; done
    running "$1" && kill -9 "$(cat "$RUN/$1.pid")" 2>/dev/null || true
  fi
  rm -f "$RUN/$1.pid"
}

case "${1:-}" in
  start)
    install_packages
    start_redis; start_memcached; start_mariadb; start_solr; start_standin
    echo "services up (pids and logs in $RUN)";;
  stop)
    for s in standin solr mariadb memcached redis; do stop_one $s; done
    echo "services stopped";;
  *) echo "usage: $0 start|stop" >&2; exit 2;;
esac
