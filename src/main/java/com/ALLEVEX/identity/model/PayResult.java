/*
 * Splits the raw string on ';' and keeps the text between the braces for each of the three known
 * keys. Other parts are ignored, and a key that never appears leaves its getter returning null.
 */
package com.ALLEVEX.identity.model;

/**
 * 支付宝 PayTask.pay 的返回串：resultStatus={...};memo={...};result={...}
 */
public class PayResult {

	private String resultStatus;
	private String result;
	private String memo;

	public PayResult(String rawResult) {
		if (rawResult == null || rawResult.isEmpty()) {
			return;
		}
		for (String resultParam : rawResult.split(";")) {
			if (resultParam.startsWith("resultStatus={")) {
				resultStatus = getValue(resultParam, "resultStatus");
			} else if (resultParam.startsWith("result={")) {
				result = getValue(resultParam, "result");
			} else if (resultParam.startsWith("memo={")) {
				memo = getValue(resultParam, "memo");
			}
		}
	}

	private String getValue(String content, String key) {
		String prefix = key + "={";
		int end = content.lastIndexOf("}");
		// With no '}' after the prefix, the rest of the part is kept, e.g. "result={a;b}" splits
		// into "result={a" and "b}", and result becomes "a".
		return end < prefix.length() ? content.substring(prefix.length()) : content.substring(prefix.length(), end);
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getMemo() {
		return memo;
	}

	public String getResult() {
		return result;
	}
}
