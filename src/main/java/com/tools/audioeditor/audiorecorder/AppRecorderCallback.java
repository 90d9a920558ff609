/*
 * Events a recorder reports: start with its file, progress as milliseconds plus amplitude, pause,
 * stop with file and Record, processing start and end, and errors.
 */
package com.tools.audioeditor.audiorecorder;

import com.tools.audioeditor.audiorecorder.data.Record;
import com.tools.audioeditor.audiorecorder.exception.AppException;

import java.io.File;

public interface AppRecorderCallback {

    void onRecordingStarted(File file);

    void onRecordingProgress(long mills, int amplitude);

    void onRecordingStopped(File file, Record recording);

    void onRecordingPaused();

    void onError(AppException exception);

    void onRecordProcessing();

    void onRecordFinishProcessing();

}
