#!/bin/sh
# Makes stubs/server.jks for stubs.web.VideoSiteServer, the stand-in for the VK/OK web sites: a JKS key store
# (password changeit) with one self-signed RSA key pair whose certificate names, as SubjectAlternativeNames, every
# host of stubs/hosts. The server uses it as its key store, the JVM as its trust store
# (-Djavax.net.ssl.trustStore=stubs/server.jks -Djavax.net.ssl.trustStorePassword=changeit). Run it again after
# adding a host to stubs/hosts. Needs only keytool.
set -e
cd "$(dirname "$0")"
SAN=$(awk '!/^#/ && NF > 1 { for (i = 2; i <= NF; i++) printf "%sdns:%s", (n++ ? "," : ""), $i }' hosts)
rm -f server.jks
keytool -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 36500 -startdate "2000/01/01 00:00:00" -dname "CN=vk.com, O=VideoSiteServer stand-in" \
    -ext "SAN=$SAN" -keystore server.jks -storetype JKS -storepass changeit -keypass changeit
echo "server.jks: $SAN"
