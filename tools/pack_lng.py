#!/usr/bin/env python3
"""Packs the text tables of src/main/lng/texts.txt into res/raw/lng, the file StringTable.loadText reads.

texts.txt holds one string per line: the 105 texts, a line "[help]", then the 28 help texts.
Layout (big-endian): one int per table with its absolute offset (table k = language * 2 + lng),
then per table a short count, a short scratch size, the lengths (7 bits per byte, a set high
bit adds a second byte) and the UTF-8 bytes. The four languages carry the same English tables.
Usage: pack_lng.py texts.txt out/raw/lng"""
import os, struct, sys

LANGUAGES = 4

def length(n):
    return bytes([n]) if n < 128 else bytes([0x80 | (n & 0x7F), n >> 7])

def table(strings):
    data = [s.encode("utf-8") for s in strings]
    total = sum(map(len, data))
    if total > 32767:
        total = max(map(len, data))
    return struct.pack(">hh", len(data), total) + b"".join(length(len(d)) for d in data) + b"".join(data)

def main(src, out):
    with open(src, encoding="utf-8") as f:
        lines = f.read().split("\n")
    if lines and lines[-1] == "":
        lines.pop()
    split = lines.index("[help]")
    tables = [table(lines[:split]), table(lines[split + 1:])] * LANGUAGES
    offset = 4 * len(tables)
    header = b""
    for t in tables:
        header += struct.pack(">i", offset)
        offset += len(t)
    os.makedirs(os.path.dirname(out), exist_ok=True)
    with open(out, "wb") as f:
        f.write(header + b"".join(tables))

if __name__ == "__main__":
    main(sys.argv[1], sys.argv[2])
