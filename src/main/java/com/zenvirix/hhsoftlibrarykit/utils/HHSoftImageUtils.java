/*
 * Loads images into ImageViews with Glide, with the same resource used as the placeholder and the
 * error image. The rounded and circle variants add custom BitmapTransformations that draw the
 * source through a BitmapShader onto a bitmap taken from Glide's pool, or newly created. Each
 * transformation's getId separates its results from other transformations in Glide's cache.
 */
package com.zenvirix.hhsoftlibrarykit.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

/**
 * 图片加载工具，地址可以是网络地址或本地路径，为空时只显示默认图
 */
public class HHSoftImageUtils {
    /** 圆角大小，单位dp */
    private static final float ROUND_RADIUS_DP = 4;

    /**
     * 加载图片
     *
     * @param defaultImageID 默认图，也作为加载失败时的图片，可以是图片或颜色资源
     */
    public static void loadImage(Context context, int defaultImageID, String imageUrl, ImageView imageView) {
        // The same resource is used for placeholder and error, so a failed load looks like an
        // image that has not loaded yet.
        Glide.with(context).load(imageUrl).placeholder(defaultImageID).error(defaultImageID).into(imageView);
    }

    /** 加载圆角图片 */
    public static void loadRoundImage(Context context, int defaultImageID, String imageUrl, ImageView imageView) {
        // The radius is converted to pixels once per call: at density 2, 4dp becomes (int)(8 +
        // 0.5) = 8 px.
        float radius = HHSoftDensityUtils.dip2px(context, ROUND_RADIUS_DP);
        // CenterCrop runs first, so corners are rounded on the already cropped bitmap.
        Glide.with(context).load(imageUrl).placeholder(defaultImageID).error(defaultImageID)
                .transform(new CenterCrop(context), new RoundTransformation(context, radius)).into(imageView);
    }

    /** 加载圆形图片 */
    public static void loadCircleImage(Context context, int defaultImageID, String imageUrl, ImageView imageView) {
        Glide.with(context).load(imageUrl).placeholder(defaultImageID).error(defaultImageID)
                .transform(new CircleTransformation(context)).into(imageView);
    }

    /** 从缓存池取位图，没有时新建 */
    private static Bitmap obtainBitmap(BitmapPool pool, int width, int height) {
        // A pooled bitmap of the exact size and config is reused when the pool has one.
        Bitmap bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        return bitmap;
    }

    /**
     * 圆角处理
     */
    private static class RoundTransformation extends BitmapTransformation {
        private final float radius;

        RoundTransformation(Context context, float radius) {
            super(context);
            this.radius = radius;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            // The source's own size is used instead of outWidth/outHeight; after CenterCrop the
            // two usually match.
            int width = toTransform.getWidth();
            int height = toTransform.getHeight();
            Bitmap result = obtainBitmap(pool, width, height);
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // CLAMP repeats edge pixels, but the rectangle below matches the bitmap exactly, so no
            // clamping shows.
            paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            // Only the rounded rectangle is painted, so the pixels cut off at the corners get no
            // paint.
            canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
            return result;
        }

        @Override
        public String getId() {
            // The radius is part of the ID, so a 4px and an 8px result are cached under different
            // keys.
            return "HHSoftImageUtils.RoundTransformation" + radius;
        }
    }

    /**
     * 圆形处理，取图片中间的正方形
     */
    private static class CircleTransformation extends BitmapTransformation {

        CircleTransformation(Context context) {
            super(context);
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            // The shorter side sets the square: a 200x100 image gives a 100x100 result.
            int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
            Bitmap result = obtainBitmap(pool, size, size);
            Canvas canvas = new Canvas(result);
            BitmapShader shader = new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            Matrix matrix = new Matrix();
            // Shifts the shader so the centre square lines up with the result: for 200x100 the
            // offset is (-50, 0).
            matrix.setTranslate(-(toTransform.getWidth() - size) / 2f, -(toTransform.getHeight() - size) / 2f);
            shader.setLocalMatrix(matrix);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setShader(shader);
            // A circle of radius size/2 centred in the square touches all four edges.
            float r = size / 2f;
            canvas.drawCircle(r, r, r, paint);
            return result;
        }

        @Override
        public String getId() {
            // The ID is constant because this transformation has no parameters.
            return "HHSoftImageUtils.CircleTransformation";
        }
    }
}
