/*
 * Glide module that sends every GlideUrl-to-InputStream load through OkHttpModelLoader using its
 * shared-client Factory, while applyOptions keeps Glide's defaults. @Keep stops shrinking from
 * removing the class, which Glide creates by reflection.
 */
package com.caltezo.preciousmetal.util.imageload;

import android.content.Context;
import android.support.annotation.Keep;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.load.model.GlideUrl;

import java.io.InputStream;

// Loads GlideUrl images through OkHttp
@Keep
public class SimpleModel implements GlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder glideBuilder) {

    }

    @Override
    public void registerComponents(Context context, Glide glide) {
        glide.register(GlideUrl.class, InputStream.class, new OkHttpModelLoader.Factory());
    }
}
