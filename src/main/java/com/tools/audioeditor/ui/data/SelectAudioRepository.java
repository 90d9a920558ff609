/*
 * Loads the device's audio files from MediaStore on an io thread and posts them on the default
 * RxBus as an AudioLocalListEvent tagged with the requested source. getAduoList acts only on the
 * "list_local" source; any other value does nothing. getLocalAudioList picks the query, and the
 * query turns each cursor row into an AudioBean with a formatted duration, a formatted size, the
 * raw size and an extension taken from the file name.
 */
package com.tools.audioeditor.ui.data;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import com.threshold.rxbus2.RxBus;
import com.tools.audioeditor.app.AppApplication;
import com.tools.audioeditor.bean.AudioBean;
import com.tools.audioeditor.event.AudioLocalListEvent;
import com.tools.audioeditor.utils.ConvertMp3Utils;
import com.tools.audioeditor.utils.DurationUtils;
import com.tools.base.lib.base.AbsRepository;
import com.tools.base.lib.utils.FileUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SelectAudioRepository extends AbsRepository {

    public SelectAudioRepository() {
        super();
    }

    /**
     * The source string is both the switch key and the tag carried in the posted event, so
     * listeners can tell which request a list answers. onError posts nothing, so listeners hear
     * only about successful loads.
     */
    public void getAduoList(Context context,String source) {
        switch (source){
            case "list_local":
                Observable.create(new ObservableOnSubscribe<List<AudioBean>>() {
                    @Override
                    public void subscribe(ObservableEmitter<List<AudioBean>> emitter) throws Exception {
                        // The list comes from getAudioListForLessThenQ, which returns a list on
                        // every path and never null, so onNext receives a list even when the query
                        // finds nothing.
                        emitter.onNext(getLocalAudioList());
                        emitter.onComplete();
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<AudioBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(List<AudioBean> audioBeans) {
                        RxBus.getDefault().post(new AudioLocalListEvent(source,audioBeans));
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {

                    }
                });
                break;
        }
    }
    private void getAudioList() {

    }

    private List<AudioBean> getLocalAudioList() {
        List<AudioBean> audioList;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            audioList = getAudioListForLessThenQ();
        } else {
            audioList = getAudioListForLessThenQ();
        }
        return audioList;
    }


    /**
     * Queries the external Files collection, newest modification first, and builds one AudioBean
     * per row. Unlike getAudioListForLessThenQ, it returns null on any exception. The cursor is
     * closed in finally either way.
     */
    private List<AudioBean> getAudioListForMoreThenQ(Context context) {
        Cursor cursor = null;
        try {
            List<AudioBean> audios = new ArrayList<>();
            String[] projection = {MediaStore.Files.FileColumns.DATA,
                    MediaStore.Files.FileColumns.DISPLAY_NAME,
                    MediaStore.Files.FileColumns._ID,
                    MediaStore.Files.FileColumns.BUCKET_ID,
                    MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME,
                    MediaStore.Audio.Media.DURATION,
                    MediaStore.Audio.Media.SIZE,
                    };
            String selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "=?";
            String selectionArgs[] = {String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO)};
            Uri queryUri = MediaStore.Files.getContentUri("external");
            String sortOrder = MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC";
            cursor = context.getContentResolver().query(queryUri, projection,
                    null, null, sortOrder);
            while (cursor.moveToNext()) {
                String filePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));
                long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));
                long duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
                // Here the extension comes from the last segment of the DATA path:
                // "/music/a.b.mp3" gives "mp3", and a name with no dot gives "unknow".
                String nameFromPath = new File(filePath).getName();
                int dot = nameFromPath.lastIndexOf('.');
                String extension;
                if (dot < 0) {
                    extension = "unknow";
                } else {
                    extension = nameFromPath.substring(dot + 1);
                }
                String fileName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DISPLAY_NAME));
                audios.add(new AudioBean(filePath,fileName, DurationUtils.stringForTime(duration),FileUtils.formatFileSize(AppApplication.getInstance(),size),extension,size));
            }
            return audios;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Queries the external audio collection with every column, sorted by TITLE_KEY, through the
     * application context. It returns the list built so far on every path: empty when the query
     * gives no cursor, and partial if a row throws, because the catch falls through to the final
     * return. The cursor is closed in finally on every path.
     */
    private List<AudioBean> getAudioListForLessThenQ() {
        Cursor cursor = null;
        List<AudioBean> audios = new ArrayList<>();
        try {
            cursor = AppApplication.getInstance().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Audio.Media.TITLE_KEY);
            if (cursor == null) {
                return audios;
            }
            while (cursor.moveToNext()) {
                String filePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                String fileName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DISPLAY_NAME));
                long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));
                // From Android Q on, the duration is read from the DURATION column. Below Q it
                // comes from ConvertMp3Utils.getAudioDurationForMediaPlayer for the file path.
                // Either way, DurationUtils.stringForTime formats it below.
                long  duration = (Build.VERSION.SDK_INT>= Build.VERSION_CODES.Q?cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION)):ConvertMp3Utils.getAudioDurationForMediaPlayer(filePath));
                // Here the extension comes from DISPLAY_NAME: "a.b.wav" gives "wav", and "notes"
                // gives "unknow". A row without DISPLAY_NAME is skipped, and the loop goes on.
                if (fileName == null) {
                    continue;
                }
                int dot = fileName.lastIndexOf('.');
                String extension;
                if (dot < 0) {
                    extension = "unknow";
                } else {
                    extension = fileName.substring(dot + 1);
                }
                // The size goes in twice: once formatted by FileUtils.formatFileSize for display,
                // and once as the raw byte count from the SIZE column.
                audios.add(new AudioBean(filePath,fileName, DurationUtils.stringForTime(duration),FileUtils.formatFileSize(AppApplication.getInstance(),size),extension,size));
            }
            return audios;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return audios;
    }


}
