package com.zenbevio.nativeshare;

import android.content.Intent;

import com.unity3d.player.UnityPlayerActivity;

/**
 * The game's activity: Android answers shares and permission requests here, and they go on to NativeShare.
 */
public class NativeShareActivity extends UnityPlayerActivity {

    /**
     * Android gives share results and permission answers only to the activity. These overrides are
     * how NativeShare learns of them.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        NativeShare.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        NativeShare.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
