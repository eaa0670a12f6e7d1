/*
 * Hosts fragments in one container view inside a layout chosen by the subclass. On first creation
 * it puts the subclass's starting fragment into the container and onto the back stack. Fragments
 * are tagged and stacked under their class simple name, so toggleFragment can find an earlier
 * instance and pop back to it instead of adding another. Back press finishes the activity when one
 * entry remains.
 */
package com.caltezo.preciousmetal.ui.base;

import android.os.Bundle;
import android.view.KeyEvent;

public abstract class FragmentContainerActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initData();
        initViews();
        setContentView(getLayoutId());

        //进入第一个fragment
        if (getSupportFragmentManager().getFragments().isEmpty()) {
            // Runs only when the fragment manager holds no fragments, so a recreated activity
            // whose fragments were restored does not add the first one again.
            BaseFragment fragment = createFragment();
            if (createFragment() != null) {
                getSupportFragmentManager().beginTransaction()
                        .replace(getContainerId(), fragment, fragment.getClass().getSimpleName())
                        .addToBackStack(fragment.getClass().getSimpleName())
                        .commitAllowingStateLoss();
            }
        }
    }

    protected abstract int getLayoutId();

    protected abstract BaseFragment createFragment();

    protected void initViews() {
    }

    ;

    protected void initData() {
    }

    ;

    /**
     * 容器层id
     *
     * @return
     */
    protected abstract int getContainerId();

    /**
     * 执行作为主页fragment的fragment
     *
     * @param fragment fragment
     */
    public void showFragment(BaseFragment fragment) {
        // Replaces the container content without a back stack entry, so pressing back does not
        // return to the replaced fragment.
        getSupportFragmentManager().beginTransaction()
                .replace(getContainerId(), fragment, fragment.getClass().getSimpleName())
                .commitAllowingStateLoss();
    }


    /**
     * 切换回退栈内的fragment，不是弹出
     *
     * @param fragment fragment
     */
    public final void toggleFragment(BaseFragment fragment) {
        // The lookup uses the class simple name, so two instances of one class share a tag and
        // only one of them is found.
        if (getSupportFragmentManager().findFragmentByTag(fragment.getClass().getSimpleName()) != null) {
            // Flag 0 pops the entries above the tagged one but keeps it, so with stack A, B, C,
            // toggling A leaves only A.
            getSupportFragmentManager().popBackStack(fragment.getClass().getSimpleName(), 0);
        } else {
            getSupportFragmentManager().beginTransaction()
                    .replace(getContainerId(), fragment, fragment.getClass().getSimpleName())
                    .addToBackStack(fragment.getClass().getSimpleName())
                    .commitAllowingStateLoss();
        }
    }


    @Override
    public void onBackPressed() {
        // Popping the last entry would leave the container empty, so the activity closes instead.
        if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
}
