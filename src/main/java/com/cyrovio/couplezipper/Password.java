/*
 * Lets the user set a four-character password and switch password protection off, storing both in
 * the default SharedPreferences: "SET_PASSWORD" holds the text and "CHK_ENABLE_PWD" holds 1 when
 * enabled, 0 otherwise. Protection is switched on only by saving a matching password with the Done
 * button; the enable row can only turn it off. onCreate also builds a banner and an interstitial
 * ad from one request. The banner is paused, resumed and destroyed along with the activity, and
 * the interstitial is shown on back press once loaded.
 */
package com.cyrovio.couplezipper;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class Password extends Activity {
	RelativeLayout relPwd, redEnable;
	EditText edtPass, edtConPass;
	ImageView btnEna;
	SharedPreferences sharedPrefs;

	private AdView mAdView;
	private InterstitialAd mInterstitialAd;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.password);

		// AD Mob Banner and Interstitial
		try {
			// Any exception during ad setup is swallowed, which can leave mAdView or
			// mInterstitialAd null, so the lifecycle methods null-check both.
			mAdView = new AdView(this);
			mAdView.setAdSize(AdSize.SMART_BANNER);
			mAdView.setAdUnitId(UtilHearts.BANNER_AD_PUB_ID);

			RelativeLayout relBottomLayout = (RelativeLayout) findViewById(R.id.adView);
			// Connectivity is checked only once here; the banner is still added and loaded while
			// hidden, and it is not shown again if the network comes back later.
			if (!isNetworkAvailable()) {
				relBottomLayout.setVisibility(View.GONE);
			}
			relBottomLayout.addView(mAdView);

			// The banner and the interstitial share this one request.
			AdRequest adRequest = new AdRequest.Builder().build();

			mAdView.loadAd(adRequest);

			// Create the interstitial.
			mInterstitialAd = new InterstitialAd(this);
			mInterstitialAd.setAdUnitId(UtilHearts.INTRESTITIAL_AD_PUB_ID);

			mInterstitialAd.loadAd(adRequest);

			mInterstitialAd.setAdListener(new AdListener() {
				public void onAdLoaded() {
				}

				public void onAdFailedToLoad(int errorCode) {
				}
			});
		} catch (Exception e) {

		}

		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);

		btnEna = (ImageView) findViewById(R.id.btnPassEnaOnOff);
		redEnable = (RelativeLayout) findViewById(R.id.relPassEnabled);

		// A missing key reads as 0, so on first launch the checkbox shows unchecked.
		if (sharedPrefs.getInt("CHK_ENABLE_PWD", 0) == 1) {
			btnEna.setImageResource(R.drawable.chek);
		} else {
			btnEna.setImageResource(R.drawable.unchek);
		}

		redEnable.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				SharedPreferences.Editor editor = sharedPrefs.edit();
				// Tapping only disables protection and leaves "SET_PASSWORD" stored; when it is
				// already off, the tap just asks the user to set a password.
				if (sharedPrefs.getInt("CHK_ENABLE_PWD", 0) == 1) {
					editor.putInt("CHK_ENABLE_PWD", 0);
					btnEna.setImageResource(R.drawable.unchek);
				} else {
					Toast.makeText(Password.this, "Set Password to Active",
							Toast.LENGTH_SHORT).show();
				}
				// Commits synchronously even when the else branch changed nothing.
				editor.commit();
			}
		});

		edtPass = (EditText) findViewById(R.id.edtPass);
		edtConPass = (EditText) findViewById(R.id.edtConPass);

		final Button btnOk = (Button) findViewById(R.id.btnPassDone);
		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Accepts any text of exactly four characters, so "123" fails here while "1234"
				// goes on to the confirm checks.
				if (edtPass.getText().toString().equals("")
						|| edtPass.getText().toString().length() != 4) {
					Toast.makeText(Password.this, "Please enter valid password",
							Toast.LENGTH_SHORT).show();
				} else if (edtConPass.getText().toString().equals("")) {
					Toast.makeText(Password.this,
							"Please enter Confirm password", Toast.LENGTH_SHORT)
							.show();
				} else if (edtPass.getText().toString()
						.equals(edtConPass.getText().toString())) {

					String userPass = edtPass.getText().toString();

					// Both keys are written in one commit, so the enabled flag is stored together
					// with the password it guards.
					SharedPreferences.Editor editor = sharedPrefs.edit();
					editor.putString("SET_PASSWORD", userPass);
					editor.putInt("CHK_ENABLE_PWD", 1);
					editor.commit();
					Toast.makeText(Password.this, "Password Set Successfully",
							Toast.LENGTH_SHORT).show();

					// Clears the fields so the saved password is not left visible on screen.
					edtPass.setText("");
					edtConPass.setText("");

					btnEna.setImageResource(R.drawable.chek);

				} else {
					Toast.makeText(Password.this, "Password Not Match",
							Toast.LENGTH_SHORT).show();
				}

			}
		});

		final Button btnReset = (Button) findViewById(R.id.btnPassReset);
		btnReset.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clears only the inputs; the stored password and flag are unchanged.
				edtPass.setText("");
				edtConPass.setText("");
			}
		});

	}

	@Override
	public void onBackPressed() {
		// The activity finishes first, then the interstitial appears over whatever screen follows.
		super.onBackPressed();

		// The interstitial appears only if ad setup created it and its load has finished.
		if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
			mInterstitialAd.show();
		}
	}

	@Override
	public void onPause() {
		if (mAdView != null) {
			mAdView.pause();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mAdView != null) {
			mAdView.resume();
		}

	}

	/** Called before the activity is destroyed. */
	@Override
	public void onDestroy() {
		// Destroy the AdView.
		if (mAdView != null) {
			mAdView.destroy();
		}
		super.onDestroy();
	}

	/**
	 * Returns true only if there is an active network and it reports connected.
	 */
	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

}
