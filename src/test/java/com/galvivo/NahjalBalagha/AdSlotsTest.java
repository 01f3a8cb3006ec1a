/*
 * Checks which ad slot three screens show once resumed, for each combination of Pandora's banner
 * code and flags and the AdView's loading and failure state. Each CASES row is applied to
 * Pandora's singleton before a fresh activity is created. The AdView's loading flag is set between
 * create and resume. A failure is reported through its listener after the screen is visible, and
 * then the visible slots are compared.
 */
package com.galvivo.NahjalBalagha;

import static com.galvivo.NahjalBalagha.Host.app;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.android.gms.ads.AdView;
import com.prirovio.Pandora;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

@RunWith(RobolectricTestRunner.class)
public class AdSlotsTest {
    /**
     * The expected strings list the visible slots in the fixed order that shown checks, and "[]"
     * means none is visible.
     */
    static final Object[][] CASES = {
            // banner code, exchange ads, code ready, AdMob loading, AdMob failed: the slots shown
            {0, false, false, false, false, "[]"},
            {2, false, false, false, false, "[pandora_banner]"},
            {0, true, false, false, false, "[adView]"},
            {1, true, true, true, false, "[pandora_banner]"},
            {2, true, true, true, false, "[adView]"},
            {2, true, true, false, false, "[pandora_banner]"},
            {2, true, true, true, true, "[pandora_banner]"},
            {0, true, false, false, true, "[appbrain, appbrain_icon]"},
    };

    /**
     * Collects the entry names in one fixed id order, so its toString can be compared with the
     * table's strings.
     */
    static String shown(Activity screen) {
        List<String> shown = new ArrayList<>();
        for (int id : new int[]{R.id.pandora_banner, R.id.adView, R.id.appbrain, R.id.appbrain_icon}) {
            if (screen.findViewById(id).getVisibility() == View.VISIBLE) {
                shown.add(screen.getResources().getResourceEntryName(id));
            }
        }
        return shown.toString();
    }

    @Test
    public void everyResumeShowsOneAdSlotOrNoneByPandorasCodesAndAdMobsState() throws Exception {
        Host.start();
        // Stored items and no network let every screen build from the database without fetching.
        Host.earlierRun(1);
        Host.online(false);
        List<Supplier<ActivityController<? extends Activity>>> screens = Arrays.asList(
                () -> Robolectric.buildActivity(MyList.class),
                () -> Robolectric.buildActivity(PlayMediaActivity.class, new Intent(app(), PlayMediaActivity.class).putExtra("position", 0)),
                () -> Robolectric.buildActivity(RefrenceActivity.class));
        for (Supplier<ActivityController<? extends Activity>> screen : screens) {
            for (Object[] slots : CASES) {
                Pandora.get().bannerCode = (int) slots[0];
                Pandora.get().exchangeAds = (boolean) slots[1];
                Pandora.get().bannerCodeReady = (boolean) slots[2];
                ActivityController<? extends Activity> controller = screen.get().create();
                AdView adView = controller.get().findViewById(R.id.adView);
                // Set after create, when the AdView exists, and before resume.
                adView.loading = (boolean) slots[3];
                controller.start().resume().visible();
                if ((boolean) slots[4]) {
                    // Sent after visible, so the screen must react to a failure that arrives after
                    // resume.
                    adView.adListener.onAdFailedToLoad(3);
                }
                // The message names the screen and the CASES row, so a failure shows which
                // combination broke.
                assertEquals(controller.get().getLocalClassName() + " " + Arrays.toString(slots), slots[5], shown(controller.get()));
            }
        }
    }
}
