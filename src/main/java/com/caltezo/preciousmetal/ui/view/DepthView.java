/*
 * Draws an order-book depth ladder: ask levels are stacked above a horizontal mid line and bid
 * levels below it, and each row shows a label with its level number, a colored price and a volume.
 * setMarketData turns a market-data response into five ask and five bid levels and passes them to
 * setDepthData, which stores them and requests a redraw. onLayout computes baseY, the top of the
 * mid-line band, and both onDraw and the gesture listener's onDown walk rows outward from it in
 * steps of rowHeight + 9, so the two must keep the same geometry. A touch records the row in
 * selectedIndex (negative for bids, positive for asks, zero for the mid line), flags a one-shot
 * highlight and reports the row's parsed price to the listener; getEnoughVol4Selected then sums
 * volumes up to that row. Rows are painted into an offscreen bitmap sized in onSizeChanged and
 * then copied to the screen canvas.
 */
package com.caltezo.preciousmetal.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.caltezo.preciousmetal.R;
import com.caltezo.preciousmetal.net.impl.trade.MarketDataApi;
import com.caltezo.preciousmetal.util.DensityUtil2;
import com.caltezo.preciousmetal.util.FormatUtils;

import java.text.DecimalFormat;

public class DepthView extends View {

    // layout
    private int layoutLeft = 0;
    private int layoutTop = 0;
    private int layoutRight = 0;
    private int layoutBottom = 0;
    /**
     * Measured width minus horizontal padding, set in onLayout; it places the price column and
     * right-aligns the volume column.
     */
    private float contentWidth;
    private float viewWidth;
    /**
     * Height of one text line in the price paint, taken from its font metrics; rows are spaced
     * rowHeight + 9 pixels apart in both drawing and hit testing.
     */
    private int rowHeight;

    // line
    private int baseY;
    /**
     * Height of the mid-line band, from the 12sp font metrics of midLinePaint; it feeds onMeasure,
     * baseY and where the first bid row begins.
     */
    private int midLineHeight;
    private float halfWidth;

    // layout
    int contentTop;
    /**
     * Rows are drawn only while a bid row's bottom stays at or above contentBottom, or an ask
     * row's top stays at or below contentTop.
     */
    int contentBottom;

    //对于价格的点击监听
    private OnPriceSelectedListener priceListener;

    //drawing
    private Paint textPaint;
    private Paint.FontMetrics fontMetrics;
    private Paint askPricePaint;
    private Paint bidPricePaint;
    private Paint highlightPaint;
    private Paint midLinePaint;

    /**
     * Offscreen target for onDraw; if allocation fails it is null and onDraw paints nothing.
     */
    private Bitmap bufferBitmap;
    private Canvas bufferCanvas;

    //depth
    private DepthData depthData = null;
    /**
     * Set by onDown and cleared by onDraw once it paints the highlight for the selected row, so
     * the highlight appears only in the frame drawn right after the touch.
     */
    private boolean highlightPending = false;
    /**
     * 已选择的index
     * 买盘：负
     * 卖盘：正
     * 中线：0
     */
    private int selectedIndex = 0;

    //text
    private String bidLabel;
    private String askLabel;

    public DepthView(Context context) {
        super(context);
        initPaints();
    }

    public DepthView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    /**
     * Runs from both constructors, before measuring, because onMeasure needs midLineHeight and
     * rowHeight. The price paints and highlightPaint are copies of textPaint, so they share its
     * anti-aliasing, fill style, left alignment and size. The final setMarketData call builds
     * placeholder levels from an empty response, so the ladder has rows before any real data
     * arrives.
     */
    private void initPaints() {
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setColor(0xff333333);
        textPaint.setTextSize(DensityUtil2.dp2px(getContext(), 12));

        //
        midLinePaint = new Paint(textPaint);
        midLinePaint.setColor(0xffe6e6e6);
        midLinePaint.setTextSize(DensityUtil2.sp2px(getContext(), 12));
        Paint.FontMetrics fontMetrics = midLinePaint.getFontMetrics();
        // The ceiling of bottom minus top gives the full glyph box height in whole pixels.
        midLineHeight = (int) Math.ceil(fontMetrics.bottom - fontMetrics.top);

        //
        bidPricePaint = new Paint(textPaint);
        bidPricePaint.setColor(0xffee4341); //红色
        askPricePaint = new Paint(bidPricePaint);
        askPricePaint.setColor(0xff00a646); //绿色

        highlightPaint = new Paint(textPaint);
        highlightPaint.setColor(0x20444444);

        this.fontMetrics = bidPricePaint.getFontMetrics();
        // rowHeight comes from the 12dp price font, not from the 12sp mid-line font.
        rowHeight = (int) Math.ceil(this.fontMetrics.bottom - this.fontMetrics.top);

        // gesture
        gestureDetector = new GestureDetector(getContext(), gestureListener);
        setOnTouchListener(DepthTouchListener.create(this));


        //text
        Resources res = getResources();
        bidLabel = res.getString(R.string.depth_bid);
        askLabel = res.getString(R.string.depth_ask);

        setMarketData(new MarketDataApi.MarketDataResp());
    }

    //development
    int mockTick;
    /**
     * Each message builds 12 asks and 12 bids and shifts every value by mockTick. Ask i has price
     * 1.1 + i + tick and volume 101 + i + tick, both formatted with two decimals; with tick 2 and
     * i 0 that gives "3.10" and "103.00". The handler then sends itself the next message 3000 ms
     * later, so after a first message it keeps repeating.
     */
    Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int tick = mockTick;
            DepthData depthData = new DepthData();
            DecimalFormat df = new DecimalFormat("0.00");
            depthData.asks = new DepthData.DepthLevel[12];
            for (int i = 0; i < 12; ++i) {
                DepthData.DepthLevel l = new DepthData.DepthLevel();
                l.price = 1.1 + i + tick;
                l.priceText = df.format(l.price);
                l.volume = i + 101 + tick;
                l.volumeText = df.format(l.volume);
                depthData.asks[i] = l;
            }
            depthData.bids = new DepthData.DepthLevel[12];
            for (int i = 0; i < 12; ++i) {
                DepthData.DepthLevel l = new DepthData.DepthLevel();
                l.price = 1.2 + i + tick;
                l.priceText = df.format(l.price);
                l.volume = i + 101 + tick;
                l.volumeText = df.format(l.volume);
                depthData.bids[i] = l;
            }
            setDepthData(depthData);
            mockTick++;
            refreshHandler.sendEmptyMessageDelayed(1, 3000);
        }
    };

    ///深度图点选监听///////////////
    GestureDetector gestureDetector;
    private GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {
        @Override
        public boolean onDown(final MotionEvent event) {
            // Nothing is selected unless both data and a listener are present; onDown still
            // returns true so the detector keeps tracking the gesture.
            if (depthData != null && priceListener != null) {
                // Bid rows begin below the mid band, and bottom starts as the lower edge of the
                // first bid row, matching onDraw's first y for bids.
                float top = baseY + midLineHeight;
                float bottom = top + rowHeight + 9;
                float now = event.getY();
                // Below the band, bids are scanned from the nearest level outward, and the first
                // row whose bottom is at or below the touch wins. With baseY 200, midLineHeight 20
                // and rowHeight 16, row bottoms are 245, 270 and so on, so a touch at 250 selects
                // the second bid and sets selectedIndex to -2.
                if (now > top) {
                    for (int i = 0; i < depthData.bids.length; ++i) {
                        // At the sixth level the row is taken early only if the touch is at least
                        // 30 px above its bottom; if that test fails, the ordinary test below
                        // still runs. The five levels built by setMarketData never reach this
                        // index.
                        if (i == 5) {
                            if (now + 30 <= bottom) {
                                highlightPending = true;
                                selectedIndex = -(i + 1);
                                invalidate();
                                try {
                                    // The price is parsed back from the displayed text, so the
                                    // listener gets the shown value; text that doesn't parse is
                                    // reported as 0.0.
                                    priceListener.onPriceSelected(Double.parseDouble(depthData.bids[i].priceText));
                                } catch (NumberFormatException e) {
                                    priceListener.onPriceSelected(0.0);
                                }
                                break;
                            }
                        }
                        if (now <= bottom) {
                            highlightPending = true;
                            selectedIndex = -(i + 1);
                            invalidate();
                            try {
                                priceListener.onPriceSelected(Double.parseDouble(depthData.bids[i].priceText));
                            } catch (NumberFormatException e) {
                                priceListener.onPriceSelected(0.0);
                            }
                            break;
                        }
                        bottom += rowHeight + 9;
                    }
                } else if (now < baseY) {
                    top = baseY - rowHeight - 9;

                    for (int i = depthData.asks.length - 1; i >= 0; --i) {
                        if (i == 5) {
                            if (now - 30 >= top) {
                                highlightPending = true;
                                // An ask at index i stores i + 1, so with five asks the row next
                                // to the mid line gets 5 and the farthest gets 1.
                                selectedIndex = i + 1;
                                invalidate();
                                try {
                                    priceListener.onPriceSelected(Double.parseDouble(depthData.asks[i].priceText));
                                } catch (NumberFormatException e) {
                                    priceListener.onPriceSelected(0.0);
                                }
                                break;
                            }
                        }
                        if (now >= top) {
                            highlightPending = true;
                            selectedIndex = i + 1;
                            invalidate();
                            try {
                                priceListener.onPriceSelected(Double.parseDouble(depthData.asks[i].priceText));
                            } catch (NumberFormatException e) {
                                priceListener.onPriceSelected(0.0);
                            }
                            break;
                        }
                        top -= rowHeight + 9;
                    }
                } else {
                    highlightPending = true;
                    selectedIndex = 0;
                    invalidate();
                }
            }
            return true;
        }

        @Override
        public void onShowPress(final MotionEvent event) {

        }

        @Override
        public boolean onSingleTapUp(final MotionEvent event) {
            return false;
        }

        @Override
        public boolean onScroll(final MotionEvent arg0, final MotionEvent arg1, final float arg2, final float arg3) {
            return false;
        }

        @Override
        public void onLongPress(final MotionEvent event) {
        }

        @Override
        public boolean onFling(final MotionEvent arg0, final MotionEvent arg1, final float arg2, final float arg3) {
            return false;
        }
    };

    /**
     * {@inheritDoc}
     *
     * @see View#onSizeChanged(int, int, int, int)
     */
    @Override
    protected void onSizeChanged(int w, int h, final int oldw, final int oldh) {
        // The buffer only grows: each axis takes the larger of the old bitmap size and the new
        // view size, so 1080x600 followed by 720x800 gives 1080x800. The existing Canvas is reused
        // through setBitmap. Any Throwable, such as an out-of-memory error, drops both fields, and
        // onDraw then does nothing.
        super.onSizeChanged(w, h, oldw, oldh);
        int bw = bufferBitmap != null ? bufferBitmap.getWidth() : 0;
        int bh = bufferBitmap != null ? bufferBitmap.getHeight() : 0;
        if (bw < w || bh < h) {
            w = bw < w ? w : bw;
            h = bh < h ? h : bh;
            try {
                bufferBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                if (bufferCanvas == null) {
                    bufferCanvas = new Canvas();
                }
                bufferCanvas.setBitmap(bufferBitmap);
            } catch (final Throwable e) {
                bufferBitmap = null;
                bufferCanvas = null;
            }
        }
    }

    /**
     * {@inheritDoc}
     *
     * @see View#onMeasure(int, int)
     */
    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        final int MIN_HEIGHT_ROWS = 10;
        // The height is forced to exactly padding + mid band + ten rows + 90, whatever height the
        // parent offers; with padding 0, midLineHeight 20 and rowHeight 16 that is 270. OR-ing the
        // size with EXACTLY builds the same spec as makeMeasureSpec for sizes that fit in the size
        // bits.
        int heightSize = getPaddingTop() + getPaddingBottom() + midLineHeight + rowHeight * MIN_HEIGHT_ROWS + 90;
        super.onMeasure(widthMeasureSpec, heightSize | MeasureSpec.EXACTLY);
    }

    @Override
    protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        layoutLeft = left;
        layoutTop = top;
        layoutRight = right;
        layoutBottom = bottom;

        contentTop = getPaddingTop();
        contentBottom = getMeasuredHeight() - getPaddingBottom();
        contentWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();

        viewWidth = getMeasuredWidth();
        halfWidth = viewWidth / 2F;

        int verticalSpace = (contentBottom - contentTop);
        int halfSpace = verticalSpace / 2;
        // This centers the mid band vertically; with contentTop 0, contentBottom 270 and
        // midLineHeight 20, baseY is 135 - 10 = 125.
        baseY = contentTop + halfSpace - midLineHeight / 2;

    }

    @Override
    protected void onDraw(final Canvas canvas) {
        if (bufferCanvas == null) {
            return;
        }
        // CLEAR mode ignores the given color and wipes the whole buffer to transparent before each
        // redraw.
        bufferCanvas.drawColor(0xffffffff, PorterDuff.Mode.CLEAR);

        float x, y;
        if (depthData != null) {
            // draw mid line
            float midLineY = baseY + midLineHeight / 2;
            bufferCanvas.drawLine(0, midLineY, viewWidth, midLineY, midLinePaint);

            float padding = DensityUtil2.dp2px(getContext(), 10);
            // The price column's right edge sits at the content midpoint shifted right by half the
            // width of a label plus one digit, which leaves room for the row labels.
            float labelpadding = bidPricePaint.measureText(bidLabel + "1");
            float _halfWidth = (contentWidth + labelpadding) / 2F;

            // draw bids
            y = baseY + midLineHeight;
            for (int i = 0; i < depthData.bids.length; ++i) {
                y += rowHeight + 9;
                // Subtracting the descent puts the text bottom on y, the row's lower edge.
                float realY = y - fontMetrics.bottom;
                DepthData.DepthLevel dl = depthData.bids[i];
                if (y <= contentBottom) {

                    //
                    if (highlightPending && selectedIndex == -(i + 1)) {
                        // The highlight covers only the rowHeight band above y, not the 9 px gap.
                        bufferCanvas.drawRect(0, y - rowHeight, viewWidth, y, highlightPaint);
                        highlightPending = false;
                    }

                    bufferCanvas.drawText(bidLabel + (i + 1), getPaddingLeft() + padding, realY, textPaint);

                    x = _halfWidth - bidPricePaint.measureText(dl.priceText);
                    bufferCanvas.drawText(dl.priceText, x, realY, bidPricePaint);

                    x = contentWidth - padding - bidPricePaint.measureText(dl.volumeText);
                    bufferCanvas.drawText(dl.volumeText, x, realY, textPaint);
                } else {
                    break;
                }
            }

            // draw asks
            y = baseY;
            // Asks are walked from the last index, so it is drawn next to the mid line; its label
            // number is asks.length - i, so with five asks index 4 shows 1 and index 0 shows 5.
            for (int i = depthData.asks.length - 1; i >= 0; --i) {
                y -= rowHeight + 9;
                // fontMetrics.top is negative, so this puts the top of the text at the row's upper
                // edge y.
                float realY = y - fontMetrics.top;
                DepthData.DepthLevel dl = depthData.asks[i];
                if (y >= contentTop) {
                    if (highlightPending && selectedIndex == i + 1) {
                        bufferCanvas.drawRect(0, y, viewWidth, y + rowHeight, highlightPaint);
                        highlightPending = false;
                    }

                    bufferCanvas.drawText(askLabel + (depthData.asks.length - i), getPaddingLeft() + padding, realY, textPaint);

                    x = _halfWidth - askPricePaint.measureText(dl.priceText);
                    bufferCanvas.drawText(dl.priceText, x, realY, askPricePaint);

                    x = contentWidth - padding - askPricePaint.measureText(dl.volumeText);
                    bufferCanvas.drawText(dl.volumeText, x, realY, textPaint);
                } else {
                    break;
                }
            }

            // The buffer reaches the screen only when depthData is set; otherwise the view shows
            // nothing.
            canvas.drawBitmap(bufferBitmap, 0, 0, null);
        }
    }

    /**
     * selectedIndex is kept, so later calls to getEnoughVol4Selected read the same index against
     * the new arrays.
     */
    public final void setDepthData(DepthData depthData) {
        this.depthData = depthData;
        invalidate();
    }

    public void setOnPriceSelectedListener(OnPriceSelectedListener l) {
        priceListener = l;
    }

    public interface OnPriceSelectedListener {
        void onPriceSelected(double price);
    }


    /**
     * 获取所选择的行，0代表中线
     */
    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * 当前选中的盘口数量是否够用
     */
    public double getEnoughVol4Selected() {
        // Sums the volume of every level between the mid line and the selected row, inclusive:
        // selectedIndex 1 with five asks adds asks[0..4], and -2 adds bids[0] and bids[1]. It
        // returns 0 for the mid line or when there is no data.
        double ret = 0;
        if (depthData != null) {
            if (selectedIndex > 0) {
                for (int i = selectedIndex - 1; i < depthData.asks.length; i++) {
                    ret += depthData.asks[i].volume;
                }
            } else if (selectedIndex < 0) {
                for (int i = 0; i < -selectedIndex; i++) {
                    ret += depthData.bids[i].volume;
                }
            }
        }
        return ret;
    }

    /**
     * Each of the five levels is filled on its own: a lookup that throws, for example on a short
     * or missing list, sets only that level's price and volume to zero, and a zero volume is shown
     * as "--".
     */
    public final void setMarketData(MarketDataApi.MarketDataResp marketDataResp) {

        DepthData depthData = new DepthData();
        depthData.asks = new DepthData.DepthLevel[5];
        for (int i = 0; i < 5; ++i) {
            DepthData.DepthLevel l = new DepthData.DepthLevel();
            try {
                // The sell lists are read in reverse, so asks[4] holds sell index 0 and is drawn
                // next to the mid line, while bids keep their list order.
                l.price = marketDataResp.data.sell_price.get(5 - i - 1).doubleValue();
                l.volume = marketDataResp.data.sell_volume.get(5 - i - 1).intValue();
            } catch (Exception e) {
                l.price = 0;
                l.volume = 0;
            }
            l.priceText = FormatUtils.formatPriceOrDash(l.price);
            l.volumeText = l.volume == 0 ? "--" : String.valueOf(l.volume);
            depthData.asks[i] = l;
        }
        depthData.bids = new DepthData.DepthLevel[5];
        for (int i = 0; i < 5; ++i) {
            DepthData.DepthLevel l = new DepthData.DepthLevel();
            try {
                l.price = marketDataResp.data.buy_price.get(i).doubleValue();
                l.volume = marketDataResp.data.buy_volume.get(i).intValue();
            } catch (Exception e) {
                l.price = 0;
                l.volume = 0;
            }
            l.priceText = FormatUtils.formatPriceOrDash(l.price);
            l.volumeText = l.volume == 0 ? "--" : String.valueOf(l.volume);
            depthData.bids[i] = l;
        }
        setDepthData(depthData);

    }

    /**
     * 深度图所代表数据
     */
    public static final class DepthData {
        /**
         * bids are ordered nearest-first and asks farthest-first, which is how onDraw and onDown
         * index them.
         */
        DepthLevel[] bids;
        DepthLevel[] asks;

        static final class DepthLevel {
            double price;
            String priceText;
            int volume;
            String volumeText;
        }
    }
}
