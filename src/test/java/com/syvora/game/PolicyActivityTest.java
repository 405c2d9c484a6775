/*
 * Robolectric tests for the consent screen shown before the game. launch() resolves the app's
 * launcher intent from the manifest, and start() then builds that activity through its full
 * start-up. The tests cover four cases: the first start showing the filled-in policy text with one
 * working link; the checkbox gating the accept button; accepting, which saves the "isFirstStart"
 * flag in the "NoPass" preferences and moves on to GodotApp; and declining, which exits the
 * process without saving anything. The preferences file is the only state that carries from one
 * launch to the next within a test.
 */
package com.syvora.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.TextView;

import java.security.Permission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PolicyActivityTest {
    /**
     * Must equal the URL that the activity's policy text links to, because both the span and the
     * VIEW intent are compared against it.
     */
    private static final String POLICY_URL = "https://policy.example/privacy";

    /** Starts the activity that an intent names, through its whole start-up. */
    static Activity start(Intent intent) {
        try {
            // If the manifest declares no launcher entry, the intent is null and this line throws
            // a NullPointerException; asSubclass throws a ClassCastException if the class is not
            // an Activity.
            Class<? extends Activity> type =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() drives create, start, resume and visible, so any redirect the activity
            // performs in its start-up has already happened when this returns.
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            // Rethrown as an AssertionError so the caller fails the test without having to declare
            // a checked exception.
            throw new AssertionError(e);
        }
    }

    /** Starts the app as the launcher does: the manifest's MAIN/LAUNCHER entry picks the activity. */
    static Activity launch() {
        return start(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.syvora.game"));
    }

    private static SharedPreferences prefs() {
        // The file name and the "isFirstStart" key must match what the activity uses, or the tests
        // read a file it never writes.
        return RuntimeEnvironment.getApplication().getSharedPreferences("NoPass", Context.MODE_PRIVATE);
    }

    private static void assertWentToGame(Activity activity) {
        // This pops the next recorded start intent; if nothing was started, it is null and the
        // next line fails with a NullPointerException.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GodotApp.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void firstStartShowsPolicyWithGameNameAndLink() {
        Activity activity = launch();
        assertTrue(activity instanceof PolicyActivity);
        TextView content = activity.findViewById(R.id.policy_content);
        String text = content.getText().toString();
        // The opening sentence must already carry the game name, and the next two lines check that
        // no raw placeholder names are left behind.
        assertTrue(text.startsWith("感谢您信任并选择我们的游戏《NoPass》\n我们非常重视"));
        assertFalse(text.contains("game_name"));
        assertFalse(text.contains("policy_url"));

        // The cast only holds if the activity set styled text; a plain String would throw a
        // ClassCastException here.
        Spanned shown = (Spanned) content.getText();
        URLSpan[] links = shown.getSpans(0, shown.length(), URLSpan.class);
        assertEquals(1, links.length);
        assertEquals(POLICY_URL, links[0].getURL());
        // The link must cover exactly the words 隐私政策, not the whole text.
        assertEquals("隐私政策", text.substring(shown.getSpanStart(links[0]), shown.getSpanEnd(links[0])));
        // Without LinkMovementMethod, taps would never reach the span, so the test checks it here
        // before calling onClick directly.
        assertTrue(content.getMovementMethod() instanceof LinkMovementMethod);
        links[0].onClick(content);
        // On a first start nothing else has been started, so the first recorded intent is the one
        // the link opened.
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse(POLICY_URL), view.getData());

        assertFalse(activity.findViewById(R.id.btnYes).isEnabled());
    }

    @Test
    public void agreeBoxEnablesAndDisablesAccept() {
        Activity activity = launch();
        // One click ticks the box and a second click unticks it, so the listener must react in
        // both directions.
        activity.findViewById(R.id.cbAgree).performClick();
        assertTrue(activity.findViewById(R.id.btnYes).isEnabled());
        activity.findViewById(R.id.cbAgree).performClick();
        assertFalse(activity.findViewById(R.id.btnYes).isEnabled());
    }

    @Test
    public void acceptSavesConsentAndStartsGame() {
        Activity activity = launch();
        activity.findViewById(R.id.cbAgree).performClick();
        activity.findViewById(R.id.btnYes).performClick();
        // The default passed is true, so reading false proves that false was actually written.
        assertFalse(prefs().getBoolean("isFirstStart", true));
        assertWentToGame(activity);
    }

    @Test
    @SuppressWarnings("removal") // a SecurityManager is how a test sees System.exit on Java 17
    public void declineExitsWithoutSavingSoPolicyShowsAgain() {
        Activity activity = launch();
        activity.findViewById(R.id.cbAgree).performClick();
        SecurityManager previous = System.getSecurityManager();
        // checkPermission allows everything, including the restore in the finally block, while
        // checkExit turns System.exit into an exception that leaves performClick and keeps the JVM
        // alive.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            activity.findViewById(R.id.btnNo).performClick();
            // Reached only if the click returned without trying to exit.
            fail("decline did not end the process");
        } catch (SecurityException e) {
            // The decline must exit with status 0.
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(previous);
        }
        // Nothing at all may be saved, not even true, so the next launch still counts as a first
        // start.
        assertFalse(prefs().contains("isFirstStart"));
        Activity again = launch();
        assertFalse(again.isFinishing());
        assertFalse(again.findViewById(R.id.btnYes).isEnabled());
    }

    @Test
    public void laterStartGoesStraightToGame() {
        // commit() writes synchronously, so launch() already sees the flag.
        prefs().edit().putBoolean("isFirstStart", false).commit();
        assertWentToGame(launch());
    }
}
