// Stand-in for the channel SDK's exit page listener (com.snowfish.cn.ganga.helper), written from its callers.
package com.snowfish.cn.ganga.helper;

public interface SFOnlineExitListener {
    void onSDKExit(boolean isExit);

    void onNoExiterProvide();
}
