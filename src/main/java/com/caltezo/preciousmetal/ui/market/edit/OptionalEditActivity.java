/*
 * Container screen for the watch-list editor; it gives FragmentContainerActivity the layout, the
 * container id and the first fragment.
 */
package com.caltezo.preciousmetal.ui.market.edit;

import com.caltezo.preciousmetal.R;
import com.caltezo.preciousmetal.optional.OptionalCache;
import com.caltezo.preciousmetal.ui.base.BaseFragment;
import com.caltezo.preciousmetal.ui.base.FragmentContainerActivity;

/**
 * 编辑自选: the watch list's editor, whose add button shows OptionalAddFragment here.
 */
public class OptionalEditActivity extends FragmentContainerActivity {

    @Override
    public int getLayoutId() {
        return R.layout.ac_optional_edit;
    }

    @Override
    public BaseFragment createFragment() {
        // The first fragment edits the watch list's own key, while OptionalAddFragment opens the
        // other two lists' keys.
        return OptionalEditFragment.Companion.create(OptionalCache.INSTANCE.getOptionalListKey());
    }

    @Override
    public int getContainerId() {
        return R.id.fl_optional_edit;
    }
}
