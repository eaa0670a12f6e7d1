/*
 * Draws order-book depth as a custom view: ask levels stacked below a horizontal center line and
 * bid levels above it, each row with a numbered label, a price and a volume. setMarketData turns a
 * market data response into DepthData with preformatted text and passes it to setData, which
 * stores it and invalidates. onLayout derives the center, row spacing and first-row offset that
 * both onDraw and the onDown handler use, so drawn rows and press areas line up. Drawing goes to
 * an offscreen bitmap sized in onSizeChanged, and a press stores the chosen level in
 * selectedIndex, which getEnoughVol4Selected reads.
 */
package com.caltezo.preciousmetal.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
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
import java.text.NumberFormat;
import java.util.Locale;

public class CoustomDepthView extends View {

  private Paint labelPaint;
  private Paint buyPaint;
  private Paint sellPaint;
  private Paint textPaint;
  private Paint highlightPaint;

  private Bitmap buffer;
  private Canvas bitmapCanvas;

  /**
   * 买卖档控件居中位置，用于绘制分隔线
   */
  private int centerY;
  /**
   * 标签文字高度
   */
  private int labelHeight;
  /**
   * 档位高度
   */
  private int rowHeight;
  /**
   * 顶端
   */
  int top;
  /**
   * 底端
   */
  int bottom;
  /**
   * 控件宽度
   */
  private float contentWidth, viewWidth;
  /**
   * 控件横向居中位置
   */
  private float centerX;
  /**
   * 内容总高度，用于估算买卖档间隔,px
   */
  private int contentHeight;
  /**
   * 买卖档间隔,px
   */
  private int rowSpacing;
  /**
   * 控件距离第一行距离
   */
  private int firstRowOffset;
  /**
   * 附加边距,px
   */
  private int extraPadding;
  private String bidLabel;
  private String askLabel;
  private Paint.FontMetrics fontMetrics;
  private GestureDetector gestureDetector;
  private OnPriceSelectedListener priceSelectedListener;

  /**
   * 控件四边坐标
   */
  private int topEdge = 0, leftEdge = 0, rightEdge = 0, bottomEdge = 0;
  private DepthData data = null;
  /**
   * Set by a press and cleared by onDraw once the matching row is painted, so a row highlight
   * appears in one drawn frame only.
   */
  private boolean highlightPending = false;

  // 模拟数据刷新计数
  int tickCount;

  /*售出-正值，买入-负值*/
  private int selectedIndex = 0;

  /**
   * Maps the press y position (held in priceX) to a level: below centerY plus the label height it
   * walks ask row boundaries downward, above centerY it walks bid boundaries upward, and in
   * between it selects the spread as index 0. The first boundary the press does not pass selects
   * that row; a press beyond the last boundary selects nothing. Only runs when data and a listener
   * are set.
   */
  private GestureDetector.OnGestureListener gestureListener =
      new GestureDetector.OnGestureListener() {
        @Override public boolean onDown(MotionEvent e) {
          if (data != null && priceSelectedListener != null) {
            float priceY = centerY + labelHeight;
            float priceX = e.getY();
            if (priceX > priceY) {
              // Starts at the bottom of the first ask row plus half a gap, matching where onDraw
              // puts that row's bottom edge.
              float lineY = priceY + firstRowOffset + rowSpacing / 2;
              for (int i = 0; i < data.asks.length; i++) {
                if (priceX <= lineY) {
                  // the selected ask pressed
                  highlightPending = true;
                  // Asks are stored as negative indices: the ask at array index 0 is -1, index 1
                  // is -2.
                  selectedIndex = -(i + 1);
                  invalidate();
                  try {
                    Double.parseDouble(data.asks[i].priceText);
                  } catch (NumberFormatException e1) {
                  }
                  break;
                }
                lineY += rowHeight + rowSpacing;
              }
            } else if (priceX < centerY) {
              // Starts half a gap above the top of the bid row nearest the center, which onDraw
              // places at centerY minus firstRowOffset.
              float lineY = centerY - firstRowOffset - rowSpacing / 2;
              for (int i = data.bids.length - 1; i >= 0; i--) {
                if (priceX >= lineY) {
                  // the selected bid pressed
                  highlightPending = true;
                  // Bids are positive: with five bids, the row nearest the center (index 4) is 5.
                  selectedIndex = i + 1;
                  invalidate();
                  try {
                    Double.parseDouble(data.bids[i].priceText);
                  } catch (NumberFormatException e2) {
                  }
                  break;
                }
                lineY -= rowHeight + rowSpacing;
              }
            } else {
              // the spreading between asks and bids pressed
              highlightPending = true;
              selectedIndex = 0;
              invalidate();
            }
          }
          return true;
        }

        @Override public void onShowPress(MotionEvent e) {

        }

        @Override public boolean onSingleTapUp(MotionEvent e) {
          return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
          return false;
        }

        @Override public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
          return false;
        }
      };

  /**
   * US locale with no grouping and zero to two fraction digits: 2.5 prints as "2.5", 12.3456 as
   * "12.35".
   */
  private NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.US);

  public CoustomDepthView(Context context, AttributeSet attrs) {
    super(context, attrs);
    numberFormat.setGroupingUsed(false);
    numberFormat.setMaximumFractionDigits(2);
    numberFormat.setMinimumFractionDigits(0);
    initPaints(context, attrs);
  }

  public CoustomDepthView(Context context) {
    super(context);
    numberFormat.setGroupingUsed(false);
    numberFormat.setMaximumFractionDigits(2);
    numberFormat.setMinimumFractionDigits(0);
    initPaints(context, null);
  }

  private void initPaints(Context con, AttributeSet attrs) {
    textPaint = new Paint();
    textPaint.setAntiAlias(true);
    textPaint.setStyle(Paint.Style.FILL);
    textPaint.setTextAlign(Paint.Align.LEFT);
    textPaint.setColor(0xff333333);
    textPaint.setTextSize(DensityUtil2.sp2px(getContext(), 12));
    labelPaint = new Paint(textPaint);
    labelPaint.setColor(0xffe6e6e6);
    labelPaint.setTextSize(DensityUtil2.sp2px(getContext(), 12));
    Paint.FontMetrics labelFm = labelPaint.getFontMetrics();
    // Label and row heights span the font's full top-to-bottom extent, rounded up, and feed
    // onMeasure and onLayout.
    labelHeight = (int) Math.ceil(labelFm.bottom - labelFm.top);
    sellPaint = new Paint(textPaint);
    sellPaint.setColor(0xffee4341);
    buyPaint = new Paint(sellPaint);
    buyPaint.setColor(0xff00a646);
    highlightPaint = new Paint(textPaint);
    highlightPaint.setColor(0x20444444);
    fontMetrics = sellPaint.getFontMetrics();
    rowHeight = (int) Math.ceil(fontMetrics.bottom - fontMetrics.top);
    gestureDetector = new GestureDetector(getContext(), gestureListener);
    Resources res = getResources();
    bidLabel = res.getString(R.string.depth_bid);
    askLabel = res.getString(R.string.depth_ask);
    if (attrs != null) {
      // Only index 0 of the CustomDepthView attributes is read, as extra padding added above and
      // below in onMeasure; without attributes it stays 0.
      TypedArray a = con.obtainStyledAttributes(attrs, R.styleable.CustomDepthView);
      extraPadding = (int) a.getDimension(0, 0);
      a.recycle();
    }
    // Always passes a non-null DepthData to setData, so data is set from construction on.
    setMarketData(new MarketDataApi.MarketDataResp());
  }

  /**
   * Each handled message installs generated data for the current tickCount, increments it and
   * posts another message 3000 ms later, so once started the refresh repeats every three seconds.
   */
  Handler refreshHandler = new Handler() {
    @Override public void handleMessage(Message msg) {
      CoustomDepthView.this.setData(CoustomDepthView.this.generateData(CoustomDepthView.this.tickCount));
      CoustomDepthView.this.tickCount ++;
      refreshHandler.sendEmptyMessageDelayed(1, 3000);
    }
  };

  @Override protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    // The cache bitmap only grows: each side becomes the larger of the old and new size, so
    // 1080x600 followed by 720x800 gives 1080x800.
    int cacheW = buffer != null ? buffer.getWidth() : 0;
    int cacheH = buffer != null ? buffer.getHeight() : 0;
    if (cacheW < w || cacheH < h) {
      cacheW = cacheW >= w ? cacheW : w;
      cacheH = cacheH >= h ? cacheH : h;
      try {
        // grow the cache bitmap to the larger size
        buffer = Bitmap.createBitmap(cacheW, cacheH, Bitmap.Config.ARGB_8888);
        if (bitmapCanvas == null) {
          bitmapCanvas = new Canvas();
        }
        bitmapCanvas.setBitmap(buffer);
      } catch (Throwable t) {
        buffer = null;
        bitmapCanvas = null;
      }
    }
  }

  @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Ten rows plus one label height plus paddings is the minimum content height; the measured
    // size still comes from super.onMeasure, and the difference becomes row spacing in onLayout.
    int height = getPaddingTop() + getPaddingBottom() + labelHeight +
            (10 * rowHeight) + extraPadding * 2;
    contentHeight = height;
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  @Override protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    leftEdge = left;
    topEdge = top;
    rightEdge = right;
    bottomEdge = bottom;
    this.top = getPaddingTop();
    this.bottom = getMeasuredHeight() - getPaddingBottom();
    this.contentWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
    this.viewWidth = getMeasuredWidth();
    this.centerX = viewWidth / 2f;
    // centerY sits half a label height above the padded area's midpoint, so the line drawn at
    // centerY plus half a label falls on that midpoint.
    this.centerY = this.top + (this.bottom - this.top) / 2 - labelHeight / 2;
    // Spare height is shared among eight gaps with integer division: measured 600 px against a
    // content height of 440 gives 20 px; a view shorter than its content gives a negative spacing.
    this.rowSpacing = (getMeasuredHeight() - contentHeight) / 8;
    // Distance from the center region to the first row on each side, after taking away five rows,
    // four gaps and the larger vertical padding.
    this.firstRowOffset =
        centerY - (rowHeight * 5 + rowSpacing * 4) + labelHeight / 2 - Math.max(
            getPaddingBottom(), getPaddingTop());
  }

  @Override protected void onDraw(Canvas canvas) {
    if (bitmapCanvas == null) {
      return;
    }
    // CLEAR ignores the color, so the cached bitmap is wiped to transparent on every draw.
    bitmapCanvas.drawColor(0xffffffff, PorterDuff.Mode.CLEAR);
    // With no data the cleared bitmap is not copied, so this view paints nothing.
    if (data == null) {
      return;
    }
    float centerLine = centerY + labelHeight / 2;
    bitmapCanvas.drawLine(0, centerLine, viewWidth, centerLine, labelPaint);
    float indentLeft = DensityUtil2.dp2px(getContext(), 10);
    float textWidth = sellPaint.measureText(bidLabel + "1");
    // Price column center: two fifths of the content width plus the width of a row label.
    float centerGap = (contentWidth + textWidth) / 5 * 2;// 居中左右占比2:3
    float rightPos = contentWidth - indentLeft;
    // Ask rows go down from the bottom of the label area; y marks each row's bottom edge, so the
    // baseline is y minus the font's bottom.
    float y = centerY + labelHeight;
    int label = 1;
    for (int i = 0; i < data.asks.length; i++) {
      if (i == 0) {
        y += firstRowOffset;
      } else {
        y += rowHeight + rowSpacing;
      }
      float baseLine = y - fontMetrics.bottom;
      // The first ask row whose bottom edge passes the padded bottom stops the loop, so longer
      // arrays are cut off.
      if (y > bottom) {
        break;
      }
      DepthData.DepthLevel depth = data.asks[i];

      if (highlightPending && selectedIndex == -(i + 1)) {
        bitmapCanvas.drawRect(0, y - rowHeight - rowSpacing / 2, viewWidth,
            y + rowSpacing / 2,
            highlightPaint);
        highlightPending = false;
      }

      // Row labels count from 1 at the center line outward, with bidLabel as the prefix on this
      // side.
      bitmapCanvas.drawText(bidLabel + label, indentLeft + getPaddingLeft(), baseLine, textPaint);
      textWidth = sellPaint.measureText(depth.priceText);
      bitmapCanvas.drawText(depth.priceText, centerGap - textWidth / 2, baseLine, sellPaint);
      textWidth = sellPaint.measureText(depth.volumeText);
      bitmapCanvas.drawText(depth.volumeText, rightPos - textWidth, baseLine, textPaint);
      label++;
    }

    // Bid rows go up from centerY starting at the last array index; here y marks each row's top,
    // and subtracting the negative font top puts the baseline below it.
    y = centerY;
    int labelEnd = 1;
    for (int i = data.bids.length - 1; i >= 0; i--) {
      if (i == data.bids.length - 1) {
        y -= firstRowOffset;
      } else {
        y -= rowHeight + rowSpacing;
      }
      float baseLine = y - fontMetrics.top;
      if (y < top) {
        break;
      }
      DepthData.DepthLevel depth = data.bids[i];

      if (highlightPending && selectedIndex == i + 1) {
        bitmapCanvas.drawRect(0, y - rowSpacing / 2, viewWidth,
            y + rowHeight + rowSpacing / 2,
            highlightPaint);
        highlightPending = false;
      }

      bitmapCanvas.drawText(askLabel + labelEnd, indentLeft + getPaddingLeft(), baseLine,
          textPaint);
      textWidth = buyPaint.measureText(depth.priceText);
      bitmapCanvas.drawText(depth.priceText, centerGap - textWidth / 2, baseLine, buyPaint);
      textWidth = buyPaint.measureText(depth.volumeText);
      bitmapCanvas.drawText(depth.volumeText, rightPos - textWidth, baseLine, textPaint);
      labelEnd++;
    }
    // The whole bitmap is copied at the origin; after a shrink it can be larger than the view.
    canvas.drawBitmap(buffer, 0, 0, null);
  }

  /**
   * set up the ask and bid depth data and redraw.
   */
  public final void setData(DepthData data) {
    this.data = data;
    this.invalidate();
  }

  public void setOnPriceSelectedListener(OnPriceSelectedListener listener) {
    priceSelectedListener = listener;
  }

  /*售出-正值，买入-负值*/
  public int getSelectedIndex() {
    return selectedIndex;
  }

  /**
   * Totals volume from the selected level to the level nearest the center: selectedIndex 3 sums
   * bids[2] through the last bid, -2 sums asks[0] and asks[1], and 0 gives 0.
   */
  public double getEnoughVol4Selected() {
    double vol = 0;
    if (data != null) {
      if (selectedIndex > 0) {
        for (int i = selectedIndex - 1; i < data.bids.length; i++) {
          vol += data.bids[i].volume;
        }
      } else if (selectedIndex < 0) {
        for (int i = 0; i < -selectedIndex; i++) {
          vol += data.asks[i].volume;
        }
      }
    }
    return vol;
  }

  /**
   * touches are only handled while a listener is set.
   */
  public interface OnPriceSelectedListener {
  }

  /**
   * 设置行情数据
   */
  public final void setMarketData(MarketDataApi.MarketDataResp resp) {
    DepthData d = new DepthData();
    d.bids = new DepthData.DepthLevel[5];
    for (int i = 0; i < 5; i++) {
      d.bids[i] = new DepthData.DepthLevel();
      try {
        // Bids take the sell lists in reverse, so bids[4], drawn next to the center line, holds
        // entry 0; asks take the buy lists in order. Any exception while reading, such as a list
        // shorter than five, leaves that level at price and volume 0.
        d.bids[i].price = ((MarketDataApi.MarketDataBean) resp.data).sell_price.get(5 - i - 1).doubleValue();
        d.bids[i].volume = ((MarketDataApi.MarketDataBean) resp.data).sell_volume.get(5 - i - 1).intValue();
      } catch (Exception e) {
        d.bids[i].price = 0;
        d.bids[i].volume = 0;
      }
      d.bids[i].priceText = FormatUtils.formatPriceOrDash(d.bids[i].price);
      double b = d.bids[i].volume >= 0 ? d.bids[i].volume : 0;
      // Volumes above 10000 are divided by 10000 and suffixed with 万: 25000 shows as "2.5万", while
      // exactly 10000 stays "10000"; negative volumes count as 0.
      String volumeText = b / 10000.0 > 1.0 ? numberFormat.format(b / 10000.0) + "万" : numberFormat.format(b);
      // A zero volume replaces the text with a dashed placeholder.
      if (d.bids[i].volume == 0) {
        volumeText = "--.--";
      }
      d.bids[i].volumeText = volumeText;
    }
    d.asks = new DepthData.DepthLevel[5];
    for (int i = 0; i < 5; i++) {
      d.asks[i] = new DepthData.DepthLevel();
      try {
        d.asks[i].price = ((MarketDataApi.MarketDataBean) resp.data).buy_price.get(i).doubleValue();
        d.asks[i].volume = ((MarketDataApi.MarketDataBean) resp.data).buy_volume.get(i).intValue();
      } catch (Exception e) {
        d.asks[i].price = 0;
        d.asks[i].volume = 0;
      }
      d.asks[i].priceText = FormatUtils.formatPriceOrDash(d.asks[i].price);
      double a = d.asks[i].volume >= 0 ? d.asks[i].volume : 0;
      String volumeText = a / 10000.0 > 1.0 ? numberFormat.format(a / 10000.0) + "万" : numberFormat.format(a);
      if (d.asks[i].volume == 0) {
        volumeText = "--.--";
      }
      d.asks[i].volumeText = volumeText;
    }
    setData(d);
  }

  /**
   * 深度盘口数据集，包含多个竞价档位。
   */
  public static final class DepthData {

    /**
     * One price level; the text fields are what onDraw prints, and the numeric volume is what
     * getEnoughVol4Selected sums.
     */
    final static class DepthLevel {

      String priceText;
      double price;
      int volume;
      String volumeText;
    }

    /**
     * bids are drawn above the center line with the last index nearest it; asks below, with index
     * 0 nearest it.
     */
    DepthLevel[] bids, asks;
  }

  /**
   * Builds twelve synthetic levels per side shifted by nudgeFactor: with 0, bids[0] is price 1.10
   * and volume "101.00", asks[0] is 1.20 and "101.00"; each index adds 1 to both.
   */
  private DepthData generateData(int nudgeFactor) {
    DepthData d = new DepthData();
    DecimalFormat outputFormat = new DecimalFormat("0.00");
    d.bids = new DepthData.DepthLevel[12];
    for (int i = 0; i < d.bids.length; i++) {
      d.bids[i] = new DepthData.DepthLevel();
      d.bids[i].price = 1.1 + i + nudgeFactor;
      d.bids[i].priceText = outputFormat.format(d.bids[i].price);
      d.bids[i].volume = 100 + 1 + i + nudgeFactor;
      d.bids[i].volumeText = outputFormat.format(d.bids[i].volume);
    }
    d.asks = new DepthData.DepthLevel[12];
    for (int i = 0; i < d.asks.length; i++) {
      d.asks[i] = new DepthData.DepthLevel();
      d.asks[i].price = 1.2 + i + nudgeFactor;
      d.asks[i].priceText = outputFormat.format(d.asks[i].price);
      d.asks[i].volume = 100 + 1 + i + nudgeFactor;
      d.asks[i].volumeText = outputFormat.format(d.asks[i].volume);
    }
    return d;
  }
}
