#!/bin/sh
# Stand-in for the update server: serves this folder on this machine at the app's update_server_url
# (http://127.0.0.1:8016/). Stop it with Ctrl+C.
cd "$(dirname "$0")" && exec python3 -m http.server 8016 --bind 127.0.0.1
