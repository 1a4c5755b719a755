// Stand-in for the channel SDK's signed-in user (com.snowfish.cn.ganga.helper), written from its callers.
package com.snowfish.cn.ganga.helper;

public class SFOnlineUser {
    private final String channelUserId;

    SFOnlineUser(String channelUserId) {
        this.channelUserId = channelUserId;
    }

    public String getChannelUserId() {
        return channelUserId;
    }

    public String getToken() {
        return "token-" + channelUserId;
    }

    public String getChannelId() {
        return "stub";
    }
}
