/*
 * Installs a payment plugin APK shipped in the app's assets, and launches its payment activity
 * only after the installed package's first signing certificate matches an expected value.
 * installUPPayPlugin copies the asset into the app's private files directory, then opens the
 * system package installer on that copy. startPay and test both go through launchPay and differ
 * only in the UseTestMode flag handed to the plugin. launchPay gives PLUGIN_NOT_FOUND when the
 * package is missing or its signature differs, and PLUGIN_VALID once the activity has been
 * started.
 */
package com.unionpay.UPPayAssist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class UPPayAssist {
    /**
     * Return codes of startPay and test; PLUGIN_VALID means the pay activity was started, not that
     * a payment succeeded.
     */
    public static final int PLUGIN_NOT_FOUND = -1;
    public static final int PLUGIN_VALID = 0;

    /**
     * 去安装支付插件。
     * 
     * @param context app上下文环境
     * @return 安装过程中是否没有出错, true-没有出错
     */
    public static boolean installUPPayPlugin(Context context) {
        try {
            // A missing asset throws IOException here, which the catch below turns into a false
            // result.
            InputStream is = context.getAssets().open("UPPayPlugin.apk");
            try {
                // openFileOutput writes into getFilesDir(), so the path built below names this
                // same file; the world-readable mode lets other processes, such as the installer,
                // read it.
                FileOutputStream fos = context.openFileOutput("UPPayPlugin.apk", Context.MODE_WORLD_READABLE);
                try {
                    byte[] buffer = new byte[1024];
                    int count = 0;
                    // read returns -1 at end of stream, so the loop stops there; e.g. a 2500-byte
                    // asset is copied as 1024, 1024 and 452 bytes.
                    while ((count = is.read(buffer)) > 0) {
                        fos.write(buffer, 0, count);
                    }
                } finally {
                    // The nested finally blocks close both streams even when copying throws, and
                    // the exception still reaches the outer catch.
                    fos.close();
                }
            } finally {
                is.close();
            }
            
            String absPath = context.getFilesDir().getAbsolutePath();
            String fileName = absPath + File.separator + "UPPayPlugin.apk";
            if (absPath != null) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // An application context, as the doc allows, starts activities only in a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The installer gets a file: URI with the package-archive MIME type; true means
                // the installer was started, not that installation finished.
                intent.setDataAndType(Uri.parse("file:" + fileName), "application/vnd.android.package-archive");
                context.startActivity(intent);
                return true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }
    
    /**
     * 启动支付流程。
     * 
     * @param context 上下文环境（Activity）
     * @param spId 传给插件的SpId
     * @param accessMode 传给插件的SysProvide
     * @param cost 传给插件的PayData
     * @return PLUGIN_VALID-已启动, PLUGIN_NOT_FOUND-插件未安装或签名不符
     */
    public static int startPay(Activity context, String spId, String accessMode, String cost) {
        return launchPay(context, false, spId, accessMode, cost);
    }

    private static int launchPay(Activity context, boolean testmode, String spId,
            String accessMode, String cost) {
        // Stays PLUGIN_VALID unless the package lookup fails or the signature check below does not
        // match.
        int ret = PLUGIN_VALID;
        
        // expected signature of the plugin, split into parts
        String[] sign = { "30820267308201d0a00302010202044", "ecb7d98300d06092a8",
                "64886f70d01010505003078310b30090603550", "406130238363111300f060355040813085",
                "368616e676", "861693111300f060355040713085368616e67686169311730",
                "15060355040a130e4368696e6120556e696f6e50617931173015060355040b130e4",
                "368696e612055", "6e696f6e5061793111300f06035504031308556e696f6e5061",
                "79301e170d3131313132323130343634385a170d333631313135313034",
                "3634385a3078310b300906035504061302383631",
                "11300f060355040813085368616e67686169311130",
                "0f060355040713085368616e676861693117",
                "3015060355040a130e4368696e6120556e696",
                "f6e50617931173015060355040b130e4368696e6120556e696",
                "f6e5061793111300f06035504031308556e696f6e50617930819f300d060",
                "92a864886f70d010101050003818d0030818902818100c42e6236d5054ffccaa",
                "a430ecd929d562",
                "b1ff56cef0e21c87260c63ce3ca868bf5974c14",
                "d9255940da7b6cd07483f4b4243fd1825b2705",
                "08eb9b5c67474d027fa03ce35109b11604083ab6bb4df2c46240f879f",
                "8cc1d6ed5e1b2cc00489215aec3fc2eac008e767b0215981cb5e",
                "e94ddc285669ec06b8a405dd4341eac4ea7030203010001300d06092a864886f70d010105050003818",
                "1001a3e74c601e3beb1b7ae4f9ab2872a0aaf1dbc2cba89c7528cd",
                "54aa526e7a37d8ba2311a1d3d2ab79b3fbeaf3ebb9e7da9e7cdd9be1ae5a53595f47",
                "b1fdf62b0f540fca5458b063af9354925a6c3505a18ff164b6b195f6e517eaee1fb783",
                "64c2f89fdffa16729c9779f99562bc189d2ce4722ba0faedb11aa22d0d9db228fda" };
        try {
            // test the package and signature of the plugin
            PackageManager pm = context.getPackageManager();
            // Throws NameNotFoundException when the package is absent, which jumps straight to the
            // catch and skips the launch.
            pm.getApplicationInfo("com.unionpay.uppay", PackageManager.GET_UNINSTALLED_PACKAGES);
            PackageInfo pi = pm.getPackageInfo("com.unionpay.uppay",
                    PackageManager.GET_PERMISSIONS | PackageManager.GET_SIGNATURES);
            // Only the first signature is compared, as the character string form of the
            // certificate bytes.
            String actualSign = pi.signatures[0].toCharsString();
            String expectedSign = "";
            // The parts are joined in array order, so the order of the array's entries matters as
            // much as their content.
            for (int i = 0; i < sign.length; i++) {
                expectedSign += sign[i];
            }
            // test signature
            if (actualSign != null && actualSign.equals(expectedSign)) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("UseTestMode", testmode);
                bundle.putString("SpId", spId);
                bundle.putString("SysProvide", accessMode);
                bundle.putString("PayData", cost);
                bundle.putString("SecurityChipType", null);
                // launch the pay activity
                Intent intent = new Intent();
                intent.putExtras(bundle);
                // The activity is named explicitly, so the intent goes only to that package and
                // class.
                intent.setClassName("com.unionpay.uppay", "com.unionpay.uppay.PayActivity");
                context.startActivity(intent);
            } else {
                ret = PLUGIN_NOT_FOUND;
            }
        } catch (PackageManager.NameNotFoundException e) {
            ret = PLUGIN_NOT_FOUND;
        }
        return ret;
    }

    /**
     * 在测试场景下调用银联支付插件。
     *
     * @param context app上下文
     * @param spId 传给插件的SpId
     * @param accessMode 传给插件的SysProvide
     * @param cost 传给插件的PayData
     * @return PLUGIN_VALID-已启动, PLUGIN_NOT_FOUND-插件未安装或签名不符
     */
    public static int test(Activity context, String spId, String accessMode, String cost) {
        // Same check and launch as startPay, but tells the plugin to run in test mode.
        return launchPay(context, true, spId, accessMode, cost);
    }
}
