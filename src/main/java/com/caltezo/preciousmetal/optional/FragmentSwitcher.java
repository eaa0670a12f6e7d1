package com.caltezo.preciousmetal.optional;

import com.caltezo.preciousmetal.ui.base.BaseFragment;

/**
 * A screen that swaps the fragment shown in its container.
 */
public interface FragmentSwitcher {
    void replaceFragment(BaseFragment fragment);
}
