/*
 * Inflates the Mine tab layout without a parent and checks two of its rows. The about row shows
 * its title text and both thin divider lines but no block divider. The assets row shows the block
 * divider instead of the top line, hides its sub-title and shows its arrow.
 */
package com.caltezo.preciousmetal.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.caltezo.preciousmetal.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/**
 * The Mine tab's rows read their XML attributes by index: each row shows its title and the dividers it asks for.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MineUnitViewTest {

    @Test
    public void rowsFollowTheirAttributes() {
        View mine = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.fg_mine, null);
        // Both rows carry the same child ids, so each lookup below is scoped to its row rather
        // than to the whole layout.
        View about = mine.findViewById(R.id.mine_about), assets = mine.findViewById(R.id.mine_assets);
        assertEquals("关于我们", ((TextView) about.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.VISIBLE, about.findViewById(R.id.divider_line_top).getVisibility());
        assertEquals(View.VISIBLE, about.findViewById(R.id.divider_line_bottom).getVisibility());
        assertEquals(View.GONE, about.findViewById(R.id.divider_block_top).getVisibility());
        assertEquals(View.VISIBLE, assets.findViewById(R.id.divider_block_top).getVisibility());
        assertEquals(View.GONE, assets.findViewById(R.id.divider_line_top).getVisibility());
        assertEquals(View.GONE, assets.findViewById(R.id.tv_sub_title).getVisibility());
        assertEquals(View.VISIBLE, assets.findViewById(R.id.iv_arrow).getVisibility());
    }
}
