/*
 * Static helpers that read device, account and app details, mostly through the current Unity
 * activity, and return plain values. Several getters catch their errors and fall back to an empty
 * string or zero rather than throwing, so callers must treat those values as "not available".
 * CopyToClipboard hands its work to the UI thread and may return before the copy happens. No state
 * is kept between calls apart from the log tag.
 */
package com.zenbevio.nativeinfo;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;
import android.util.Patterns;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.unity3d.player.UnityPlayer;

import java.io.IOException;
import java.util.regex.Pattern;

@SuppressWarnings("All")
public class NativeInfo
{
    @SuppressLint("all")
    static private String tag = "[unity]";

    // first account whose name is an e-mail address
    static public String GetEmailAccount()
    {
        // Stays empty when no account name matches or the lookup throws.
        String emailAccount = "";
        Pattern emailPattern = Patterns.EMAIL_ADDRESS;
        try
        {

            // Any exception from the account lookup is logged below and the empty default is
            // returned.
            Account[] accounts = AccountManager.get(UnityPlayer.currentActivity).getAccounts();
            for (Account account : accounts)
            {
                if (emailPattern.matcher(account.name).matches())
                {
                    emailAccount = account.name;
                    break;
                }
            }
        }
        catch (Exception e)
        {
            Log.d(tag,"GetEmailAccount exception: " + e);
        }

        return emailAccount;
    }

    // open the add-account settings screen for Google accounts
    static public void StartAddGoogleAccountIntent()
    {
        // NEW_TASK lets the settings screen start in its own task; the extra limits the offered
        // account types to Google ones.
        Intent intent = new Intent(Settings.ACTION_ADD_ACCOUNT).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(Settings.EXTRA_ACCOUNT_TYPES, new String[] { "com.google" });
        UnityPlayer.currentActivity.startActivity(intent);
    }

    // android id
    static public String GetAndroidID()
    {
        // No error handling here, so a failure reaches the caller; the result can be null.
        String androidID = Settings.Secure.getString(UnityPlayer.currentActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidID;
    }

    // google advertiser id
    static public String GetGoogleAdvertiseID() {

        String advertiseID = "";
        try {
        // Blocking Play services call; on the main thread it throws IllegalStateException, which
        // is swallowed, so the empty string comes back.
        AdvertisingIdClient.Info advertisingIdInfo =
            AdvertisingIdClient.getAdvertisingIdInfo(UnityPlayer.currentActivity);
            if (advertisingIdInfo != null)
            {
                // The ID is returned only when ad tracking is not limited; null info or any caught
                // error also yields the empty string.
                if (!advertisingIdInfo.isLimitAdTrackingEnabled()) {
                    return advertisingIdInfo.getId();
                }
            }
        } catch (IllegalStateException e) {
        } catch (GooglePlayServicesRepairableException e) {
        } catch (IOException e) {
        } catch (GooglePlayServicesNotAvailableException e) {
        }
        return advertiseID;
    }

    // copy message to clipboard
    static public void CopyToClipboard(final String message) {
        // message is final so the anonymous Runnable can capture it.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                ClipboardManager clipboard = (ClipboardManager) UnityPlayer.currentActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                // "label" is the clip's description, not part of the copied text.
                ClipData clip = ClipData.newPlainText("label", message);
                clipboard.setPrimaryClip(clip);
            }
        });
    }

    // fixed encryption key
    static public String GetEncryptKey() {
        return "com.sampledev";
    }

    static public long GetElapsedRealtime(){
       // Milliseconds since boot, counting deep sleep, and unaffected by wall-clock changes.
       return SystemClock.elapsedRealtime();
    }

    //获取app的安装时间
    static public long GetFirstInstalltime(){

        // Zero is the fallback if the package lookup fails; otherwise milliseconds since the
        // epoch.
        long firstInstallTime = 0;
        String packageName = UnityPlayer.currentActivity.getPackageName();
        try {
            firstInstallTime = UnityPlayer.currentActivity.getPackageManager()
                    .getPackageInfo(packageName, 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return firstInstallTime;
    }

    //获取app的更新时间
    static public long GetLastUpdatetime(){
        // Same lookup as GetFirstInstalltime; equals the install time if the app was never
        // updated.
        long lastUpdateTime = 0;
        String packageName = UnityPlayer.currentActivity.getPackageName();
        try {
            lastUpdateTime = UnityPlayer.currentActivity.getPackageManager()
                    .getPackageInfo(packageName, 0).lastUpdateTime;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return lastUpdateTime;
    }
}
