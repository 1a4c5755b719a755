// Stand-in for the channel SDK's entry point (com.snowfish.cn.ganga.helper: sign-in, billing,
// exit page, statistics). No channel service here: each call prints itself and answers at once.
// Sign-in answers with the account named by the system property "sfonline.user" (default 10001;
// empty: sign-in fails); billing answers unpaid; there is no exit page of its own.
package com.snowfish.cn.ganga.helper;

import android.app.Activity;
import android.content.Context;

public class SFOnlineHelper {
    private static SFOnlineLoginListener loginListener;

    public static void setLoginListener(Activity activity, SFOnlineLoginListener listener) {
        loginListener = listener;
    }

    public static void login(Activity activity, Object customParams) {
        String user = System.getProperty("sfonline.user", "10001");
        System.out.println("SFOnlineHelper.login " + customParams + " user=" + user);
        if (user.isEmpty()) {
            loginListener.onLoginFailed("no account", customParams);
        } else {
            loginListener.onLoginSuccess(new SFOnlineUser(user), customParams);
        }
    }

    public static void logout(Activity activity, Object customParams) {
        System.out.println("SFOnlineHelper.logout " + customParams);
        loginListener.onLogout(customParams);
    }

    public static void pay(Context context, int price, String itemName, int count, String orderNo, String callbackUrl,
            SFOnlinePayResultListener listener) {
        System.out.println("SFOnlineHelper.pay " + price + " " + itemName + " " + count + " " + orderNo + " " + callbackUrl);
        listener.onFailed("unpaid");
    }

    public static void exit(Activity activity, SFOnlineExitListener listener) {
        System.out.println("SFOnlineHelper.exit");
        listener.onNoExiterProvide();
    }

    public static void setRoleData(Context context, String roleId, String roleName, String roleLevel, String zoneId,
            String zoneName) {
        System.out.println("SFOnlineHelper.setRoleData " + roleId + " " + roleName + " " + roleLevel + " " + zoneId + " " + zoneName);
    }

    public static void setData(Context context, String key, String value) {
        System.out.println("SFOnlineHelper.setData " + key + " " + value);
    }
}
