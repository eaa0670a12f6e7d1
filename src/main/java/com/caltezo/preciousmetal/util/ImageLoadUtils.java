package com.caltezo.preciousmetal.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.d_2;
import com.bumptech.glide.g.a.c_2;
import com.bumptech.glide.g.b.g;
import com.bumptech.glide.load.resource.a.b_2;
import com.caltezo.preciousmetal.R;

/**
 * 图片加載Utils
 */
public final class ImageLoadUtils {

    /**
     * 图片加載callback
     */
    public interface ImageLoadCallback {
        void onLoaded();
    }

    /**
     * The small placeholder drawable is used both while loading and on error.
     */
    public static void loadImage(Context context, ImageView imageView, String imageUrl) {
        Glide
                .with(context)
                .a(imageUrl)
                .d()
                .a(R.drawable.img_placeholder_small)
                .b(R.drawable.img_placeholder_small)
                .a(imageView);
    }

    public static void loadImageWithCallback(Context context, final ImageView imageView, String imageUrl,
                                             int placeholderRes, int errorRes, final ImageLoadCallback callback) {
        // A null or empty URL returns at once and leaves the view as it was.
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }
        d_2<String> loader = Glide.with(context).a(imageUrl);
        // -1 means no placeholder or error image is set.
        if (placeholderRes != -1) {
            loader.a(placeholderRes);
        }
        if (errorRes != -1) {
            loader.b(errorRes);
        }
        // The callback runs first, and then the drawable is set as the view's background, not as
        // its image.
        loader.a(new g() {
            @Override
            public void a(Object resource, c_2 anim) {
                b_2 drawable = (b_2) resource;
                if (callback != null) {
                    callback.onLoaded();
                }
                imageView.setBackgroundDrawable(drawable);
            }
        });
    }
}
