/*
 * Stand-in for the support-v4 library's ActivityCompat (not served by any registry):
 * only the members the app calls, handing on to the platform's own Context and Activity.
 */
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Process;

public class ActivityCompat
{
	public static int checkSelfPermission(Context context, String permission)
	{
		return context.checkPermission(permission, Process.myPid(), Process.myUid());
	}

	public static void requestPermissions(Activity activity, String[] permissions, int requestCode)
	{
		// Pre-M: no callback, unlike support library.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
			activity.requestPermissions(permissions, requestCode);
	}
}
