#!/bin/sh
# Regenerates stubs/server.jks: the TLS key and self-signed certificate of the replacement for the
# app's servers (stubs/server) for the https host names the app uses. The same file is the
# server's key store and the test JVM's trust store (password "changeit").
cd "$(dirname "$0")" && rm -f server.jks && keytool -genkeypair -storetype JKS -keystore server.jks \
  -storepass changeit -keypass changeit -alias server -keyalg RSA -keysize 2048 -validity 7300 \
  -dname "CN=service.example, O=com.zalvivio stand-in server" \
  -ext "SAN=dns:service.example,dns:www.nursery-portal.example,dns:m.babyapp.example"
