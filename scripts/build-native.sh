#!/usr/bin/env bash
# Builds the JNI library ffmpeg_converter for the host (gcc, Debian's FFmpeg) into the given folder.
set -euo pipefail
out="${1:?usage: build-native.sh <output dir>}"
root="$(cd "$(dirname "$0")/.." && pwd)"
jdk="${JAVA_HOME:-}"
if [ ! -f "$jdk/include/jni.h" ]; then
    jdk="$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")"
fi
ffmpeg_flags="$(pkg-config --cflags --libs libavformat libavcodec libswscale libavutil)"
mkdir -p "$out"
# shellcheck disable=SC2086
gcc -shared -fPIC -O2 -Wall -o "$out/libffmpeg_converter.so" "$root/src/main/cpp/ffmpeg_converter.c" \
    -I"$jdk/include" -I"$jdk/include/linux" $ffmpeg_flags
