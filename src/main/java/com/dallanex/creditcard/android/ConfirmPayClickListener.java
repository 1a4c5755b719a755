/*
 * Validates the pay form and submits the order when the confirm button is tapped. It fills a fresh
 * OrderRequest with the card's identifiers, the order number and the merchant id, then checks each
 * input the page created, in the order name, expiry, CVV, ID tail, password. Every check after the
 * first runs only while validInput is still true, so at most one error is reported per tap. If all
 * checks pass, the page's progress dialog is shown and the order goes to the SMS controller.
 */
package com.dallanex.creditcard.android;

import android.text.TextUtils;
import android.view.View;

import com.dallanex.creditcard.android.model.CardInfo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class ConfirmPayClickListener implements View.OnClickListener
{
    final CardPaymentPage owner;
    final CardInfo cardInfo;

    ConfirmPayClickListener(CardPaymentPage cardPaymentPage, CardInfo cardInfo)
    {
        this.owner = cardPaymentPage;
        this.cardInfo = cardInfo;
    }

    @Override
    public final void onClick(View v)
    {
        boolean validInput = true;
        this.owner.orderRequest = new OrderRequest();
        this.owner.orderRequest.setCardId(this.cardInfo.getCardId());
        this.owner.orderRequest.setOrderNo(this.owner.orderNo);
        this.owner.orderRequest.setBankCode(this.cardInfo.getBankCode());
        this.owner.orderRequest.setCardTail(this.cardInfo.getCardTail());
        this.owner.orderRequest.setMerchantId(this.owner.activity.merchantId);
        this.owner.orderRequest.setCardType(this.cardInfo.getCardType());
        this.owner.orderRequest.setPayFlag("0");
        this.owner.orderRequest.setUserId(this.cardInfo.getUserId());
        // A null input means its code was not in payTypes, so that field is neither checked nor
        // set on the request.
        if (this.owner.nameInput != null)
        {
            String nameText = this.owner.nameInput.getText().toString();
            if (TextUtils.isEmpty(nameText))
            {
                UiHelper.showToast(this.owner.activity, "请输入姓名");
                validInput = false;
            }
            else
            {
                this.owner.orderRequest.setName(nameText);
            }
        }
        if (validInput && this.owner.expiryInput != null)
        {
            String expiryDate = this.owner.expiryInput.getText().toString().replace("/", "");
            // On failure this branch shows no toast of its own.
            if (!UiHelper.checkExpiryDate(this.owner.activity, expiryDate))
            {
                validInput = false;
            }
            else
            {
                // The request gets the form returned by UiHelper.swapHalves, not the text as
                // entered.
                this.owner.orderRequest.setExpiry(UiHelper.swapHalves(expiryDate));
            }
        }
        if (validInput && this.owner.cvvInput != null)
        {
            // As with the password, the CVV is read from the tag, not the text. "12" fails the
            // length check and "12a" fails the numeric check; on failure the field is cleared.
            String cvvText = (String) this.owner.cvvInput.getTag();
            if (TextUtils.isEmpty(cvvText) || !UiHelper.isNumeric(cvvText) || cvvText.length() < 3)
            {
                UiHelper.showToast(this.owner.activity, "请输入正确的信用卡安全码");
                this.owner.cvvInput.setText("");
                validInput = false;
            }
            else
            {
                this.owner.orderRequest.setCvv(cvvText);
            }
        }
        // matches() needs the whole text to fit, so although IdTailWatcher allows up to 18
        // characters, only six-character values pass.
        if (validInput && this.owner.idTailInput != null)
        {
            String idTailText = this.owner.idTailInput.getText().toString();
            Pattern digitsPattern = Pattern.compile("[0-9]{6}");
            // Accepts six digits, or five digits followed by x or X, e.g. "12345X".
            Pattern digitsOrXPattern = Pattern.compile("[0-9]{5}[0-9xX]");
            Matcher digitsMatcher = digitsPattern.matcher(idTailText);
            Matcher digitsOrXMatcher = digitsOrXPattern.matcher(idTailText);
            boolean digitsMatch = digitsMatcher.matches();
            boolean digitsOrXMatch = digitsOrXMatcher.matches();
            if (!digitsMatch && !digitsOrXMatch)
            {
                UiHelper.showToast(this.owner.activity, "请输入正确的身份证号码后六位");
                validInput = false;
            }
            else
            {
                this.owner.orderRequest.setIdTail(idTailText);
            }
        }
        if (validInput && this.owner.passwordInput != null)
        {
            // A null tag becomes an empty string, which then fails the six-digit match.
            String passwordText = StringUtils.orEmpty((String) this.owner.passwordInput.getTag());
            // The password is read from the tag, as the keyboard shows only "*" in the text. It
            // must be exactly six digits; any other length fails.
            Matcher pwdMatcher = Pattern.compile("[0-9]{6}").matcher(passwordText);
            if (!pwdMatcher.matches())
            {
                UiHelper.showToast(this.owner.activity, "请输入正确的密码");
                validInput = false;
            }
            else
            {
                this.owner.orderRequest.setPassword(passwordText);
            }
        }
        if (validInput)
        {
            // The button is disabled before submitting so further taps cannot send the order
            // again; cancelProgress or onPaymentResult re-enable it.
            this.owner.payButton.setClickable(false);
            this.owner.showProgress();
            this.owner.smsController.submitOrder(this.owner.orderRequest);
        }
    }
}
