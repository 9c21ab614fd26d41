/*
 * Checks where StartActivity routes after its splash delay, based on preferences, the ACache
 * conflict flag and a login URI. If the introduction is not yet marked shown, it opens
 * PresentActivity with from 1. If it is marked shown but no account is saved, it opens
 * PresentActivity with from 0. A full saved account leads to MainTabActivity, and an empty
 * password to LoginActivity. A conflict flag logs the user out, and the login URI saves its
 * credentials.
 */
package com.mx.garrano.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.mx.garrano.utils.ACache;
import com.mx.garrano.utils.PreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** Starts StartActivity with the intent and returns the activity it routes to after one second. */
    private Intent route(Intent intent) {
        Activity activity = Robolectric.buildActivity(StartActivity.class, intent).setup().get();
        // Nothing may have started after 900 ms, but the next screen must have started by 1000 ms,
        // which pins the delay between those two times.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Marks the introduction as shown, so routing moves on to the account check.
     */
    private void save(String username, String password) {
        PreferencesUtils.putSharePre(context, "showIntroduce", true);
        PreferencesUtils.putSharePre(context, "account_username", username);
        PreferencesUtils.putSharePre(context, "account_password", password);
    }

    @Test
    public void firstStartShowsIntroduction() {
        Intent next = route(new Intent(context, StartActivity.class));
        assertEquals(PresentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("from", 0));
        // Preferences persist within one test, so the second start sees showIntroduce true with no
        // account and goes to PresentActivity with from 0.
        PreferencesUtils.putSharePre(context, "showIntroduce", true);
        next = route(new Intent(context, StartActivity.class));
        assertEquals(PresentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra("from", 0));
    }

    @Test
    public void savedAccountRoutesToMainOrLogin() {
        save("u", "p");
        assertEquals(MainTabActivity.class.getName(), route(new Intent(context, StartActivity.class))
                .getComponent().getClassName());
        // An empty password counts as having no saved login.
        save("u", "");
        assertEquals(LoginActivity.class.getName(), route(new Intent(context, StartActivity.class))
                .getComponent().getClassName());
    }

    @Test
    public void loginConflictLogsOut() {
        save("u", "p");
        // The flag is stored as the string "true". Routing must clear the saved password and reset
        // the flag to "false".
        ACache.get(context).put("conflict_state", "true");
        assertEquals(LoginActivity.class.getName(), route(new Intent(context, StartActivity.class))
                .getComponent().getClassName());
        assertEquals("", PreferencesUtils.getSharePreStr(context, "account_password"));
        assertEquals("false", ACache.get(context).getAsString("conflict_state"));
    }

    @Test
    public void linkLoginStoresAccountAndOpensMain() {
        save("old", "pw");
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("xuean://login?usercode=U&password=P&welcome=0"));
        // Confirms that the manifest sends the URI's scheme to StartActivity. setClass then makes
        // the intent explicit for the activity built below.
        assertEquals(StartActivity.class.getName(),
                context.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        link.setClass(context, StartActivity.class);
        // usercode and password replace the old saved account, welcome is stored as given, and
        // MainTabActivity opens with from 2.
        Intent next = route(link);
        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("from", 0));
        assertEquals("U", PreferencesUtils.getSharePreStr(context, "account_username"));
        assertEquals("P", PreferencesUtils.getSharePreStr(context, "account_password"));
        assertEquals("0", PreferencesUtils.getSharePreStr(context, "welcome"));
    }
}
