/*
 * Stores one Java-serialized object per file in the app's private files directory and reads it
 * back by the same file name. Reads return null instead of throwing. A file whose stored class no
 * longer matches is deleted, so later reads simply return null.
 */
package com.tools.base.lib.utils;

import android.content.Context;

import com.tools.base.lib.app.BaseApplication;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class SerializeHelper {
    /**
     * Writing overwrites any earlier file of the same name. The result is true only if both
     * writeObject and flush finish. The streams are closed in finally either way, the object
     * stream first so its buffered bytes reach the file stream.
     */
    public static boolean saveObject(Serializable serializable, String fileName) {
        boolean result = false;
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        try {
            fos = BaseApplication.getInstance().openFileOutput(fileName, Context.MODE_PRIVATE);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(serializable);
            oos.flush();
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        } finally {
            closeIO(oos);
            closeIO(fos);
        }
        return result;
    }

    public static Serializable readObject(String fileName) {
        Context context = BaseApplication.getInstance();
        // A missing file returns null without opening any stream.
        if (!isExistDataCache(context, fileName)) {
            return null;
        }
        FileInputStream fileInputStream = null;
        ObjectInputStream objectInputStream = null;
        try {
            fileInputStream = context.openFileInput(fileName);
            objectInputStream = new ObjectInputStream(fileInputStream);
            return (Serializable) objectInputStream.readObject();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
            // InvalidClassException means the stored bytes no longer match the current class. The
            // file is removed so the next call finds nothing and returns null early.
            if (e instanceof InvalidClassException) {
                File data = context.getFileStreamPath(fileName);
                data.delete();
            }
        } finally {
            closeIO(objectInputStream);
            closeIO(fileInputStream);
        }
        return null;
    }

    /**
     * An absent file counts as deleted and returns true; otherwise the result of File.delete is
     * returned.
     */
    public static boolean deleteObjest(String fileName) {
        File file = BaseApplication.getInstance().getFileStreamPath(fileName);
        if (file != null && file.exists()) {
            return file.delete();
        }
        return true;
    }

    private static boolean isExistDataCache(Context context, String cachefile) {
        if (context != null) {
            boolean exist = false;
            File data = context.getFileStreamPath(cachefile);
            if (data != null && data.exists()) {
                exist = true;
            }
            return exist;
        }
        return false;
    }

    /**
     * Close errors are printed and swallowed, so one failed close does not skip the next.
     */
    private static void closeIO(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
