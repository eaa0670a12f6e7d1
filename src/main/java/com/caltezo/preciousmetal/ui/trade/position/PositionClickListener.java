/*
 * Forwards a view tap to PositionFragment.onPositionClick with the fragment captured at creation;
 * the tapped view itself is not passed on.
 */
package com.caltezo.preciousmetal.ui.trade.position;

import android.view.View;

final class PositionClickListener implements View.OnClickListener
{
    private final PositionFragment fragment;

    private PositionClickListener(PositionFragment fragment)
    {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(PositionFragment fragment)
    {
        return new PositionClickListener(fragment);
    }

    @Override
    public final void onClick(View view)
    {
        PositionFragment.onPositionClick(this.fragment);
    }
}
