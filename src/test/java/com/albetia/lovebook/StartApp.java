/*
 * Walks one launch of the app from the splash through the guide and the login of the seeded user
 * to the main activity, printing each screen's class and title and, at the end, every server
 * endpoint called. The launcher activity is resolved from the package manager only to be printed
 * along with the server's address; the walk itself opens SplashActivity directly. Each step waits
 * for the previous activity to finish before following the one it started.
 */
package com.albetia.lovebook;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.albetia.lovebook.second.activity.MainActivity;
import com.albetia.lovebook.ui.WelcomeActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start (README): runs it from the manifest's launcher with the API stand-in up, through
 * the splash, the guide and the login of the seeded user to the main screen. Not part of the test
 * run (surefire's default names leave it out): mvn -B -q test -Dtest=StartApp
 */
public class StartApp extends AppTestCase {

    @Test
    public void start() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // get(0) expects the manifest to declare at least one launcher activity in this package;
        // an empty result throws.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
        System.out.println("API stand-in at " + server.baseUrl() + ", launcher " + launcher.activityInfo.name);

        SplashActivity splash = open(SplashActivity.class);
        show(splash);
        click(splash, R.id.tv_splash_agree);
        // The splash finishes on its own after the countdown and the version check, and follow
        // then finds the activity it started.
        waitFor("the countdown and the version check", splash::isFinishing);

        WelcomeActivity welcome = follow(splash, WelcomeActivity.class);
        show(welcome);
        ViewPager pager = (ViewPager) welcome.findViewById(R.id.viewpager);
        // Jumping to the last guide page without animation, then idling, lays its pages out; the
        // start button is clicked on whichever child shows it.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View start = pager.getChildAt(i).findViewById(R.id.img_start_login);
            if (start.getVisibility() == View.VISIBLE) {
                start.performClick();
            }
        }

        LoginActivity login = follow(welcome, LoginActivity.class);
        show(login);
        type(login, R.id.et_login_name, USER_TEL);
        type(login, R.id.et_login_psw, USER_PWD);
        click(login, R.id.tv_login_sure);
        waitFor("the login", login::isFinishing);

        MainActivity main = follow(login, MainActivity.class);
        // The main page counts as loaded once the server has recorded a homeindex call.
        waitFor("the main page", () -> server.calls.contains("homeindex"));
        show(main);
        System.out.println("endpoints called: " + server.calls);
    }

    private static void show(Activity activity) {
        System.out.println("screen: " + activity.getClass().getName() + " \"" + activity.getTitle() + "\"");
    }
}
