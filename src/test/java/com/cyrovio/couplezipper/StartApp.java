package com.cyrovio.couplezipper;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: opens the app as a launcher would, under Robolectric standing for the device, and
 * prints what the lock screen shows. Run it with `mvn -B test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The device's part: a phone always holds the sticky battery broadcast.
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, 80)
				.putExtra(BatteryManager.EXTRA_SCALE, 100));
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		MainActivity lock = (MainActivity) Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class),
				launch).setup().get();
		Thread.sleep(200);
		ShadowLooper.idleMainLooper();
		System.out.println("Lock screen: " + lock.txtTime.getText() + lock.txtTimeAm.getText()
				+ " | " + lock.txtDate.getText() + " | battery " + lock.txtBattry.getText()
				+ " | names '" + lock.txtName1.getText() + "' '" + lock.txtName2.getText() + "'");
	}
}
