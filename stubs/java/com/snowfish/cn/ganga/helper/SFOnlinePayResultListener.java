// Stand-in for the channel SDK's billing result listener (com.snowfish.cn.ganga.helper), written from its callers.
package com.snowfish.cn.ganga.helper;

public interface SFOnlinePayResultListener {
    void onSuccess(String orderId);

    void onFailed(String reason);

    void onOderNo(String orderNo);
}
