/*
 * Checks the splash screen: picture b1 steps across four image views every 300 ms, and at exactly
 * 3000 ms after opening the activity starts Chalisa and finishes. All times are offsets from
 * opened, taken just before setup, and the looper is idled forward to each one.
 */
package com.jalmetix.hanumanchalisa;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {

	long opened;

	void idleUntil(long ms) {
		// Idling by the gap between the target and the current fake uptime turns an offset from
		// opened into an absolute point in time.
		ShadowLooper.idleMainLooper(opened + ms - SystemClock.uptimeMillis(), MILLISECONDS);
	}

	@Test
	public void splashMovesB1AcrossTheViewsThenOpensChalisaAtThreeSeconds() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.jalmetix.hanumanchalisa");
		opened = SystemClock.uptimeMillis();
		LoadingActivity splash = Robolectric.buildActivity(LoadingActivity.class, launch).setup().get();
		ImageView[] views = { splash.iv1, splash.iv2, splash.iv3, splash.iv4 };
		// One row per 300 ms step gives the drawable each view should show. The rows repeat every
		// four steps, so tick 5, checked at 1650 ms, uses row 1: b2, b1, b3, b4.
		int[][] frames = { { R.drawable.b1, R.drawable.b2, R.drawable.b3, R.drawable.b4 },
				{ R.drawable.b2, R.drawable.b1, R.drawable.b3, R.drawable.b4 },
				{ R.drawable.b3, R.drawable.b2, R.drawable.b1, R.drawable.b4 },
				{ R.drawable.b2, R.drawable.b3, R.drawable.b4, R.drawable.b1 } };
		for (int tick = 0; tick < 10; tick++) {
			// Each check falls 150 ms into its step, well clear of the step boundaries; ticks 0 to
			// 9 reach 2850 ms.
			idleUntil(300 * tick + 150);
			for (int v = 0; v < 4; v++) {
				assertEquals("tick " + tick + " view " + v, frames[tick % 4][v],
						shadowOf(views[v].getDrawable()).getCreatedFromResId());
			}
		}
		// Nothing is started at 2999 ms and Chalisa is started at 3000 ms, so the handoff delay is
		// exactly 3000 ms.
		idleUntil(2999);
		assertNull(shadowOf(splash).getNextStartedActivity());
		assertFalse(splash.isFinishing());
		idleUntil(3000);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(Chalisa.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}
}
