/*
 * A TextView that runs a 60-second countdown. Each second it shows prefix, seconds left, "S" and
 * suffix, and at the end it restores its original text (or finishedText), its colour and its
 * clickability. startCountdown starts a java.util.Timer inside an Rx Observable that is subscribed
 * on a new thread and observed on the main thread, so ticks come from the Timer thread and text
 * updates run on the main thread. secondsLeft is the guard shared by both sides: startCountdown
 * does nothing unless it is 0, and stopCountdown cancels the timer and resets it to 0. Detaching
 * from the window calls stopCountdown.
 */
package com.caltezo.preciousmetal.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.caltezo.preciousmetal.R;

import java.util.Timer;
import java.util.TimerTask;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SelfChangeTextView extends TextView {

    private Subscription countdownSubscription;
    Timer timer;
    boolean counting;
    /**
     * Elapsed ticks. It is 0 when idle, counts up while running and returns to 0 after the final
     * tick.
     */
    int secondsLeft;    //默认0
    private String originalText;
    private ColorStateList defaultTextColors; //默认文本颜色
    private String prefixText;  //前缀
    private String suffixText;  //后缀
    private String finishedText;    //完成时的文本
    private int countdownColor;
    private int finishedColor;

    public SelfChangeTextView(Context context) {
        super(context);
        initAttrs(context, null);
    }

    public SelfChangeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    public SelfChangeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    public SelfChangeTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttrs(context, attrs);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SelfChangeTextView);
        prefixText = ta.getString(2);
        suffixText = ta.getString(3);
        finishedText = ta.getString(4);
        defaultTextColors = getTextColors();
        // -1 is the marker for no colour given, and it makes the code fall back to
        // defaultTextColors.
        countdownColor = ta.getColor(0, -1);
        finishedColor = ta.getColor(1, -1);

        // Empty affixes become "", so the countdown text never contains the word null.
        // finishedText is left as read, and the later isEmpty checks handle it.
        if (TextUtils.isEmpty(prefixText)) {
            prefixText = "";
        }
        if (TextUtils.isEmpty(suffixText)) {
            suffixText = "";
        }
        ta.recycle();
    }

    /**
     * 开始倒计时
     */
    public final void startCountdown() {
        // 初始化文本
        if (TextUtils.isEmpty(originalText)) {
            // Captured only on the first start, so this text is what every finished or stopped
            // countdown restores.
            originalText = getText().toString();
        }
        if (secondsLeft != 0) {
            // A non-zero value means a countdown is running, so a repeated call is ignored.
            return;
        }

        //不可点击
        setClickable(false);
        if (countdownColor == -1) {
            setTextColor(defaultTextColors);
        } else {
            setTextColor(countdownColor);
        }

        // When subscribed, this starts a Timer whose first tick runs immediately and then repeats
        // every 1000 ms on the Timer's own thread.
        Observable obs = Observable.create(new Observable.OnSubscribe() {
            @Override
            public void call(Object o) {
                final Subscriber subscriber = (Subscriber) o;
                counting = true;
                timer = new Timer();
                timer.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        // Emits 60 - secondsLeft: the ticks emit 60, 59 and so on down to 0. On
                        // the tick that emits 0, secondsLeft is 60, so the timer is cancelled and
                        // the value set to -1, and the increment brings it back to 0, which lets
                        // startCountdown run again.
                        subscriber.onNext(Integer.valueOf(60 - secondsLeft));
                        if (secondsLeft == 60) {
                            timer.cancel();
                            secondsLeft = -1;
                        }
                        secondsLeft++;
                    }
                }, 0L, 1000L);
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
        countdownSubscription = obs.subscribe(new Subscriber() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(Object o) {
                Integer countDownNum = (Integer) o;
                // 0 is the final emission. It restores the text, the colour and clickability.
                if (countDownNum == 0) {
                    if (TextUtils.isEmpty(finishedText)) {
                        setText(originalText);
                    } else {
                        setText(finishedText);
                    }
                    counting = false;
                    if (finishedColor == -1) {
                        setTextColor(defaultTextColors);
                    } else {
                        setTextColor(finishedColor);
                    }
                    setClickable(true);
                } else {
                    // With an empty prefix and suffix, the value 42 shows as "42S".
                    setText(prefixText + countDownNum + "S" + suffixText);
                }
            }
        });
    }

    public final void stopCountdown() {
        // The timer exists only after a countdown has started, and that is what the non-zero check
        // detects.
        if (secondsLeft != 0) {
            timer.cancel();
        }

        secondsLeft = 0;
        counting = false;
        // Unlike the natural finish, an unset finishedColor leaves the current text colour in
        // place here.
        if (finishedColor != -1) {
            setTextColor(finishedColor);
        }
        if (TextUtils.isEmpty(finishedText)) {
            setText(originalText);
        } else {
            setText(finishedText);
        }
        setClickable(true);
        if (countdownSubscription != null && !countdownSubscription.isUnsubscribed()) {
            // Unsubscribing stops any further emissions from reaching the main-thread subscriber.
            countdownSubscription.unsubscribe();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels a running countdown when the view leaves its window, so the Timer thread stops
        // ticking for a detached view.
        stopCountdown();
    }
}
