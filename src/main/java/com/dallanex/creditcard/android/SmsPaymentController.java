/*
 * Builds and sends the payment requests. Each public method packs its fields through
 * RequestBuilder under a fixed request code and hands them to the shared RequestManager together
 * with a PaymentHandler, which passes replies on to the listener. The SMS request and verification
 * methods first show a cancelable spinner that PaymentHandler closes through dismissProgress.
 * submitOrder shows none; the page shows its own dialog before calling it.
 */
package com.dallanex.creditcard.android;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

import com.dallanex.creditcard.android.http.RequestBuilder;

import java.util.ArrayList;

public final class SmsPaymentController
{
    /**
     * Created on first use and reused afterwards; dismissProgress hides it without discarding it.
     */
    private ProgressDialog progressDialog;
    /**
     * Package-private so PaymentHandler can call it; it may be null, and the handler checks for
     * that.
     */
    PaymentCallback listener;
    private RequestManager requestManager;
    private Handler handler;
    protected Context context;

    public SmsPaymentController(Context context, PaymentCallback listener)
    {
        // Created here so its messages are handled on the thread that builds the controller.
        this.handler = new PaymentHandler(this);
        this.context = context;
        this.listener = listener;
        this.requestManager = RequestManager.getInstance(context);
    }

    /**
     * callbackWhat is handed to the RequestManager together with the handler.
     */
    private void sendRequest(int callbackWhat, ArrayList fields)
    {
        this.requestManager.post(fields, callbackWhat, this.handler);
    }

    private void showProgress(String message)
    {
        try
        {
            if (this.progressDialog == null)
            {
                this.progressDialog = new ProgressDialog(this.context);
            }
            // A second call while the dialog is showing returns early and keeps the first message.
            if (this.progressDialog.isShowing())
            {
                return;
            }
            // Unlike the page's own dialog, this one can be cancelled.
            this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            this.progressDialog.setMessage(message);
            this.progressDialog.setCancelable(true);
            this.progressDialog.show();
        }
        catch (Exception e)
        {
            // Any exception from creating or showing the dialog is printed and dropped, so the
            // caller still sends its request.
            e.printStackTrace();
        }
    }

    public final void dismissProgress()
    {
        if ((this.progressDialog != null) && (this.progressDialog.isShowing()))
        {
            this.progressDialog.dismiss();
        }
    }

    public final void submitOrder(Object orderRequest)
    {
        // The order goes out as the encrypted form of orderRequest.toString(), so the request's
        // string form is what gets sent.
        ArrayList formPostParams = RequestBuilder.encryptRequest("102001", orderRequest.toString());
        sendRequest(4, formPostParams);
    }

    public final void submitQuery(QueryRequest queryRequest)
    {
        // Uses postQuery, which takes no callback code, instead of sendRequest.
        ArrayList fields = RequestBuilder.buildRequest("101004", queryRequest);
        this.requestManager.postQuery(fields, this.handler);
    }

    /**
     * The card number is passed through RsaUtil.encrypt with the fixed hex string and is sent
     * as secretCardId.
     */
    public final void requestEncryptedCard(String cardNo)
    {
        // No spinner is shown for this request.
        sendRequest(3, RequestBuilder.buildRequestFromPairs("100009", new String[][]{
                        {
                                "secretCardId",
                                RsaUtil.encrypt(cardNo, "30819F300D06092A864886F70D010101050003818D003081890281810092E0B4EE85A1EC525857EEDA96AB0070B1EFE456E85C560744883105C8303B9128FB114ADC63A3DE2C0D459582101AC9AAF1952E52B0D84DDA0841D020378EE519A290CE5EF6B566B6596B020823A3BEBDC60392EB3E4E79BFEB276634528331DBA18244DBF57EC4CF6C790FC6D1CDA8CCF9DB983D2FE642EF5EB38F8A258C890203010001")
                        }
                }));
    }

    public final void requestSmsCode(String orderNo, String mobileId)
    {
        showProgress("正在请求下发短信验证码...");
        sendRequest(513, RequestBuilder.buildRequestFromPairs("101002", new String[][]{
                        {
                                "tradeNo",
                                orderNo
                        },
                        {
                                "busiType",
                                "1"
                        },
                        {
                                "mobileId",
                                mobileId
                        }
                }));
    }

    public final void verifySmsCode(String orderNo, String code, String mobileId)
    {
        showProgress("正在验证短信验证码...");
        // The terminal id is read from TerminalConfig on every call and sent with the code.
        TerminalConfig tc = new TerminalConfig(this.context);
        String terminalId = tc.getValue("terminalId");
        sendRequest(514, RequestBuilder.buildRequestFromPairs("100008", new String[][]{
                        {
                                "tradeNo",
                                orderNo
                        },
                        {
                                "busiType",
                                "1"
                        },
                        {
                                "verifyCode",
                                code
                        },
                        {
                                "terminalId",
                                terminalId
                        },
                        {
                                "mobileId",
                                mobileId
                        }
                }));
    }
}
