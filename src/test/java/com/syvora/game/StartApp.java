/*
 * Starts the app the way a launcher does. If the first activity finished itself and started
 * another, as happens once consent is saved, that next activity is started so the output shows the
 * screen really in front. The view tree is then walked depth-first, and each TextView's text is
 * printed.
 */
package com.syvora.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command, not a test: starts the app under Robolectric as a phone's launcher
 * does and prints the activity in front and the texts on its screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        Activity front = PolicyActivityTest.launch();
        Intent next = shadowOf(front).getNextStartedActivity();
        // On a fresh run the preferences are empty, so the policy screen stays in front and next
        // is null.
        if (front.isFinishing() && next != null) front = PolicyActivityTest.start(next);
        System.out.println("In front: " + front.getClass().getName());
        print(front.getWindow().getDecorView());
    }

    private static void print(View view) {
        // Buttons and check boxes are TextViews, so their labels are printed as well; other leaf
        // views print nothing.
        if (view instanceof TextView) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i));
        }
    }
}
