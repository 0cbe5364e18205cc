/*
 * Drives the lock screen activity under Robolectric: each test seeds the default shared
 * preferences and a sticky battery broadcast, builds MainActivity through setup, then reads its
 * package-visible views and fields. The helpers simulate dragging the slider to a fraction of the
 * background's height and tapping keypad digits through the iddt id array. The tests cover the
 * battery icon thresholds, both clock formats, drag to unlock, PIN entry and cleanup on destroy.
 */
package com.cyrovio.couplezipper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.BatteryManager;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(app());
	}

	static ActivityController<MainActivity> lockScreen(int batteryLevel) {
		// Sent before the activity is built, so it is already sticky when the activity is created;
		// with a scale of 100 the level reads directly as a percentage.
		app().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, batteryLevel)
				.putExtra(BatteryManager.EXTRA_SCALE, 100));
		return Robolectric.buildActivity(MainActivity.class).setup();
	}

	static MainActivity open(int batteryLevel) {
		return lockScreen(batteryLevel).get();
	}

	static int resId(Drawable d) {
		// The shadow records which resource a drawable came from, which lets the tests compare it
		// with an R.drawable id.
		return shadowOf(d).getCreatedFromResId();
	}

	static void drag(MainActivity lock, int action, float heightFraction) {
		// x stays at 10 and y is imgbg's height times the fraction, so 0.45 lands mid-track and
		// 0.95 lands near the end.
		lock.imgbtn.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10,
				lock.imgbg.getHeight() * heightFraction, 0));
	}

	static void type(MainActivity lock, String digits) {
		for (char c : digits.toCharArray()) {
			// c - '0' turns a digit character into an index from 0 to 9 into iddt; any non-digit
			// would fall outside that range.
			lock.mRootLayout.findViewById(lock.iddt[c - '0']).performClick();
		}
	}

	@Test
	public void openingShowsBatteryNamesPhotosInAnOverlay() {
		// commit writes synchronously, so the values are in place before the activity reads them;
		// only the first photo slot gets bytes, so relBG2 is expected to stay empty.
		prefs().edit().putString("SET_NAME1", "Ann").putString("SET_NAME2", "Ben")
				.putInt("SET_NAME_COLOR", Color.RED)
				.putString("IMG_SHOW1", Base64.encodeToString(new byte[] { 1, 2, 3 }, Base64.DEFAULT))
				.commit();
		MainActivity lock = open(40);
		assertTrue(lock.mRootLayout.isAttachedToWindow());
		assertEquals("40%", lock.txtBattry.getText().toString());
		assertEquals(R.drawable.b_3, resId(lock.imgBattery.getDrawable()));
		assertEquals("Ann", lock.txtName1.getText().toString());
		assertEquals("Ben", lock.txtName2.getText().toString());
		assertEquals(Color.RED, lock.txtName2.getCurrentTextColor());
		assertNotNull(lock.relBG1.getDrawable());
		assertNull(lock.relBG2.getDrawable());
	}

	@Test
	public void batteryIconFollowsTheLevel() {
		// Walks the thresholds: 24 gives b_4, 49 gives b_3, 74 gives b_2 and 75 gives b_1; the 40
		// in the test above also gives b_3.
		int[][] levelsAndIcons = { { 24, R.drawable.b_4 }, { 49, R.drawable.b_3 },
				{ 74, R.drawable.b_2 }, { 75, R.drawable.b_1 } };
		for (int[] levelAndIcon : levelsAndIcons) {
			MainActivity lock = open(levelAndIcon[0]);
			assertEquals(levelAndIcon[1], resId(lock.imgBattery.getDrawable()));
		}
	}

	@Test
	public void clockShowsTwelveOrTwentyFourHourTimeAndTheDate() {
		MainActivity lock = open(50);
		// The format changes after opening, so doWork is called again and the main looper idled;
		// the text is expected to update only once the posted work runs.
		prefs().edit().putInt("SET_TIME_FORMATE", 0).commit();
		lock.doWork();
		ShadowLooper.idleMainLooper();
		assertTrue(lock.txtTime.getText().toString().matches("(0[1-9]|1[0-2]):[0-5]\\d"));
		// With format 0 the time is 12-hour hh:mm, and txtTimeAm holds a space followed by AM or
		// PM.
		assertTrue(lock.txtTimeAm.getText().toString().matches(" (AM|PM)"));
		assertEquals(new SimpleDateFormat("EEEE, MMM d").format(new Date()),
				lock.txtDate.getText().toString());

		prefs().edit().putInt("SET_TIME_FORMATE", 1).commit();
		lock.doWork();
		ShadowLooper.idleMainLooper();
		assertTrue(lock.txtTime.getText().toString().matches("([01]\\d|2[0-3]):[0-5]\\d"));
		// With format 1 the time is 24-hour HH:mm, and txtTimeAm holds a space followed by a
		// number from 0 to 59.
		assertTrue(lock.txtTimeAm.getText().toString().matches(" [1-5]?\\d"));
	}

	@Test
	public void draggingToTheEndUnlocksAndReleasingEarlySnapsBack() {
		MainActivity lock = open(50);
		// Pressing mid-track switches the background to the zz_aaa_5 frame, and releasing there
		// restores zz_aaa_1 and keeps the screen open; only a move near the end unlocks.
		drag(lock, MotionEvent.ACTION_DOWN, 0.45f);
		assertEquals(R.drawable.zz_aaa_5, resId(lock.imgbg.getBackground()));
		drag(lock, MotionEvent.ACTION_UP, 0.45f);
		assertEquals(R.drawable.zz_aaa_1, resId(lock.imgbg.getBackground()));
		assertFalse(lock.isFinishing());

		drag(lock, MotionEvent.ACTION_MOVE, 0.95f);
		ShadowLooper.idleMainLooper();
		assertTrue(lock.isFinishing());
		assertFalse(lock.mRootLayout.isAttachedToWindow());
		// With CHK_VIBRATE unset, an unlock vibrates for 30 ms.
		assertEquals(30, shadowOf(lock.vibrator).getMilliseconds());
	}

	@Test
	public void withPinEnabledTheLastFrameAsksForTheDefaultPin() {
		// The PIN is enabled but none is stored, so after the last frame the keypad shows, the top
		// and name rows are hidden and 1111 is accepted; CHK_VIBRATE 0 keeps the vibrator idle.
		prefs().edit().putInt("CHK_ENABLE_PWD", 1).putInt("CHK_VIBRATE", 0).commit();
		MainActivity lock = open(50);
		drag(lock, MotionEvent.ACTION_MOVE, 0.95f);
		assertEquals(View.VISIBLE, lock.linPwdMain.getVisibility());
		assertEquals(View.GONE, lock.linTop.getVisibility());
		assertEquals(View.GONE, lock.linName.getVisibility());
		assertFalse(lock.isFinishing());
		type(lock, "1111");
		assertTrue(lock.isFinishing());
		assertFalse(shadowOf(lock.vibrator).isVibrating());
	}

	@Test
	public void keysFillTheDotsAndFourWrongDigitsClearThem() {
		prefs().edit().putString("SET_PASSWORD", "2580").commit();
		MainActivity lock = open(50);
		// After one digit the first dot shows the filled password_dot1 image while the second
		// still shows the empty password_dot2.
		type(lock, "2");
		assertEquals(R.drawable.password_dot1, resId(lock.dot1.getBackground()));
		assertEquals(R.drawable.password_dot2, resId(lock.dot2.getBackground()));
		// The fourth wrong digit clears srtPwd and resets the first dot to empty, so the next four
		// digits start a fresh attempt.
		type(lock, "581");
		assertEquals("", lock.srtPwd);
		assertEquals(R.drawable.password_dot2, resId(lock.dot1.getBackground()));
		assertFalse(lock.isFinishing());
		type(lock, "2580");
		assertTrue(lock.isFinishing());
	}

	@Test
	public void destroyingWithoutUnlockingStopsTheClockAndRemovesTheOverlay() throws Exception {
		// Destroyed without unlocking: once the looper idles, the overlay must be gone, and the
		// clock thread must end within the three-second join.
		MainActivity lock = lockScreen(50).destroy().get();
		ShadowLooper.idleMainLooper();
		assertFalse(lock.mRootLayout.isAttachedToWindow());
		lock.myThread.join(3000);
		assertFalse(lock.myThread.isAlive());
	}

	@Test
	public void backDoesNothing() {
		MainActivity lock = open(50);
		lock.onBackPressed();
		assertFalse(lock.isFinishing());
	}
}
