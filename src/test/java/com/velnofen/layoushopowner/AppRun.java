/*
 * Runs the app under Robolectric as a manual check and asserts nothing. It does not extend
 * AppTestBase, so no local backend starts and AppConfig.SERVER_URL keeps whatever the app sets.
 * After tapping login it waits for either a started screen or a toast. A toast is printed and the
 * run stops. Otherwise it opens the started screen, waits for the store name to appear, and prints
 * every visible non-empty text in view-tree order.
 */
package com.velnofen.layoushopowner;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start here (README): opens the launcher activity against the server of the setting
 * layou.server, logs in with -Duser and -Dpassword, and prints what the screen then shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {

    @Test
    public void run() throws Exception {
        // Resolves the launcher activity from the manifest; if no launcher is declared, the intent
        // is null and open fails on getComponent.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.velnofen.layoushopowner");
        Activity login = open(launch);
        AppTestBase.type(login, R.id.user_name, System.getProperty("user", ""));
        AppTestBase.type(login, R.id.password, System.getProperty("password", ""));
        AppTestBase.click(login, R.id.login);
        // peekNextStartedActivity leaves the intent in place, so getNextStartedActivity below can
        // still take it. The wait fails after AppTestBase.await's 10 s limit.
        AppTestBase.await(() -> shadowOf(login).peekNextStartedActivity() != null || AppTestBase.toast() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        if (next == null) {
            // A failed login starts nothing; the toast then holds the server's desc text or the
            // network-error message.
            System.out.println(login.getClass().getSimpleName() + ": " + AppTestBase.toast());
            return;
        }
        Activity screen = open(next);
        // A non-empty store_name shows that the store screen's own request has been answered.
        AppTestBase.await(() -> AppTestBase.text(screen, R.id.store_name).length() > 0);
        StringBuilder shown = new StringBuilder(screen.getClass().getSimpleName() + ":");
        texts(screen.getWindow().getDecorView(), shown);
        System.out.println(shown);
    }

    private static Activity open(Intent intent) throws ClassNotFoundException {
        // Builds whichever activity class the intent names. Unlike AppTestBase.open, the
        // controller is not kept, so these activities are never torn down.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static void texts(View view, StringBuilder out) {
        // isShown also drops views under a hidden parent. The walk is depth-first with each parent
        // before its children, so texts print in layout order.
        if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0) {
            out.append(' ').append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
