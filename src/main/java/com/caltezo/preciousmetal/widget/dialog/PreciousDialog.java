/*
 * Alert-styled dialog with two layouts: a normal one with a title, a message and up to two text
 * buttons, and a progress one with a spinning wheel and optional text. Callers set the public
 * fields or the button text, then call a show method. The views are filled in onCreate from mode
 * and these fields, and onCreate runs when the dialog is first shown, so later changes do not
 * reach the views. A button without a listener gets one that only dismisses. The show methods
 * return this for chaining.
 */
package com.caltezo.preciousmetal.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltezo.preciousmetal.R;

public final class PreciousDialog extends AppCompatDialog {
    public static final int MODE_NORMAL = 0;
    /**
     * These are the only modes onCreate handles; any other value matches no case, and neither
     * layout's visibility is set.
     */
    public static final int MODE_PROGRESS = 5;

    public int mode;
    public String title;
    public String message;
    public String progressMessage;
    /**
     * Bound to the looper of the thread that constructs the dialog.
     */
    public Handler handler = new Handler();

    private String navText;
    private View.OnClickListener navListener;

    private String positiveText;
    private View.OnClickListener positiveListener;

    /**
     * Read only in onCreate, so showDialogFull must set it before the first show for it to take
     * effect.
     */
    private boolean cancelableOutside;

    private View contentView;
    private TextView titleView;
    private TextView messageView;
    private TextView progressMessageView;
    private TextView navView;
    private TextView positiveView;
    private LinearLayout normalLayout;
    private LinearLayout progressLayout;

    private ProgressWheelStyler progressWheelStyler;

    /**
     * Uses the alert_dialog theme; mode decides which layout onCreate reveals.
     */
    public PreciousDialog(Context context, int mode) {
        super(context, R.style.alert_dialog);
        this.mode = mode;
    }

    public PreciousDialog(Context context) {
        this(context, MODE_NORMAL);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The back key always cancels, but a touch outside cancels only when cancelableOutside was
        // true at creation.
        setCancelable(true);
        setCanceledOnTouchOutside(cancelableOutside);
        setContentView(R.layout.precious_dialog);

        contentView = getWindow().getDecorView().findViewById(android.R.id.content);
        progressWheelStyler = new ProgressWheelStyler(getContext());

        titleView = (TextView) findViewById(R.id.tv_dialog_title);
        messageView = (TextView) findViewById(R.id.tv_dialog_msg);
        progressMessageView = (TextView) findViewById(R.id.tv_progress_msg);
        navView = (TextView) findViewById(R.id.tv_dialog_nav);
        positiveView = (TextView) findViewById(R.id.tv_dialog_positive);
        normalLayout = (LinearLayout) findViewById(R.id.ll_dialog_normal);
        progressLayout = (LinearLayout) findViewById(R.id.ll_dialog_progress);

        // The wheel is not attached yet, so setColor only stores the colour; setProgressWheel on
        // the next line applies it together with the rest of the style.
        progressWheelStyler.setColor(getContext().getResources().getColor(R.color.yellow));
        progressWheelStyler.setProgressWheel((ProgressWheel) findViewById(R.id.progress_wheel));

        // Only non-empty texts make their views visible; a null or empty title, message or
        // progress text leaves that view untouched.
        switch (mode) {
            case MODE_PROGRESS:
                progressLayout.setVisibility(View.VISIBLE);
                normalLayout.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(progressMessage)) {
                    progressMessageView.setVisibility(View.VISIBLE);
                    progressMessageView.setText(progressMessage);
                }
                break;
            case MODE_NORMAL:
                normalLayout.setVisibility(View.VISIBLE);
                progressLayout.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(title)) {
                    titleView.setVisibility(View.VISIBLE);
                    titleView.setText(title);
                }
                if (!TextUtils.isEmpty(message)) {
                    messageView.setVisibility(View.VISIBLE);
                    messageView.setText(message);
                }
                // A button appears only when its text is non-empty; with a null listener it gets a
                // dismiss-only listener.
                if (!TextUtils.isEmpty(navText)) {
                    navView.setVisibility(View.VISIBLE);
                    navView.setText(navText);
                    if (navListener != null) {
                        navView.setOnClickListener(navListener);
                    } else {
                        navView.setOnClickListener(NavDismissListener.create(this));
                    }
                }
                if (!TextUtils.isEmpty(positiveText)) {
                    positiveView.setVisibility(View.VISIBLE);
                    positiveView.setText(positiveText);
                    if (positiveListener != null) {
                        positiveView.setOnClickListener(positiveListener);
                    } else {
                        positiveView.setOnClickListener(PositiveDismissListener.create(this));
                    }
                }
                break;
        }
    }

    /**
     * Only stores the text and listener for onCreate; once the dialog has been created, calling
     * this changes nothing on screen.
     */
    public final void setNavButton(String text, View.OnClickListener listener) {
        this.navText = text;
        this.navListener = listener;
    }

    public final void setPositiveButton(String text, View.OnClickListener listener) {
        this.positiveText = text;
        this.positiveListener = listener;
    }

    /**
     * Switches to progress mode and shows the dialog; an exception from show is printed and
     * swallowed, and this is returned either way. If the dialog was already created in normal
     * mode, the layout does not switch.
     */
    public final PreciousDialog showProgress() {
        try {
            this.mode = MODE_PROGRESS;
            this.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * Same as showDialogFull with false, so a touch outside does not cancel.
     */
    public final PreciousDialog showDialog(String title, String message, String navText, View.OnClickListener navListener, String positiveText, View.OnClickListener
            positiveListener) {
        return showDialogFull(false, title, message, navText, navListener, positiveText, positiveListener);
    }

    /**
     * show sets cancelableOutside. mode is not touched, so a dialog last set to progress mode
     * shows the progress layout and ignores the texts.
     */
    public final PreciousDialog showDialogFull(boolean show, String title, String message, String navText, View.OnClickListener navListener, String positiveText, View
            .OnClickListener
            positiveListener) {
        cancelableOutside = show;
        this.title = title;
        this.message = message;
        setNavButton(navText, navListener);
        setPositiveButton(positiveText, positiveListener);
        show();
        return this;
    }

    /**
     * Clears the title and gives the nav button a null listener, which becomes the dismiss-only
     * default; any positive button set earlier is kept.
     */
    public final PreciousDialog showMessage(String message, String navText) {
        this.title = null;
        this.message = message;
        setNavButton(navText, null);
        show();
        return this;
    }

}
