/*
 * Hosts the multi-step account-opening flow. It inflates a layout holding a progress header and a
 * container, asks an AccountOpenRepositoryImpl which step to start on, and shows one step view at
 * a time in the container. Later step changes come from the repository through a StepListener that
 * calls showStep. showStep also updates the ProgressView header and records the step shown.
 */
package com.caltezo.preciousmetal.ui.mine.exaccount.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.caltezo.preciousmetal.R;
import com.caltezo.preciousmetal.ui.mine.exaccount.AccountOpenRepository;
import com.caltezo.preciousmetal.ui.mine.exaccount.AccountOpenRepositoryImpl;

/**
 * Describe:
 * <p/>
 * 开户素有的界面之一<br>
 */
public class AccountOpenView extends FrameLayout {

    /**
     * Last step shown by showStep, returned by getProgress.
     */
    public int progress;
    /**
     * Passed through setPresenter to the step views for steps 1 to 3; the completion view does not
     * receive it.
     */
    private AccountOpenRepository flow; // 开户逻辑
    private ProgressView progressView;
    private LinearLayout container;
    /**
     * The step view currently in the container, kept so showStep can remove it before adding the
     * next one.
     */
    private View stepView;

    public AccountOpenView(Context context) {
        super(context);
        init();
    }

    // 构造器1
    public AccountOpenView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    public AccountOpenView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    private void init() {
        // Inflates with attachToRoot true, so the layout's views become children of this
        // FrameLayout and the findViewById calls below can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.lyt_exaccount, this, true);

        container = (LinearLayout) findViewById(R.id.lyt_container);
        progressView = (ProgressView) findViewById(R.id.lyt_progress);

        flow = new AccountOpenRepositoryImpl();
        // Registered before the first showStep, so every step change the repository reports
        // replaces the current step view.
        flow.addListener(new AccountOpenRepository.StepListener() {
            @Override
            public final void onStepChanged(int step) {
                showStep(step);
            }
        });

        //  刷新-每次重新显示-步骤
        int step = flow.getSignStatus2() == 2 || flow.getSignStatus2() == 3 ? 3 : flow.getSignStatus2() == 4 ? 4 : 1;
        // The starting step comes from getSignStatus2. A status of 2 or 3 starts at step 3 (the
        // bank step), 4 starts at the completion step 4, and any other value starts at step 1.
        showStep(step);
    }

    public int getProgress() {
        return progress;
    }


    public final void showStep(int step) {
        progressView.setState(step);

        // Null only on the first call from init. After that the previous step view is removed, so
        // the container holds one step at a time.
        if (stepView != null) {
            container.removeView(stepView);
        }

        switch (step) {
            case 1:
                // Steps 1 to 3 each get the repository through setPresenter; step 4 gets none.
                stepView = new ExAccountInfoView(getContext()).setPresenter(flow);
                break;
            case 2:
                stepView = new ExAccountPasswordView(getContext()).setPresenter(flow);
                break;
            case 3:
                stepView = new BankAccountView(getContext()).setPresenter(flow);
                break;
            case 4:
                stepView = new ExAccountCompleteView(getContext());
                break;
            default:
                break;
        }

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        stepView.setLayoutParams(lp);

        // 在显示情况下隐藏键盘
        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(getWindowToken(), 0);

        // The header is made visible before the step view is added, in case it had been set to
        // GONE.
        if (progressView.getVisibility() == GONE) {
            progressView.setVisibility(VISIBLE);
        }
        container.addView(stepView);
        // Saved after the view is added. The value can be 4 here even though the header caps its
        // display at 3.
        progress = step;
    }
}
