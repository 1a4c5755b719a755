/*
 * Fills one shared static list with four items, once, when the class is first loaded. Items are
 * only added here, and their position in the list is the order in which they are shown.
 */
package com.dallanex.creditcard.android;

import java.util.ArrayList;
import java.util.List;

/**
 * 帮助中心的条目，按显示顺序排列。序号即 DetailPageView 的 id，第 1 条是
 * "如何查看各项信息?" 链接打开的说明。
 */
public final class HelpContents {
	public static final List<HelpItem> items = new ArrayList<HelpItem>();

	static {
		items.add(new HelpItem("支付流程",
				"1. 核对订单信息；\n2. 选择已保存的银行卡，或点击\u201c换张卡>\u201d选择其他卡或银行；\n"
						+ "3. 按页面提示填写卡片信息；\n4. 点击\u201c确认支付\u201d，等待支付结果。",
				null));
		// This is the only item with an image, given by drawable name; the other three pass null.
		items.add(new HelpItem("如何查看各项信息?",
				"卡号：印在卡片正面的一串数字，通常为16至19位。\n"
						+ "有效期：印在卡片正面，格式为\u201c月/年\u201d，如 08/27 表示2027年8月。\n"
						+ "安全码：卡片背面签名栏末尾的三位数字。\n"
						+ "姓名：持卡人姓名，与办卡时所用身份证件上的姓名一致。\n"
						+ "身份证号码：办卡时登记的身份证号码。\n"
						+ "密码：银行卡的六位交易密码。",
				new String[] { "ump_help_card" }));
		items.add(new HelpItem("信息安全",
				"安全码和密码只能通过页面上的随机数字键盘输入，输入框中只显示\u201c*\u201d。"
						+ "卡号和密码在发送前经过加密，请勿向任何人透露。",
				null));
		items.add(new HelpItem("支付未成功怎么办?",
				"请先检查填写的信息是否与卡片一致，以及卡片是否在有效期内、额度是否充足。"
						+ "如仍无法支付，请联系发卡银行或商户客服。",
				null));
	}
}
