#!/usr/bin/env python3
"""Stand-in for the app's two web APIs, which can't be reached here.

Serves, from the data files beside it (read on every request, so edits show at once):
  GET /studiosongs_api/odiasongs.php   the ad ids of data/settings.json, as Odiya_Launch reads them
  GET /api/videos?package=P            every video of P in data/catalogue.json, as Odiya_VideoData
  GET /api/application?package=P       P's categories and sub-categories, as Odiya_AppData
An unknown package gives empty data. A test may ask, from this machine, for the next request to one
path to fail: POST /__stub/fault with {"path": ..., "status": ..., "body": ...}.

Usage: server.py CERT.pem KEY.pem  (http on 127.0.0.1:80, https on 127.0.0.1:443)
"""
import json
import os
import ssl
import sys
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

DATA = os.path.join(os.path.dirname(os.path.abspath(__file__)), "data")
faults = {}


def load(name):
    with open(os.path.join(DATA, name), encoding="utf-8") as f:
        return json.load(f)


def ad_ids():
    settings = load("settings.json")
    return [{key: settings[key]} for key in ("facebookbanner", "facebookinterstitial", "facebooknative")]


def videos(app, path, package):
    data = []
    for category in app["categories"] if app else []:
        for sub in category["sub_categories"]:
            for video in sub["videos"]:
                data.append({"id": len(data) + 1, "video_id": video["video_id"], "title": video["title"],
                             "timestamp": video["timestamp"], "category_id": sub["unique_id"]})
    total = len(data)
    page = "%s?package=%s&page=1" % (path, package)
    return {"links": {"first": page, "last": page, "prev": None, "next": None},
            "meta": {"current_page": 1, "from": 1 if total else None, "last_page": 1, "path": path,
                     "per_page": total, "to": total if total else None, "total": total},
            "data": data}


def application(app, package):
    if not app:
        return {"data": []}
    categories = []
    for category in app["categories"]:
        subs = [{"id": sub["id"], "unique_id": sub["unique_id"], "category_name": sub["category_name"],
                 "category_id": str(category["id"]), "timestamp": sub["timestamp"]}
                for sub in category["sub_categories"]]
        categories.append({"id": category["id"], "category_name": category["category_name"],
                           "timestamp": category["timestamp"], "sub_categories": subs})
    return {"data": [{"package_name": package, "app_name": app["app_name"], "application_id": app["application_id"],
                      "categories": {"meta": {"counts": len(categories)}, "data": categories}}]}


class Handler(BaseHTTPRequestHandler):
    def send(self, status, body):
        raw = body.encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(raw)))
        self.end_headers()
        self.wfile.write(raw)

    def do_POST(self):
        if self.path != "/__stub/fault" or self.client_address[0] != "127.0.0.1":
            return self.send(404, "{}")
        fault = json.loads(self.rfile.read(int(self.headers["Content-Length"])))
        faults[fault["path"]] = fault
        self.send(200, "{}")

    def do_GET(self):
        parts = urlsplit(self.path)
        fault = faults.pop(parts.path, None)
        if fault:
            return self.send(fault["status"], fault.get("body", ""))
        package = parse_qs(parts.query).get("package", [""])[0]
        if parts.path == "/studiosongs_api/odiasongs.php":
            return self.send(200, json.dumps(ad_ids()))
        if parts.path == "/api/videos":
            scheme = "https" if isinstance(self.connection, ssl.SSLSocket) else "http"
            path = "%s://%s%s" % (scheme, self.headers.get("Host", ""), parts.path)
            return self.send(200, json.dumps(videos(load("catalogue.json").get(package), path, package)))
        if parts.path == "/api/application":
            return self.send(200, json.dumps(application(load("catalogue.json").get(package), package)))
        self.send(404, "{}")


def main(cert, key):
    http = ThreadingHTTPServer(("127.0.0.1", 80), Handler)
    https = ThreadingHTTPServer(("127.0.0.1", 443), Handler)
    context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    context.load_cert_chain(cert, key)
    https.socket = context.wrap_socket(https.socket, server_side=True)
    threading.Thread(target=http.serve_forever, daemon=True).start()
    https.serve_forever()


if __name__ == "__main__":
    main(sys.argv[1], sys.argv[2])
