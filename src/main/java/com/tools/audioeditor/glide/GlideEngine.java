/*
 * Adapts the picture selector's image-engine interface to Glide and exposes it as a lazily created
 * singleton. Each asynchronous method first checks that the context can still host a request and
 * quietly returns when it cannot. It then builds a Glide request sized for its use: unsized for
 * full images, small center-cropped bitmaps for album covers, and 200-pixel center-cropped tiles
 * for the grid. The one synchronous method blocks its caller until the bitmap is decoded.
 */
package com.tools.audioeditor.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.utils.ActivityCompatHelper;
import com.tools.audioeditor.R;

/**
 * PictureSelector的Glide图片加载引擎
 */
public class GlideEngine implements ImageEngine {

    private GlideEngine() {
    }

    /**
     * Holder idiom: the JVM creates the instance only when createGlideEngine first touches this
     * class, with no explicit locking.
     */
    private static final class InstanceHolder {
        static final GlideEngine instance = new GlideEngine();
    }

    public static GlideEngine createGlideEngine() {
        return InstanceHolder.instance;
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return;
        }
        Glide.with(context).load(url).into(imageView);
    }

    @Override
    public void loadImage(Context context, ImageView imageView, String url, int maxWidth, int maxHeight) {
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return;
        }
        Glide.with(context).load(url).override(maxWidth, maxHeight).into(imageView);
    }

    @Override
    public void loadAlbumCover(Context context, String url, ImageView imageView) {
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return;
        }
        // sizeMultiplier(0.5f) scales the requested size by half, so a 180x180 override loads at
        // about 90x90 pixels.
        Glide.with(context).asBitmap().load(url).override(180, 180).sizeMultiplier(0.5f)
                .centerCrop().placeholder(R.drawable.ps_image_placeholder).into(imageView);
    }

    @Override
    public void loadGridImage(Context context, String url, ImageView imageView) {
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return;
        }
        Glide.with(context).load(url).override(200, 200).centerCrop()
                .placeholder(R.drawable.ps_image_placeholder).into(imageView);
    }

    @Override
    public void pauseRequests(Context context) {
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return;
        }
        Glide.with(context).pauseRequests();
    }

    @Override
    public void resumeRequests(Context context) {
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return;
        }
        Glide.with(context).resumeRequests();
    }

    /**
     * 同步取一帧缩略图，须在子线程调用
     */
    public Bitmap getBitmap(Context context, String path, int width, int height) throws Exception {
        // submit().get() waits on the calling thread for the decoded bitmap and rethrows load
        // failures as exceptions, which is why this method declares throws Exception.
        return Glide.with(context).asBitmap().load(path).centerCrop().submit(width, height).get();
    }
}
