/*
 * Tests the Password settings screen. Entering a PIN and confirming it stores SET_PASSWORD and
 * CHK_ENABLE_PWD, and the lock screen then accepts that PIN. Invalid entries raise a toast and
 * store nothing, the on/off row can only switch the PIN off, and the ad banner is hidden when
 * there is no network. The test reuses MainActivityTest's helpers for preferences, drawable ids
 * and keypad typing.
 */
package com.cyrovio.couplezipper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PasswordTest {
	/**
	 * Both fields are set before the done click, so every case goes through the same click
	 * handler.
	 */
	static void enter(Password screen, String pass, String confirm) {
		screen.edtPass.setText(pass);
		screen.edtConPass.setText(confirm);
		screen.findViewById(R.id.btnPassDone).performClick();
	}

	static int onOffIcon(Password screen) {
		return MainActivityTest.resId(
				((ImageView) screen.findViewById(R.id.btnPassEnaOnOff)).getDrawable());
	}

	@Test
	public void donePasswordIsStoredAndUnlocksTheLockScreen() {
		Password screen = Robolectric.setupActivity(Password.class);
		enter(screen, "2580", "2580");
		assertEquals("2580", MainActivityTest.prefs().getString("SET_PASSWORD", null));
		assertEquals(1, MainActivityTest.prefs().getInt("CHK_ENABLE_PWD", 0));
		assertEquals("Password Set Successfully", ShadowToast.getTextOfLatestToast());
		// After a successful save both fields are cleared and the on/off icon switches to chek.
		assertEquals("", screen.edtPass.getText().toString());
		assertEquals("", screen.edtConPass.getText().toString());
		assertEquals(R.drawable.chek, onOffIcon(screen));

		// The lock screen reads the same default preferences, so the PIN just saved is the one
		// that unlocks it.
		MainActivity lock = MainActivityTest.open(50);
		MainActivityTest.type(lock, "2580");
		assertTrue(lock.isFinishing());
	}

	@Test
	public void invalidEntriesAreRefusedAndNothingIsStored() {
		Password screen = Robolectric.setupActivity(Password.class);
		// Cases run in order: both fields empty, three digits (refused, while the four-digit 2580
		// above is accepted), an empty confirmation, and a mismatch; each toast is read right
		// after its own click.
		String[][] entriesAndToasts = { { "", "", "Please enter valid password" },
				{ "123", "123", "Please enter valid password" },
				{ "1234", "", "Please enter Confirm password" },
				{ "1234", "4321", "Password Not Match" } };
		for (String[] entry : entriesAndToasts) {
			enter(screen, entry[0], entry[1]);
			assertEquals(entry[2], ShadowToast.getTextOfLatestToast());
		}
		// Neither key exists afterwards, which shows that no refused case wrote anything.
		assertFalse(MainActivityTest.prefs().contains("SET_PASSWORD"));
		assertFalse(MainActivityTest.prefs().contains("CHK_ENABLE_PWD"));
	}

	@Test
	public void onOffRowOnlyTurnsThePasswordOff() {
		Password screen = Robolectric.setupActivity(Password.class);
		assertEquals(R.drawable.unchek, onOffIcon(screen));
		// While the PIN is off, tapping the row only shows a toast and leaves the value at 0; the
		// done button is the only way to turn it on.
		screen.findViewById(R.id.relPassEnabled).performClick();
		assertEquals("Set Password to Active", ShadowToast.getTextOfLatestToast());
		assertEquals(0, MainActivityTest.prefs().getInt("CHK_ENABLE_PWD", 0));

		// With the value set to 1, a newly opened screen shows chek; a tap then writes 0 and
		// switches the icon to unchek.
		MainActivityTest.prefs().edit().putInt("CHK_ENABLE_PWD", 1).commit();
		screen = Robolectric.setupActivity(Password.class);
		assertEquals(R.drawable.chek, onOffIcon(screen));
		screen.findViewById(R.id.relPassEnabled).performClick();
		assertEquals(0, MainActivityTest.prefs().getInt("CHK_ENABLE_PWD", 1));
		assertEquals(R.drawable.unchek, onOffIcon(screen));
	}

	@Test
	public void resetClearsBothFields() {
		Password screen = Robolectric.setupActivity(Password.class);
		screen.edtPass.setText("12");
		screen.edtConPass.setText("34");
		screen.findViewById(R.id.btnPassReset).performClick();
		assertEquals("", screen.edtPass.getText().toString());
		assertEquals("", screen.edtConPass.getText().toString());
	}

	@Test
	public void bannerIsAddedAndHiddenOfflineAndBackCloses() {
		Password screen = Robolectric.setupActivity(Password.class);
		RelativeLayout banner = screen.findViewById(R.id.adView);
		assertTrue(banner.getChildAt(0) instanceof AdView);
		assertEquals(View.VISIBLE, banner.getVisibility());
		screen.onBackPressed();
		assertTrue(screen.isFinishing());

		// A null active network stands for having no connection; the next screen still adds an
		// AdView child but hides its container with GONE.
		shadowOf((ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		banner = Robolectric.setupActivity(Password.class).findViewById(R.id.adView);
		assertTrue(banner.getChildAt(0) instanceof AdView);
		assertEquals(View.GONE, banner.getVisibility());
	}
}
