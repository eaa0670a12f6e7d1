/*
 * Starts the app from SplashActivity under Robolectric and follows both start paths. On a first
 * run it waits for the ware list, pages through the guide and reaches MainActivity. When the guide
 * flag is already saved, the splash goes straight to MainActivity. The second test then moves the
 * main pager with bus codes, a new intent and the back key.
 */
package com.caltezo.preciousmetal.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import com.caltezo.preciousmetal.AppTestBase;
import com.caltezo.preciousmetal.R;
import com.caltezo.preciousmetal.optional.RxBus;
import com.caltezo.preciousmetal.optional.WareCache;
import com.caltezo.preciousmetal.ui.splash.GuideFragment;
import com.caltezo.preciousmetal.ui.splash.SplashActivity;
import com.caltezo.preciousmetal.util.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.FileOutputStream;

/**
 * The splash fetches the ware list and the start picture, a first run shows the guide, and
 * the main screen's four tabs follow the bus codes, the extras and the back key.
 */
public class StartTest extends AppTestBase {

    @Test
    public void firstRunShowsTheGuideThenTheMainScreen() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The guide is looked for only after the ware list has loaded.
        waitFor(() -> WareCache.hasWares() ? true : null);
        waitFor(() -> splash.getSupportFragmentManager().findFragmentById(R.id.fl_fragment_view) instanceof GuideFragment ? true : null);
        ViewPager pages = (ViewPager) splash.findViewById(R.id.vp_fg_slide);
        assertEquals(3, pages.getAdapter().getCount());
        pages.setCurrentItem(2);
        View go = splash.findViewById(R.id.tv_fg_slide_go);
        assertEquals(View.VISIBLE, go.getVisibility());
        go.performClick();
        MainActivity main = next(splash, MainActivity.class);
        TabLayout tabs = (TabLayout) main.findViewById(R.id.tab_main);
        assertEquals(4, tabs.getTabCount());
        // Leaving the guide saves true under this key, and the second test sets it first so the
        // guide is skipped.
        assertTrue(SPUtils.getBoolean("1.4.0", false));
        screenshot(main);
    }

    @Test
    public void laterRunsGoStraightToTheMainScreenWhoseTabsFollowCodesExtrasAndBack() throws Exception {
        SPUtils.put("1.4.0", true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        MainActivity main = next(splash, MainActivity.class);
        ViewPager pager = (ViewPager) main.findViewById(R.id.vp_main);
        // Each bus code switches the pager, 10040 to page 3 and then 10033 to page 2.
        RxBus.post(10040);
        waitFor(() -> pager.getCurrentItem() == 3 ? true : null);
        RxBus.post(10033);
        waitFor(() -> pager.getCurrentItem() == 2 ? true : null);
        // A main_tab extra of 2 lands on pager index 1, so the extra is not the page index itself.
        main.onNewIntent(new Intent().putExtra("main_tab", 2));
        assertEquals(1, pager.getCurrentItem());
        // From page 1, the first back goes to page 0, a back on page 0 does not finish, and the
        // next back does.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(0, pager.getCurrentItem());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(!main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    /**
     * Prints what the screen shows and writes it to target/start.png.
     */
    private static void screenshot(MainActivity main) throws Exception {
        // Draws the decor view into a bitmap of its current size, so the view must already be laid
        // out. The png is overwritten on each run.
        View root = main.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen of " + main.getClass().getSimpleName() + ":\n" + texts(root));
    }
}
