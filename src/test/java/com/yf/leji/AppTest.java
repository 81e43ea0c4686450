package com.yf.leji;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.yf.leji.dao.MemoDatabase;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/** Starts the app's Activities as Android does, and drops the database singleton after each test
 * (each test has its own files; closing it could deadlock with Room's background refresh). */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected final Context context = RuntimeEnvironment.getApplication();

    @After
    public void dropDatabase() throws Exception {
        // Clears the private static field through reflection, so the next test's getInstance
        // builds a fresh database on its own files.
        Field instance = MemoDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** The manifest's launcher Activity, started as the home screen starts it. */
    protected Activity launch() throws Exception {
        return start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    protected static Activity start(Intent intent) throws Exception {
        // Instantiates the class named in the intent, so the test follows the component the app
        // actually asked for.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() drives the Activity through create, start and resume until it is visible.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Starts the Activity that the given one asked for last. */
    protected static Activity follow(Activity from) throws Exception {
        // getNextStartedActivity consumes the recorded intent. If nothing was started, reading its
        // component throws.
        return start(shadowOf(from).getNextStartedActivity());
    }

    /** Room answers on a background thread: run the main looper until the condition holds. */
    protected static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // At most 300 rounds of about 10 ms each, roughly 3 s, before the final assert fails the
        // test.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }
}
