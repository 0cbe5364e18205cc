/*
 * Checks both ends of the lock-screen service. MainActivity starts MyService only when CHK_ENABLE
 * is 1. While the service is created, each ACTION_SCREEN_OFF broadcast starts MainActivity in a
 * new task, and after destroy unregisters the receiver the same broadcast starts nothing.
 */
package com.cyrovio.couplezipper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MyServiceTest {
	@Test
	public void lockScreenStartsTheServiceOnlyWhenEnabled() {
		MainActivityTest.open(50);
		// CHK_ENABLE is still unset here, so opening the lock screen must not start the service.
		assertNull(shadowOf(MainActivityTest.app()).getNextStartedService());

		MainActivityTest.prefs().edit().putInt("CHK_ENABLE", 1).commit();
		MainActivityTest.open(50);
		assertEquals(MyService.class.getName(), shadowOf(MainActivityTest.app())
				.getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void screenOffStartsTheLockScreenWhileTheServiceRuns() {
		ServiceController<MyService> service = Robolectric.buildService(MyService.class).create();
		MainActivityTest.app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		// The broadcast is delivered through the main looper, so the looper is idled before the
		// started activity is read.
		ShadowLooper.idleMainLooper();
		Intent started = shadowOf(MainActivityTest.app()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
		// The start comes from a receiver's context rather than an activity, so the intent must
		// carry FLAG_ACTIVITY_NEW_TASK.
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		service.destroy();
		MainActivityTest.app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		ShadowLooper.idleMainLooper();
		assertNull(shadowOf(MainActivityTest.app()).getNextStartedActivity());
	}
}
