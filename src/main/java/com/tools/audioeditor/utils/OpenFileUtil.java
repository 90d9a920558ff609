/*
 * Lets the user pick an app to view a local file. The file is passed as a content URI with a MIME
 * type worked out from its extension, and a toast is shown when no app can open it.
 */
package com.tools.audioeditor.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.tools.audioeditor.R;
import com.tools.audioeditor.provider.ShareFileProvider;
import com.tools.base.lib.utils.ToastUtils;

import java.io.File;
import java.util.Locale;

/**
 * 用其他应用打开文件
 */
public final class OpenFileUtil {

    private OpenFileUtil() {
    }

    public static void openFile(Context context, String path) {
        File file = new File(path);
        // A missing file returns without any message.
        if (!file.exists()) {
            return;
        }
        // The extension is lowercased because MimeTypeMap matches lowercase extensions.
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                FileUtils.getExtension(file.getName()).toLowerCase(Locale.ROOT));
        if (TextUtils.isEmpty(mimeType)) {
            // An unknown extension falls back to any type, so the chooser still lists apps.
            mimeType = "*/*";
        }
        // The authority must match the one the provider is registered under, or getUriForFile
        // fails.
        Uri uri = ShareFileProvider.getUriForFile(context,
                context.getApplicationContext().getPackageName() + ".mFileprovider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // Lets the chosen app read the content URI without having storage access itself.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, mimeType);
        try {
            // The chooser is shown each time, so no default app is remembered.
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.open_with)));
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShort(context, R.string.no_app_open_file);
        }
    }
}
