package com.galvivo.NahjalBalagha;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    @Test
    public void startsEveryScreen() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Host.grantStorage();
        splash.onRequestPermissionsResult(200, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Host.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        MyList list = Robolectric.buildActivity(MyList.class, next).setup().get();
        Host.waitFor(() -> list.Collections.size() == 3);
        System.out.println("services: " + Host.runServices());
        list.listView.measure(0, 0); list.listView.layout(0, 0, 480, 800);
        list.listenerDownloadIcon(0);
        System.out.println("services: " + Host.runServices());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent play = shadowOf(list).getNextStartedActivity();
        assertEquals(PlayMediaActivity.class.getName(), play.getComponent().getClassName());
        PlayMediaActivity player = Robolectric.buildActivity(PlayMediaActivity.class, play).setup().get();
        System.out.println("title: " + player.songName.getText());
        Robolectric.buildActivity(RefrenceActivity.class).setup();
    }
}
