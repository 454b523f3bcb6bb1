/*
 * Robolectric tests that drive NativeShare's static entry points the way Unity's scripts would.
 * They check the chooser and send intents started, the permission requests made and the messages
 * sent back. Each test clears FileProvider's cached roots, starts a fresh NativeShareActivity and
 * registers the two provider authorities. Android's answers reach NativeShare only through the
 * activity's onActivityResult and onRequestPermissionsResult overrides. Messages to Unity are read
 * back from the log tag UnityPlayer.UnitySendMessage writes under, each as object, method and
 * argument joined by spaces.
 */
package com.zenbevio.nativeshare;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.IntentFilter;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.text.Spanned;
import android.text.style.URLSpan;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NativeShareTest {
    /**
     * Both authorities must name providers declared in the test manifest;
     * authoritiesAreTheManifestProviders checks that they resolve.
     */
    static final String FILE_AUTHORITY = "com.zenbevio.plugin.fileprovider";
    static final String ASSETS_AUTHORITY = "com.zenbevio.plugin.assetsprovider";

    private NativeShareActivity activity;

    @Before
    public void startGame() throws ReflectiveOperationException {
        // Must run before the activity is built, so FileProvider rebuilds its roots from this
        // test's new data directories instead of an earlier test's.
        forgetFileProviderRoots();
        activity = Robolectric.buildActivity(NativeShareActivity.class).setup().get();
        // Every share test below expects content URIs under these two authorities.
        NativeShare.InitAuthoritiesOfProvider(FILE_AUTHORITY, ASSETS_AUTHORITY);
    }

    /** FileProvider keeps each authority's roots for the process's life; each Robolectric test has new data directories. */
    static void forgetFileProviderRoots() throws ReflectiveOperationException {
        // The field is private, so it is read reflectively; get(null) works because it is static.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    static List<String> unityMessages() {
        List<String> messages = new ArrayList<>();
        // Entries come back in logging order, so the list reads like the sequence of calls, e.g.
        // AY_ShareHelper OnNegative f2.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG)) {
            messages.add(item.msg);
        }
        return messages;
    }

    private File image(File directory) throws IOException {
        // The content is three arbitrary bytes; no test decodes it as an image.
        File file = new File(directory, "shot.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[] {1, 2, 3});
        }
        return file;
    }

    private Intent startedShare() {
        // Shares are expected to be wrapped in a chooser; the intent returned is the inner send
        // intent carried in EXTRA_INTENT.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, started.getAction());
        return started.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void authoritiesAreTheManifestProviders() {
        PackageManager packageManager = activity.getPackageManager();
        // FileProvider is checked by class name because the manifest declares the support
        // library's class, not one of this package.
        assertEquals("android.support.v4.content.FileProvider", packageManager.resolveContentProvider(FILE_AUTHORITY, 0).name);
        assertEquals(AssetsProvider.class.getName(), packageManager.resolveContentProvider(ASSETS_AUTHORITY, 0).name);
    }

    @Test
    public void storagePermissionIsAskedForAndTheAnswerReachesUnity() {
        assertEquals(35, NativeShare.GetDeviceBuildVersion());
        // A fresh Robolectric application holds no runtime permissions, so the check starts out
        // false.
        assertFalse(NativeShare.CheckExternalPermission());

        NativeShare.RequestExternalPermission("p1");
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(NativeShare.requestExternalPermissionCode, request.requestCode);
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        // Asking alone sends nothing to Unity; the answer arrives only when the activity gets
        // onRequestPermissionsResult.
        assertTrue(unityMessages().isEmpty());

        // A denial and then a grant for the same code are expected to give one Failed and one
        // Successed message in that order, each ending with the caller's tag p1.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(List.of("AY_ShareHelper OnGrantPermissionFailed p1", "AY_ShareHelper OnGrantPermissionSuccessed p1"), unityMessages());
    }

    @Test
    public void heldStoragePermissionAnswersAtOnce() {
        // Granting on the shadow application makes the check pass with no request dialog.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertTrue(NativeShare.CheckExternalPermission());

        NativeShare.RequestExternalPermission("p2");
        // When the permission is already held, no request is made, yet Unity still gets the
        // success message straight away.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertEquals(List.of("AY_ShareHelper OnGrantPermissionSuccessed p2"), unityMessages());
    }

    @Test
    public void shareAttachesAnImageOfTheAppsFilesThroughTheFileProvider() throws IOException {
        File file = image(activity.getFilesDir());
        NativeShare.Share("s1", "Beat my score", file.getPath(), "Share with");

        Intent share = startedShare();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/*", share.getType());
        assertEquals("Beat my score", share.getStringExtra(Intent.EXTRA_TEXT));
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://" + FILE_AUTHORITY + "/files/shot.png", stream.toString());
        // The read grant lets the receiving app open the content URI; other flags may also be set,
        // hence the mask test.
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void shareFallsBackToTextWhenTheImageCannotBeAttached() throws IOException {
        // Two failures are checked: a path that does not exist, then a real file in getDir's
        // app_private directory. Both are expected to drop the stream and fall back to text/plain
        // while keeping the message.
        NativeShare.Share("s2", "no file", new File(activity.getFilesDir(), "missing.png").getPath(), "Share with");
        Intent share = startedShare();
        assertEquals("text/plain", share.getType());
        assertFalse(share.hasExtra(Intent.EXTRA_STREAM));

        NativeShare.Share("s3", "outside", image(activity.getDir("private", 0)).getPath(), "Share with");
        share = startedShare();
        assertEquals("text/plain", share.getType());
        assertFalse(share.hasExtra(Intent.EXTRA_STREAM));
        assertEquals("outside", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shareAllContentJoinsBodyAndUrlUnderTheSubject() throws IOException {
        NativeShare.ShareAllContent("a1", "New record", "I scored 900", "https://example.com/game", image(activity.getCacheDir()).getPath(), "Share with");
        Intent share = startedShare();
        assertEquals("I scored 900\nhttps://example.com/game", share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("New record", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("content://" + FILE_AUTHORITY + "/cache/shot.png", share.getParcelableExtra(Intent.EXTRA_STREAM).toString());

        // An empty body leaves just the URL, with no leading newline, and a null path gives a
        // text-only share.
        NativeShare.ShareAllContent("a2", "New record", "", "https://example.com/game", null, "Share with");
        share = startedShare();
        assertEquals("https://example.com/game", share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("text/plain", share.getType());
    }

    @Test
    public void sharesFromExternalAttachAFileUri() {
        // External paths are expected to become file: URIs built straight from the path, with no
        // FileProvider, so no file needs to exist.
        NativeShare.ShareFromExternal("e1", "from sd card", "/sdcard/Pictures/shot.png", "Share with");
        Intent share = startedShare();
        assertEquals("image/*", share.getType());
        assertEquals("file:///sdcard/Pictures/shot.png", share.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        assertEquals("from sd card", share.getStringExtra(Intent.EXTRA_TEXT));

        // An empty path, like a null one elsewhere, is expected to give text/plain with no stream.
        NativeShare.ShareAllContentFromExternal("e2", "Subject", "body", "https://example.com", "", "Share with");
        share = startedShare();
        assertEquals("text/plain", share.getType());
        assertEquals("body\nhttps://example.com", share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Subject", share.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void assetsImageIsServedByTheAssetsProvider() throws IOException {
        // The asset path is expected to be appended to the assets authority, and an empty URL
        // leaves the body alone as the text.
        NativeShare.ShareWithAssetsImage("as1", "Subject", "body", "", "images/share.png", "Share with");
        Intent share = startedShare();
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://" + ASSETS_AUTHORITY + "/images/share.png", stream.toString());
        assertEquals("body", share.getStringExtra(Intent.EXTRA_TEXT));

        // Going through the content resolver exercises AssetsProvider's getType and openAssetFile.
        // The served bytes must equal a direct read of images/share.png, which has to exist in the
        // test assets.
        assertEquals("image/png", activity.getContentResolver().getType(stream));
        byte[] expected;
        try (InputStream asset = activity.getAssets().open("images/share.png")) {
            expected = asset.readAllBytes();
        }
        try (InputStream served = activity.getContentResolver().openInputStream(stream)) {
            assertArrayEquals(expected, served.readAllBytes());
        }
    }

    @Test
    public void facebookShareGoesToTheAppOrAnswersNegative() {
        // Without checkActivities, Robolectric records any started intent, so the direct intent to
        // the app's package shows up even though that app is absent.
        NativeShare.ShareWithFacebook("f1", "Join me", null);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.facebook.katana", share.getPackage());
        assertEquals("Join me", share.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(unityMessages().isEmpty());

        // With checkActivities(true), starting an intent nothing resolves throws; no such app is
        // installed, so OnNegative f2 is the expected answer.
        shadowOf(activity.getApplication()).checkActivities(true);
        NativeShare.ShareWithFacebook("f2", "Join me", null);
        assertEquals(List.of("AY_ShareHelper OnNegative f2"), unityMessages());
    }

    @Test
    public void twitterShareTriesBothComposers() throws Exception {
        // Neither composer activity exists yet, so the first share is expected to end in
        // OnNegative t1.
        shadowOf(activity.getApplication()).checkActivities(true);
        NativeShare.ShareWithTwitter("t1", "tweet", null);
        assertEquals(List.of("AY_ShareHelper OnNegative t1"), unityMessages());

        // Registering only the second composer, with a text/plain SEND filter, lets an intent
        // aimed at it resolve; the share is expected to start that one.
        ComponentName second = new ComponentName("com.twitter.android", "com.twitter.android.composer.ComposerShareActivity");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(second);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType("text/plain");
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(second, filter);
        NativeShare.ShareWithTwitter("t2", "tweet", null);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(second, share.getComponent());
        assertEquals("tweet", share.getStringExtra(Intent.EXTRA_TEXT));
        // The list still holds only t1's message, so a successful start sends nothing to Unity.
        assertEquals(List.of("AY_ShareHelper OnNegative t1"), unityMessages());
    }

    @Test
    public void emailSharesSubjectAndBody() throws IOException {
        // This form takes no URL; with a file attached, the expected type is message/rfc822 and
        // the body stays plain text.
        NativeShare.ShareWithEMail("m1", "Hello", "plain body", image(activity.getFilesDir()).getPath(), "Mail with");
        Intent share = startedShare();
        assertEquals("message/rfc822", share.getType());
        assertEquals("Hello", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("plain body", share.getStringExtra(Intent.EXTRA_TEXT));

        // With a URL and no file, the body is expected as text/plain Spanned text: the lines as
        // given, then a link span whose URL is the passed address.
        NativeShare.ShareWithEMail("m2", "Hello", "line one\nline two", "https://example.com", null, "Mail with");
        share = startedShare();
        assertEquals("text/plain", share.getType());
        Spanned text = (Spanned) share.getCharSequenceExtra(Intent.EXTRA_TEXT);
        assertTrue(text.toString().startsWith("line one\nline two"));
        URLSpan[] links = text.getSpans(0, text.length(), URLSpan.class);
        assertEquals("https://example.com", links[0].getURL());
    }

    @Test
    public void smsSharePutsTheBodyUnderBothKeys() {
        // The body is expected under both EXTRA_TEXT and sms_body, so apps reading either key find
        // it.
        NativeShare.ShareWithSMS("sms1", "come play", null, "Send with");
        Intent share = startedShare();
        assertEquals("come play", share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("come play", share.getStringExtra("sms_body"));
    }

    @Test
    public void shareResultsReachUnityThroughTheActivity() {
        // A null image path still starts a chooser, which the test then answers through the
        // activity as Android would.
        NativeShare.Share("r1", "score", null, "Share with");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // receiveResult delivers to onActivityResult with the chooser's request code; RESULT_OK is
        // expected to give OnPositive r1 and RESULT_CANCELED OnNegative r2.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, null);

        NativeShare.Share("r2", "score", null, "Share with");
        chooser = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_CANCELED, null);

        assertEquals(List.of("AY_ShareHelper OnPositive r1", "AY_ShareHelper OnNegative r2"), unityMessages());
    }
}
