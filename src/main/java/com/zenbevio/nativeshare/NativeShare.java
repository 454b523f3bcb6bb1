/*
 * Exposes static entry points, called from Unity, that build ACTION_SEND intents for text, a local
 * image file or an asset image served by a provider, launch them (usually through a chooser) and
 * report the outcome to the Unity object "AY_ShareHelper" by message name. Each share method
 * stores its action id in shared static state before starting an activity, and onActivityResult or
 * a failed launch then sends OnPositive or OnNegative with that id. Image URIs come from a
 * FileProvider or an assets provider whose authorities InitAuthoritiesOfProvider must set first,
 * and GrantUriPermission opens the URI to the apps that resolve the intent. Storage permission
 * requests follow a similar path, keyed by a request id.
 */
package com.zenbevio.nativeshare;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.text.Html;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.List;

public class NativeShare {

    /**
     * Request code passed to startActivityForResult; onActivityResult does not check it, so any
     * result delivered there is treated as a share result.
     */
    public final static int requestCode = 1;
    public final static int requestExternalPermissionCode = 1;
    /**
     * Holds the id of the latest share, read later by onActivityResult and the failure paths;
     * starting a second share before the first returns overwrites it.
     */
    public static String currentActionId;
    /**
     * Id echoed back with the permission outcome; a second request before the first answers
     * replaces it.
     */
    public static String currentRequestId;
    /**
     * Both authorities are set only by InitAuthoritiesOfProvider, so it has to run before any
     * share that attaches a file or asset image.
     */
    static String authoritiesOfFileProvider = "";
    static String authoritiesOfAssetsProvider = "";

    public static void InitAuthoritiesOfProvider(String _AuthoritiesOfFileProvider, String _AuthoritiesOfAssetsProvider) {

        authoritiesOfFileProvider = _AuthoritiesOfFileProvider;
        authoritiesOfAssetsProvider = _AuthoritiesOfAssetsProvider;
    }

    /**
     * The id is stored first because both the immediate success message and the later
     * onRequestPermissionsResult callback report it.
     */
    public static void RequestExternalPermission(String requestId) {

        currentRequestId = requestId;
        // When permission is missing, the outcome is reported only once onRequestPermissionsResult
        // is called with requestExternalPermissionCode; nothing is sent from here in that case.
        if (!CheckExternalPermission()) {
            ActivityCompat.requestPermissions(UnityPlayer.currentActivity, new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    requestExternalPermissionCode);
        } else {
            UnityPlayer.UnitySendMessage("AY_ShareHelper", "OnGrantPermissionSuccessed", currentRequestId);
        }
    }

    public static int GetDeviceBuildVersion()
    {
        return Build.VERSION.SDK_INT;
    }

    public static boolean CheckExternalPermission() {
        // Below API 23 (M) storage permission is granted at install time, so the runtime check is
        // skipped and true is returned.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                ActivityCompat.checkSelfPermission(UnityPlayer.currentActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public static void onRequestPermissionsResult(int _requestCode, String[] permissions, int[] grantResults) {
        switch (_requestCode) {
            // Success means at least one WRITE_EXTERNAL_STORAGE entry has a matching granted
            // result; empty arrays, or a grantResults array shorter than permissions, leave
            // isSuccess false and send OnGrantPermissionFailed.
            case requestExternalPermissionCode: {
                boolean isSuccess = false;
                if (permissions.length > 0) {
                    for (int i = 0; i < permissions.length; i++) {
                        if (permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) && grantResults.length > i && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            isSuccess = true;
                            break;
                        }
                    }
                }

                UnityPlayer.UnitySendMessage("AY_ShareHelper", isSuccess ? "OnGrantPermissionSuccessed" : "OnGrantPermissionFailed", currentRequestId);
                break;
            }
        }
    }

    public static void ShareAllContentFromExternal(String actionId, String subject, String messageBody, String messageUrl, String imagePath, String chooserTitle) {

        Intent intent = new Intent();

        intent.setAction(Intent.ACTION_SEND);

        boolean isStream = false;

        if (imagePath != null && !imagePath.isEmpty()) {

            Uri uri = null;

            try {
                uri = Uri.fromFile(new File(imagePath));

            } catch (IllegalArgumentException ex) {
                ex.printStackTrace();
            }

            if (uri != null) {
                isStream = true;
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                // 分享图片
                intent.setType("image/*");
            }
        }

        // Falls back to text/plain whenever no image URI was attached, including an empty path or
        // a failed URI build.
        if (!isStream) {
            intent.setType("text/plain");
        }

        // Joins body and URL with a newline only when both are present: body "Hi" and URL "U" give
        // "Hi\nU", URL alone gives "U", and neither gives an empty string.
        String message = "";

        if (messageBody != null && !messageBody.isEmpty()) {
            message = message + messageBody;
        }

        if (messageUrl != null && !messageUrl.isEmpty()) {
            if (!message.isEmpty()) {
                message = message + "\n";
            }
            message = message + messageUrl;
        }

        //传递文本
        intent.putExtra(Intent.EXTRA_TEXT, message);

        //主题
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);

        // Set just before launching so that StartShareActivityForResult's failure message and
        // onActivityResult both report this share's id.
        currentActionId = actionId;

        // 开始分享
        StartShareActivityForResult(Intent.createChooser(intent, chooserTitle));
    }

    public static void ShareAllContent(String actionId, String subject, String messageBody, String messageUrl, String imagePath, String chooserTitle) {
        // The intent carries EXTRA_STREAM only if the path names an existing file that the
        // FileProvider could map; otherwise it is sent as plain text.
        Intent intent = GetShareIntentWithImage(imagePath);

        if (!intent.hasExtra(Intent.EXTRA_STREAM)) {
            intent.setType("text/plain");
        }

        String message = "";

        if (messageBody != null && !messageBody.isEmpty()) {
            message = message + messageBody;
        }

        if (messageUrl != null && !messageUrl.isEmpty()) {
            if (!message.isEmpty()) {
                message = message + "\n";
            }
            message = message + messageUrl;
        }

        intent.putExtra(Intent.EXTRA_TEXT, message);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);

        // Grants run after all extras are set, because GrantUriPermission resolves the finished
        // intent to decide which packages get access.
        if (intent.hasExtra(Intent.EXTRA_STREAM))
            GrantUriPermission(intent);

        currentActionId = actionId;

        StartShareActivityForResult(Intent.createChooser(intent, chooserTitle));
    }

    public static void ShareWithAssetsImage(String actionId, String subject, String messageBody, String messageUrl, String imagePath, String chooserTitle) {
        // The asset URI is built without checking that the asset exists, so the stream is attached
        // whenever Uri.parse succeeds and the text/plain fallback applies only if parsing fails.
        Intent intent = GetShareIntentWithAssetsImage(imagePath);

        if (!intent.hasExtra(Intent.EXTRA_STREAM)) {
            intent.setType("text/plain");
        }

        String message = "";

        if (messageBody != null && !messageBody.isEmpty()) {
            message = message + messageBody;
        }

        if (messageUrl != null && !messageUrl.isEmpty()) {
            if (!message.isEmpty()) {
                message = message + "\n";
            }
            message = message + messageUrl;
        }

        intent.putExtra(Intent.EXTRA_TEXT, message);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);

        if (intent.hasExtra(Intent.EXTRA_STREAM))
            GrantUriPermission(intent);

        currentActionId = actionId;

        StartShareActivityForResult(Intent.createChooser(intent, chooserTitle));
    }

    public static void ShareFromExternal(String actionId, String messageBody, String imagePath, String chooserTitle) {

        Intent intent = new Intent();

        intent.setAction(Intent.ACTION_SEND);

        boolean isStream = false;

        if (imagePath != null && !imagePath.isEmpty()) {

            Uri uri = null;

            try {
                uri = Uri.fromFile(new File(imagePath));

            } catch (IllegalArgumentException ex) {
                ex.printStackTrace();
            }

            if (uri != null) {
                isStream = true;
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                // 分享图片
                intent.setType("image/*");
            }
        }

        if (!isStream) {
            intent.setType("text/plain");
        }

        // Only EXTRA_TEXT is set here; no subject is added, and messageBody is passed through as
        // given, including null.
        intent.putExtra(Intent.EXTRA_TEXT, messageBody);

        currentActionId = actionId;

        // 开始分享
        StartShareActivityForResult(Intent.createChooser(intent, chooserTitle));
    }

    public static void Share(String actionId, String messageBody, String imagePath, String chooserTitle)
    {
        Intent intent = GetShareIntentWithImage(imagePath);

        if (!intent.hasExtra(Intent.EXTRA_STREAM)) {
            intent.setType("text/plain");
        }

        intent.putExtra(Intent.EXTRA_TEXT, messageBody);
        // Called without a stream check because GrantUriPermission returns early when EXTRA_STREAM
        // is absent.
        GrantUriPermission(intent);

        currentActionId = actionId;

        StartShareActivityForResult(Intent.createChooser(intent, chooserTitle));
    }

    public static void ShareWithFacebook(String actionId, String messageBody, String imagePath) {
        String bundleID = "com.facebook.katana";

        Intent intent = GetShareIntentWithImage(imagePath);

        if (!intent.hasExtra(Intent.EXTRA_STREAM)) {
            intent.setType("text/plain");
        }

        intent.putExtra(Intent.EXTRA_TEXT, messageBody);
        // Restricting the intent to one package means the share goes straight to that app without
        // a chooser, and GrantUriPermission only resolves activities inside it.
        intent.setPackage(bundleID);

        GrantUriPermission(intent);

        currentActionId = actionId;

        // If the package is not installed, startActivityForResult throws, and
        // StartShareActivityForResult turns that into an OnNegative message.
        StartShareActivityForResult(intent);
    }

    public static void ShareWithTwitter(String actionId, String messageBody, String imagePath) {

        String bundleID = "com.twitter.android";

        // Composer activity names tried in order, one per attempt, until one of them starts.
        String[] CLASSNAME = {
                "com.twitter.android.composer.ComposerActivity",
                "com.twitter.android.composer.ComposerShareActivity"
        };

        Intent intent = GetShareIntentWithImage(imagePath);

        if (!intent.hasExtra(Intent.EXTRA_STREAM)) {
            intent.setType("text/plain");
        }

        intent.putExtra(Intent.EXTRA_TEXT, messageBody);
        intent.setPackage(bundleID);

        GrantUriPermission(intent);

        currentActionId = actionId;

        boolean hasShared = true;

        // Each attempt resets hasShared; the loop stops at the first class name whose launch does
        // not throw, so with two names at most two launches are tried.
        for (int i = 0; i < CLASSNAME.length; i++) {

            hasShared = true;

            try {
                intent.setClassName(bundleID, CLASSNAME[i]);
                UnityPlayer.currentActivity.startActivityForResult(intent, requestCode);

            } catch (Exception e) {
                hasShared = false;
                e.printStackTrace();
            }

            if (hasShared)
                break;
        }

        // OnNegative is sent only when every class name failed; a successful launch reports later
        // through onActivityResult.
        if (!hasShared)
            UnityPlayer.UnitySendMessage("AY_ShareHelper", "OnNegative", currentActionId);
    }

    public static void ShareWithEMail(String actionId, String subject, String messageBody, String imagePath, String chooserTitle) {

        Intent intent = GetShareIntentWithImage(imagePath);
        intent.setType("message/rfc822");

        //没有图片，当成text/plain 来发送
        if (!intent.hasExtra(Intent.EXTRA_STREAM)) {
            intent.setType("text/plain");
        }

        //邮件的主题
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        //邮件的内容
        intent.putExtra(Intent.EXTRA_TEXT, messageBody);

        GrantUriPermission(intent);

        currentActionId = actionId;

        StartShareActivityForResult(Intent.createChooser(intent, chooserTitle));
    }

    public static void ShareWithEMail(String actionId, String subject, String messageBody, String messageUrl, String imagePath, String chooserTitle) {

        Intent intent = GetShareIntentWithImage(imagePath);
        intent.setType("message/rfc822");

        //没有图片，当成text/plain 来发送
        if (!intent.hasExtra(Intent.EXTRA_STREAM)) {
            intent.setType("text/plain");
        }

        String emailText = "";
        // Line breaks in the body become HTML breaks inside a paragraph, followed by a link whose
        // text is the URL: body "a\nb" and URL "U" give "<p>a<br />b</p><a href="U">U</a>", which
        // Html.fromHtml turns into styled text.
        emailText += String.format("<p>%s</p>", messageBody.replaceAll("(\r\n|\n)", "<br />"));
        emailText += String.format("<a href=\"%s\">%s</a>", messageUrl, messageUrl);

        //邮件的主题
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        //邮件的内容
        intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(emailText));

        GrantUriPermission(intent);

        currentActionId = actionId;

        StartShareActivityForResult(Intent.createChooser(intent, chooserTitle));
    }

    public static void ShareWithSMS(String actionId, String messageBody, String imagePath, String chooserTitle) {

        Intent intent = GetShareIntentWithImage(imagePath);

        if (!intent.hasExtra(Intent.EXTRA_STREAM)) {
            intent.setType("text/plain");
        }

        intent.putExtra(Intent.EXTRA_TEXT, messageBody);
        // The body is sent twice, as EXTRA_TEXT and under the "sms_body" key, so both generic
        // share targets and handlers that read that key see the text.
        intent.putExtra("sms_body", messageBody);

        GrantUriPermission(intent);

        currentActionId = actionId;

        StartShareActivityForResult(Intent.createChooser(intent, chooserTitle));
    }

    /**
     * Any result other than RESULT_OK, including a cancel, is reported as OnNegative for the
     * stored action id.
     */
    public static void onActivityResult(int _requestCode, int resultCode, Intent data) {

        Log.d("Unity", "NativeShare onActivityResult: " + resultCode);

        if (resultCode == Activity.RESULT_OK) {
            UnityPlayer.UnitySendMessage("AY_ShareHelper", "OnPositive", currentActionId);

        } else {
            UnityPlayer.UnitySendMessage("AY_ShareHelper", "OnNegative", currentActionId);
        }
    }

    /**
     * Launch failures such as no matching activity are reported to Unity as OnNegative, so
     * currentActionId must already be set when this runs.
     */
    private static void StartShareActivityForResult(Intent intent) {
        try {
            UnityPlayer.currentActivity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            UnityPlayer.UnitySendMessage("AY_ShareHelper", "OnNegative", currentActionId);
            e.printStackTrace();
        }
    }

    /**
     * Starts the intent without expecting a result; failures are only printed, and no message is
     * sent to Unity.
     */
    private static void StartShareActivity(Intent intent) {
        try {
            UnityPlayer.currentActivity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static Intent GetShareIntentWithImage(String imagePath) {

        Intent intent = new Intent(Intent.ACTION_SEND);

        if (imagePath != null && !imagePath.isEmpty()) {

            File file = new File(imagePath);

            // A missing file leaves a bare ACTION_SEND intent with no type or stream, and callers
            // then set text/plain.
            if (file.exists()) {

                Uri photoUri = null;

                try {
                    // getUriForFile throws IllegalArgumentException when the file lies outside the
                    // paths configured for the authority; the exception is printed and the intent
                    // stays text-only.
                    photoUri = FileProvider.getUriForFile(UnityPlayer.currentActivity, authoritiesOfFileProvider, file);
                } catch (IllegalArgumentException ex) {
                    ex.printStackTrace();
                }

                if (photoUri != null) {
                    intent.setType("image/*");
                    intent.putExtra(Intent.EXTRA_STREAM, photoUri);

                    // If adding the full flag set throws IllegalArgumentException, only the read
                    // and write grant flags are added instead.
                    try {
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                                Intent.FLAG_GRANT_WRITE_URI_PERMISSION |
                                Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION |
                                Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
                    } catch (IllegalArgumentException ex) {
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                                Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                        ex.printStackTrace();
                    }
                }
            }
        }

        return intent;
    }

    private static Intent GetShareIntentWithAssetsImage(String imagePath) {

        Intent intent = new Intent(Intent.ACTION_SEND);
        Uri photoUri = null;

        try {
            String imageFullPath = String.format("content://%s/%s", authoritiesOfAssetsProvider, imagePath);

            photoUri = Uri.parse(imageFullPath);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (photoUri != null) {
            intent.setType("image/*");

            intent.putExtra(Intent.EXTRA_STREAM, photoUri);

            try {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION |
                        Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION |
                        Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
            } catch (IllegalArgumentException ex) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                ex.printStackTrace();
            }
        }

        return intent;
    }

    // Grants read/write access on the shared stream to every app that can handle the intent
    private static void GrantUriPermission(Intent intent) {
        if (intent.hasExtra(Intent.EXTRA_STREAM)) {
            // Reads the URI back from the extras, so the grant covers exactly the stream the
            // intent carries.
            Uri photoUri = (Uri)intent.getExtras().get(Intent.EXTRA_STREAM);

            if (photoUri != null) {
                // Resolves the intent as finally built; when a package is set on it, only that
                // package's activities are listed and granted.
                List<ResolveInfo> resInfoList = UnityPlayer.currentActivity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;

                    UnityPlayer.currentActivity.grantUriPermission(
                            packageName, photoUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                }

                // This fixed chooser package is granted access as well, since it is not among the
                // activities resolved for the intent itself.
                String chooserPackage = "com.amazon.unifiedshare.actionchooser";

                UnityPlayer.currentActivity.grantUriPermission(
                        chooserPackage, photoUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
        }
    }
}
