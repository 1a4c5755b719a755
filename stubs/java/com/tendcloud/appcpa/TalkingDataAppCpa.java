// Stand-in for the ad-tracking SDK (com.tendcloud.appcpa): no tracking service here, each call prints itself.
package com.tendcloud.appcpa;

public class TalkingDataAppCpa {
    public static void onPay(String userId, String orderId, int amount, String currencyType) {
        System.out.println("TalkingDataAppCpa.onPay " + userId + " " + orderId + " " + amount + " " + currencyType);
    }

    public static void onRegister(String userId) {
        System.out.println("TalkingDataAppCpa.onRegister " + userId);
    }
}
