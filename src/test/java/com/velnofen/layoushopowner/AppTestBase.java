/*
 * Base for end-to-end screen tests. Before each test it starts BackendServer on port 0, letting
 * the system pick a free port, and points AppConfig.SERVER_URL at it, which makes ServiceProvider
 * build a new client. After each test it tears down every opened activity, newest first, and then
 * stops the server. Helpers open screens only from intents the app itself started. await pumps the
 * main looper until a condition holds, because network answers come back through it. login()
 * chains these steps to reach StoreActivity.
 */
package com.velnofen.layoushopowner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import backend.BackendServer;

import com.velnofen.layoushopowner.common.AppConfig;
import com.velnofen.layoushopowner.ui.LoginActivity;
import com.velnofen.layoushopowner.ui.StoreActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Starts the backend stand-in in-process on a free port for each test, points the app at it, and
 * drives screens the way a user does: the app's own intents, clicks and typed text.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Created fresh for each test; subclasses read its state() to check what the app sent, or
     * change it before logging in.
     */
    protected BackendServer backend;
    /**
     * Every open adds its controller here, so closeAll can end them in reverse order, like a back
     * stack.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void startBackend() {
        backend = BackendServer.start(0);
        AppConfig.SERVER_URL = "http://127.0.0.1:" + backend.port();
    }

    @After
    public void closeAll() {
        // Walks backwards so the newest screen is ended first. A failure on one activity does not
        // stop the rest, and the backend is stopped in every case.
        for (int i = opened.size() - 1; i >= 0; i--) {
            try {
                opened.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already gone
            }
        }
        backend.stop();
    }

    protected <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setup() drives the activity through create, start and resume and makes it visible, as a
        // launch would.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** Opens the screen that `from` started last, with the intent it started it with. */
    protected <T extends Activity> T next(Activity from, Class<T> cls) {
        // getNextStartedActivity removes the intent, so each started screen can be opened once; a
        // second call returns the next started intent, or null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            fail(from.getClass().getSimpleName() + " started nothing");
        }
        // Compares class names, so a screen that started the wrong activity fails here instead of
        // being opened.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return open(cls, intent);
    }

    /** Logs in on LoginActivity with the data file's account; returns the StoreActivity it opens. */
    protected StoreActivity login() {
        LoginActivity login = open(LoginActivity.class, null);
        type(login, R.id.user_name, "13800138000");
        type(login, R.id.password, "123456");
        click(login, R.id.login);
        // Uses peek so that next() can still take the intent.
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        StoreActivity store = next(login, StoreActivity.class);
        // Waits for the store screen's own request: store_name is empty until its answer arrives.
        await(() -> text(store, R.id.store_name).length() > 0);
        return store;
    }

    /** Runs the main looper until the condition holds (answers arrive from Retrofit's threads). */
    protected static void await(BooleanSupplier condition) {
        // The deadline is 10 s. If the condition never holds, the loop makes roughly 10000 / 20 =
        // 500 passes, each idling the looper and sleeping 20 ms, before it fails.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Runs everything queued on the main looper, including Retrofit callbacks posted from
            // its worker threads.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The condition is checked before the deadline, so a condition that turns true on the
            // last pass still passes.
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling after the click lets the work the click posted run before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String toast() {
        // Returns the latest toast shown during the test, which stays until another toast replaces
        // it. To wait for a new toast, match its text with ShadowToast.showedToast.
        return ShadowToast.getTextOfLatestToast();
    }

    /** The popup the screen keeps in the field; it is showing. */
    protected static PopupWindow popup(Activity activity, String field) {
        try {
            // getDeclaredField searches only the activity's own class, so the field must be
            // declared there and not in a superclass.
            Field f = activity.getClass().getDeclaredField(field);
            f.setAccessible(true);
            PopupWindow popup = (PopupWindow) f.get(activity);
            // A popup that is not showing fails here, before any of its buttons is tapped.
            assertTrue(popup.isShowing());
            return popup;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps a button of the popup the screen keeps in the field. */
    protected static void popup(Activity activity, String field, int button) {
        // performClick returns false when the button has no click listener, so a button that does
        // nothing fails the test.
        assertTrue(popup(activity, field).getContentView().findViewById(button).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Takes the camera in the screen's showing picture popup and cancels it: nothing is cropped. */
    protected static void cancelCamera(Activity activity) {
        popup(activity, "picturePopup", R.id.btn_take_camare);
        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Answering with RESULT_CANCELED and no data must not lead to a crop request, which the
        // next check confirms.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Waits until the ImageView shows a picture whose centre has the colour argb (the data file's
     * pictures are one colour each); Picasso hands over its loads in 200 ms batches of the clock.
     */
    protected static void awaitPicture(View view, int argb) {
        ImageView v = (ImageView) view;
        await(() -> {
            // Each pass moves Robolectric's clock 200 ms forward so that Picasso's batched
            // delivery runs; await adds 20 ms of real sleep between passes.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            if (!(v.getDrawable() instanceof BitmapDrawable)) {
                return false;
            }
            Bitmap b = ((BitmapDrawable) v.getDrawable()).getBitmap();
            // Compares the exact ARGB value of the centre pixel, alpha included, so a default
            // picture or a scaled picture of another colour does not match.
            return b != null && b.getPixel(b.getWidth() / 2, b.getHeight() / 2) == argb;
        });
    }
}
