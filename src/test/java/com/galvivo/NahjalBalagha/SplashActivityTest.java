/*
 * Checks SplashActivity's start-up path: the storage permission request, the reply to it and the
 * screen that follows. Each test launches the activity with launch() and answers with answer().
 * answer() calls the result handler directly with request code 200; for a grant it first grants
 * the permission through Host, so later permission checks agree with the answer. Online, a grant
 * leads to MyList and a stored session key. Offline, the path depends on the "splash" setting and
 * on whether Android would show a rationale.
 */
package com.galvivo.NahjalBalagha;

import static com.galvivo.NahjalBalagha.Host.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;

import static com.galvivo.NahjalBalagha.Host.seconds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    static SplashActivity launch() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    /**
     * The handler is called by hand because Robolectric only records permission requests and never
     * answers them.
     */
    static void answer(SplashActivity splash, boolean granted) {
        if (granted) {
            Host.grantStorage();
        }
        splash.onRequestPermissionsResult(200, new String[]{STORAGE},
                new int[]{granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
    }

    /** Whether MyList was started; the permission prompt is started too. */
    static boolean listOpened(SplashActivity splash) {
        // Each getNextStartedActivity call removes one intent from the queue, so this consumes
        // what it reads and a later call sees only activities started since; intents with no
        // component are skipped.
        for (Intent started; (started = shadowOf(splash).getNextStartedActivity()) != null; ) {
            if (started.getComponent() != null && started.getComponent().getClassName().equals(MyList.class.getName())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void grantedOnlineAuthenticatesAndOpensTheList() throws Exception {
        SplashActivity splash = launch();
        assertEquals(STORAGE, shadowOf(splash).getLastRequestedPermission().requestedPermissions[0]);
        answer(splash, true);
        // Awaited by condition, unlike the fixed two seconds of the offline test.
        Host.waitFor(() -> listOpened(splash));
        assertTrue(splash.isFinishing());
        assertFalse(app().getSharedPreferences("cloudsp", 0).getString("skey", "").isEmpty());
    }

    @Test
    public void grantedOfflineOpensTheListAfterTwoSeconds() {
        // With "splash" at 1, an offline launch still asks for the permission; without it, as in
        // aFirstLaunchOfflineWaitsForTheNetwork, it toasts and asks nothing until the network
        // returns.
        app().getSharedPreferences("setting", 0).edit().putInt("splash", 1).commit();
        Host.online(false);
        SplashActivity splash = launch();
        answer(splash, true);
        // The list must open between 1.9 and 2.1 seconds after the grant; the first listOpened
        // call drains earlier intents, so the second sees only what started since.
        seconds(1.9);
        assertFalse(listOpened(splash));
        seconds(0.2);
        assertTrue(listOpened(splash));
        assertFalse(app().getSharedPreferences("cloudsp", 0).contains("skey"));
    }

    @Test
    public void deniedToastsAndAsksAgainWhileAndroidAllowsIt() {
        SplashActivity splash = launch();
        // This makes shouldShowRequestPermissionRationale true, the case where Android still lets
        // the app ask again.
        shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        ShadowActivity.PermissionsRequest first = shadowOf(splash).getLastRequestedPermission();
        answer(splash, false);
        assertEquals(app().getString(R.string.accsess), ShadowToast.getTextOfLatestToast());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app().getString(R.string.access_req), shadowOf(dialog).getMessage().toString());
        // The positive button asks again, so a new request object replaces the first.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        seconds(0);
        ShadowActivity.PermissionsRequest again = shadowOf(splash).getLastRequestedPermission();
        assertNotSame(first, again);

        answer(splash, false);
        // The negative button closes the dialog without asking, so the last request stays the same
        // object.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        seconds(0);
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertSame(again, shadowOf(splash).getLastRequestedPermission());

        shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, false);
        // Reset so that a null latest dialog proves this denial shows none.
        ShadowAlertDialog.reset();
        answer(splash, false);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Three toasts in all across the three denials, and the list never opened.
        assertEquals(3, ShadowToast.shownToastCount());
        assertFalse(listOpened(splash));
    }

    @Test
    public void aFirstLaunchOfflineWaitsForTheNetwork() {
        Host.online(false);
        SplashActivity splash = launch();
        // Offline with no "splash" setting, the launch toasts internet_mess and requests nothing,
        // even five seconds later.
        assertEquals(app().getString(R.string.internet_mess), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(splash).getLastRequestedPermission());
        seconds(5);
        assertNull(shadowOf(splash).getLastRequestedPermission());
        Host.online(true);
        seconds(3);
        // Within three seconds of the network returning, the permission is requested.
        assertEquals(STORAGE, shadowOf(splash).getLastRequestedPermission().requestedPermissions[0]);
    }
}
