package com.game.SuperMii;

import android.graphics.Bitmap;
import android.provider.ContactsContract;

import contacts.ContactsProvider;
import libgame.ShadowUtilityHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Starts SuperMii as Android does, on an empty contacts store, with nothing yet told to the game. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    protected ActivityController<SuperMii> controller;
    protected SuperMii activity;

    @Before
    public void startGame() {
        ShadowUtilityHelper.calls.clear();
        AndroidPersonList.s_aPersonList = null;
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        controller = Robolectric.buildActivity(SuperMii.class).setup();
        activity = controller.get();
    }

    /** The arguments of each call the game was told through the named native method, in order. */
    protected static List<Object[]> told(String method) {
        List<Object[]> calls = new ArrayList<>();
        for (Object[] call : ShadowUtilityHelper.calls) {
            if (call[0].equals(method)) {
                calls.add(call);
            }
        }
        return calls;
    }

    /** A 4x4 PNG image file. */
    protected String pngFile() throws IOException {
        File image = new File(activity.getCacheDir(), "image.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return image.getPath();
    }
}
