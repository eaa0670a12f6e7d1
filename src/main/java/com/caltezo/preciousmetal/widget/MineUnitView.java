/*
 * Builds one row of a settings-style list from a fixed layout: an optional icon, a title, an
 * optional subtitle, a red-dot or numbered badge, a trailing arrow, and top and bottom separators
 * that are either a thin line or a thicker block. Each constructor reads the XML attributes into
 * the fields below and then applies them once in init. After that, the public show, hide and
 * setter methods change single child views directly and leave those fields as they were.
 */
package com.caltezo.preciousmetal.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltezo.preciousmetal.R;

public class MineUnitView extends FrameLayout {

    private View dividerLineTop;
    private View dividerLineBottom;
    private View dividerBlockTop;
    private View dividerBlockBottom;
    private ImageView iconView;
    private TextView titleView;
    private TextView subTitleView;
    private RedPointView redPointView;
    private RedPointView redPointWithNumView;
    private ImageView arrowView;
    /**
     * The badge count, and whether the numbered badge is used instead of the plain dot. Only init
     * reads them.
     */
    private int redPointNum;
    private boolean redPointWithNum;
    private String title;

    /**
     * These field defaults match the attribute defaults used in init, so a row built from code
     * without attributes looks the same as one with no attributes set.
     */
    private boolean clickable = true;

    private boolean topLineEnabled;
    private boolean bottomLineEnabled;
    private boolean topBlockEnabled;
    private boolean bottomBlockEnabled;
    private boolean redPointEnabled;
    private boolean arrowVisible = true;
    private boolean subTitleEnabled = false;
    private boolean iconVisible = false;

    private String subTitle;
    /**
     * -1 means no icon attribute was given, so init keeps whatever image the layout itself sets.
     */
    private int iconResId = -1;

    public MineUnitView(Context context) {
        super(context);
        init(context, null);
    }

    public MineUnitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MineUnitView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            // Attributes are read by index, so these indices must follow the declaration order of
            // the MineUnitView styleable. Reordering that declaration would swap which flag each
            // value lands in.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MineUnitView);
            clickable = typedArray.getBoolean(0, true);
            topLineEnabled = typedArray.getBoolean(1, false);
            bottomLineEnabled = typedArray.getBoolean(2, false);
            topBlockEnabled = typedArray.getBoolean(3, false);
            bottomBlockEnabled = typedArray.getBoolean(4, false);
            arrowVisible = typedArray.getBoolean(6, true);
            subTitleEnabled = typedArray.getBoolean(5, false);
            iconVisible = typedArray.getBoolean(7, false);
            title = typedArray.getString(9);
            subTitle = typedArray.getString(10);
            iconResId = typedArray.getResourceId(8, -1);
            redPointWithNum = typedArray.getBoolean(11, false);
            redPointEnabled = typedArray.getBoolean(12, false);
            redPointNum = typedArray.getInt(13, 0);
            typedArray.recycle();
        }
        // Inflating with this view as the root attaches the layout's children to this FrameLayout,
        // so the findViewById calls below search those children.
        View view = View.inflate(context, R.layout.mine_unit, this);
        dividerLineTop = view.findViewById(R.id.divider_line_top);
        dividerBlockTop = view.findViewById(R.id.divider_block_top);
        iconView = (ImageView) view.findViewById(R.id.iv_icon);
        titleView = (TextView) view.findViewById(R.id.tv_title);
        subTitleView = (TextView) view.findViewById(R.id.tv_sub_title);
        redPointView = (RedPointView) view.findViewById(R.id.red_point);
        redPointWithNumView = (RedPointView) view.findViewById(R.id.red_point_with_num);
        arrowView = (ImageView) view.findViewById(R.id.iv_arrow);
        dividerLineBottom = view.findViewById(R.id.divider_line_bottom);
        dividerBlockBottom = view.findViewById(R.id.divider_block_bottom);

        setClickable(clickable);
        // A block on the same side suppresses the line: with both top flags set, only the top
        // block shows.
        dividerLineTop.setVisibility((topLineEnabled&& !topBlockEnabled) ? VISIBLE : GONE);
        dividerLineBottom.setVisibility((bottomLineEnabled && !bottomBlockEnabled)? VISIBLE : GONE);
        dividerBlockTop.setVisibility(topBlockEnabled ? VISIBLE : GONE);
        dividerBlockBottom.setVisibility(bottomBlockEnabled ? VISIBLE : GONE);
        arrowView.setVisibility(arrowVisible ? VISIBLE : GONE);
        iconView.setVisibility(iconVisible?VISIBLE:GONE);
        titleView.setText(title);
        if (iconResId != -1) {
            iconView.setImageResource(iconResId);
        }
        // The badge has three outcomes. Disabled hides both badges. Enabled with a number hides
        // the dot and passes the count to the numbered badge, without setting that badge's
        // visibility here. Enabled without a number shows only the dot.
        if (redPointEnabled) {
            if (redPointWithNum) {
                this.redPointNum = redPointNum;
                redPointView.setVisibility(GONE);
                redPointWithNumView.setNum(redPointNum);
            } else {
                showRedPoint();
            }
        } else {
            hideRedPoints();
        }
        // setSubTitle also makes the subtitle visible, so a subtitle attribute has no effect
        // unless the subtitle flag is also set.
        if (subTitleEnabled) {
            setSubTitle(subTitle);
        } else {
            hideSubTitle();
        }
    }

    /**
     * Shows the plain dot and hides the numbered badge, so at most one badge is on after this
     * call.
     */
    public final void showRedPoint() {
        redPointView.setVisibility(VISIBLE);
        redPointWithNumView.setVisibility(GONE);
    }

    public final void hideRedPoints() {
        redPointView.setVisibility(GONE);
        redPointWithNumView.setVisibility(GONE);
    }

    /**
     * Passing null shows an empty subtitle row rather than hiding it; call hideSubTitle to hide
     * it.
     */
    public final void setSubTitle(String subTitle) {
        subTitleView.setVisibility(VISIBLE);
        subTitleView.setText(subTitle);
    }

    public final void hideSubTitle() {
        subTitleView.setVisibility(GONE);
    }

    public final void hideArrow(){
        arrowView.setVisibility(GONE);
    }

    public final void showArrow(){
        arrowView.setVisibility(VISIBLE);
    }

    /**
     * The null check guards against calls made before init has looked up the title view. The int
     * overload below takes a string resource id.
     */
    public void setTitle(String title) {
        if(this.titleView != null) {
            titleView.setText(title);
        }
    }

    public void setTitle(int resID) {
        if(this.titleView != null) {
            titleView.setText(resID);
        }
    }
}
