/*
 * Builds the payment-confirmation page for a card that is already selected. fillContent lays out
 * the order summary, a help link, the card block and a confirm button, and buildCardView adds one
 * input section for each field code in payTypes. The inputs are held in package-private fields so
 * the listener classes can read and reset them; an input stays null when its code is absent, and
 * the confirm listener then skips it. Taps on the CVV, password, ID-tail and expiry inputs go
 * through one shared FieldTouchListener. The page is the PaymentCallback of its
 * SmsPaymentController, so replies return through cancelProgress or onPaymentResult, which close
 * the dialog opened by showProgress and re-enable the pay button.
 */
package com.dallanex.creditcard.android;

import android.app.ProgressDialog;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.text.InputType;
import android.text.Spanned;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallanex.creditcard.android.model.CardInfo;
import com.dallanex.creditcard.android.model.result.PayResult;
import com.dallanex.creditcard.android.parser.ResponseParser;

public final class CardPaymentPage extends BasePageView implements PaymentCallback
{
    /**
     * Each input below is created only if payTypes lists its code; with a duplicate code, the
     * later section overwrites the reference.
     */
    EditText cvvInput;
    EditText passwordInput;
    EditText idTailInput;
    TextView expiryInput;
    EditText nameInput;
    /**
     * currentYear, expiryMonth and expiryYear are set when the expiry field is tapped and by
     * DateSelectListener, then read by DatePickerDismissListener to fill the field; expiryMonth is
     * one-based.
     */
    int currentYear;
    int expiryMonth;
    int expiryYear;
    ExpiryDatePickerDialog datePicker;
    NumberKeyboard idTailKeyboard;
    /**
     * One keyboard serves both the CVV and the password fields; opening it for either field hides
     * and drops the previous one.
     */
    RandomKeyboard keyboard;
    /**
     * Rebuilt by ConfirmPayClickListener on every tap of the pay button.
     */
    OrderRequest orderRequest;
    /**
     * Non-null only while a payment submitted from this page is waiting for a reply; the pay
     * button is unclickable for that time.
     */
    private ProgressDialog progressDialog;
    Button payButton;
    private String orderInfoTitle = "订单信息";
    /**
     * View ids; FieldTouchListener tells the tapped input apart by comparing the view's id with
     * cvvId, idTailId, passwordId and expiryId.
     */
    public int cardNoId = 69635;
    public int bankNameId = 69636;
    public int titleId = 4101;
    public int phoneId = 69638;
    public int amountId = 69639;
    public int changeCardLinkId = 69640;
    public int payButtonId = 69641;
    public int idTailId = 69648;
    public int cvvId = 69649;
    public int passwordId = 69650;
    public int expiryId = 69651;
    public int payBlockId = 69652;
    public int payRowId = 69653;
    public int keyboardPanelId = 70166;
    public int nameId = 70167;
    /**
     * A single instance is attached to every tappable input, so they all share its keyboard and
     * date-picker state.
     */
    private View.OnTouchListener fieldTouchListener = new FieldTouchListener(this);
    /**
     * Comma-separated field codes, for example "02,03"; it must be non-null because buildCardView
     * splits it.
     */
    private String payTypes;
    String orderNo;
    SmsPaymentController smsController;

    /**
     * pageType is also used as a width when the inputs are sized. Passing this page as the
     * callback routes every payment reply back to cancelProgress or onPaymentResult.
     */
    public CardPaymentPage(DallanexActivity activity, ViewGroup container, int pageType, String payTypes, String orderNo)
    {
        super(activity, container, pageType);
        this.payTypes = payTypes;
        this.orderNo = orderNo;
        this.smsController = new SmsPaymentController(this.activity, this);
    }

    /**
     * Returns a vertical block: the masked card tail, a row with the bank title and the
     * change-card link, then the input sections in the order their codes appear in payTypes. For
     * "02,03" the CVV section comes before the expiry section. An empty payTypes splits to one
     * empty code that matches nothing, so no section is added, and unknown codes are ignored.
     */
    private View buildCardView(CardInfo card)
    {
        LinearLayout container = new LinearLayout(this.activity);
        container.setLayoutParams(linearFillWidth());
        container.setOrientation(LinearLayout.VERTICAL);
        container.setBackgroundResource(ResourceUtils.getResId(this.activity, "drawable", "ump_part_content_bg"));
        // Only the tail is shown, after twelve fixed asterisks.
        String tail = card.getCardTail();
        LinearLayout tailContainer = new LinearLayout(this.activity);
        tailContainer.setOrientation(LinearLayout.VERTICAL);
        tailContainer.setLayoutParams(linearFillWidth());
        tailContainer.addView(createSingleLineText("使用您尾号为", ThemeColors.TEXT, TextSizes.HINT));
        tailContainer.addView(createSingleLineText("**** **** **** " + tail, ThemeColors.textEmphasis, TextSizes.CARD_NO));
        container.addView(tailContainer);
        Spanned cardTitle = TextFormatter.toSpanned(card.getBankName(), "信用卡", "");
        final TextView changeLink = new TextView(this.activity);
        RelativeLayout titleRow = new RelativeLayout(this.activity);
        titleRow.setLayoutParams(relativeFillWidth());
        TextView tv = new TextView(this.activity);
        RelativeLayout.LayoutParams tvParams = relativeWrapContent();
        // Together with ALIGN_PARENT_RIGHT below, this puts the title and the link at opposite ends
        // of the row.
        tvParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        tv.setLayoutParams(tvParams);
        tv.setText(cardTitle);
        tv.setId(0);
        tv.setPadding(0, DensityUtils.dipToPx(this.activity, 5.0f), 0, DensityUtils.dipToPx(this.activity, 5.0f));
        tv.setTextSize(TextSizes.LABEL);
        tv.setTextColor(ThemeColors.TEXT);
        RelativeLayout.LayoutParams changeLinkParams = relativeWrapContent();
        changeLinkParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        changeLink.setLayoutParams(changeLinkParams);
        changeLink.setText("换张卡>");
        changeLink.setPadding(0, DensityUtils.dipToPx(this.activity, 10.0f), 0, 0);
        changeLink.setTextSize(TextSizes.HINT);
        changeLink.getPaint().setUnderlineText(true);
        changeLink.setTextColor(ThemeColors.LINK);
        changeLink.setTextSize(TextSizes.CARD_NO);
        changeLink.setId(this.changeCardLinkId);
        changeLink.setClickable(true);
        // The listener gets the link itself so it can recolour it after opening the card list.
        changeLink.setOnClickListener(new ChangeCardClickListener(this, changeLink));
        titleRow.addView(tv);
        titleRow.addView(changeLink);
        container.addView(titleRow);
        // Each listed field code adds its input section; bracketed entries are skipped
        for (String payType : this.payTypes.split(","))
        {
            if (!payType.startsWith("["))
            {
                // Code 06 is the ID tail. It uses createEditText's default width argument of 0; a
                // tap opens the number keyboard.
                if ("06".equals(payType))
                {
                    LinearLayout idSection = new LinearLayout(this.activity);
                    idSection.setLayoutParams(linearFillWidth());
                    idSection.setOrientation(LinearLayout.VERTICAL);
                    idSection.setPadding(0, DensityUtils.dipToPx(this.activity, 5.0f), 0, DensityUtils.dipToPx(this.activity, 5.0f));
                    TextView idLabel = createSingleLineText("身份证号的后六位:", ThemeColors.TEXT, TextSizes.LABEL);
                    idSection.addView(idLabel);
                    this.idTailInput = createEditText("请输入您身份证号的后六位", this.idTailId, 0);
                    this.idTailInput.setOnTouchListener(this.fieldTouchListener);
                    this.idTailInput.addTextChangedListener(new IdTailWatcher(this));
                    idSection.addView(this.idTailInput);
                    container.addView(idSection);
                }
                else if ("02".equals(payType))
                {
                    // Code 02 is the CVV. TYPE_NULL keeps the system keyboard away,
                    // so the only entry path is the RandomKeyboard opened by fieldTouchListener.
                    // Integer division: a pageType of 720 gives 480, and 721 also gives 480.
                    int inputWidth = this.pageType * 2 / 3;
                    LinearLayout cvvSection = new LinearLayout(this.activity);
                    cvvSection.setLayoutParams(linearFillWidth());
                    cvvSection.setOrientation(LinearLayout.VERTICAL);
                    cvvSection.setPadding(0, DensityUtils.dipToPx(this.activity, 5.0f), 0, DensityUtils.dipToPx(this.activity, 5.0f));
                    TextView cvvLabel = createSingleLineText("安全码（CVVC/CVV2/CVN2）:", ThemeColors.TEXT, TextSizes.LABEL);
                    cvvSection.addView(cvvLabel);
                    this.cvvInput = createEditText("卡背签名栏后三位", this.cvvId, inputWidth);
                    this.cvvInput.setOnTouchListener(this.fieldTouchListener);
                    this.cvvInput.setSingleLine(true);
                    this.cvvInput.setInputType(InputType.TYPE_NULL);
                    this.cvvInput.addTextChangedListener(new CvvWatcher(this));
                    cvvSection.addView(this.cvvInput);
                    container.addView(cvvSection);
                }
                else if ("07".equals(payType))
                {
                    // Code 07 is the password, sized like the CVV field. Like the CVV, it gets no
                    // system keyboard and is filled by the RandomKeyboard, and the transformation
                    // method masks what is displayed.
                    int inputWidth = this.pageType * 2 / 3;
                    LinearLayout pwdSection = new LinearLayout(this.activity);
                    pwdSection.setLayoutParams(linearFillWidth());
                    pwdSection.setOrientation(LinearLayout.VERTICAL);
                    pwdSection.setPadding(0, DensityUtils.dipToPx(this.activity, 5.0f), 0, DensityUtils.dipToPx(this.activity, 5.0f));
                    TextView pwdLabel = createSingleLineText("密码:", ThemeColors.TEXT, TextSizes.LABEL);
                    pwdSection.addView(pwdLabel);
                    this.passwordInput = createEditText("请输入密码", this.passwordId, inputWidth);
                    this.passwordInput.setInputType(InputType.TYPE_NULL);
                    this.passwordInput.setOnTouchListener(this.fieldTouchListener);
                    this.passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    this.passwordInput.addTextChangedListener(new PasswordWatcher(this));
                    pwdSection.addView(this.passwordInput);
                    container.addView(pwdSection);
                }
                else if ("03".equals(payType))
                {
                    // Code 03 is the expiry field, half the pageType wide, so 720 gives 360. Its
                    // text is set only by DatePickerDismissListener after the date picker closes.
                    int inputWidth = this.pageType / 2;
                    LinearLayout expiryBlock = new LinearLayout(this.activity);
                    expiryBlock.setLayoutParams(linearFillWidth());
                    expiryBlock.setOrientation(LinearLayout.VERTICAL);
                    expiryBlock.setPadding(0, DensityUtils.dipToPx(this.activity, 5.0f), 0, DensityUtils.dipToPx(this.activity, 5.0f));
                    TextView expiryLabel = createSingleLineText("有效期：", ThemeColors.TEXT, TextSizes.LABEL);
                    expiryBlock.addView(expiryLabel);
                    this.expiryInput = createEditText("选择有效期", this.expiryId, inputWidth);
                    this.expiryInput.setOnTouchListener(this.fieldTouchListener);
                    expiryBlock.addView(this.expiryInput);
                    container.addView(expiryBlock);
                }
                else if ("04".equals(payType))
                {
                    // Code 04 is the name. It has no touch listener, so it takes ordinary keyboard
                    // input.
                    int inputWidth = this.pageType * 2 / 3;
                    LinearLayout nameSection = new LinearLayout(this.activity);
                    nameSection.setLayoutParams(linearFillWidth());
                    nameSection.setOrientation(LinearLayout.VERTICAL);
                    nameSection.setPadding(0, DensityUtils.dipToPx(this.activity, 5.0f), 0, DensityUtils.dipToPx(this.activity, 5.0f));
                    TextView nameLabel = createSingleLineText("姓名:", ThemeColors.TEXT, TextSizes.LABEL);
                    nameSection.addView(nameLabel);
                    this.nameInput = createEditText("请输入您的身份证姓名", this.nameId, inputWidth);
                    nameSection.addView(this.nameInput);
                    container.addView(nameSection);
                }
            }
        }
        return container;
    }

    @Override
    public final void cancelProgress()
    {
        // Called by PaymentHandler when a reply carries no payment result. The null check makes a
        // second call do nothing, and the button is re-enabled only if a dialog was open.
        if (this.progressDialog != null)
        {
            this.progressDialog.cancel();
            this.progressDialog = null;
            this.payButton.setClickable(true);
        }
    }

    @Override
    protected final void fillContent(LinearLayout container)
    {
        // The activity must hold the selected card before this runs; the card fills the card block
        // and is bound into the confirm listener.
        CardInfo selectedCard = this.activity.selectedCard;
        LinearLayout content = new LinearLayout(this.activity);
        content.setLayoutParams(linearFillWidth());
        content.setPadding(DensityUtils.dipToPx(this.activity, 10.0f), 0, DensityUtils.dipToPx(this.activity, 10.0f), 0);
        content.setOrientation(LinearLayout.VERTICAL);
        // The background bitmap is tiled in both directions so it covers the whole content area.
        BitmapDrawable bgDrawable = new BitmapDrawable(BitmapFactory.decodeResource(this.activity.getResources(), ResourceUtils.getResId(this.activity, "drawable", "ump_background")));
        bgDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        content.setBackgroundDrawable(bgDrawable);
        TextView orderInfoLabel = createLabel(this.orderInfoTitle);
        content.addView(orderInfoLabel);
        View orderInfoView = createMerchantInfo();
        content.addView(orderInfoView);
        LinearLayout payInfoRow = new LinearLayout(this.activity);
        payInfoRow.setLayoutParams(linearFillWidth());
        TextView payInfoLabel = createLabel("填写支付信息");
        payInfoRow.addView(payInfoLabel);
        TextView helpLink = new TextView(this.activity);
        helpLink.setLayoutParams(linearFillWidth());
        helpLink.setText("如何查看各项信息?");
        // RIGHT pushes the help link to the end of the full-width row.
        helpLink.setGravity(Gravity.RIGHT);
        helpLink.getPaint().setUnderlineText(true);
        helpLink.setTextColor(ThemeColors.LINK);
        helpLink.setTextSize(TextSizes.LINK);
        helpLink.setOnClickListener(new HelpClickListener(this));
        payInfoRow.addView(helpLink);
        content.addView(payInfoRow);
        View cardView = buildCardView(selectedCard);
        content.addView(cardView);
        // The pay button is kept in a field so the confirm listener, cancelProgress and
        // onPaymentResult can switch whether it is clickable.
        this.payButton = (Button) createButton(this.payButtonId, "确认支付", 0);
        this.payButton.setOnClickListener(new ConfirmPayClickListener(this, selectedCard));
        content.addView(this.payButton);
        container.addView(content);
    }

    @Override
    public final void onPaymentResult(PaymentResult result)
    {
        // Same cleanup as cancelProgress; it runs even when the activity is finishing, so the
        // dialog does not outlive the request.
        if (this.progressDialog != null)
        {
            this.progressDialog.cancel();
            this.progressDialog = null;
            this.payButton.setClickable(true);
        }
        // When the activity is finishing, no result page is built.
        if (!this.activity.isFinishing())
        {
            // The reply's data is turned into a string, parsed into a map, then into a PayResult
            // whose status and message drive the result page.
            PayResult paymentResponse = ResponseParser.toPayResult(ResponseParser.parseToMap(result.data.toString()));
            String status = paymentResponse.getStatus();
            // The page slot is the container child with id 2; it is removed before the result page
            // is added, so only one page occupies it. Unlike the change-card and help paths,
            // nothing is pushed onto the page history here.
            View existingResultPage = this.container.findViewById(2);
            if (existingResultPage != null)
            {
                this.container.removeView(existingResultPage);
            }
            BasePageView resultPage = new ResultPageView(this.activity, this.container, this.pageType, status, paymentResponse.getMessage()).addSection();
            this.container.addView(resultPage);
            DallanexActivity.titleBar.setTitleText(this.activity.getPageTitle());
            this.activity.showPage(resultPage);
            // The footer stays hidden on the result page.
            if (DallanexActivity.footerView.getVisibility() != View.GONE)
            {
                DallanexActivity.footerView.setVisibility(View.GONE);
            }
        }
    }

    public final void showProgress()
    {
        // Not cancelable, so the user can't dismiss it; only cancelProgress or onPaymentResult
        // close it. Each call creates a new dialog.
        this.progressDialog = new ProgressDialog(this.activity);
        this.progressDialog.setCancelable(false);
        this.progressDialog.setMessage("正在支付,请稍候！");
        this.progressDialog.show();
    }
}
