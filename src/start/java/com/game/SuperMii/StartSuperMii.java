/*
 * Launches this package's launcher activity under Robolectric, finding it from the launch intent
 * the package manager reports instead of naming a class. It then prints the activity class, the
 * first content child, the decor view's system UI flags and the status bar colour in hex. The
 * contacts provider is registered first, so contacts queries made during start-up reach it.
 */
package com.game.SuperMii;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.ViewGroup;
import android.view.Window;

import contacts.ContactsProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: does what Android does when the launcher icon is tapped, with Robolectric as the
 * host, and prints what came up. Run: mvn -q test -Dtest=StartSuperMii
 */
@RunWith(RobolectricTestRunner.class)
public class StartSuperMii {
    @Test
    public void start() throws Exception {
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // asSubclass throws ClassCastException if the launcher component is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start, resume and visible, as a tap on the
        // icon would.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        Window window = activity.getWindow();
        ViewGroup content = activity.findViewById(android.R.id.content);
        System.out.println("Started " + activity.getClass().getName()
                + "\n  content view: " + content.getChildAt(0).getClass().getName()
                + "\n  system UI flags: 0x" + Integer.toHexString(window.getDecorView().getSystemUiVisibility())
                + "\n  status bar colour: 0x" + Integer.toHexString(window.getStatusBarColor()));
    }
}
