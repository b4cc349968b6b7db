package com.taldalia.ffmpeg;

public final class R {
    private R() {
    }
}
