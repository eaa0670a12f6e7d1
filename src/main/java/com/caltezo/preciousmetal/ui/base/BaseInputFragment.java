/*
 * Base for input screens: onCreateView inflates the subclass's layout and passes the view to
 * initView, and the fragment is itself the text watcher, the legal-text and focus listener and the
 * click listener. Every callback here is empty, so a subclass overrides only the ones it uses.
 * host is set from onAttach to onDetach, and resumed from onResume to onPause.
 */
package com.caltezo.preciousmetal.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caltezo.preciousmetal.widget.WatchEditText;

/**
 * 输入页面基类：加载getLayoutId()布局并交给initView，同时作为输入框的文本、焦点和点击监听。
 * host 是承载它的FragmentContainerActivity（没有时为null）。
 */
public abstract class BaseInputFragment extends BaseFragment
        implements TextWatcher, WatchEditText.OnWatchTextLegalListener, View.OnClickListener {

    protected FragmentContainerActivity host;
    /**
     * True between onResume and onPause; focus lost outside that window shows no toast.
     */
    protected boolean resumed;

    public abstract int getLayoutId();

    public abstract void initView(View view);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A context of any other type leaves host null, so a subclass has to check it before use.
        host = context instanceof FragmentContainerActivity ? (FragmentContainerActivity) context : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself; initView runs before the view is returned, so it can already look up children.
        View view = inflater.inflate(getLayoutId(), container, false);
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    public void onPause() {
        resumed = false;
        super.onPause();
    }

    @Override
    public void onDetach() {
        // Dropped on detach so the fragment keeps no reference to an activity it has left.
        host = null;
        super.onDetach();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void onFocusLost(View view) {
    }

    @Override
    public void onClick(View view) {
    }
}
