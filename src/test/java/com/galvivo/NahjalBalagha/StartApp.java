/*
 * Follows the user's path as one test, from the splash grant through MyList to PlayMediaActivity,
 * printing what each screen shows. Robolectric only records started activities, so each next
 * screen is built by hand from the intent the previous one recorded. The Host waits and
 * runServices calls come before each recorded intent is read, so the list has rows and the tapped
 * item's intent has been started.
 */
package com.galvivo.NahjalBalagha;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


/**
 * The start: launches the app from SplashActivity against the cloud server stand-in and does what a
 * user does, printing what each screen shows. Run only by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Host.start();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        System.out.println("Splash asks for " + shadowOf(splash).getLastRequestedPermission().requestedPermissions[0] + ": granted");
        Host.grantStorage();
        splash.onRequestPermissionsResult(200, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        // the prompt was started too; wait for the screen that follows it
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda keep the intent it found; intents without a
        // component are passed over.
        Host.waitFor(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null && next[0].getComponent() != null);
        System.out.println("Splash opens " + next[0].getComponent().getShortClassName());

        MyList list = Robolectric.buildActivity(MyList.class, next[0]).setup().get();
        RecyclerView rows = list.findViewById(R.id.mylist);
        Host.waitFor(() -> rows.getAdapter().getItemCount() > 0);
        Host.runServices();
        Host.seconds(0.1);
        System.out.println("List shows:");
        // getChildCount counts only the rows laid out as views, not every item in the adapter.
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            System.out.println("  " + ((TextView) row.findViewById(R.id.label)).getText() + " - " + ((TextView) row.findViewById(R.id.time)).getText());
        }

        // After the tap, services run and two seconds pass before the list's next started intent
        // is taken as the player's.
        rows.getChildAt(0).findViewById(R.id.panel_content).performClick();
        Host.runServices();
        Host.seconds(2);
        Intent play = shadowOf(list).getNextStartedActivity();
        PlayMediaActivity player = Robolectric.buildActivity(PlayMediaActivity.class, play).setup().get();
        System.out.println("Player shows: " + ((TextView) player.findViewById(R.id.musicname)).getText()
                + (player.mp.isPlaying() ? ", playing" : ", stopped"));
    }
}
