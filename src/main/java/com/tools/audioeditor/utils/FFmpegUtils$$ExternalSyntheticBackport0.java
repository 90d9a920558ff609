package com.tools.audioeditor.utils;

public final class FFmpegUtils$$ExternalSyntheticBackport0 {
}
