/*
 * Robolectric tests for NativeInfo's static getters, each run after starting a fresh
 * NativeShareActivity, whose base class stores it in UnityPlayer.currentActivity. Each test seeds
 * a shadowed system service (accounts, secure settings, clipboard, clock, package info), calls the
 * static with no context argument and checks the returned value.
 */
package com.zenbevio.nativeinfo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;

import com.zenbevio.nativeshare.NativeShareActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class NativeInfoTest {
    private NativeShareActivity activity;

    @Before
    public void startGame() {
        // setup() runs create, start and resume, so onCreate has stored the activity before any
        // test body calls NativeInfo.
        activity = Robolectric.buildActivity(NativeShareActivity.class).setup().get();
    }

    private void addAccount(String name, String type) {
        // Registers the account with Robolectric's shadow AccountManager for this activity's
        // context; no authenticator is needed.
        shadowOf(AccountManager.get(activity)).addAccount(new Account(name, type));
    }

    @Test
    public void emailAccountIsTheFirstAccountNamedByAnEmailAddress() {
        // A name that is not an address gives no match, and the expected result is the empty
        // string, not null.
        addAccount("player one", "com.game");
        assertEquals("", NativeInfo.GetEmailAccount());

        // With two address-named accounts, the one added first is expected to win.
        addAccount("first@example.com", "com.google");
        addAccount("second@example.com", "com.google");
        assertEquals("first@example.com", NativeInfo.GetEmailAccount());
    }

    @Test
    public void addGoogleAccountOpensTheAddAccountSettingsInANewTask() {
        NativeInfo.StartAddGoogleAccountIntent();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.ADD_ACCOUNT_SETTINGS", started.getAction());
        // Comparing the whole flag word checks that NEW_TASK is the only flag set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags());
        assertArrayEquals(new String[] {"com.google"}, started.getStringArrayExtra(Settings.EXTRA_ACCOUNT_TYPES));
    }

    @Test
    public void androidIdIsTheSecureSetting() {
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        assertEquals("9774d56d682e549c", NativeInfo.GetAndroidID());
    }

    @Test
    public void advertisingIdIsEmptyWithoutPlayServices() throws Exception {
        // The getter is called on a separate executor thread, not the test's thread; Future.get
        // blocks until it returns and rethrows anything it threw.
        String id = Executors.newSingleThreadExecutor().submit(NativeInfo::GetGoogleAdvertiseID).get();
        assertEquals("", id);
    }

    @Test
    public void messageIsCopiedToTheClipboard() {
        NativeInfo.CopyToClipboard("invite code 42");

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("invite code 42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void encryptKeyAndElapsedRealtime() {
        assertEquals("com.sampledev", NativeInfo.GetEncryptKey());

        // Idling the main looper advances Robolectric's clock by five seconds, so the check
        // compares against a nonzero elapsed time read from the same clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(SystemClock.elapsedRealtime(), NativeInfo.GetElapsedRealtime());
    }

    @Test
    public void installAndUpdateTimesComeFromThePackageInfo() {
        PackageInfo info = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName());
        // Writing into the shadow's stored PackageInfo changes what the package manager reports
        // for this package afterwards.
        info.firstInstallTime = 1_600_000_000_000L;
        info.lastUpdateTime = 1_700_000_000_000L;
        assertEquals(1_600_000_000_000L, NativeInfo.GetFirstInstalltime());
        assertEquals(1_700_000_000_000L, NativeInfo.GetLastUpdatetime());

        // Once the package is removed, both times are expected to come back as 0 rather than as an
        // exception.
        shadowOf(activity.getPackageManager()).removePackage(activity.getPackageName());
        assertEquals(0, NativeInfo.GetFirstInstalltime());
        assertEquals(0, NativeInfo.GetLastUpdatetime());
    }
}
