package com.tools.audioeditor.audiorecorder.data;

/**
 * 一条录音，AppRecorderCallback.onRecordingStopped 的参数
 */
public class Record {
}
