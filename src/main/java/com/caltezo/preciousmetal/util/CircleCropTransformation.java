/*
 * Glide transformation that takes the centred square of a bitmap and paints it through a shader as
 * a filled circle on a square bitmap.
 */
package com.caltezo.preciousmetal.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * 圆形Glide转换
 */
public final class CircleCropTransformation extends BitmapTransformation {
    public CircleCropTransformation(Context context) {
        super(context);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int width, int height) {
        // 效果图
        Bitmap finalBitmap;

        if (source == null) {
            finalBitmap = null;
        } else {
            // The side is the shorter edge: a 300x200 source gives 200, cut from x=50, y=0, and
            // the output has that size whatever width and height were asked for.
            int minValue = Math.min(source.getWidth(), source.getHeight());

            // 获取居中的正方形图像
            Bitmap squareBitmap = Bitmap.createBitmap(source, (source.getWidth() - minValue) / 2,
                    (source.getHeight() - minValue) / 2, minValue, minValue);
            // Takes a pooled ARGB_8888 bitmap of that size if Glide has one, otherwise allocates
            // one.
            finalBitmap = pool.get(minValue, minValue, Bitmap.Config.ARGB_8888);
            if (finalBitmap == null) {
                // 获取直径为minValue的Bitmap
                finalBitmap = Bitmap.createBitmap(minValue, minValue, Bitmap.Config.ARGB_8888);
            }

            // 使用paint绘制图像
            Canvas canvas = new Canvas(finalBitmap);
            Paint paint = new Paint();

            // 创建bitmap渲染环境
            BitmapShader shader = new BitmapShader(squareBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            paint.setShader(shader);
            paint.setAntiAlias(true);
            // The radius is half the side, so the circle touches all four edges.
            float r = minValue / 2f;
            canvas.drawCircle(r, r, r, paint);
        }

        return finalBitmap;
    }

    /**
     * Glide uses this id in its cache key, so all instances share one key.
     */
    @Override
    public String getId() {
        return getClass().getName();
    }
}
