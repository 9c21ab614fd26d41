/*
 * Checks PresentActivity's intro pager and its skip path. The first test pages through four items
 * and expects the start button only on the last one; the button opens LoginActivity and finishes
 * the screen. The second test stores welcome "0" and a full account, then expects opening with
 * from 1 to go straight to MainTabActivity.
 */
package com.mx.garrano.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.mx.garrano.R;
import com.mx.garrano.utils.PreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PresentActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void lastPageShowsStartButtonThatOpensLogin() {
        Activity activity = Robolectric.buildActivity(PresentActivity.class).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.present_viewpager);
        assertEquals(4, pager.getAdapter().getCount());
        View startButton = activity.findViewById(R.id.btn_start);
        // Index 2 is the third of four pages, so the start button must still be hidden.
        pager.setCurrentItem(2);
        assertEquals(View.GONE, startButton.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.page3).getVisibility());
        pager.setCurrentItem(3);
        assertEquals(View.VISIBLE, startButton.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.page0).getVisibility());
        // The click must both start LoginActivity and finish the intro screen.
        startButton.performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void welcomeZeroSkipsToSavedAccount() {
        // welcome is stored as the string "0", not as a boolean.
        PreferencesUtils.putSharePre(context, "welcome", "0");
        PreferencesUtils.putSharePre(context, "account_username", "u");
        PreferencesUtils.putSharePre(context, "account_password", "p");
        Intent intent = new Intent(context, PresentActivity.class).putExtra("from", 1);
        // The redirect happens during setup itself, with no paging.
        Activity activity = Robolectric.buildActivity(PresentActivity.class, intent).setup().get();
        assertEquals(MainTabActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
