#!/usr/bin/env bash
# Maven's generate-sources step: the Android resources and AAR classes (android_res.py), then the
# JNI library ffmpeg_converter (build-native.sh). Usage: android-build.sh TARGET_DIR ANDROID_ALL_JAR
set -euo pipefail
cd "$(dirname "$0")/.."
python3 scripts/android_res.py "$1" "$2"
bash scripts/build-native.sh "$1/native"
