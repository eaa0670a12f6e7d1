/*
 * Checks that setCheckedWithoutListener changes the inner toggle without calling the bound
 * listener. A later setChecked must still reach that same listener exactly once.
 */
package com.caltezo.preciousmetal.widget;

import android.app.Application;
import android.widget.CompoundButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SettingToggleViewTest {

    /** The settings roll back a failed save without firing their save listener, which stays bound. */
    @Test
    public void checkedWithoutListenerFiresNothingAndKeepsTheListener() {
        SettingToggleView view = new SettingToggleView(RuntimeEnvironment.getApplication());
        final List<Boolean> changes = new ArrayList<>();
        view.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                changes.add(isChecked);
            }
        });

        // The inner toggle field is read directly to see the new state, while the empty list shows
        // no callback ran.
        view.setCheckedWithoutListener(true);
        assertTrue(view.toggle.isChecked());
        assertEquals(0, changes.size());

        // This is a real change from true to false, so even a listener that only hears changes is
        // called once, which proves it stayed bound.
        view.setChecked(false);
        assertEquals(1, changes.size());
    }
}
