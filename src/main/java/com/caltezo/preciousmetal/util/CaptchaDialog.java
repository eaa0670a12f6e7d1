/*
 * A shared singleton that shows a non-cancelable image-captcha dialog, fetches the captcha from
 * the API as Base64 text, loads it into the image and reports the typed code to a listener.
 * Calling show again while the dialog is visible only clears the error text and reloads the
 * picture; the first listener is kept. Callers use the same instance to clear the input or
 * dismiss. Dismissing cancels every pending captcha request and hides the loading UI of the screen
 * held in BaseApplication.
 */
package com.caltezo.preciousmetal.util;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.StringSignature;
import com.caltezo.preciousmetal.R;
import com.caltezo.preciousmetal.net.api.ApiException;
import com.caltezo.preciousmetal.net.request.LoadingSubscriber;
import com.caltezo.preciousmetal.net.request.ServiceProxyFactory;
import com.caltezo.preciousmetal.net.impl.ApiService;
import com.caltezo.preciousmetal.net.impl.account.PictureReq;
import com.caltezo.preciousmetal.net.impl.account.PictureResp;
import com.caltezo.preciousmetal.ui.base.BaseApplication;
import com.caltezo.preciousmetal.widget.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import rx.Observable;
import rx.Subscription;

/**
 * 验证码对话框
 */

public class CaptchaDialog {

    private ImageView captchaImage;
    private EditText captchaInput;
    private TextView okButton;
    private TextView errorText;
    private AlertDialog dialog;
    /**
     * Holds the subscription of every captcha load since the last dismiss. dismiss unsubscribes
     * them all and clears the list, so a late response is not delivered to a closed dialog.
     */
    private List<Subscription> requests = new ArrayList<>();

    /**
     * Set only when a new dialog is built. A show call made while the dialog is visible does not
     * replace it.
     */
    private CaptchaListener listener;

    private static CaptchaDialog instance;

    public static CaptchaDialog getInstance() {
        // Creation runs under the class lock, so concurrent first calls get a single instance.
        synchronized (CaptchaDialog.class) {
            if (instance == null) {
                instance = new CaptchaDialog();
            }
        }
        return instance;
    }

    public interface CaptchaListener {
        void onCodeEntered(String code);
    }

    /**
     * The context must be able to host a v7 AlertDialog, that is, an activity with an AppCompat
     * theme.
     */
    public final void show(Context context, CaptchaListener listener) {
        // While the dialog is visible, show refreshes the captcha instead of stacking a second
        // dialog, and the listener argument is ignored.
        if (dialog != null && dialog.isShowing()) {
            if (dialog != null && dialog.isShowing()) {
                errorText.setText(null);
                loadCaptcha();
            }
            return;
        }
        this.listener = listener;
        View view = View.inflate(context, R.layout.dialog_capture, null);

        captchaImage = (ImageView) view.findViewById(R.id.dialog_captcha_view);
        okButton = (TextView) view.findViewById(R.id.dialog_btn_ok);
        ImageView cancelButton = (ImageView) view.findViewById(R.id.iv_close);
        TextView refreshButton = (TextView) view.findViewById(R.id.captcha_view_refresh);
        errorText = (TextView) view.findViewById(R.id.error_explain);
        captchaInput = (EditText) view.findViewById(R.id.edit_captcha);

        if (!TextUtils.isEmpty(null)) {
            errorText.setText(null);
        }

        okButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);
        refreshButton.setOnClickListener(clickListener);
        captchaInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // OK is enabled only at four or more characters, with no upper limit. For example,
                // "ab3" keeps it disabled and "ab3d" enables it.
                if (captchaInput.getText().length() < 4) {
                    okButton.setEnabled(false);
                } else {
                    okButton.setEnabled(true);
                }
            }
        });

        // setCancelable(false) stops back presses and outside taps from closing the dialog, so
        // only the close icon or dismiss can close it.
        dialog = new AlertDialog.Builder(context)
                .setCancelable(false)
                .setView(view)
                .show();
        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window background lets the layout's own background show instead of the
            // default dialog frame.
            window.setBackgroundDrawableResource(R.color.transparent);
        }
        // The first load runs after the views are bound, so captchaImage is non-null when a
        // response arrives.
        loadCaptcha();

        final EditText censorEditText = captchaInput;
        // The keyboard request is delayed 100 ms on the main looper, giving the newly shown
        // dialog's window time to attach before showSoftInput.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) censorEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(censorEditText, 0);
            }
        }, 100);
    }

    public final boolean isShowing(){
        return dialog !=null && dialog.isShowing();
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_close:
                    // Closing counts as a cancel, so dismiss(true) also shows the "not sent"
                    // toast.
                    dismiss(true);
                    break;
                case R.id.captcha_view_refresh:
                    loadCaptcha();
                    break;
                case R.id.dialog_btn_ok:
                    // OK is disabled on submit so the same code cannot be sent twice. It comes
                    // back only when the text again reaches four characters, for example after
                    // clearInput and new typing.
                    okButton.setEnabled(false);
                    String code = captchaInput.getText().toString().trim();
                    if (listener != null) {
                        listener.onCodeEntered(code);
                    }
                    break;
            }
        }
    };

    /**
     * Each call starts a new request and records its subscription. All responses load into the
     * same image, so after several refreshes the picture that arrives last is the one shown.
     */
    private void loadCaptcha() {
        PictureReq req = new PictureReq();
        Observable<PictureResp> observable =
                ServiceProxyFactory.createService(ApiService.class)
                        .loadPictureCode(req);
        Subscription subscription =
                observable.subscribe(new LoadingSubscriber<PictureResp>((byte) 0) {
                    @Override
                    public void onSuccess(PictureResp captFromServer) {

                        String captFromServer1 = captFromServer.captcha;
                        byte[] imgDataBuffer = new byte[0];
                        try {
                            // The server sends the image as Base64 text, and decoding its UTF-8
                            // bytes yields the raw image bytes.
                            imgDataBuffer = Base64.decode(captFromServer1.getBytes("UTF-8"), Base64.DEFAULT);
                            // A random signature on every load, with disk and memory caching off,
                            // makes Glide decode these bytes afresh instead of reusing an earlier
                            // captcha image.
                            Glide.with(BaseApplication.getContext()).fromBytes()
                                    .signature(new StringSignature(UUID.randomUUID().toString()))
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .skipMemoryCache(true)
                                    .load(imgDataBuffer)
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .skipMemoryCache(true)
                                    .into(captchaImage);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public boolean onApiError(ApiException apiException) {
                        return false;
                    }
                });

        requests.add(subscription);

    }

    /**
     * Requires an earlier show, because captchaInput is null until then. Emptying the text also
     * runs the watcher, which disables OK.
     */
    public final void clearInput() {
        captchaInput.setText("");
        captchaInput.requestFocus();
    }

    /**
     * With isCanceled true, the dialog must already exist from an earlier show, since its context
     * is used for the toast.
     */
    public final void dismiss(boolean isCanceled) {
        if (dialog != null && dialog.isShowing()) {
            // Any dismiss listener on the dialog is replaced with an empty one before closing, so
            // dismissing triggers no other dismiss callback.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                }
            });
        }
        if (isCanceled)
            ToastUtil.makeToast(dialog.getContext(), dialog.getContext().getResources().getString(R.string.verify_code_not_send)).show();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        if (requests.size() > 0) {
            for (Subscription subscription : requests) {
                if (!subscription.isUnsubscribed()) {
                    subscription.unsubscribe();
                }
            }
            requests.clear();
        }

        // Also hides the loading indicator and loading dialog of the screen held in
        // BaseApplication.cachedRef, when that reference is set and not yet cleared.
        if (BaseApplication.cachedRef != null && BaseApplication.cachedRef.get() != null) {
            BaseApplication.cachedRef.get().hideLoading();
            BaseApplication.cachedRef.get().dismissLoadingDialog();
        }
    }
}
