package com.dallanex.creditcard.android.http;

import android.util.Log;

import com.dallanex.creditcard.android.CryptoUtil;
import com.dallanex.creditcard.android.RsaUtil;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

/**
 * 构造http请求对象的工具类。
 */
public final class RequestBuilder {

    /**
     * The object's toString() output is the cleartext that gets encrypted, so a null obj throws
     * NullPointerException here.
     */
    public static ArrayList buildRequest(String funCode, Object obj) {
        Log.i("reqlog", "request---->");
        return encryptRequest(funCode, obj.toString());
    }

    /**
     * Returns four pairs: funCode, rpid, secretKey and secretData. Returns null if encrypting the
     * cleartext throws. secretKey and secretData must come from the same call, because both use
     * the fresh key.
     */
    public static ArrayList encryptRequest(String funCode, String cleartext) {
        ArrayList arrayList = new ArrayList();
        arrayList.add(new BasicNameValuePair("funCode", funCode));
        // rpid is "A" plus the current millis, so two requests in the same millisecond share an
        // rpid.
        arrayList.add(new BasicNameValuePair("rpid", "A" + System.currentTimeMillis()));
        String key = CryptoUtil.generateKey();
        arrayList.add(new BasicNameValuePair("secretKey", RsaUtil.encrypt(key, "30819F300D06092A2C54489674C0F70B585B73CFD19BAD83D094EC473BAE0456F485C7D6147B678E9E477AB1C36A74E18E807EF9EE2B7886DA164AAA04F496B790E842AE685BB175086B97756A041660C2486FF05AE9253F50B9449CBC4EA35300CAF4F3F800E7E664ED3F6BAB3F1CDBF2C84E73A67AC0E4C6010FAA659985EF15DB43AE0C90DCD57F519738C927506C96544F2D582170996209290AD17555D5E5BF")));
        String secretData;
        try {
            // The cleartext is encoded as GBK. The key bytes use the platform default charset.
            secretData = CryptoUtil.encode(CryptoUtil.encrypt(cleartext.getBytes("GBK"), key.getBytes()));
        } catch (Exception e) {
            Log.e("HttpPairUtil", "请求参数加密明文错误");
            e.printStackTrace();
            return null;
        }
        arrayList.add(new BasicNameValuePair("secretData", secretData));
        return arrayList;
    }

    /**
     * Each row must hold exactly two strings, or the result is null. {{"a","1"},{"b","2"}} becomes
     * "a=1&b=2", with no URL encoding. A null array is caught and gives null. An empty array gives
     * an empty cleartext.
     */
    public static ArrayList buildRequestFromPairs(String funCode, String httpParam[][]) {
        StringBuilder builder = new StringBuilder();

        try {
            for (String[] data : httpParam) {
                if (data.length != 2) {
                    return null;
                }
                builder.append(data[0]).append("=").append(data[1]).append("&");
            }
        } catch (Exception e) {
            Log.e("HttpDataReqUtil", "请求参数组装明文错误:");
            e.printStackTrace();
            return null;
        }
        // Drops the trailing "&" added after the last pair.
        return encryptRequest(funCode, builder.substring(0, Math.max(builder.length() - 1, 0)));
    }

}
