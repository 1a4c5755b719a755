package com.dallanex.creditcard.android.parser;

import com.dallanex.creditcard.android.model.result.PayResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the payment server's answers, each a JSON object.
 */
public final class ResponseParser {

	/**
	 * The answer's top-level keys. Values are Strings (numbers and booleans in their text form),
	 * nested objects Maps, arrays Lists and JSON null null. An answer that is not a JSON object
	 * gives an empty map.
	 */
	public static Map parseToMap(String answer) {
		try {
			return toMap(new JSONObject(answer));
		} catch (JSONException e) {
			return new HashMap();
		}
	}

	public static PayResult toPayResult(Map map) {
		return new PayResult((String) map.get("retCode"), (String) map.get("retMsg"));
	}

	private static Map toMap(JSONObject object) throws JSONException {
		Map map = new HashMap();
		Iterator keys = object.keys();
		while (keys.hasNext()) {
			String key = (String) keys.next();
			map.put(key, toValue(object.get(key)));
		}
		return map;
	}

	private static Object toValue(Object value) throws JSONException {
		if (value instanceof JSONObject) {
			return toMap((JSONObject) value);
		}
		if (value instanceof JSONArray) {
			JSONArray array = (JSONArray) value;
			List list = new ArrayList();
			for (int i = 0; i < array.length(); i++) {
				list.add(toValue(array.get(i)));
			}
			return list;
		}
		if (value == JSONObject.NULL) {
			return null;
		}
		return String.valueOf(value);
	}
}
