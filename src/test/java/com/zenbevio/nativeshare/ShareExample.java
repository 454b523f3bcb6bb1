/*
 * Runs one Unity-like session end to end and prints what happens, with no assertions. It shares a
 * screenshot, an asset image and an email, then asks for storage permission, feeding Android's
 * answer back through the activity where the flow needs one. printStarted unwraps the next chooser
 * and prints its send intent's type, text, subject and stream. printUnityMessages prints the
 * logged messages and clears the log. It reuses NativeShareTest's authorities and root reset,
 * which must come before the activity is built.
 */
package com.zenbevio.nativeshare;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Does Unity's part: starts the game's activity, calls the plug-in's statics as Unity's scripts do, hands Android's
 * answers back through the activity, and prints each started intent and each Unity message.
 * Run: mvn test -Dtest=ShareExample
 */
@RunWith(RobolectricTestRunner.class)
public class ShareExample {
    private Activity activity;

    @Test
    public void run() throws Exception {
        NativeShareTest.forgetFileProviderRoots();
        activity = Robolectric.buildActivity(NativeShareActivity.class).setup().get();
        NativeShare.InitAuthoritiesOfProvider(NativeShareTest.FILE_AUTHORITY, NativeShareTest.ASSETS_AUTHORITY);

        // The screenshot is a copy of the bundled asset placed in getFilesDir(), a directory the
        // file provider's URIs cover in NativeShareTest.
        File screenshot = new File(activity.getFilesDir(), "screenshot.png");
        try (InputStream asset = activity.getAssets().open("images/share.png");
             FileOutputStream out = new FileOutputStream(screenshot)) {
            out.write(asset.readAllBytes());
        }

        NativeShare.Share("share-1", "I scored 900!", screenshot.getPath(), "Share with");
        Intent started = printStarted();
        System.out.println("Android answers RESULT_OK");
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, null);
        printUnityMessages();

        NativeShare.ShareWithAssetsImage("share-2", "Join me", "Come play", "https://example.com/game", "images/share.png", "Share with");
        started = printStarted();
        System.out.println("Android answers RESULT_CANCELED");
        shadowOf(activity).receiveResult(started, Activity.RESULT_CANCELED, null);
        printUnityMessages();

        NativeShare.ShareWithEMail("mail-1", "New record", "I scored 900!\nBeat that.", "https://example.com/game", screenshot.getPath(), "Mail with");
        // No answer is fed back for the email chooser, so nothing is printed for it.
        printStarted();

        NativeShare.RequestExternalPermission("perm-1");
        System.out.println("asked for " + String.join(",", shadowOf(activity).getLastRequestedPermission().requestedPermissions) + "; Android answers granted");
        // The answer goes straight to the activity with the plug-in's own request code, as the
        // system would deliver it after the dialog.
        activity.onRequestPermissionsResult(NativeShare.requestExternalPermissionCode,
                new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[] {PackageManager.PERMISSION_GRANTED});
        printUnityMessages();
    }

    private Intent printStarted() {
        Intent started = shadowOf(activity).getNextStartedActivity();
        Intent send = started.getParcelableExtra(Intent.EXTRA_INTENT);
        // Text is read as a CharSequence because the email body may be Spanned rather than a plain
        // String.
        System.out.println("started " + started.getAction() + " over " + send.getAction()
                + "\n  type:    " + send.getType()
                + "\n  text:    " + send.getCharSequenceExtra(Intent.EXTRA_TEXT)
                + "\n  subject: " + send.getStringExtra(Intent.EXTRA_SUBJECT)
                + "\n  stream:  " + send.getParcelableExtra(Intent.EXTRA_STREAM));
        return started;
    }

    private void printUnityMessages() {
        for (String message : NativeShareTest.unityMessages()) {
            System.out.println("UnitySendMessage " + message);
        }
        // Clearing the log keeps the next batch from repeating messages already printed.
        ShadowLog.clear();
    }
}
