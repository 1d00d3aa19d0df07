package nordelio.hipposystem.hippohome;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import houseserver.HouseServer;

/**
 * Runs the app against the stand-in house server: each test starts it at level(), and
 * configure() does the first-run job through the welcome screen as a user would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land", shadows = HouseTest.TextToast.class)
public abstract class HouseTest
{
	/** At the app's target SDK (28) a text toast has a view, as on a device (the settings screens colour it). */
	@Implements(Toast.class)
	public static class TextToast extends ShadowToast
	{
		/**
		 * Keeps ShadowToast's bookkeeping, so getTextOfLatestToast still works, and only adds the
		 * view.
		 */
		@Implementation
		protected static Toast makeText(Context context, CharSequence text, int duration)
		{
			Toast toast = ShadowToast.makeText(context, text, duration);
			toast.setView(new TextView(context));
			return toast;
		}
	}

	/**
	 * The voucher the server accepts. Any other value is refused.
	 */
	protected static final String VOUCHER = "1234";
	protected HouseServer server;
	private Set<Thread> threadsBefore;

	protected int level()
	{
		return 0;
	}

	@Before
	public void startServer() throws Exception
	{
		// The field is static and would carry one test's connection into the next.
		Communication.communication = null;
		// A snapshot, so that awaitAppThreads waits only for threads started during this test.
		threadsBefore = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
		// the user allows the storage permissions the welcome screen asks for
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// level() is read here, before any test body runs, so subclasses set it through their
		// constructor.
		server = HouseServer.start(VOUCHER, level());
	}

	@After
	public void stopServer() throws InterruptedException
	{
		// The app's poller runs forever; a level it doesn't know makes it idle.
		if (Communication.communication != null)
			Communication.communication.securityLevel = "";
		// so that the app's other threads answer to this test's screens and not to the next test's
		awaitAppThreads();
		server.stop();
	}

	/** Waits (12 s at most) for the app's background threads of this test but the poller (list fetches,
	 * sends, listens; the app leaves them unnamed) to end. */
	protected void awaitAppThreads() throws InterruptedException
	{
		// The poller never ends, so waiting for it would always use up the whole deadline.
		Thread poller = Communication.communication == null ? null : Communication.communication.serverListener;
		// One deadline for all joins: at most 12 s in total, not 12 s per thread.
		long end = System.currentTimeMillis() + 12000;
		// Only default-named "Thread-" threads are joined, which leaves out the runtime's and
		// Robolectric's named ones. join(0) would wait forever, hence at least 1 ms.
		for (Thread thread : Thread.getAllStackTraces().keySet())
			if (!threadsBefore.contains(thread) && thread != poller && thread.getName().startsWith("Thread-")
					&& System.currentTimeMillis() < end)
				thread.join(Math.max(1, end - System.currentTimeMillis()));
	}

	/** Launches the app as Android does and returns the activity it shows first. */
	protected Activity launch()
	{
		Activity main = Robolectric.buildActivity(ActivityMain.class, new Intent(Intent.ACTION_MAIN)).setup().get();
		// Peeking leaves the intent in place, so that next() can take it and build the screen
		// ActivityMain hands over to, such as the welcome screen.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		return next == null ? main : next(Activity.class);
	}

	/** The first-run job: launch, type the voucher, confirm, and wait for the main menu. */
	protected ActivityMain configure()
	{
		ActivityWelcome welcome = (ActivityWelcome) launch();
		type(welcome, R.id.keyEditText, VOUCHER);
		withText(welcome, R.string.welcome_confirm).performClick();
		return next(ActivityMain.class);
	}

	/** The view of the activity's screen that shows the given text. */
	protected static View withText(Activity activity, int text)
	{
		// Depth-first over the whole window; the first match wins.
		View view = withText(activity.getWindow().getDecorView(), activity.getString(text));
		if (view == null)
			fail("no view shows " + activity.getString(text));
		return view;
	}

	protected static View withText(View view, String text)
	{
		// contentEquals also matches styled CharSequences, not only Strings.
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText()))
			return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
			{
				View found = withText(((ViewGroup) view).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	/** Taps the main-menu tile that shows the icon and builds the screen it starts. */
	protected <T extends Activity> T openTile(ActivityMain main, int icon, Class<T> screen)
	{
		// The first tile with the icon; -1 fails the test.
		int slot = FirstRunTest.tiles(main).indexOf(icon);
		if (slot < 0)
			fail("no tile " + icon);
		tap(((LinearLayout) main.findViewById(FirstRunTest.SLOTS[slot])).getChildAt(0));
		return next(screen);
	}

	/** The first-run job, then the main-menu tile that shows the icon. */
	protected <T extends Activity> T openTile(int icon, Class<T> screen)
	{
		return openTile(configure(), icon, screen);
	}

	/** Waits for the next activity the app starts, and starts it. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T next(Class<T> expected)
	{
		final Intent[] intent = new Intent[1];
		// getNextStartedActivity removes the intent from the queue. The array keeps it for use
		// after the lambda.
		waitFor(() -> (intent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		try
		{
			// Only explicit intents carry a component to resolve.
			Class<? extends Activity> cls = Class.forName(intent[0].getComponent().getClassName()).asSubclass(Activity.class);
			assertTrue("started " + cls.getName(), expected.isAssignableFrom(cls));
			// setup() takes the activity through create, start and resume, as a real start would.
			return (T) Robolectric.buildActivity(cls, intent[0]).setup().get();
		}
		catch (ClassNotFoundException e)
		{
			throw new AssertionError(e);
		}
	}

	/** Runs the main looper until the condition holds (10 s at most). */
	protected static void waitFor(BooleanSupplier condition)
	{
		// The condition is checked before the deadline is, so it is always tried at least once
		// more after the main looper idles.
		long end = System.currentTimeMillis() + 10000;
		while (true)
		{
			// Runs the results that background threads posted to the main thread before each
			// check.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				fail("condition not met in time");
			try
			{
				// Gives the app's threads time between checks.
				Thread.sleep(20);
			}
			catch (InterruptedException e)
			{
				throw new AssertionError(e);
			}
		}
	}

	/** Waits until the stand-in has received the given command. */
	protected void waitForCommand(String command)
	{
		waitFor(() -> server.commands().contains(command));
	}

	protected static void type(Activity activity, int id, String text)
	{
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** A finger pressed on the view and lifted, as touch listeners see it. */
	protected static void press(View view, int action)
	{
		// Down and event time 0, at (1, 1), with no meta state.
		MotionEvent event = MotionEvent.obtain(0, 0, action, 1, 1, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	protected static void tap(View view)
	{
		press(view, MotionEvent.ACTION_DOWN);
		press(view, MotionEvent.ACTION_UP);
	}
}
