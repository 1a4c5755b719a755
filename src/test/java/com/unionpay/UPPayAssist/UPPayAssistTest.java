/*
 * Tests UPPayAssist: copying the plugin package out of assets and opening the installer, and
 * starting the plugin's pay activity only when a package with the plugin's name and the expected
 * signature is installed. install registers such a package, with one given signature, in
 * Robolectric's package manager. test and startPay both return PLUGIN_VALID or PLUGIN_NOT_FOUND,
 * and they differ in the UseTestMode extra they send.
 */
package com.unionpay.UPPayAssist;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class UPPayAssistTest {

    /**
     * The plugin's package name; its pay activity is PLUGIN + ".PayActivity".
     */
    private static final String PLUGIN = "com.unionpay.uppay";
    /** The expected signature: the parts of UPPayAssist's array, joined in order. */
    private static final String SIGN =
            "30820267308201d0a00302010202044ecb7d98300d06092a864886f70d01010505003078310b300906035504" +
            "06130238363111300f060355040813085368616e676861693111300f060355040713085368616e6768616931" +
            "173015060355040a130e4368696e6120556e696f6e50617931173015060355040b130e4368696e6120556e69" +
            "6f6e5061793111300f06035504031308556e696f6e506179301e170d3131313132323130343634385a170d33" +
            "36313131353130343634385a3078310b30090603550406130238363111300f060355040813085368616e6768" +
            "61693111300f060355040713085368616e6768616931173015060355040a130e4368696e6120556e696f6e50" +
            "617931173015060355040b130e4368696e6120556e696f6e5061793111300f06035504031308556e696f6e50" +
            "617930819f300d06092a864886f70d010101050003818d0030818902818100c42e6236d5054ffccaaa430ecd" +
            "929d562b1ff56cef0e21c87260c63ce3ca868bf5974c14d9255940da7b6cd07483f4b4243fd1825b270508eb" +
            "9b5c67474d027fa03ce35109b11604083ab6bb4df2c46240f879f8cc1d6ed5e1b2cc00489215aec3fc2eac00" +
            "8e767b0215981cb5ee94ddc285669ec06b8a405dd4341eac4ea7030203010001300d06092a864886f70d0101" +
            "050500038181001a3e74c601e3beb1b7ae4f9ab2872a0aaf1dbc2cba89c7528cd54aa526e7a37d8ba2311a1d" +
            "3d2ab79b3fbeaf3ebb9e7da9e7cdd9be1ae5a53595f47b1fdf62b0f540fca5458b063af9354925a6c3505a18" +
            "ff164b6b195f6e517eaee1fb78364c2f89fdffa16729c9779f99562bc189d2ce4722ba0faedb11aa22d0d9db" +
            "228fda";

    private Activity activity;

    @Before
    public void setUp() {
        // A fresh activity for each test, so the queue of started activities is empty when each
        // test begins.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void installCopiesAssetAndOpensInstaller() throws Exception {
        // Called with the application context, the method must return true.
        assertTrue(UPPayAssist.installUPPayPlugin(activity.getApplicationContext()));

        File copy = new File(activity.getFilesDir(), "UPPayPlugin.apk");
        // The copy is written to the files directory under the asset's name and must match the
        // asset byte for byte.
        assertArrayEquals(activity.getAssets().open("UPPayPlugin.apk").readAllBytes(),
                Files.readAllBytes(copy.toPath()));
        // The installer is started through the application context, so it is read from the
        // application's shadow. NEW_TASK is required to start an activity from a context that is
        // not an activity.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals("application/vnd.android.package-archive", intent.getType());
        assertEquals("file", intent.getData().getScheme());
        // A file URI that points at the copy's path.
        assertEquals(copy.getPath(), intent.getData().getPath());
    }

    @Test
    public void signedPluginStartsPayActivityWithOrder() {
        install(new Signature(SIGN));

        // test sends UseTestMode as true; startPay, called next with the same order, sends it as
        // false.
        assertEquals(UPPayAssist.PLUGIN_VALID, UPPayAssist.test(activity, "sp1", "mode2", "data3"));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(new ComponentName(PLUGIN, PLUGIN + ".PayActivity"), intent.getComponent());
        assertTrue(intent.getBooleanExtra("UseTestMode", false));
        assertEquals("sp1", intent.getStringExtra("SpId"));
        assertEquals("mode2", intent.getStringExtra("SysProvide"));
        assertEquals("data3", intent.getStringExtra("PayData"));

        assertEquals(UPPayAssist.PLUGIN_VALID, UPPayAssist.startPay(activity, "sp1", "mode2", "data3"));
        // The default passed here is true, so the extra must actually be present and false for
        // this assert to pass.
        assertFalse(shadowOf(activity).getNextStartedActivity().getBooleanExtra("UseTestMode", true));
    }

    @Test
    public void absentOrOtherwiseSignedPluginIsNotFound() {
        // With nothing installed, startPay finds no plugin; once a package under the plugin's name
        // is installed with another signature, test finds none either.
        assertEquals(UPPayAssist.PLUGIN_NOT_FOUND, UPPayAssist.startPay(activity, "sp1", "mode2", "data3"));
        install(new Signature("3082abcd"));
        assertEquals(UPPayAssist.PLUGIN_NOT_FOUND, UPPayAssist.test(activity, "sp1", "mode2", "data3"));
        // Neither refusal starts an activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private void install(Signature signature) {
        // Registers a package named PLUGIN whose applicationInfo has the same name and whose only
        // signature is the one given.
        PackageInfo info = new PackageInfo();
        info.packageName = PLUGIN;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PLUGIN;
        info.signatures = new Signature[] { signature };
        shadowOf(activity.getPackageManager()).installPackage(info);
    }
}
