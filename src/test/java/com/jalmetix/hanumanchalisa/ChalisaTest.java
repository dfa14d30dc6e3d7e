/*
 * Exercises the Chalisa activity's player, seek bar, back dialog and ads under Robolectric. Before
 * each test a shadow MediaPlayer entry is registered for the raw track, and the activity is then
 * run up to resumed. Tests press the play and pause views, call the seek bar listener and the
 * lifecycle methods, and advance the main looper's fake clock so that playback and posted tasks
 * move forward. Ads are checked only through "Ads" log lines written by the stub ad classes.
 */
package com.jalmetix.hanumanchalisa;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class ChalisaTest {

	ActivityController<Chalisa> controller;
	Chalisa c;
	SeekBar seekbar;

	@Before
	public void open() {
		// The URI must match the data source the activity gives MediaPlayer. MediaInfo(60000, 0)
		// means a 60000 ms track that prepares with no delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.jalmetix.hanumanchalisa/"
				+ R.raw.hanuman_chalisa), new ShadowMediaPlayer.MediaInfo(60000, 0));
		// setup() runs create, start, postCreate, resume and visible, so the player and views
		// exist before any test body runs.
		controller = Robolectric.buildActivity(Chalisa.class).setup();
		c = controller.get();
		seekbar = c.findViewById(R.id.music_seekbar);
	}

	/**
	 * Advances the paused main looper's clock by ms, running every task due by then; shadow
	 * playback position moves with this clock.
	 */
	void idle(long ms) {
		ShadowLooper.idleMainLooper(ms, MILLISECONDS);
	}

	/**
	 * Counts log lines from the stub InterstitialAd.show, so each call to show adds one.
	 */
	int interstitialsShown() {
		return (int) ShadowLog.getLogsForTag("Ads").stream().filter(l -> l.msg.startsWith("interstitial shown")).count();
	}

	/**
	 * Play and pause are expected to swap: exactly one is visible, with pause visible while
	 * playing.
	 */
	void assertButtons(boolean playing) {
		assertEquals(playing ? View.GONE : View.VISIBLE, c.play.getVisibility());
		assertEquals(playing ? View.VISIBLE : View.GONE, c.pause.getVisibility());
	}

	/**
	 * Stands in for a user drag: with no touch events, the stop-tracking callback is called by
	 * hand after setting progress, then posted work is run.
	 */
	void drag(int to) {
		seekbar.setProgress(to);
		c.listner_seekbar.onStopTrackingTouch(seekbar);
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void playStartsTrackAndBarFollowsIt() {
		assertButtons(false);
		c.play.performClick();
		assertTrue(c.mp.isPlaying());
		assertButtons(true);
		assertEquals(60000, seekbar.getMax());
		idle(1000);
		assertEquals(1000, c.mp.getCurrentPosition());
		assertEquals(1000, seekbar.getProgress());
		// A second play while playing must not restart: 1000 + 100 gives 1100, not 100.
		c.play.performClick();
		idle(100);
		assertEquals(1100, c.mp.getCurrentPosition());
	}

	@Test
	public void pauseStopsAndPlayGoesOnFromThere() {
		// Pause before any play must leave play visible and not throw.
		c.pause.performClick();
		assertButtons(false);
		assertFalse(c.mp.isPlaying());
		c.play.performClick();
		idle(2000);
		c.pause.performClick();
		assertFalse(c.mp.isPlaying());
		assertButtons(false);
		// A second of idle while paused must leave the position at 2000; play then resumes to 2000
		// + 500 = 2500.
		idle(1000);
		assertEquals(2000, c.mp.getCurrentPosition());
		c.play.performClick();
		idle(500);
		assertEquals(2500, c.mp.getCurrentPosition());
	}

	@Test
	public void dragSeeksOnlyWhilePlaying() {
		c.play.performClick();
		drag(30000);
		assertEquals(30000, c.mp.getCurrentPosition());
		c.pause.performClick();
		// While paused a drag must not seek, and the next play moves the bar back to the player's
		// 30000, not the dragged 50000.
		drag(50000);
		assertEquals(30000, c.mp.getCurrentPosition());
		c.play.performClick();
		assertEquals(30000, seekbar.getProgress());
	}

	@Test
	public void endOfTrackRewindsShowsPlayAndTheInterstitial() {
		c.play.performClick();
		// Only 60000 ms pass, short of the two-minute timer, so the one interstitial counted comes
		// from track completion.
		idle(60000);
		assertFalse(c.mp.isPlaying());
		assertEquals(0, c.mp.getCurrentPosition());
		assertButtons(false);
		assertEquals(1, interstitialsShown());
		c.play.performClick();
		idle(500);
		assertTrue(c.mp.isPlaying());
		assertEquals(500, c.mp.getCurrentPosition());
	}

	@Test
	public void backDialogOkClosesAndCancelKeepsPlaying() {
		c.play.performClick();
		c.onBackPressed();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.tv_cancel).performClick();
		assertFalse(dialog.isShowing());
		assertTrue(c.mp.isPlaying());
		// The interstitial count is 1 after one back press and a cancel.
		assertEquals(1, interstitialsShown());
		c.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
		assertNull(c.mp);
		assertTrue(c.isFinishing());
		// Lets any still-posted tasks run after mp is null, so the test fails if they throw.
		idle(1000);
		Chalisa d = Robolectric.buildActivity(Chalisa.class).setup().get();
		MediaPlayer player = d.mp;
		d.play.performClick();
		d.pause.performClick();
		d.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
		assertNull(d.mp);
		// A paused player is still released on OK: release puts the shadow in END.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
		idle(1000);
	}

	@Test
	public void resumeSetsTheBarOnlyWhilePlaying() {
		c.play.performClick();
		idle(1000);
		c.pause.performClick();
		seekbar.setProgress(5);
		// While paused, resume must keep the hand-set progress of 5.
		controller.pause().resume();
		assertEquals(5, seekbar.getProgress());
		c.play.performClick();
		idle(1000);
		seekbar.setProgress(5);
		controller.pause().resume();
		// While playing, resume copies the position, 1000 before the pause plus 1000 after, into
		// the bar.
		assertEquals(2000, seekbar.getProgress());
		seekbar.setProgress(5);
		controller.restoreInstanceState(new Bundle());
		assertEquals(2000, seekbar.getProgress());
		MediaPlayer player = c.mp;
		// Destroy must release the player.
		controller.pause().stop().destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
		idle(1000);
	}

	@Test
	public void adsLoadAndTheInterstitialShowsAtTwoMinutes() {
		assertTrue(ShadowLog.getLogsForTag("Ads").stream().anyMatch(l -> l.msg.equals("banner loaded")));
		// No interstitial at 119000 ms and one at 120000 ms pins the timer to two minutes after
		// setup.
		idle(119000);
		assertEquals(0, interstitialsShown());
		idle(1000);
		assertEquals(1, interstitialsShown());
	}
}
