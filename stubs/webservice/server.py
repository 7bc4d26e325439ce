#!/usr/bin/env python3
"""Stand-in for the app's web service (the real one cannot be had here).

Answers the JSON requests that the api classes POST to the service address plus ".php", dispatching
on "method". Categories and groups come from data.json beside this file; users and added groups are
kept while it runs. Standard library only.

    python3 stubs/webservice/server.py [PORT [DATA_FILE]]     (port 8765 by default)
"""
import json
import os
import sys
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

PAGE_SIZE = 10
DATA_FILE = os.path.join(os.path.dirname(os.path.abspath(__file__)), "data.json")


class Store:
    def __init__(self, path):
        with open(path, encoding="utf-8") as f:
            self.categories = json.load(f)["categories"]
        self.users = {}
        self.lock = threading.Lock()
        self.next_key = 1

    def category(self, category_id):
        return next((c for c in self.categories if c["id"] == category_id), None)


def group_json(group, category, base):
    return {"group_key": group["key"], "group_name": group["name"], "group_url": group["link"],
            "group_image_url": base + group["image"] if group["image"] else "",
            "category_name": category["title"]}


def answer(store, request, base):
    method = request.get("method")
    if method == "addNewUser":
        with store.lock:
            store.users[request.get("user_mobile", "")] = request
        return {"status": True, "message": "User saved."}
    if method == "categoryListNew":
        return {"status": True, "message": "", "data": [
            {"category_id": c["id"], "category_title": c["title"], "category_image": base + c["image"],
             "count": str(len(c["groups"]))} for c in store.categories]}
    if method == "categoryWiseGroupsList2":
        category = store.category(request.get("category_id"))
        if category is None:
            return {"status": False, "message": "Unknown category."}
        try:
            page = max(int(request.get("page", "1")), 1)
        except ValueError:
            return {"status": False, "message": "Invalid page."}
        groups = category["groups"]
        return {"status": True, "message": "", "current_page": str(page),
                "total_pages": str((len(groups) + PAGE_SIZE - 1) // PAGE_SIZE), "total_records": str(len(groups)),
                "data": [group_json(g, category, base) for g in groups[(page - 1) * PAGE_SIZE:page * PAGE_SIZE]]}
    if method == "searchGroup":
        keyword = request.get("group", "").strip().lower()
        adult = request.get("search_adult") != "no"
        found = [group_json(g, c, base) for c in store.categories if adult or "18" not in c["title"]
                 for g in c["groups"] if keyword and keyword in g["name"].lower()]
        if not found:
            return {"status": False, "message": "No group found.", "total_records": "0"}
        return {"status": True, "message": "", "total_records": str(len(found)), "data": found}
    if method == "addNewGroup":
        name, link = request.get("group_name", "").strip(), request.get("group_url", "").strip()
        if not name or not link:
            return {"status": False, "message": "Group name and link are required."}
        category = store.category(request.get("category_id"))
        if category is None:
            return {"status": False, "message": "Unknown category."}
        with store.lock:
            category["groups"].append({"key": "new%d" % store.next_key, "name": name, "link": link, "image": ""})
            store.next_key += 1
        return {"status": True, "message": "Group added to " + category["title"] + "."}
    return {"status": False, "message": "Unknown method."}


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        body = self.rfile.read(int(self.headers.get("Content-Length", 0)))
        try:
            request = json.loads(body.decode("utf-8"))
        except ValueError:
            request = None
        if isinstance(request, dict):
            result = answer(self.server.store, request, "http://%s/" % self.headers.get("Host", "localhost"))
        else:
            result = {"status": False, "message": "Invalid request."}
        data = json.dumps(result).encode("utf-8")
        self.send_response(200)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def log_message(self, format, *args):
        pass


def main():
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8765
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    server.store = Store(sys.argv[2] if len(sys.argv) > 2 else DATA_FILE)
    print("web service stand-in on port %d" % port, flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
