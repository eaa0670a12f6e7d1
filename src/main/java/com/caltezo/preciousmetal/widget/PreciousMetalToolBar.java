/*
 * A support Toolbar subclass that reads sizing and back-button settings from the OkLinkToolBar
 * styleable and adds an extra ImageView, subView, as a child. After each layout it places subView
 * to the right of Toolbar's own title or subtitle text view. It reaches those private views, and
 * the logo, by reflection and caches them in its own fields, so onLayout positions subView only
 * after a text-size setter or loadNativeFiled has filled them. When showBack is true, the
 * navigation button walks the context chain to the hosting Activity and triggers its back
 * handling.
 */
package com.caltezo.preciousmetal.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.support.annotation.Keep;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltezo.preciousmetal.R;
import com.caltezo.preciousmetal.util.DensityUtil2;

import java.lang.reflect.Field;

@Keep
public class PreciousMetalToolBar extends Toolbar {
    /**
     * Toolbar's private logo view. Only loadNativeFiled fills it, and setSkipListener skips it
     * while it is null.
     */
    private ImageView mLogoView;
    private boolean showBack;
    /**
     * Logo size in pixels, read from styleable indices 0 and 1 and applied to the logo's layout
     * params in loadNativeFiled. Both are 0 when the attributes are absent.
     */
    private int logoWidth, logoHeight;

    /**
     * Bottom and right sizes in pixels, read in initAttr from styleable indices 2 and 3.
     */
    private int marginR, marginB;

    public void setTitleTextViewSize(int px) {
        // The lookup is retried on every call until it succeeds, so a call made before Toolbar has
        // a title view changes nothing. Once the view is cached, onLayout also starts positioning
        // subView beside it.
        if (mTitleTextView == null) {
            mTitleTextView = readTextView("mTitleTextView");
        }
        if (mTitleTextView != null) {
            mTitleTextView.setTextSize(px);
        }
    }

    /**
     * Reads one of Toolbar's private text views by reflection; null until Toolbar has made it.
     */
    private TextView readTextView(String name) {
        try {
            // The lookup uses Toolbar.class rather than getClass(), because getDeclaredField only
            // sees fields declared by that exact class and the field belongs to the support
            // Toolbar, not this subclass.
            Field f = Toolbar.class.getDeclaredField(name);
            f.setAccessible(true);
            return (TextView) f.get(this);
        } catch (NoSuchFieldException e) {
            // A missing field or denied access only logs the stack trace and falls through to
            // null, so every caller must null-check the result.
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void setSubtitleTextViewSize(int px) {
        if (mSubtitleTextView == null) {
            // Same lazy lookup as the title. Once this is cached, onLayout's subtitle block runs
            // after the title block and overrides subView's position.
            mSubtitleTextView = readTextView("mSubtitleTextView");
        }
        if (mSubtitleTextView != null) {
            mSubtitleTextView.setTextSize(px);
        }
    }

    private TextView mTitleTextView;
    private TextView mSubtitleTextView;

    /**
     * Sends one listener to both the logo and the subtitle. A view is skipped if it has not been
     * fetched by reflection yet.
     */
    private void setSkipListener(OnClickListener v) {
        if (mLogoView != null) {
            mLogoView.setOnClickListener(v);
        }
        if (mSubtitleTextView != null) {
            mSubtitleTextView.setOnClickListener(v);
        }
    }

    private void setBackListener(OnClickListener v) {
        setNavigationOnClickListener(v);
    }

    public PreciousMetalToolBar(Context context) {
        super(context);
        initAttr(context, null);
        init(context);
    }

    public PreciousMetalToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttr(context, attrs);
        init(context);
    }

    public PreciousMetalToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttr(context, attrs);
        init(context);
    }

    /**
     * Unwraps ContextWrapper layers until an Activity is found, then calls its onBackPressed. If
     * the chain reaches a context that is neither an Activity nor a wrapper, it returns without
     * doing anything.
     */
    private void doAcBack(Context context) {
        Context con = context;
        while (!(con instanceof Activity)) {
            if (con instanceof ContextWrapper) {
                con = ((ContextWrapper) con).getBaseContext();
            } else {
                return;
            }
        }
        ((Activity) con).onBackPressed();
    }

    /**
     * subView is created in init by every constructor, so it is non-null whenever these setters
     * run.
     */
    public void setSubView(Bitmap of) {
        subView.setImageBitmap(of);
    }

    public void setSubViewVisible(boolean visible) {
        if (visible) {
            subView.setVisibility(VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the hidden image takes no space in layout.
            subView.setVisibility(GONE);
        }
    }

    public void setSubViewListener(OnClickListener v) {
        subView.setOnClickListener(v);
    }

    private void init(Context context) {
        // Added as an ordinary child so Toolbar measures it. Its final position is set afterwards
        // in onLayout.
        subView = new ImageView(context);
        addView(subView);
        if (showBack) {
            setBackListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    doAcBack(getContext());
                }
            });
        }
    }

    private ImageView subView;

    // Reads Toolbar's private title, subtitle and logo views by reflection
    private void loadNativeFiled(Context context) {
        try {
            Field f = Toolbar.class.getDeclaredField("mTitleTextView");
            f.setAccessible(true);
            mTitleTextView = (TextView) f.get(this);
            f.setAccessible(false);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        try {
            Field f = Toolbar.class.getDeclaredField("mSubtitleTextView");
            f.setAccessible(true);
            int count = super.getChildCount();
            for (int i = 0; i < count; i++) {
                super.getChildAt(i);
            }
            mSubtitleTextView = (TextView) f.get(this);
            if (mSubtitleTextView != null) {
                // Measures the subtitle with AT_MOST specs that cap it at 100dp wide and 44dp
                // tall, converted to pixels by DensityUtil2.dp2px.
                int widthCode = MeasureSpec.makeMeasureSpec(DensityUtil2.dp2px(context, 100.0F), MeasureSpec.AT_MOST);
                int heightCode = MeasureSpec.makeMeasureSpec(DensityUtil2.dp2px(context, 44.0F), MeasureSpec.AT_MOST);
                mSubtitleTextView.measure(widthCode, heightCode);
                ViewGroup.LayoutParams p = mSubtitleTextView.getLayoutParams();
                p.height = heightCode;
                p.width = widthCode;
            }
            f.setAccessible(false);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        try {
            Field f = Toolbar.class.getDeclaredField("mLogoView");
            f.setAccessible(true);
            mLogoView = (ImageView) f.get(this);
            if (mLogoView != null) {
                ViewGroup.LayoutParams p = mLogoView.getLayoutParams();
                // Forces the logo to the styleable size. With no attributes both values are 0.
                p.height = logoHeight;
                p.width = logoWidth;
            }
            f.setAccessible(false);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

    }

    /**
     * Last measured size, refreshed on every onMeasure pass.
     */
    private int mWidth, mHight;

    private void initAttr(Context context, AttributeSet attr) {
        // Attributes are read by position: 0 logo width, 1 logo height, 2 marginB, 3 marginR, 4
        // showBack. With a null AttributeSet (one-argument constructor) every value takes its
        // default.
        TypedArray array = context.obtainStyledAttributes(attr, R.styleable.OkLinkToolBar);

        marginB = (int) array.getDimension(2, 0.f);
        marginR = (int) array.getDimension(3, 0.f);
        logoWidth = (int) array.getDimension(0, 0.f);
        // The casts truncate fractional dimensions, so 24.7px becomes 24.
        logoHeight = (int) array.getDimension(1, 0.f);

        showBack = array.getBoolean(4, false);

        array.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidth = getMeasuredWidth();
        mHight = getMeasuredHeight();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // super runs first so Toolbar has already placed its title views and their getRight and
        // getTop values are current.
        super.onLayout(changed, left, top, right, bottom);

        if (mTitleTextView != null) {
            // With equal heights, subView's top edge is aligned with the text view and its left
            // edge starts at the text's right edge.
            if (mTitleTextView.getMeasuredHeight() == subView.getMeasuredHeight()) {
                subView.layout(mTitleTextView.getRight(), mTitleTextView.getTop(), mTitleTextView.getRight() + subView.getMeasuredWidth(), mTitleTextView.getTop() + subView.getMeasuredHeight());
            } else {
                // Otherwise the offset centres subView vertically: a 60px title and a 40px subView
                // give (60 - 40) / 2 = 10, so subView's top sits 10px below the title's top.
                int offset = (mTitleTextView.getMeasuredHeight() - subView.getMeasuredHeight()) / 2;

                subView.layout(mTitleTextView.getRight(), offset + mTitleTextView.getTop(), mTitleTextView.getRight() + subView.getMeasuredWidth(), mTitleTextView.getTop() + subView.getMeasuredHeight());
            }
        }


        // This block runs after the title block, so when both text views exist the subtitle
        // placement is the one that remains.
        if (mSubtitleTextView != null) {
            if (mSubtitleTextView.getMeasuredHeight() == subView.getMeasuredHeight()) {
                subView.layout(mSubtitleTextView.getRight(), mSubtitleTextView.getTop(), mSubtitleTextView.getRight() + subView.getMeasuredWidth(), mSubtitleTextView.getTop() + subView.getMeasuredHeight());
            } else {
                int offset = (mSubtitleTextView.getMeasuredHeight() - subView.getMeasuredHeight()) / 2;
                subView.layout(mSubtitleTextView.getRight(), offset + mSubtitleTextView.getTop(), mSubtitleTextView.getRight() + subView.getMeasuredWidth(), mSubtitleTextView.getTop() + subView.getMeasuredHeight());
            }
        }
    }


}
