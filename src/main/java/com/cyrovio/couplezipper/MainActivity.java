/*
 * Shows a full-screen lock overlay: onCreate inflates the layout into a RelativeLayout and adds it
 * directly to the WindowManager as a translucent, non-focusable system window rather than using
 * the activity's own content view. Dragging the handle steps through ten background frames.
 * Reaching the last frame either unlocks or, when a passcode is enabled, reveals a four-digit
 * keypad whose input flows through imgPass, setPass and SetEdit. A background thread refreshes the
 * clock and date each second via runOnUiThread, and names, photos, colour, theme, time format and
 * vibration all come from the default SharedPreferences.
 */
package com.cyrovio.couplezipper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;

public class MainActivity extends Activity {
	TextView txtTimeAm;
	TextView txtTime;
	TextView txtDate;
	TextView txtBattry;
	TextView txtName1;
	TextView txtName2;
	WindowManager winMan;
	ImageView imgBattery;
	ImageView relBG1;
	ImageView relBG2;
	Vibrator vibrator;
	/**
	 * Digits typed so far and their count; both advance together in imgPass and are cleared
	 * together in SetEdit after a wrong fourth digit.
	 */
	String srtPwd = "";
	int chkLenth = 0;
	SharedPreferences sharedPrefs;
	RelativeLayout mRootLayout;

	ImageView imgbg;
	ImageView imgbtn;

	LinearLayout linTop;
	LinearLayout linName;
	LinearLayout linPwdMain;
	TextView dot1;
	TextView dot2;
	TextView dot3;
	TextView dot4;
	 private int mSWidth;
	 private int mSHeight;
	 /**
	  * One more than the last frame index shown by setImage, with 10 meaning the final frame was
	  * reached; the touch-up branch reads it to decide whether to snap back to frame 0.
	  */
	 private int fNumber;
	 private int mStartWidthRange;
	 private int mEndWidthRange;


	/**
	 * Position i in each array holds the ids for digit i; iddt lists the tappable digit views that
	 * setPassKey styles.
	 */
	int idds[] = { R.id.num0, R.id.num1, R.id.num2, R.id.num3, R.id.num4,
			R.id.num5, R.id.num6, R.id.num7, R.id.num8, R.id.num9 };
	int iddt[] = { R.id.txt0, R.id.txt1, R.id.txt2, R.id.txt3, R.id.txt4,
			R.id.txt5, R.id.txt6, R.id.txt7, R.id.txt8, R.id.txt9 };

	Typeface faceAll2;
	Timer timer;
	Thread myThread;

	private int theme = 0;

	// background image frames per theme
	public int bg[][] = {
			{ R.drawable.zz_aaa_1,
					R.drawable.zz_aaa_2, R.drawable.zz_aaa_3,
					R.drawable.zz_aaa_4, R.drawable.zz_aaa_5,
					R.drawable.zz_aaa_6, R.drawable.zz_aaa_7,
					R.drawable.zz_aaa_8, R.drawable.zz_aaa_9,
					R.drawable.zz_aaa_10 } };

	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Full-size translucent system-type window that takes no focus; the same params are
		// applied to the activity window and later used to add mRootLayout as the overlay.
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.MATCH_PARENT, // width
				WindowManager.LayoutParams.MATCH_PARENT, // height
				WindowManager.LayoutParams.TYPE_SYSTEM_ERROR, // type
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, // flags
				PixelFormat.TRANSLUCENT); // format

		winMan = (WindowManager) getApplicationContext().getSystemService(
				WINDOW_SERVICE);

		mRootLayout = new RelativeLayout(getBaseContext());

		getWindow().setAttributes(params);
		sharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		// The layout must be inflated into mRootLayout before setPassKey and every findViewById
		// below, since they all search mRootLayout.
		View.inflate(this, R.layout.activity_main_1, mRootLayout);

		// CHK_ENABLE equal to 1 starts MyService each time this activity is created.
		if (sharedPrefs.getInt("CHK_ENABLE", 0) == 1) {
			startService(new Intent(this, MyService.class));
		}

		setPassKey(iddt, R.drawable.btn_frame4);
		linPwdMain = (LinearLayout) mRootLayout.findViewById(R.id.linPwdMain);

		linTop = (LinearLayout) mRootLayout.findViewById(R.id.linMainTop);
		linName = (LinearLayout) mRootLayout.findViewById(R.id.linMainName);

		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;

		// Each panel gets half the screen width less 20 pixels, e.g. a 1080 px wide screen gives
		// 520 px each.
		linTop.getLayoutParams().width = width / 2 - 20;
		linName.getLayoutParams().width = width / 2 - 20;

		txtTime = (TextView) mRootLayout.findViewById(R.id.txtScTime);
		txtTimeAm = (TextView) mRootLayout.findViewById(R.id.txtScTimeAm);
		txtDate = (TextView) mRootLayout.findViewById(R.id.txtScDate);
		txtBattry = (TextView) mRootLayout.findViewById(R.id.txtBattry);
		txtName1 = (TextView) mRootLayout.findViewById(R.id.txtShowName1);
		txtName2 = (TextView) mRootLayout.findViewById(R.id.txtShowName2);
		imgBattery = (ImageView) mRootLayout.findViewById(R.id.imgBattery);

		dot1 = (TextView) mRootLayout.findViewById(R.id.dot1);
		dot2 = (TextView) mRootLayout.findViewById(R.id.dot2);
		dot3 = (TextView) mRootLayout.findViewById(R.id.dot3);
		dot4 = (TextView) mRootLayout.findViewById(R.id.dot4);

		txtName1.setText(sharedPrefs.getString("SET_NAME1", ""));
		txtName2.setText(sharedPrefs.getString("SET_NAME2", ""));
		txtName1.setTextColor(sharedPrefs.getInt("SET_NAME_COLOR", Color.WHITE));
		txtName2.setTextColor(sharedPrefs.getInt("SET_NAME_COLOR", Color.WHITE));

		faceAll2 = Typeface.createFromAsset(getAssets(), "LatoThin.ttf");
		txtTime.setTypeface(faceAll2);
		txtTimeAm.setTypeface(faceAll2);
		txtName1.setTypeface(faceAll2);
		txtName2.setTypeface(faceAll2);

		int batteryLevel = (int) getBatteryLevel();
		txtBattry.setText(batteryLevel + "%");
		

		// The truncated percentage picks one of four icons by quarter: 60 falls in 50 to 74 and
		// shows b_2, while anything below 25 shows b_4.
		if (batteryLevel < 25)
			imgBattery.setImageResource(R.drawable.b_4);
		else if (batteryLevel < 50)
			imgBattery.setImageResource(R.drawable.b_3);
		else if (batteryLevel < 75)
			imgBattery.setImageResource(R.drawable.b_2);
		else
			imgBattery.setImageResource(R.drawable.b_1);


		// for tablet time show size
		if (isTablet(this)) {
			txtTime.setTextSize(120);
			txtTimeAm.setTextSize(35);
		}

		// The clock thread starts here and keeps running until onDestroy interrupts it.
		Runnable myRunnableThread = new CountDownRunner();
		myThread = new Thread(myRunnableThread);
		myThread.start();

		mRootLayout.findViewById(R.id.txt0)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						imgPass(R.id.num0);
					}
				});

		mRootLayout.findViewById(R.id.txt1)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						imgPass(R.id.num1);
					}
				});

		mRootLayout.findViewById(R.id.txt2)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						imgPass(R.id.num2);
					}
				});

		mRootLayout.findViewById(R.id.txt3)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						imgPass(R.id.num3);
					}
				});

		mRootLayout.findViewById(R.id.txt4)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						imgPass(R.id.num4);
					}
				});

		mRootLayout.findViewById(R.id.txt5)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						imgPass(R.id.num5);
					}
				});

		mRootLayout.findViewById(R.id.txt6)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						imgPass(R.id.num6);
					}
				});

		mRootLayout.findViewById(R.id.txt7)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						imgPass(R.id.num7);
					}
				});

		mRootLayout.findViewById(R.id.txt8)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						imgPass(R.id.num8);
					}
				});

		mRootLayout.findViewById(R.id.txt9)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						imgPass(R.id.num9);
					}
				});
		
		relBG1 = (ImageView) mRootLayout.findViewById(R.id.imageShowPhoto1);
		relBG2 = (ImageView) mRootLayout.findViewById(R.id.imageShowPhoto2);
		
		// Photos are stored as Base64 strings; a decode that throws, including OutOfMemoryError,
		// is swallowed and leaves the view's layout image in place.
		if (sharedPrefs.getString("IMG_SHOW1", null) != null) {
			try {
				relBG1.setImageBitmap(decodeBase64(sharedPrefs.getString(
						"IMG_SHOW1", null)));
			} catch (Exception | OutOfMemoryError e) {
			}
		}
		if (sharedPrefs.getString("IMG_SHOW2", null) != null) {
			try {
				relBG2.setImageBitmap(decodeBase64(sharedPrefs.getString(
						"IMG_SHOW2", null)));
			} catch (Exception | OutOfMemoryError e) {
			}
		}

		imgbg = (ImageView) mRootLayout.findViewById(R.id.imageView1);
		imgbtn = (ImageView) mRootLayout.findViewById(R.id.Myimage);

		// CHK_THEME selects the row of bg for the starting frame, while setImage always draws from
		// row 0.
		imgbg.setBackgroundResource(bg[sharedPrefs.getInt("CHK_THEME", 0)][0]);

		imgbtn.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// Dimensions are re-read on every event so they reflect the laid-out background;
				// the middle band from 2/5 to 3/5 of the width, e.g. 200 to 300 px of a 500 px
				// width, marks the top dead zone.
				mSHeight = imgbg.getHeight();
				mSWidth = imgbg.getWidth();
				mStartWidthRange = (mSWidth / 5) * 2;
				mEndWidthRange = (mSWidth / 5) * 3;

				switch (event.getAction()) {
				// DOWN falls through to MOVE so the first touch already updates the frame.
				case MotionEvent.ACTION_DOWN:

				case MotionEvent.ACTION_MOVE: {

					// A touch in the top sixth of the height inside the middle band leaves the
					// current frame unchanged.
					if ((event.getY() < mSHeight / 6)
							&& (event.getX() > mStartWidthRange && event.getX() < mEndWidthRange)) {

					}

					else {
						// The height is cut into ten bands and the band index picks the frame:
						// with a 1000 px background, y = 450 gives 450 / 100 = 4; indices outside
						// 0 to 9 match no case in setImage and change nothing.
						int i = (int) (event.getY() / (mSHeight / 10));
						setImage(i);
					}
					break;
				}

				// Any other action, such as lifting the finger, resets fNumber; unless the final
				// frame was reached it also snaps the background back to frame 0, so a partial
				// drag does not stay part way.
				default: {
					if (fNumber >= 10) {
						fNumber = 0;
					} else {
						fNumber = 0;
						setImage(0);
					}
					break;
				}

				}
				return true;
			}

		});

		winMan.addView(mRootLayout, params);
	}
	
	
	/**
	 * Shows frame i of row 0 and records i + 1 in fNumber; only frame 9 acts, either revealing the
	 * passcode panel while hiding the clock and name panels or, with no passcode enabled, removing
	 * the overlay and vibrating.
	 */
	private void setImage(int i) {
		theme = 0;
		Log.d("main", "" + theme);
		switch (i) {

		case 0:
			imgbg.setBackgroundResource(bg[theme][0]);
			fNumber = 1;
			break;
		case 1:
			imgbg.setBackgroundResource(bg[theme][1]);
			fNumber = 2;
			break;
		case 2:
			imgbg.setBackgroundResource(bg[theme][2]);
			fNumber = 3;
			break;
		case 3:
			imgbg.setBackgroundResource(bg[theme][3]);
			fNumber = 4;
			break;
		case 4:
			imgbg.setBackgroundResource(bg[theme][4]);
			fNumber = 5;
			break;
		case 5:
			imgbg.setBackgroundResource(bg[theme][5]);
			fNumber = 6;
			break;
		case 6:
			imgbg.setBackgroundResource(bg[theme][6]);
			fNumber = 7;
			break;
		case 7:
			imgbg.setBackgroundResource(bg[theme][7]);
			fNumber = 8;
			break;
		case 8:
			imgbg.setBackgroundResource(bg[theme][8]);
			fNumber = 9;
			break;
		case 9:
			imgbg.setBackgroundResource(bg[theme][9]);
			if (sharedPrefs.getInt("CHK_ENABLE_PWD", 0) == 1) {
				linPwdMain.setVisibility(View.VISIBLE);
				linTop.setVisibility(View.GONE);
				linName.setVisibility(View.GONE);
			} else {
				closeLockScreen();
				vibrationStart(30);
			}
			fNumber = 10;
			break;

		}

	}
	
	
	/**
	 * decodeByteArray returns null when the bytes are not an image.
	 */
	public static Bitmap decodeBase64(String input) {
		byte[] decodedByte = Base64.decode(input, Base64.DEFAULT);
		return BitmapFactory.decodeByteArray(decodedByte, 0,
				decodedByte.length);
	}

	/**
	 * Calls doWork about once a second; an interrupt during sleep re-sets the flag so the loop
	 * condition ends the thread, while any other exception is ignored and the loop continues.
	 */
	class CountDownRunner implements Runnable {
		public void run() {
			while (!Thread.currentThread().isInterrupted()) {
				try {
					doWork();
					Thread.sleep(1000); // Pause of 1 Second
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				} catch (Exception e) {
				}
			}
		}
	}

	public void doWork() {
		// Views may only be changed on the main thread, so each tick posts its update there.
		runOnUiThread(new Runnable() {
			@SuppressLint("SimpleDateFormat")
			public void run() {
				try {
					Date dt = new Date();
					int hours = dt.getHours();
					int minutes = dt.getMinutes();
					String min_s = minutes < 10 ? "0" + minutes : ""
							+ minutes;
					String hour_s = hours < 10 ? "0" + hours : "" + hours;
					int seconds = dt.getSeconds();

					// SET_TIME_FORMATE 0 gives 12-hour time with the AM/PM marker in the small
					// field; any other value, including the default 1, gives zero-padded 24-hour
					// hours:minutes with unpadded seconds, e.g. 09:05:07 shows "09:05" and " 7".
					if (sharedPrefs.getInt("SET_TIME_FORMATE", 1) == 0) {

						DateFormat df = new SimpleDateFormat("hh:mm");
						String time = df
								.format(Calendar.getInstance().getTime());

						DateFormat df2 = new SimpleDateFormat("a");
						String time2 = df2
								.format(Calendar.getInstance().getTime());
						txtTime.setText(time);
						txtTimeAm.setText(" " + time2);
					} else {
						String curTime = hour_s + ":" + min_s;
						txtTime.setText(curTime);
						txtTimeAm.setText(" " + seconds);
					}

					DateFormat df = new SimpleDateFormat("EEEE, MMM d");
					String date = df.format(Calendar.getInstance().getTime());
					txtDate.setText(date);
				} catch (Exception e) {
				}
			}
		});
	}


	private void vibrationStart(long l) {
		// CHK_VIBRATE defaults to 1, so vibration stays on unless turned off; the argument is in
		// milliseconds.
		if (sharedPrefs.getInt("CHK_VIBRATE", 1) == 1) {
			vibrator.vibrate(l);
		}
	}

	/**
	 * Each press vibrates, then appends the digit only while fewer than four are entered; setPass
	 * runs before chkLenth is incremented so it lights the dot for the new digit's position, and
	 * SetEdit then checks the whole string.
	 */
	public void imgPass(int v) {
		vibrationStart(20);
		switch (v) {
		case R.id.num1:
			if (chkLenth < 4) {
				srtPwd = srtPwd + "1";
				setPass();
				chkLenth++;
				SetEdit(srtPwd);
			}
			break;
		case R.id.num2:
			if (chkLenth < 4) {
				srtPwd = srtPwd + "2";
				setPass();
				chkLenth++;
				SetEdit(srtPwd);
			}
			break;
		case R.id.num3:
			if (chkLenth < 4) {
				srtPwd = srtPwd + "3";
				setPass();
				chkLenth++;
				SetEdit(srtPwd);
			}
			break;
		case R.id.num4:
			if (chkLenth < 4) {
				srtPwd = srtPwd + "4";
				setPass();
				chkLenth++;
				SetEdit(srtPwd);
			}
			break;
		case R.id.num5:
			if (chkLenth < 4) {
				srtPwd = srtPwd + "5";
				setPass();
				chkLenth++;
				SetEdit(srtPwd);
			}
			break;
		case R.id.num6:
			if (chkLenth < 4) {
				srtPwd = srtPwd + "6";
				setPass();
				chkLenth++;
				SetEdit(srtPwd);
			}
			break;
		case R.id.num7:
			if (chkLenth < 4) {
				srtPwd = srtPwd + "7";
				setPass();
				chkLenth++;
				SetEdit(srtPwd);
			}
			break;
		case R.id.num8:
			if (chkLenth < 4) {
				srtPwd = srtPwd + "8";
				setPass();
				chkLenth++;
				SetEdit(srtPwd);
			}
			break;
		case R.id.num9:
			if (chkLenth < 4) {
				srtPwd = srtPwd + "9";
				setPass();
				chkLenth++;
				SetEdit(srtPwd);
			}
			break;
		case R.id.num0:
			if (chkLenth < 4) {
				srtPwd = srtPwd + "0";
				setPass();
				chkLenth++;
				SetEdit(srtPwd);
			}
			break;
		}
	}

	public void setPass() {
		// Lights the dot whose index equals the current count, e.g. a count of 2 lights dot3; a
		// count of 4 or more changes nothing.
		if (chkLenth == 0) {
			dot1.setBackgroundResource(R.drawable.password_dot1);
		}
		if (chkLenth == 1) {
			dot2.setBackgroundResource(R.drawable.password_dot1);
		}
		if (chkLenth == 2) {
			dot3.setBackgroundResource(R.drawable.password_dot1);
		}
		if (chkLenth == 3) {
			dot4.setBackgroundResource(R.drawable.password_dot1);
		}
	}

	/**
	 * Returns all four dots to the empty drawable after a wrong entry.
	 */
	public void setPassD() {
		dot1.setBackgroundResource(R.drawable.password_dot2);
		dot2.setBackgroundResource(R.drawable.password_dot2);
		dot3.setBackgroundResource(R.drawable.password_dot2);
		dot4.setBackgroundResource(R.drawable.password_dot2);
	}

	public void SetEdit(String srt) {
		// The typed digits are compared after every press against SET_PASSWORD, which defaults to
		// "1111", so a match unlocks as soon as it occurs; a fourth digit without a match, e.g.
		// 1235 against 1234, clears the input and the dots.
		if (sharedPrefs.getString("SET_PASSWORD", "1111").equals(srtPwd)) {
			closeLockScreen();
			vibrationStart(30);
		} else {
			if (srtPwd.length() == 4) {
				srtPwd = "";
				chkLenth = 0;
				setPassD();
			}
		}
	}

	public void setPassKey(int[] idd, int id) {
		TextView txt;
		// Gives every listed keypad view the same background drawable; each id is looked up inside
		// mRootLayout.
		for (int i = 0; i < idd.length; i++) {
			txt = (TextView) mRootLayout.findViewById(idd[i]);
			txt.setBackgroundResource(id);
		}
	}

	/**
	 * Left with no body so the back key does not finish the activity.
	 */
	@Override
	public void onBackPressed() {
	}

	/**
	 * Stops the clock and, unless closeLockScreen already did, removes the overlay, so a recreated
	 * activity doesn't stack a second one over it.
	 */
	@Override
	protected void onDestroy() {
		myThread.interrupt();
		if (mRootLayout.getParent() != null) {
			winMan.removeView(mRootLayout);
		}
		super.onDestroy();
	}

	public boolean isTablet(Context context) {
		// Masks the screen-size bits of the configuration; a large or extra-large layout counts as
		// a tablet, which enlarges the clock text in onCreate.
		boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
		boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
		return (xlarge || large);
	}

	private void closeLockScreen() {
		// Reached on a correct passcode or on the last frame when no passcode is enabled.
		winMan.removeView(mRootLayout);
		finish();
	}

	public float getBatteryLevel() {
		// A null receiver returns the last sticky battery broadcast without registering anything;
		// the level is scaled to a percentage, e.g. level 45 of scale 200 gives 22.5, and a
		// missing extra gives 50.
		Intent batteryIntent = registerReceiver(null, new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED));
		int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

		if (level == -1 || scale == -1) {
			return 50.0f;
		}

		return (float) level / scale * 100.0f;
	}
}
