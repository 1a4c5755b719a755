// Stand-in for the channel SDK's sign-in listener (com.snowfish.cn.ganga.helper), written from its callers.
package com.snowfish.cn.ganga.helper;

public interface SFOnlineLoginListener {
    void onLoginSuccess(SFOnlineUser user, Object customParams);

    void onLoginFailed(String reason, Object customParams);

    void onLogout(Object customParams);
}
