/*
 * Tests the adapter that turns a JSON array of apps into list rows, using a plain Robolectric
 * Activity as its context. One test writes a real PNG to a temp file and polls the main looper,
 * because the row's icon may be set only after getView returns. The other test passes a row back
 * in as convertView and checks that the install button follows the row now shown: its label and
 * the store page its click opens.
 */
package com.cyrovio.couplezipper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ListAdapterAppTest {
	/**
	 * JUnit makes a new instance for each test method, so each test gets its own activity, and its
	 * package name is the one the first app entry uses.
	 */
	Activity activity = Robolectric.setupActivity(Activity.class);

	/**
	 * The first entry carries this app's own package and the second another package; the tests
	 * expect "Rate Us" for the former and "Install" for the latter.
	 */
	JSONArray apps(String iconUrl) throws Exception {
		return new JSONArray()
				.put(new JSONObject().put("app_name", "Lock").put("p_name", activity.getPackageName())
						.put("icon_url", iconUrl))
				.put(new JSONObject().put("app_name", "Other").put("p_name", "org.example.other")
						.put("icon_url", iconUrl));
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void rowsShowNamePackageAndIcon() throws Exception {
		File icon = File.createTempFile("icon", ".png");
		ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", icon);
		ListAdapterApp adapter = new ListAdapterApp(activity, apps("file://" + icon.getPath()));
		assertEquals(2, adapter.getCount());

		View row = adapter.getView(1, null, new ListView(activity));
		assertEquals("Other", text(row, R.id.txtAdAppTitle));
		assertEquals("org.example.other", text(row, R.id.txtAdAppPackage));
		ImageView logo = row.findViewById(R.id.imgAdAppLogo);
		// Polls at most 100 times at 50 ms, about five seconds, idling the main looper each time
		// so posted work runs, and stops as soon as a drawable appears.
		for (int i = 0; i < 100 && logo.getDrawable() == null; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertNotNull(logo.getDrawable());
	}

	@Test
	public void buttonOpensTheStorePageOfTheRowShown() throws Exception {
		ListAdapterApp adapter = new ListAdapterApp(activity, apps(""));
		View row = adapter.getView(0, null, new ListView(activity));
		Button button = row.findViewById(R.id.btnAdAppInstall);
		assertEquals("Rate Us", button.getText().toString());

		// The button reference is still the one from row 0, so the next checks pass only if the
		// adapter reuses the view and rebinds both the label and the click.
		row = adapter.getView(1, row, new ListView(activity));
		assertEquals("Install", button.getText().toString());
		button.performClick();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=org.example.other",
				started.getDataString());
	}
}
