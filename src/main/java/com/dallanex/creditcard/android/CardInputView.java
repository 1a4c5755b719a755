/*
 * Builds the card payment form page and turns its input into a pay request. fillContent lays out a
 * title, the fields named by the bank's comma-separated field codes and a submit button. Listeners
 * in this package write back into its package-visible fields (expiry month and year, keyboards,
 * dialogs) as the user works. onPaymentResult handles two request ids: 3 sets bankCardValid and
 * the icon beside the card field, and 4 closes the paying dialog and swaps in a result page.
 * buildPayRequest reads that flag and the field values, and returns false at the first bad field.
 */
package com.dallanex.creditcard.android;

import android.app.ProgressDialog;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallanex.creditcard.android.model.BankCategory;
import com.dallanex.creditcard.android.model.BankInfo;
import com.dallanex.creditcard.android.model.result.PayResult;
import com.dallanex.creditcard.android.parser.ResponseParser;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 信用卡填写页
 */
public final class CardInputView extends BasePageView implements PaymentCallback {
	
	/**
	 * These ids must stay distinct, because NewCardFieldTouchListener decides which field was
	 * touched by comparing view ids against them.
	 */
	private int cardNumberViewId = 196613;
	private int helpIconViewId = 196610;
	private static int nameViewId = 196611;
	static int idCardViewId = 196612;
	private int confirmButtonViewId = 196614;
	private int submitViewId = 196617;
	int cvvViewId = 196625;
	int expiryViewId = 196626;

	/**
	 * One instance of each listener serves every field it is attached to.
	 */
	private View.OnClickListener showPageOnClickListener = new ShowPageClickListener(this);
	private View.OnTouchListener fieldFocusOnTouchListener = new NewCardFieldTouchListener(this);

	BankInfo supportBankInfo;
	ProgressDialog progressDialog;
	EditText nameField, idCardField, bankCardField, passwordField, cvvField;
	TextView expiryField;
	EditText focusField;	// 不可见的占位输入框，用于接收初始焦点
	SmsPaymentController bankCardChecker;
	/**
	 * Stays false until a card check answer in onPaymentResult accepts the card; while it is
	 * false, buildPayRequest refuses any card number, whatever its length.
	 */
	boolean bankCardValid = false;
	private ImageButton helpIcon;
	/**
	 * The CVV and password fields share randomKeyboard, so only one random keyboard is open at a
	 * time.
	 */
	NumberKeyboard idCardKeyboard;
	RandomKeyboard randomKeyboard;
	/**
	 * Full calendar year and a month from 1 to 12; updateCurrentDate resets them and the date pick
	 * listeners overwrite them with the picked values.
	 */
	int expiryMonth, currentYear, expiryYear;
	ExpiryDatePickerDialog datePickerDialog;
	
	/**
	 * Replaced by a new object on every buildPayRequest call, so a failed validation leaves a
	 * partly filled request here.
	 */
	PayRequest payRequest;
	
	Button submitButton;
	int passwordViewId = 196615;

	/**
	 * titleText, messageText and hintText carry card type, group code and card kind; the rest of
	 * the class compares titleText against card types and messageText against group codes.
	 */
	public CardInputView(DallanexActivity activity, ViewGroup container, int pageType, BankInfo bank, String cardType, String groupCode, String cardKind) {
		super(activity, container, pageType);
		this.supportBankInfo = bank;
		this.titleText = cardType;
		this.messageText = groupCode;
		this.hintText = cardKind;
		this.bankCardChecker = new SmsPaymentController(activity, this);
	}

	/**
	 * 校验已填写的各项信息并生成支付请求，卡号与密码使用 RSA 公钥加密
	 */
	static boolean buildPayRequest(CardInputView view) {
		// Each block below runs only when its field was built from the bank's field codes; a null
		// field is skipped, not treated as missing input.
		view.payRequest = new PayRequest();
		view.payRequest.setCardType(view.titleText);
		view.payRequest.setMobile(view.activity.mobile);
		view.payRequest.setPayFlag("1");
		view.payRequest.setBankId(view.supportBankInfo.getBankId());
		view.payRequest.setOrderId(view.activity.orderInfo.getOrderId());
		view.payRequest.setGroupCode(view.messageText);
		if (view.bankCardField != null) {
			String cardNo = view.bankCardField.getText().toString().replaceAll(" ", "");
			// Length is counted after removing spaces: "6222 0212 3456 7890" gives 16 digits and
			// passes, provided bankCardValid is already true.
			if (cardNo.length() < 15 || cardNo.length() > 25 || !view.bankCardValid) {
				UiHelper.showToast(view.activity, "请输入正确的银行卡号");
				return false;
			}
			String encryptedCardNo = RsaUtil.encrypt(cardNo,
					"30819F300D06092A864886F70D010101050003818D003081890281810092E0B4EE85A1EC525857EEDA96AB0070B1EFE456E85C560744883105C8303B9128FB114ADC63A3DE2C0D459582101AC9AAF1952E52B0D84DDA0841D020378EE519A290CE5EF6B566B6596B020823A3BEBDC60392EB3E4E79BFEB276634528331DBA18244DBF57EC4CF6C790FC6D1CDA8CCF9DB983D2FE642EF5EB38F8A258C890203010001");
			view.payRequest.setEncryptedCardNo(encryptedCardNo);
			// The card tail is the last four digits in clear text, e.g. "7890" for the number
			// above.
			view.payRequest.setCardTail(cardNo.substring(cardNo.length() - 4, cardNo.length()));
		}
		if (view.expiryField != null) {
			// The slash is removed before checking, so "31/07" becomes "3107" and that string goes
			// to checkExpiryDate and swapHalves.
			String expiry = view.expiryField.getText().toString().replace("/", "");
			if (!UiHelper.checkExpiryDate(view.activity, expiry)) {
				return false;
			}
			view.payRequest.setExpiry(UiHelper.swapHalves(expiry));
		}
		if (view.cvvField != null) {
			// The CVV and the password are read from each view's tag, not its visible text; a bad
			// CVV also clears the field so the user starts over.
			String cvv = (String) view.cvvField.getTag();
			if (TextUtils.isEmpty(cvv) || !UiHelper.isNumeric(cvv) || cvv.length() < 3) {
				UiHelper.showToast(view.activity, "请输入正确的信用卡安全码");
				view.cvvField.setText("");
				return false;
			}
			view.payRequest.setCvv(cvv);
		}
		if (view.nameField != null) {
			String name = view.nameField.getText().toString();
			if (TextUtils.isEmpty(name)) {
				UiHelper.showToast(view.activity, "请输入姓名");
				return false;
			}
			view.payRequest.setHolderName(name);
		}
		if (view.idCardField != null) {
			// Upper-casing first lets a trailing lower-case x pass the 18-character pattern.
			String idNumber = view.idCardField.getText().toString().toUpperCase();
			// 15 位或 18 位身份证号码
			Pattern shortPattern = Pattern.compile("[0-9]{15}");
			Pattern longPattern = Pattern.compile("[0-9]{17}[0-9,x,X]");
			Matcher shortMatcher = shortPattern.matcher(idNumber);
			Matcher longMatcher = longPattern.matcher(idNumber);
			// matches() requires the whole string to fit: 15 digits, or 17 digits plus a final
			// check character.
			boolean shortMatches = shortMatcher.matches();
			boolean longMatches = longMatcher.matches();
			if (!shortMatches && !longMatches) {
				UiHelper.showToast(view.activity, "请输入正确的身份证号码");
				return false;
			}
			view.payRequest.setIdNumber(idNumber);
			view.payRequest.setIdType("1");
		}
		if (view.passwordField != null) {
			String password = (String) view.passwordField.getTag();
			// A null tag means nothing was stored for the password, which also follows from
			// showPasswordKeyboard clearing the tag; otherwise exactly six digits are required.
			if (password == null) {
				UiHelper.showToast(view.activity, "请输入正确的密码");
				return false;
			}
			if (!Pattern.compile("[0-9]{6}").matcher(password).matches()) {
				UiHelper.showToast(view.activity, "请输入正确的密码");
				return false;
			}
			view.payRequest.setEncryptedPassword(RsaUtil.encrypt(password,
					"30819F300D06092A864886F70D010101050003818D003081890281810096A5613621A65608FE99C739A29F8C72C5C017A074C2122C1A62347FBE868CF909BE7CE93812FC511310585B99D0DDFC49D13D5E1B5E0C03EB3A85535342608BD4628EF6C66BE08064D94A9CED71C51F454587A146901B2DCCCEE84C5DD8DC08BCF412716079A176AF0478964CBFC50A6ADD7183CDC453C211E6008DAA85665D0203010001"));
		}
		// Reached only when every present field passed; the session id is added last.
		view.payRequest.setSessionId(view.activity.sessionId);
		return true;
	}

	/**
	 * True when any category with this card type and the page's group code lists bankId;
	 * categories of other groups are never searched.
	 */
	private boolean isSupportedBank(String bankId, String cardType) {
		for (BankCategory category : activity.orderInfo.getBankCategories()) {
			if (category.getCardType().equals(cardType) && category.getGroupCode().equals(this.messageText)) {
				Iterator<BankInfo> iterator = category.getBanks().iterator();

				while (iterator.hasNext()) {
					BankInfo bank = iterator.next();
					if (bankId.equals(bank.getBankId())) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Kept in progressDialog so cancelProgress and the pay result in onPaymentResult can close it
	 * and re-enable the submit button.
	 */
	static void showPayingDialog(CardInputView view) {
		view.progressDialog = new ProgressDialog(view.activity);
		view.progressDialog.setMessage("正在支付,请稍候...");
		// The dialog cannot be cancelled by the user. It is closed only by cancelProgress or by
		// the pay response.
		view.progressDialog.setCancelable(false);
		view.progressDialog.show();
	}

	static void showExpiryPicker(CardInputView view) {
		// Each new picker opens at the current month and year, discarding any earlier choice.
		view.updateCurrentDate();
		// A dialog already on screen is left alone, so repeated focus or touch events do not stack
		// pickers.
		if (view.datePickerDialog == null || !view.datePickerDialog.isShowing()) {
			view.datePickerDialog = new ExpiryDatePickerDialog(view.activity, view.currentYear, view.expiryYear, view.expiryMonth,
					new DatePickListener(view));
			view.datePickerDialog.setOnDismissListener(new NewCardDatePickerDismissListener(view));
			view.datePickerDialog.show();
		}
	}

	private View buildFormView() {
		LinearLayout contentLayout = new LinearLayout(activity);
		contentLayout.setLayoutParams(linearFillWidth());
		contentLayout.setBackgroundResource(ResourceUtils.getResId(activity, "drawable", "ump_part_content_bg"));
		contentLayout.setOrientation(LinearLayout.VERTICAL);

		Spanned cardTitle = TextFormatter.toSpanned(this.supportBankInfo.getBankName(), this.hintText, "卡号:");

		View cardInfoLayout = createSpannedText(cardTitle, TextSizes.LABEL);
		contentLayout.addView(cardInfoLayout);

		this.focusField = createEditText("just for Focus", LinearLayout.LayoutParams.FILL_PARENT, 0);
		this.focusField.setClickable(true);
		this.focusField.setFocusable(true);
		this.focusField.requestFocus();
		// The phone class gives a digit keypad.
		this.focusField.setInputType(InputType.TYPE_CLASS_PHONE);
		this.focusField.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
		contentLayout.addView(this.focusField);

		// 按配置的字段编码依次生成输入项
		String[] parts = this.supportBankInfo.getFieldCodes().split(",");
		// The order of the codes sets the order of the fields; codes starting with "[", code "05"
		// and any unknown code add nothing.
		for (String item : parts) {
			if(!item.startsWith("[")) {
				if (item.equals("01")) {
					LinearLayout cardNoLayout = new LinearLayout(activity);
					cardNoLayout.setLayoutParams(linearFillWidth());
					cardNoLayout.setOrientation(LinearLayout.HORIZONTAL);
					// Widths are fractions of pageType, e.g. 480 gives 360 for the card number,
					// 320 for CVV, name and password, and 240 for expiry.
					bankCardField = createEditText("输入银行卡号", this.cardNumberViewId, pageType * 3 / 4);
					bankCardField.addTextChangedListener(new CardNumberFormatter(bankCardField).createWatcher());
					bankCardField.setInputType(InputType.TYPE_CLASS_PHONE);
					bankCardField.setOnFocusChangeListener(new BankCardFocusListener(this));
					helpIcon = new ImageButton(activity);
					helpIcon.setLayoutParams(linearWrapContent());
					helpIcon.setId(this.helpIconViewId);
					helpIcon.setBackgroundResource(ResourceUtils.getResId(activity, "drawable", "ump_icon_help_11"));
					// Hidden until onPaymentResult sets its icon from a card check result and
					// shows it.
					helpIcon.setVisibility(View.GONE);
					cardNoLayout.addView(bankCardField);
					cardNoLayout.addView(helpIcon);
					contentLayout.addView(cardNoLayout);
				} else if (item.equals("02")) {
					int cvvWidth = pageType * 2 / 3;
					LinearLayout cvvLayout = new LinearLayout(activity);
					cvvLayout.setLayoutParams(linearFillWidth());
					cvvLayout.setOrientation(LinearLayout.VERTICAL);
					cvvLayout.setPadding(0, DensityUtils.dipToPx(activity, 5.0F), 0, DensityUtils.dipToPx(activity, 5.0F));
					cvvLayout.addView(createSingleLineText("安全码（CVVC/CVV2/CVN2）:", ThemeColors.TEXT, TextSizes.LABEL));
					cvvField = createEditText("卡背签名栏后三位", this.cvvViewId, cvvWidth);
					cvvField.setOnTouchListener(this.fieldFocusOnTouchListener);
					// TYPE_NULL stops the system soft keyboard from opening for this field, so its
					// input depends on the touch listener and the watcher set here.
					cvvField.setInputType(InputType.TYPE_NULL);
					cvvField.addTextChangedListener(new NewCardCvvWatcher(this));
					cvvLayout.addView(cvvField);
					contentLayout.addView(cvvLayout);
				} else if (item.equals("03")) {
					int expiryWidth = pageType / 2;
					LinearLayout expiryLayout = new LinearLayout(activity);
					expiryLayout.setLayoutParams(linearFillWidth());
					expiryLayout.setOrientation(LinearLayout.VERTICAL);
					expiryLayout.setPadding(0, DensityUtils.dipToPx(activity, 5.0F), 0, DensityUtils.dipToPx(activity, 5.0F));
					expiryLayout.addView(createSingleLineText("有效期：", ThemeColors.TEXT, TextSizes.LABEL));
					expiryField = createEditText("选择有效期", this.expiryViewId, expiryWidth);
					expiryField.setOnTouchListener(this.fieldFocusOnTouchListener);
					expiryField.setOnFocusChangeListener(new ExpiryFocusListener(this));
					expiryLayout.addView(expiryField);
					contentLayout.addView(expiryLayout);
				} else if (item.equals("04")) {
					int nameWidth = pageType * 2 / 3;
					LinearLayout nameLayout = new LinearLayout(activity);
					nameLayout.setLayoutParams(linearFillWidth());
					nameLayout.setOrientation(LinearLayout.VERTICAL);
					nameLayout.setPadding(0, DensityUtils.dipToPx(activity, 5.0F), 0, DensityUtils.dipToPx(activity, 5.0F));
					nameLayout.addView(createSingleLineText("姓名:", ThemeColors.TEXT, TextSizes.LABEL));
					nameField = createEditText("请输入您的身份证姓名", nameViewId, nameWidth);
					nameLayout.addView(nameField);
					contentLayout.addView(nameLayout);
				} else if (!item.equals("05")) {
					if (item.equals("06")) {
						LinearLayout idCardLayout = new LinearLayout(activity);
						idCardLayout.setLayoutParams(linearFillWidth());
						idCardLayout.setOrientation(LinearLayout.VERTICAL);
						idCardLayout.setPadding(0, DensityUtils.dipToPx(activity, 5.0F), 0, DensityUtils.dipToPx(activity, 5.0F));
						idCardLayout.addView(createSingleLineText("身份证号码:", ThemeColors.TEXT, TextSizes.LABEL));
						idCardField = createEditText("请输入您的身份证号码", idCardViewId, 0);
						// Focus gained by touch is turned into a click, so this field reacts to
						// the first tap.
						idCardField.setOnFocusChangeListener(new ClickOnFocusListener(this));
						idCardField.setCursorVisible(true);
						idCardField.addTextChangedListener(new IdCardLengthWatcher(this));
						idCardField.setClickable(true);
						idCardField.setFocusable(true);
						idCardLayout.addView(idCardField);
						contentLayout.addView(idCardLayout);
					} else if (item.equals("07")) {
						int passwordWidth = pageType * 2 / 3;
						LinearLayout passwordLayout = new LinearLayout(activity);
						passwordLayout.setLayoutParams(linearFillWidth());
						passwordLayout.setOrientation(LinearLayout.VERTICAL);
						passwordLayout.setPadding(0, DensityUtils.dipToPx(activity, 5.0F), 0, DensityUtils.dipToPx(activity, 5.0F));
						passwordLayout.addView(createSingleLineText("密码:", ThemeColors.TEXT, TextSizes.LABEL));
						passwordField = createEditText("请输入密码", passwordViewId, passwordWidth);
						passwordField.setInputType(InputType.TYPE_CLASS_NUMBER);
						passwordField.setOnTouchListener(this.fieldFocusOnTouchListener);
						passwordField.setOnFocusChangeListener(new FocusChangeListener(this));
						passwordField.addTextChangedListener(new NewCardPasswordWatcher(this));
						passwordLayout.addView(passwordField);
						contentLayout.addView(passwordLayout);
					}
				}
			}
		}

		return contentLayout;
	}

	/**
	 * Date.getYear counts from 1900 and getMonth from 0, hence the offsets; expiryYear starts
	 * equal to currentYear.
	 */
	final void updateCurrentDate() {
		Date date = new Date(System.currentTimeMillis());
		this.currentYear = date.getYear() + 1900;
		this.expiryYear = date.getYear() + 1900;
		this.expiryMonth = date.getMonth() + 1;
	}

	static void showPasswordKeyboard(CardInputView view) {
		view.passwordField.requestFocusFromTouch();
		// An open random keyboard, such as one left from the CVV field, is closed and dropped so
		// that a fresh one is bound to the password field.
		if (view.randomKeyboard != null && view.randomKeyboard.isActive()) {
			view.randomKeyboard.onHide();
			view.randomKeyboard = null;
		}

		// Clearing both text and tag forces the whole password to be typed again each time this
		// keyboard opens.
		view.passwordField.setText("");
		view.passwordField.setTag(null);
		if (view.randomKeyboard == null) {
			view.randomKeyboard = new RandomKeyboard(view.activity, view.passwordField, view.passwordField, view.activity);
		}

		view.randomKeyboard.show();
	}

	@Override
	public final void cancelProgress() {
		// With no paying dialog open nothing changes, including the submit button.
		if (progressDialog != null) {
			progressDialog.cancel();
			progressDialog = null;
			submitButton.setClickable(true);
		}

	}
	
	@Override
	protected final void fillContent(LinearLayout layout) {
		RelativeLayout pageTitleLayout = new RelativeLayout(activity);
		pageTitleLayout.setLayoutParams(relativeFillWidth());
		View pageTitle = createLabel("填写支付信息");
		pageTitleLayout.addView(pageTitle);
		// The help link appears only for card type "1".
		if ("1".equals(this.titleText)) {
			View helpLink = createUnderlineLink("如何查看各项信息?", new int[]{
					RelativeLayout.ALIGN_PARENT_RIGHT,
					RelativeLayout.CENTER_VERTICAL }, this.showPageOnClickListener);
			pageTitleLayout.addView(helpLink);
		}
		layout.addView(pageTitleLayout);

		layout.addView(buildFormView());
		this.submitButton = (Button) createButton(submitViewId, "确认支付", 0);
		this.submitButton.setOnClickListener(new PayClickListener(this));
		layout.addView(this.submitButton);
	}

	@Override
	public final void onPaymentResult(PaymentResult response) {
		// Responses that arrive after the activity has started finishing are dropped.
		if (!activity.isFinishing()) {

			String result = (String) response.data;
			switch (response.requestId) {
			case 3: {
				Map map = ResponseParser.parseToMap(result);
				if ("0000".equals(map.get("retCode"))) {
					String binBankId = (String) map.get("binBankId");
					String cardTypeRet = (String) map.get("cardType");
					// Card type "2" from the server counts as "1", so a page with titleText "1"
					// accepts both.
					if (!TextUtils.isEmpty(cardTypeRet) && "2".equals(cardTypeRet)) {
						cardTypeRet = "1";
					}

					if (cardTypeRet != null && cardTypeRet.equals(this.titleText)) {
						// The card is valid if it is the page's own bank or another bank listed
						// for the same card type and group. Any other bank, another or no card type
						// or a non-"0000" code marks it invalid.
						if (this.supportBankInfo.getBankId().equals(binBankId)) {
							this.helpIcon.setBackgroundResource(ResourceUtils.getResId(activity, "drawable", "ump_icon_right"));
							this.bankCardValid = true;
						} else if (!isSupportedBank(binBankId, cardTypeRet)) {
							this.helpIcon.setBackgroundResource(ResourceUtils.getResId(activity, "drawable", "ump_icon_wrong"));
							this.bankCardValid = false;
						} else {
							this.helpIcon.setBackgroundResource(ResourceUtils.getResId(activity, "drawable", "ump_icon_help_11"));
							this.bankCardValid = true;
						}
					} else {
						this.helpIcon.setBackgroundResource(ResourceUtils.getResId(activity, "drawable", "ump_icon_wrong"));
						this.bankCardValid = false;
					}
				} else {
					this.helpIcon.setBackgroundResource(ResourceUtils.getResId(activity, "drawable", "ump_icon_wrong"));
					this.bankCardValid = false;
				}

				helpIcon.setVisibility(View.VISIBLE);
				break;
			}
			case 4: {
				// Same steps as cancelProgress, done before the result page replaces this one.
				if (progressDialog != null) {
					progressDialog.cancel();
					progressDialog = null;
					this.submitButton.setClickable(true);
				}

				Map resMap = ResponseParser.parseToMap(result);
				PayResult payResult = ResponseParser.toPayResult(resMap);
				// Any view with id 2 is removed from the container before the result page is
				// added, as ShowPageClickListener also does.
				View oldPage = this.container.findViewById(2);
				if (oldPage != null) {
					this.container.removeView(oldPage);
				}

				BasePageView payMessageView;
				payMessageView = (new ResultPageView(
						this.activity,
						this.container,
						this.pageType,
						payResult.getStatus(),
						payResult.getMessage())).addSection();
				this.container.addView(payMessageView);
				// The current page is pushed before showPage switches to the result, so the page
				// being left is what gets recorded.
				DallanexActivity.pageHistory.push(this.activity.currentPage());

				this.activity.showPage(payMessageView);
				// The back button is hidden on the result page.
				if (DallanexActivity.backButton.getVisibility() != View.GONE) {
					DallanexActivity.backButton.setVisibility(View.GONE);
				}
				break;
			}
			default:break;
			}
		}
	}
}
