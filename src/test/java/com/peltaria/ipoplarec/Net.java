/*
 * Gives each Robolectric test a new ShopServer with external storage reported as mounted, and
 * stops the server after the test. Server answers reach the main looper from other threads, so
 * waitFor and settle alternate idling that looper with short sleeps. next turns the Intent a
 * screen last started into a built Activity.
 */
package com.peltaria.ipoplarec;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import stub.ShopServer;

/** Base of the tests: the stand-in server runs in-process, and waitFor lets its answers arrive. */
@RunWith(RobolectricTestRunner.class)
public abstract class Net {
	protected ShopServer server;

	@Before
	public void startServer() throws Exception {
		server = new ShopServer();
		// Mounted storage is the state every test starts from; a test that needs it removed
		// changes it for itself.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Loops the main looper until the condition holds (at most 10 s); returns whether it held. */
	public static boolean waitFor(Callable<Boolean> condition) throws Exception {
		// 500 rounds with a 20 ms sleep give the ten-second cap. The condition is checked right
		// after each idle, so a condition that already holds returns true without sleeping.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return true;
			}
			Thread.sleep(20);
		}
		return false;
	}

	/** Lets the answers of the moment arrive. */
	public static void settle() throws Exception {
		// Runs fifteen idle-and-sleep rounds, about 300 ms, with nothing to end them early. Tests
		// use it after a wait to let late answers land before they check that nothing else
		// changed.
		for (int i = 0; i < 15; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** Starts the Activity that the given one asked for, as Android would. */
	public static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// The last started Intent must target the expected class. If nothing was started, the
		// Intent is null and getComponent throws.
		org.junit.Assert.assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}
}
