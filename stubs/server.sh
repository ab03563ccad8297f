#!/usr/bin/env bash
# Starts or stops the stub API server (server.py) on 127.0.0.1:80 and :443; needs root for the ports.
# start makes a certificate for the two API host names and a trust store for it, in stubs/run,
# which the test JVM is given (pom.xml). Usage: bash stubs/server.sh start|stop
set -eu
here=$(cd "$(dirname "$0")" && pwd)
run=$here/run
case "${1:-}" in
start)
    mkdir -p "$run"
    rm -f "$run/truststore.p12"
    openssl req -x509 -newkey rsa:2048 -nodes -days 30 -subj /CN=api.media-host.example \
        -addext "subjectAltName=DNS:api.media-host.example,DNS:songs-api.example" \
        -keyout "$run/key.pem" -out "$run/cert.pem" 2>/dev/null
    keytool -importcert -noprompt -alias stub-api -file "$run/cert.pem" -keystore "$run/truststore.p12" \
        -storetype PKCS12 -storepass changeit >/dev/null 2>&1
    python3 "$here/server.py" "$run/cert.pem" "$run/key.pem" >"$run/server.log" 2>&1 &
    echo $! >"$run/server.pid"
    for _ in $(seq 50); do
        (exec 3<>/dev/tcp/127.0.0.1/443) 2>/dev/null && exit 0
        kill -0 "$(cat "$run/server.pid")" 2>/dev/null || break
        sleep 0.1
    done
    echo "stub server did not start:" >&2
    cat "$run/server.log" >&2
    exit 1
    ;;
stop)
    [ -f "$run/server.pid" ] && kill "$(cat "$run/server.pid")" 2>/dev/null
    rm -f "$run/server.pid"
    ;;
*)
    echo "usage: $0 start|stop" >&2
    exit 2
    ;;
esac
