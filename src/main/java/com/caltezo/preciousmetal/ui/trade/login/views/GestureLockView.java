/*
 * Gesture lock panel that either checks a drawn pattern against a stored one or leads the user
 * through setting a pattern by drawing it twice. The constructor picks the path from
 * SkipFlagUtils. A stored pattern puts GestureView into mode 1003 with that pattern loaded;
 * otherwise the first-draw prompt and a skip link are shown. GestureView reports each drawing
 * through onGestureResult, which updates the tip text and colour and forwards success, failure and
 * save events to GestureLockListener. The reset link's current label decides what tapping it does.
 */
package com.caltezo.preciousmetal.ui.trade.login.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltezo.preciousmetal.R;
import com.caltezo.preciousmetal.ui.view.GestureView;
import com.caltezo.preciousmetal.util.SkipFlagUtils;

/**
 * 手势锁控件
 */
public final class GestureLockView extends RelativeLayout implements View.OnClickListener, GestureView.OnGestureFinishListener {

    //跳过按钮
    private String skipText = getResources().getString(R.string.gesture_skip);
    //重新设置
    private String resetText = getResources().getString(R.string.gesture_rest);
    //忘记密码
    private String forgetPwdText = getResources().getString(R.string.gesture_forget_pwd);

    /**
     * Optional; every callback is null-checked before use.
     */
    private GestureLockListener listener;

    public GestureLockView(Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.view_gesture_pwd, this, true);

        tipsTextView = (TextView) findViewById(R.id.tv_gesture_pwd_tips);
        gestureView = (GestureView) findViewById(R.id.gesture_view);
        resetTextView = (TextView) findViewById(R.id.tv_gesture_reset);
        shakeAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_shake);

        // The stored value is the finger string written by saveAccount when two drawings match, so
        // any non-empty value means a pattern exists.
        String account = SkipFlagUtils.getSavedAccount();
        if (account.length() > 0) {//已经存过手势图案
            tipsTextView.setText(getContext().getString(R.string.gesture_draw));
            gestureView.mode = 1003;//验证模式
            // new StringBuffer(String) copies the saved text, giving GestureView its own mutable
            // buffer to compare against.
            gestureView.pattern = new StringBuffer(account);
        } else {
            tipsTextView.setText(getResources().getString(R.string.gesture_draw_first));
            // Only first-time setup shows the link at construction, and it is labelled with the
            // skip text.
            resetTextView.setText(getResources().getString(R.string.gesture_skip));
            resetTextView.setVisibility(View.VISIBLE);
        }

        resetTextView.setOnClickListener(this);
        gestureView.setOnGestureFinishListener(this);
    }

    public final void setOnGestureViewListener(final GestureLockListener l) {
        this.listener = l;
    }

    public TextView tipsTextView;
    public GestureView gestureView;
    public TextView resetTextView;
    private Animation shakeAnimation;

    public final TextView getTipsTextView() {
        return this.tipsTextView;
    }

    @Override
    public final void onClick(final View v) {
        switch (v.getId()) {
            case R.id.tv_gesture_reset:
                this.tipsTextView.setTextColor(getResources().getColor(R.color.gray_66));
                // One link serves several actions. Its label is compared with strings loaded from
                // the same resources when the view was created, and that match picks the branch.
                String text = resetTextView.getText().toString();
                if (text.equals(skipText)) {
                    if (listener != null) {
                        listener.onSkip();
                    }
                } else if (text.equals(resetText)) {
                    // Restarting setup sets mode 1001, clears the pattern buffer and hides the
                    // link, so the next drawing counts as the first again.
                    gestureView.mode = 1001;//重新设置第一次手势
                    tipsTextView.setText(getContext().getString(R.string.gesture_draw_please));
                    resetTextView.setVisibility(View.GONE);
                    gestureView.pattern = new StringBuffer();
                } else if (text.equals(forgetPwdText)) {
                    if (listener != null) {
                        listener.onForgetPassword();
                    }
                }
                break;
        }

    }

    @Override
    public final void onGestureResult(final int type, final String finger) {
        // Each result first sets the tip colour: gray_66 on progress and red on errors, where the
        // tip also shakes with the shared shake animation.
        switch (type) {
            case 1002://第一次绘制成功
                this.tipsTextView.setTextColor(getResources().getColor(R.color.gray_66));
                tipsTextView.setText(getContext().getString(R.string.gesture_validate_again));
                // After a first drawing the link is hidden, so skip is no longer offered while
                // confirming.
                resetTextView.setVisibility(View.GONE);
                break;
            case 1006://连接点数不足
                this.tipsTextView.setTextColor(getResources().getColor(R.color.red));
                tipsTextView.setText(getContext().getString(R.string.gesture_number_error));
                tipsTextView.startAnimation(shakeAnimation);
                break;
            case 1008://两次绘制一致
                this.tipsTextView.setTextColor(getResources().getColor(R.color.gray_66));
                // The matching pattern is persisted before onPasswordSaved fires, so listeners
                // find it already stored.
                SkipFlagUtils.saveAccount(finger);
                if (listener != null) {
                    listener.onPasswordSaved();
                }
                break;
            case 1007://两次绘制不一致
                this.tipsTextView.setTextColor(getResources().getColor(R.color.red));
                tipsTextView.setText(getContext().getString(R.string.gesture_validate_again_error));
                tipsTextView.startAnimation(shakeAnimation);

                // After a mismatch the link is relabelled with the reset text, which routes the
                // next tap to the reset branch of onClick.
                resetTextView.setText(getResources().getString(R.string.gesture_rest));
                resetTextView.setVisibility(View.VISIBLE);

                break;
            case 1004://验证成功
                this.tipsTextView.setTextColor(getResources().getColor(R.color.gray_66));
                if (listener != null) {
                    listener.onValidateSuccess();
                }
                break;
            case 1005://验证失败
                this.tipsTextView.setTextColor(getResources().getColor(R.color.red));
                // A failed check shows an error but keeps the mode and stored pattern, so the user
                // can simply draw again.
                tipsTextView.setText(getContext().getString(R.string.gesture_validate_error));
                tipsTextView.startAnimation(shakeAnimation);
                if (listener != null) {
                    listener.onValidateFailed();
                }
                break;
        }
    }

    /*** 手势锁监听器 */
    public interface GestureLockListener {
        /*** 验证成功 */
        void onValidateSuccess();

        /*** 忘记密码 */
        void onForgetPassword();

        /*** 验证失败 */
        void onValidateFailed();

        /*** 跳过 */
        void onSkip();

        /*** 手势密码保存成功 */
        void onPasswordSaved();

    }
}
