/*
 * Loads images by URL through Glide 3. loadImage sends the image straight into an ImageView with a
 * cross-fade and one drawable for both placeholder and error. loadImageWithCallback uses a target
 * that notifies the caller and then sets the result as the view's background.
 */
package com.caltezo.preciousmetal.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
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

    public static void loadImage(Context context, ImageView imageView, String imageUrl) {
        Glide
                .with(context)
                .load(imageUrl)
                .crossFade()
                .placeholder(R.drawable.img_placeholder_small)
                .error(R.drawable.img_placeholder_small)
                .into(imageView);
    }

    public static void loadImageWithCallback(Context context, final ImageView imageView, String imageUrl,
                                             int placeholderRes, int errorRes, final ImageLoadCallback callback) {
        // An empty or null URL returns at once; the view is left unchanged and the callback never
        // fires.
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }
        DrawableTypeRequest<String> loader = Glide.with(context).load(imageUrl);
        // -1 means no drawable for that state.
        if (placeholderRes != -1) {
            loader.placeholder(placeholderRes);
        }
        if (errorRes != -1) {
            loader.error(errorRes);
        }
        loader.into(new SimpleTarget() {
            @Override
            public void onResourceReady(Object resource, GlideAnimation anim) {
                GlideDrawable drawable = (GlideDrawable) resource;
                if (callback != null) {
                    // The callback runs before the background is set, so at that moment the view
                    // still shows its old background.
                    callback.onLoaded();
                }
                // The result is set as the background rather than the image content, so it is
                // stretched to the view's bounds.
                imageView.setBackgroundDrawable(drawable);
            }
        });
    }
}
