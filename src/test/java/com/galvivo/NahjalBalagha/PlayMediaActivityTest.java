/*
 * Checks PlayMediaActivity under Robolectric. Each test builds the screen with a "position" extra,
 * drives its views with clicks and direct seek-bar listener calls, and reads back the player,
 * labels, dialogs and started intents. setUp prepares the same Host state before every test.
 * Between steps the tests call Host.seconds, after which progress, track changes and end-of-track
 * handling are expected as if that much playing time had passed. Downloads are judged by the count
 * Host.runServices returns, then by the file's length and the database row.
 */
package com.galvivo.NahjalBalagha;

import static com.galvivo.NahjalBalagha.Host.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import static com.galvivo.NahjalBalagha.Host.seconds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;


@RunWith(RobolectricTestRunner.class)
public class PlayMediaActivityTest {
    @Before
    public void setUp() throws Exception {
        Host.start();
        Host.grantStorage();
        // The tests rely on three items after this: "Sermon 1" at position 0 and "Sermon 2" at
        // position 1, both playable, and "Letter 31" at position 2, not yet downloaded.
        Host.earlierRun(2);
    }

    /**
     * setup() takes the activity through create, start and resume, so playback of the chosen
     * position has already begun when this returns, as the first test asserts.
     */
    static PlayMediaActivity play(int position) {
        Intent intent = new Intent(app(), PlayMediaActivity.class).putExtra("position", position);
        return Robolectric.buildActivity(PlayMediaActivity.class, intent).setup().get();
    }

    @Test
    public void playsTheItemSeeksPausesAndMovesOnAtItsEnd() {
        PlayMediaActivity player = play(0);
        assertEquals("Sermon 1", player.songName.getText().toString());
        assertTrue(player.mp.isPlaying());
        // Progress is counted in seconds: the first item's maximum is 3, and one second of playing
        // moves progress to 1.
        assertEquals(3, player.seek.getMax());
        seconds(1);
        assertEquals(1, player.seek.getProgress());

        // The play button toggles: one click pauses, a second resumes; a checked button goes with
        // stopped playback throughout these tests.
        player.playing.performClick();
        assertFalse(player.mp.isPlaying());
        player.playing.performClick();
        assertTrue(player.mp.isPlaying());

        // The listener is called as a user's drag would call it: onProgressChanged with fromUser
        // true, then onStopTrackingTouch; TimePlaying is then expected at the dragged value.
        shadowOf(player.seek).getOnSeekBarChangeListener().onProgressChanged(player.seek, 2, true);
        shadowOf(player.seek).getOnSeekBarChangeListener().onStopTrackingTouch(player.seek);
        assertEquals(2, player.TimePlaying);
        // From second 2 of 3, two more seconds run past the end, so the screen moves on to
        // position 1.
        seconds(2);
        assertEquals("Sermon 2", player.songName.getText().toString());
        // the next item counts its own seconds, once each
        seconds(2);
        assertEquals(2, player.seek.getProgress());
        // at its end the next item is not downloaded: playback stops there
        seconds(3);
        assertTrue(player.playing.isChecked());
        assertEquals("Sermon 2", player.songName.getText().toString());
    }

    @Test
    public void pausedPlaybackStaysPausedAfterLeavingAndComingBack() {
        ActivityController<PlayMediaActivity> screen = Robolectric.buildActivity(PlayMediaActivity.class,
                new Intent(app(), PlayMediaActivity.class).putExtra("position", 0)).setup();
        PlayMediaActivity player = screen.get();
        player.playing.performClick();
        // The five calls come in the order Android uses when the user leaves and returns; the
        // pause must survive all of them.
        screen.pause().stop().restart().start().resume();
        assertFalse(player.mp.isPlaying());
        assertTrue(player.playing.isChecked());
        player.playing.performClick();
        assertTrue(player.mp.isPlaying());
    }

    @Test
    public void aMissingAudioFileIsNeitherStartedNorSkipped() throws Exception {
        // This makes setting that path as the data source throw the given IOException, so position
        // 1 fails to load.
        ShadowMediaPlayer.addException(DataSource.toDataSource(Host.audio("sermon2.mp3").getPath()), new IOException("missing"));
        PlayMediaActivity player = play(0);
        player.next.performClick();
        seconds(3);
        assertEquals("Sermon 2", player.songName.getText().toString());
        assertEquals(0, player.seek.getProgress());
        assertFalse(player.mp.isPlaying());
    }

    @Test
    public void nextAndPreviousWrapAroundAndOfferToDownloadAMissingItem() {
        PlayMediaActivity player = play(0);
        // From position 0, previous wraps to the last item, which is not downloaded, so a download
        // offer appears and playback stops.
        player.prev.performClick();
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        assertTrue(player.playing.isChecked());
        offer.findViewById(R.id.tvDialogdecline).performClick();
        assertFalse(offer.isShowing());

        // After declining, next wraps from that last position back to position 0.
        player.next.performClick();
        assertEquals("Sermon 1", player.songName.getText().toString());
        player.next.performClick();
        assertEquals("Sermon 2", player.songName.getText().toString());
        assertTrue(player.mp.isPlaying());

        player.next.performClick();
        // With the network off, accepting only shows the connect_int toast and starts no download,
        // so runServices reports zero.
        Host.online(false);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvDialogSubmit).performClick();
        assertEquals(app().getString(R.string.connect_int), ShadowToast.getTextOfLatestToast());
        assertEquals(0, Host.runServices());

        Host.online(true);
        player.prev.performClick();
        player.next.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvDialogSubmit).performClick();
        // Accepting online starts exactly one download; afterwards the file holds 3000 bytes, the
        // third database row reads "1", and the new item plays.
        assertEquals(1, Host.runServices());
        assertEquals(3000, Host.audio("letter31.mp3").length());
        assertEquals("Letter 31", player.songName.getText().toString());
        assertEquals("1", new MyData(app()).getAllData2().get(2).getIsdownloaded());
        assertTrue(player.mp.isPlaying());
    }

    @Test
    public void theTextPanelOpensAndZoomStaysBetween12And30() {
        PlayMediaActivity player = play(0);
        player.showText.performClick();
        assertEquals(View.VISIBLE, player.detail.getVisibility());
        assertEquals(View.GONE, player.coverr.getVisibility());
        assertEquals(View.VISIBLE, player.zoomIn.getVisibility());
        // The size is expected to stop at 30 going one way and at 12 the other; zoomOut is the one
        // that raises it, and ten clicks reach each bound.
        for (int i = 0; i < 10; i++) {
            player.zoomOut.performClick();
        }
        assertEquals(30, player.size, 0);
        for (int i = 0; i < 10; i++) {
            player.zoomIn.performClick();
        }
        assertEquals(12, player.size, 0);
        assertEquals(12, player.poemContent.getTextSize(), 0);
        // Tapping the small cover closes the text panel and shows the cover again.
        player.imageSongsmall.performClick();
        assertEquals(View.GONE, player.detail.getVisibility());
        assertEquals(View.VISIBLE, player.coverr.getVisibility());
    }

    @Test
    public void sharingSendsTheDownloadedAudio() {
        PlayMediaActivity player = play(1);
        player.findViewById(R.id.share).performClick();
        // The share click starts a chooser, and the send intent it wraps travels in EXTRA_INTENT.
        Intent sent = shadowOf(player).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("audio/mp3", sent.getType());
        assertEquals(Uri.fromFile(Host.audio("sermon2.mp3")), sent.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void backStopsAndReleasesThePlayer() {
        PlayMediaActivity player = play(0);
        player.onBackPressed();
        // END is the state a MediaPlayer enters after release().
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player.mp).getState());
        assertTrue(player.isFinishing());
        // Time is advanced after the release so any still-scheduled update runs; the test fails if
        // one throws.
        seconds(2);
    }
}
