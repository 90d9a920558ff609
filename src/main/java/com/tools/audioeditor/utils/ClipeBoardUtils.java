/*
 * Reads, writes and clears the system clipboard through ClipboardManager, fetching the service
 * from the given context on each call. Only plain text is handled: reading takes the text of the
 * first clip item, and writing puts a plain-text clip.
 */
package com.tools.audioeditor.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

public class ClipeBoardUtils {

    /**
     * 清空剪切板内容
     *
     * @param mContext
     */
    public static void cleanClipeBoard(Context mContext) {
        ClipboardManager clipboardManager = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        // A missing clipboard service is skipped, and any exception from the clipboard calls is
        // caught and printed.
        if (clipboardManager != null) {
            try {
                ClipData clipDat = clipboardManager.getPrimaryClip();
                // The current clip is set again, then setText(null) replaces the primary clip with
                // a text clip that holds no text.
                clipboardManager.setPrimaryClip(clipDat);
                clipboardManager.setText(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取剪切板内容
     *
     * @param mContext
     * @return
     */
    public static String getClipeBoardContent(Context mContext) {
        String content = null;
        ClipboardManager clipboardManager = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = clipboardManager.getPrimaryClip();
        if (clipData != null) {
            // Returns null when there is no clip, no items, or first-item text that is null or
            // empty; items after the first are ignored.
            int clipCount = clipData.getItemCount();
            if (clipCount > 0) {
                ClipData.Item clipItem = clipData.getItemAt(0);
                if (clipItem != null) {
                    CharSequence clipContent = clipItem.getText();
                    if (!TextUtils.isEmpty(clipContent)) {
                        content = clipContent.toString();
                    }
                }
            }

        }
        return content;
    }

    /**
     * 设置剪切板内容
     *
     * @param mContext
     */
    public static void setClipeBoardContent(Context mContext, String content) {
        ClipboardManager clipboardManager = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        // 创建一个新的文本clip对象
        ClipData clipData = ClipData.newPlainText("Label", content);
        // 把clip对象放在剪贴板中
        clipboardManager.setPrimaryClip(clipData);

    }

}
