/*
 * Shows an on-screen numeric keypad that gates other screens behind a PIN, and also handles
 * setting and changing that PIN. onCreate reads which screen was requested from the launching
 * intent, then builds the digit, erase and Ok buttons. Digit presses build up the pin field and
 * show it masked as stars. The Ok handler either checks the PIN against the stored hash or runs a
 * two-entry confirmation before storing a new hash. AllowAccessDesiredActivity then opens the
 * requested screen with flags in its extras and closes the keypad.
 */
package nordelio.hipposystem.hippohome;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import nordelio.hipposystem.hippohome.Portrait.MainActivityPortrait;

@SuppressWarnings("unused")
public class ActivityKeyboard extends Activity {
	/**
	 * pin holds the digits typed so far; newPin holds the first entry of a new PIN, with "-1"
	 * meaning no first entry has been made yet.
	 */
	private SharedPreferences pref;
	private String pin, desiredEvent, desiredAction, newPin;
	/**
	 * Screen height in pixels and density, kept so that text sizes can scale with the screen.
	 */
	private float height, density;
	/**
	 * Becomes true once the old PIN has been verified during a password change, and then stays
	 * true for the rest of this activity's life.
	 */
	private boolean passwordChangeAllowed;

	/**
	 * Keeps the shared applicationOnFront flag true while this screen is visible.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Communication.communication.applicationOnFront = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		Communication.communication.applicationOnFront = false;
	}

	/**
	 * Opens the settings screen instead of going back, and this activity is not finished.
	 */
	@Override
	public void onBackPressed() {
		Intent changeIntent = new Intent(this, ActivitySettings.class);
		startActivity(changeIntent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Configuration config = getResources().getConfiguration();

		// Separate layouts are used per orientation, and both must contain the password view and
		// the four button holders.
		if (config.orientation == Configuration.ORIENTATION_PORTRAIT)
			setContentView(R.layout.keyboard_activity_portrait);
		else
			setContentView(R.layout.keyboard_activity_lanscape);

		final ActionBar ab = getActionBar();

		ab.setDisplayShowTitleEnabled(false);
		ab.setDisplayShowHomeEnabled(false);
		ab.hide();

		// Registers this instance in the shared Communication object so other code can reach the
		// keypad.
		Communication.communication.activityKeyboardObj = this;

		pref = getApplicationContext().getSharedPreferences("pokus", MODE_PRIVATE);
		// The extra key is read exactly as spelled; callers must use the same key or desiredEvent
		// will be null.
		desiredEvent = getIntent().getStringExtra("desiredActicity");
		desiredAction = getIntent().getStringExtra("desiredAction");
		passwordChangeAllowed = false;
		pin = "";
		// "-1" is the marker for "no first entry yet" that the Ok handler tests against.
		newPin = "-1";

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		height = metrics.heightPixels;
		density = metrics.density;

		TextView passwordText = (TextView) findViewById(R.id.password);
		// Dividing pixels by density gives height in dp, so text is about 7% of screen height; for
		// example 800 px at density 2 gives 0.07 * 400 = 28.
		passwordText.setTextSize((float) (0.07 * height / density));

		// Creating buttons having number 1,2,3
		LinearLayout lout = (LinearLayout) findViewById(R.id.keyboardBtnHolder1);
		// Each button's tag is its digit, and KeyOnClick appends that tag to pin.
		for (int i = 1; i < 4; i++) {
			Button pom = CreateButton(i);
			pom.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					KeyOnClick(v);
				}
			});
			lout.addView(pom);
		}

		// Creating buttons having number 4,5,6
		lout = (LinearLayout) findViewById(R.id.keyboardBtnHolder2);
		for (int i = 4; i < 7; i++) {
			Button pom = CreateButton(i);
			pom.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					KeyOnClick(v);
				}
			});
			lout.addView(pom);
		}

		// Creating buttons having number 7,8,9
		lout = (LinearLayout) findViewById(R.id.keyboardBtnHolder3);
		for (int i = 7; i < 10; i++) {
			Button pom = CreateButton(i);
			pom.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					KeyOnClick(v);
				}
			});
			lout.addView(pom);
		}

		// Creating button having Eraser
		lout = (LinearLayout) findViewById(R.id.keyboardBtnHolder4);
		// The erase button gets tag 10 from CreateButton, but its own listener ignores the tag and
		// just drops the last digit.
		Button pom = CreateButton(10);
		pom.setText("<");
		pom.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (pin.length() > 0) {
					pin = pin.substring(0, pin.length() - 1);
					ShowPinStars();
				}
			}
		});
		lout.addView(pom);

		// Creating button having number 0
		lout = (LinearLayout) findViewById(R.id.keyboardBtnHolder4);
		pom = CreateButton(0);
		pom.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				KeyOnClick(v);
			}
		});
		lout.addView(pom);

		// Creating Ok button
		lout = (LinearLayout) findViewById(R.id.keyboardBtnHolder4);
		// The Ok button gets tag 11, which is likewise unused by its listener.
		pom = CreateButton(11);
		pom.setText("Ok");
		pom.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SetText("Spracovám");
				SharedPreferences.Editor editor = getSharedPreferences("pokus", MODE_PRIVATE).edit();

				// Change mode has three Ok presses: verify the old PIN, enter the new one, then
				// repeat it. On a mismatch only newPin is reset, so the user goes back to entering
				// the new PIN without re-verifying the old one.
				if (desiredEvent.equalsIgnoreCase("passwordChange")
						|| desiredEvent.equalsIgnoreCase("passwordChange_portrait")) {
					if (passwordChangeAllowed == true) {
						if (newPin.equalsIgnoreCase("-1") == false) {
							if (newPin.equalsIgnoreCase(pin) == true) {
								// Only String.hashCode of the PIN is stored, for example "12" is
								// stored as 49 * 31 + 50 = 1569.
								editor.putInt("password", newPin.hashCode());
								editor.commit();
								AllowAccessDesiredActivity();
							} else {
								Toast.makeText(getApplicationContext(),
										getString(R.string.settings_new_password_wrong), Toast.LENGTH_LONG).show();
								pin = "";
								newPin = "-1";
							}
						} else {
							SetText(getString(R.string.settings_password_once_again));
							newPin = pin;
							pin = "";
						}
					} else {
						// Before the old PIN is verified, each Ok press only checks the entered
						// PIN, and pin is cleared afterwards.
						if (VerificateUser(pin.hashCode()) == true) {
							passwordChangeAllowed = true;
							SetText(getString(R.string.settings_set_new_password));
						} else {
							SetText(getString(R.string.keyboard_wrong_password));
						}
					}
				} else if (desiredEvent.equals("setPassword") || desiredEvent.equals("setPassword_portrait")) {
					// PINs need at least three digits, so "123" (stored as 48690) is the shortest
					// accepted.
					if (pin.length() > 2) {
						if (newPin.equalsIgnoreCase("-1") == false) {
							if (newPin.equalsIgnoreCase(pin) == true) {
								editor.putInt("password", newPin.hashCode());
								editor.commit();
								AllowAccessDesiredActivity();
							} else {
								Toast.makeText(getApplicationContext(),
										getString(R.string.settings_new_password_wrong), Toast.LENGTH_LONG).show();
								pin = "";
								newPin = "-1";
								SetText(getString(R.string.put_password));
							}
						} else {
							SetText(getString(R.string.settings_password_once_again));
							newPin = pin;
							pin = "";
						}
					} else {
						Toast.makeText(getApplicationContext(), getString(R.string.settings_password_too_short), Toast.LENGTH_SHORT)
								.show();
						SetText(getString(R.string.put_password));
					}
				} else {
					// Kontrola zadaneho hesla
					if (VerificateUser(pin.hashCode()) == true) {
						// Every other event name is a plain check of the entered PIN against the
						// stored hash.
						AllowAccessDesiredActivity();
					} else {
						SetText(getString(R.string.keyboard_wrong_password));
					}
				}
				// Runs after every branch, so each Ok press starts the next entry empty, and in
				// the confirm steps newPin holds the earlier entry.
				pin = "";
			}
		});
		lout.addView(pom);

		SetText(getString(R.string.put_password));
	}

	// Metoda, ktora sa zavola ak používateľ zadá správne heslo.
	// Povolí sa prístúp k žiadanej aktivite.
	private void AllowAccessDesiredActivity() {
		// Each event name matches at most one of the branches below, because each else block is
		// entered only when its _portrait name did not match. Portrait variants all go to
		// MainActivityPortrait and carry their target in desiredAction. An unmatched name leaves
		// intent null.
		Intent intent = null;

		// A "main" match is not overwritten, because none of the later names can also equal
		// "main".
		if (desiredEvent.equals("main") == true) {
			intent = new Intent(this, ActivityMain.class);
			Bundle bundle = new Bundle();
			bundle.putBoolean("password", true);
			intent.putExtras(bundle);
		}

		if (desiredEvent.equals("main_portrait") == true) {
			intent = new Intent(this, MainActivityPortrait.class);
			Bundle bundle = new Bundle();
			bundle.putBoolean("password", true);
			intent.putExtras(bundle);
		} else {

			if (desiredEvent.equals("alarm") == true) {
				intent = new Intent(this, ActivityAlarm.class);
			}

			if (desiredEvent.equals("alarm_portrait") == true) {
				intent = new Intent(this, MainActivityPortrait.class);
				Bundle bundle = new Bundle();
				bundle.putBoolean("password", true);
				bundle.putCharSequence("desiredAction", "alarm");
				intent.putExtras(bundle);
			} else {

				if (desiredEvent.equals("settings") == true) {
					intent = new Intent(this, ActivitySettings.class);
					Bundle bundle = new Bundle();
					bundle.putBoolean("password", true);
					bundle.putCharSequence("desiredAction", desiredAction);
					intent.putExtras(bundle);
				}

				if (desiredEvent.equals("settings_portrait") == true) {
					intent = new Intent(this, MainActivityPortrait.class);
					Bundle bundle = new Bundle();
					bundle.putBoolean("password", true);
					bundle.putCharSequence("desiredAction", desiredAction);
					intent.putExtras(bundle);
				} else {

					if (desiredEvent.equals("setPassword")) {
						intent = new Intent(this, ActivitySettings.class);
						Bundle bundle = new Bundle();
						bundle.putBoolean("password", true);
						bundle.putBoolean("passwordSet", true);
						intent.putExtras(bundle);
					}

					if (desiredEvent.equals("setPassword_portrait")) {
						intent = new Intent(this, MainActivityPortrait.class);
						Bundle bundle = new Bundle();
						bundle.putBoolean("password", true);
						bundle.putCharSequence("desiredAction", "password_set_portrait");
						intent.putExtras(bundle);
					}

					if (desiredEvent.equals("passwordChange")) {
						intent = new Intent(this, ActivitySettings.class);
						Bundle bundle = new Bundle();
						bundle.putBoolean("password", true);
						bundle.putBoolean("passwordChanged", true);
						intent.putExtras(bundle);
					}

					if (desiredEvent.equals("passwordChange_portrait")) {
						intent = new Intent(this, MainActivityPortrait.class);
						Bundle bundle = new Bundle();
						bundle.putBoolean("password", true);
						bundle.putCharSequence("desiredAction", "password_change_portrait");
						bundle.putBoolean("passwordChanged", true);
						intent.putExtras(bundle);
					}

				}
			}
		}
		// finish() removes the keypad from the back stack after the target screen is started.
		startActivity(intent);
		super.finish();
	}

	// Metoda na overenie hesla.
	// Na vstupe prijme hash zadaneho pinu a porovna ho s ulozenym heslom.
	private boolean VerificateUser(int userPin) {
		// When no password has been stored, the lookup yields 0, and the check compares the given
		// hash against 0.
		int pomPin = pref.getInt("password", 0);
		if (pomPin == userPin)
			return true;
		else
			return false;
	}

	// Vytvorenie tlačidiel klávesnice
	private Button CreateButton(int number) {
		// Weight 1 on every button makes all buttons in a row share its width equally.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		params.weight = 1;

		Button pom = new Button(this);
		pom.setLayoutParams(params);
		pom.setText(Integer.toString(number));
		pom.setTextSize((float) (0.06 * height / density));
		pom.setTypeface(null, Typeface.BOLD);
		// The tag is an Integer, so appending it to pin adds its decimal digits.
		pom.setTag(number);
		// Multiply tints the default button background dark grey.
		pom.getBackground().setColorFilter(Color.DKGRAY, PorterDuff.Mode.MULTIPLY);

		return pom;
	}

	// Pridanie cisla stlaceneho tlacidla k pinu
	private void KeyOnClick(View v) {
		// String concatenation turns the Integer tag into text, for example pin "12" plus tag 3
		// becomes "123".
		pin += v.getTag();
		ShowPinStars();
	}

	// Funkcia, ktora zobrazuje nahradzuje napisane cisla textu hviezdickami
	private void ShowPinStars() {
		TextView password = (TextView) findViewById(R.id.password);
		StringBuilder starsPin = new StringBuilder();
		// One star is shown per digit, so the digits are never displayed.
		for (int i = 0; i < pin.length(); i++)
			starsPin.append("*");
		password.setText(starsPin);
	}

	// nastavi to, co sa zobrazi na textView elemente
	private void SetText(String content) {
		TextView password = (TextView) findViewById(R.id.password);
		password.setText(content);
	}
}
