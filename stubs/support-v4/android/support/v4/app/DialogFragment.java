/*
 * Stand-in for the support-v4 library's DialogFragment (not served by any registry):
 * the platform's own android.app.DialogFragment, whose show(FragmentManager, String) the app calls.
 */
package android.support.v4.app;

public class DialogFragment extends android.app.DialogFragment
{
}
