/*
 * Stand-in for the support-v4 library's FragmentActivity (not served by any registry):
 * only the member the app calls, handing on to the platform's own FragmentManager.
 */
package android.support.v4.app;

import android.app.Activity;
import android.app.FragmentManager;

public class FragmentActivity extends Activity
{
	/**
	 * Platform manager, not support library's.
	 */
	public FragmentManager getSupportFragmentManager()
	{
		return getFragmentManager();
	}
}
