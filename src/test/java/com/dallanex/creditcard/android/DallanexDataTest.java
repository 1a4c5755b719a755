/*
 * Checks the request and answer data layer with no server involved. It covers the AES layer of
 * CryptoUtil, RsaUtil, the key=value text of the request objects, ResponseParser's conversion to
 * maps, and the what 0 reply when a request cannot be built. Encrypted output is decrypted with
 * the standard Cipher API, so the wire format is confirmed independently of the app's own code.
 */
package com.dallanex.creditcard.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;

import com.dallanex.creditcard.android.http.RequestBuilder;
import com.dallanex.creditcard.android.model.result.PayResult;
import com.dallanex.creditcard.android.parser.ResponseParser;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.NameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DallanexDataTest {

	@Test
	public void aesLayerDecryptsWithTheGeneratedKey() throws Exception {
		String key = CryptoUtil.generateKey();
		assertEquals(16, key.length());
		byte[] clear = "merchantId=M1&orderId=订单1".getBytes("GBK");
		byte[] sealed = CryptoUtil.encrypt(clear, key.getBytes());
		// Two encryptions of the same clear text must differ, which shows a fresh IV is used each
		// time.
		assertFalse(Arrays.equals(sealed, CryptoUtil.encrypt(clear, key.getBytes())));
		byte[] wire = Base64.decode(CryptoUtil.encode(sealed), Base64.DEFAULT);
		Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
		// On the wire, a 16-byte IV is followed by the CBC cipher text, so the IV is read from
		// offset 0 and decryption starts at byte 16.
		aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(), "AES"), new IvParameterSpec(wire, 0, 16));
		assertArrayEquals(clear, aes.doFinal(wire, 16, wire.length - 16));
	}

	@Test
	public void rsaEncryptsForTheGivenKeyAndGivesNullForABadKey() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		KeyPair pair = generator.generateKeyPair();
		StringBuilder hex = new StringBuilder();
		for (byte b : pair.getPublic().getEncoded()) {
			// Builds uppercase two-digit hex of the X.509 encoding, the form RsaUtil reads two
			// characters at a time.
			hex.append(String.format("%02X", b));
		}
		String sealed = RsaUtil.encrypt("6222021234567890", hex.toString());
		Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		rsa.init(Cipher.DECRYPT_MODE, pair.getPrivate());
		// Decrypting with the private key must give back exactly the UTF-8 card number.
		assertEquals("6222021234567890", new String(rsa.doFinal(Base64.decode(sealed, Base64.DEFAULT)), "UTF-8"));

		// The module's own request key is not a valid key: the request still goes out, key field empty.
		List<NameValuePair> fields = RequestBuilder.encryptRequest("101004", "merchantId=M1");
		// The third field is named secretKey and carries null, while the fourth is still filled.
		assertEquals("secretKey", fields.get(2).getName());
		assertNull(fields.get(2).getValue());
		assertFalse(fields.get(3).getValue().isEmpty());
	}

	@Test
	public void requestsAreSentAsKeyValueCleartext() {
		OrderRequest order = new OrderRequest();
		order.setCardId("C1");
		order.setOrderNo("O1");
		order.setPayFlag("0");
		order.setPassword("123456");
		// Every field is printed in a fixed order, and unset values appear as empty text rather
		// than "null".
		assertEquals("cardId=C1&orderNo=O1&bankCode=&cardTail=&merchantId=&cardType=&payFlag=0&userId=&name="
				+ "&expiry=&cvv=&idTail=&password=123456", order.toString());
		PayRequest pay = new PayRequest();
		pay.setCardType("1");
		pay.setIdType("1");
		assertEquals("cardType=1&mobile=&payFlag=&bankId=&orderId=&groupCode=&cardNo=&cardTail=&expiry=&cvv="
				+ "&holderName=&idNumber=&idType=1&password=&sessionId=", pay.toString());
		// A null orderId also prints as empty.
		assertEquals("merchantId=M1&orderId=", new QueryRequest("M1", null).toString());
	}

	@Test
	public void parserReadsAnswersAndToleratesOthers() {
		// The sample mixes a string, a number, a JSON null and a nested array of objects, so each
		// branch of toValue is exercised.
		Map map = ResponseParser.parseToMap("{\"retCode\":\"9001\",\"retMsg\":\"未支付\",\"n\":5,\"z\":null,"
				+ "\"cards\":[{\"cardTail\":\"8866\"}]}");
		PayResult result = ResponseParser.toPayResult(map);
		assertEquals("9001", result.getStatus());
		assertEquals("未支付", result.getMessage());
		// The number 5 comes back as the string "5", and the null key is kept with a null value.
		assertEquals("5", map.get("n"));
		assertTrue(map.containsKey("z") && map.get("z") == null);
		assertEquals("8866", ((Map) ((List) map.get("cards")).get(0)).get("cardTail"));
		// Non-JSON text such as an HTML error page gives an empty map, and toPayResult on such a
		// map gives a null status instead of throwing.
		assertTrue(ResponseParser.parseToMap("<html>502</html>").isEmpty());
		assertNull(ResponseParser.toPayResult(ResponseParser.parseToMap("")).getStatus());
	}

	@Test
	public void aRequestThatCouldNotBeBuiltAnswersWhatZero() throws Exception {
		final List<Integer> whats = new ArrayList<Integer>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				whats.add(msg.what);
			}
		};
		// A row with a key but no value cannot be built, so the builder returns null, while an
		// empty set of rows still yields a 4-entry list.
		ArrayList fields = RequestBuilder.buildRequestFromPairs("101002", new String[][] {{"tradeNo"}});
		assertNull(fields);
		assertEquals(4, RequestBuilder.buildRequestFromPairs("101002", new String[0][]).size());
		// Posting the null list with request id 513 must reach the handler as a single message
		// with what 0.
		RequestManager.getInstance(RuntimeEnvironment.getApplication()).post(fields, 513, handler);
		// Polls as await does: up to 250 rounds of 20 ms, idling the main looper each time so the
		// reply is delivered.
		for (int i = 0; i < 250 && whats.isEmpty(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(Arrays.asList(0), whats);
	}
}
