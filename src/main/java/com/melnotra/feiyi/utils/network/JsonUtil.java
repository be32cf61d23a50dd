/*
 * Reads fields out of JSON response text and maps them to objects. Lookups go through
 * requestJSONfindName, which returns a field as a string; on Android a nested object comes back as
 * its JSON text, so the two-step helpers can take "data" first and then a named field inside it
 * before fastjson parses the result. Status checks read an integer "code" through
 * requestJSONfindNameCount and compare it with 200 or 0. Gson serialisation builds on one shared
 * static builder. Parse errors are printed and turned into null, false, 0 or -1 rather than
 * thrown.
 */
package com.melnotra.feiyi.utils.network;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melnotra.feiyi.R;
import com.melnotra.feiyi.context.QXApplication;
import com.melnotra.feiyi.utils.QXCommonUtil;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers that read fields from JSON response strings. Most of them return null, false, 0
 * or -1 instead of throwing when the input is missing or cannot be parsed.
 */
public class JsonUtil {
	// 创建Gson对象
	public static GsonBuilder gsonBuilder = new GsonBuilder();

	/**
	 * Builds a fresh Gson from the shared builder on each call, so any settings added to
	 * gsonBuilder apply to every later serialize and deserialize.
	 */
	public static Gson getGson() {
		return gsonBuilder.create();
	}

	/**
	 * 获取可序列化对象
	 */
	public static String serialize(Object src) {
		return getGson().toJson(src);
	}

	@SuppressWarnings("unchecked")
	public static <T> T deserialize(String jsonStr, Type t) {
		return (T) getGson().fromJson(jsonStr, t);

	}

	/**
	 * Returns the top-level field reName (default "data") as a string, or null when the input is
	 * null or empty, cannot be parsed, or lacks the field.
	 */
	public static String requestJSONfindName(String requestJSON, String reName) {
		String fieldValue = null;
		if (requestJSON == null || requestJSON.length() == 0)
			return fieldValue;
		try {
			JSONObject obj = new JSONObject(requestJSON);
			if (reName == null)
				reName = "data";
			// The contains test runs on the raw text, so a key name that appears only inside a
			// value passes it; getString then throws, which is caught and also ends in null.
			if (requestJSON.contains(reName)) {
				fieldValue = obj.getString(reName);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		return fieldValue;
	}

	public static <T> List<T> jsonTransformClazzs(
			String requestJSON, Class<T> clazz) {
		// Anything shorter than three characters, such as "", "[]" or "{}", yields null rather
		// than an empty list; "[1]" (length 3) reaches parseArray.
		if (requestJSON == null || requestJSON.length() < 3
				|| requestJSON.equals("[]"))
			return null;
		return JSON.parseArray(requestJSON, clazz);
	}

	/**
	 * Reads the array under reName (or "data" when reName is null) and parses its elements as
	 * clazz.
	 */
	public static <T> List<T> requestJSONfindName(String requestJSON,
			String reName, Class<T> clazz) {
		return jsonTransformClazzs(
				requestJSONfindName(requestJSON, reName), clazz);
	}

	/**
	 * 默认解析时间是data中data解析
	 * 
	 * @param requestJSON
	 * @param clazz
	 * @return
	 */
	public static <T> List<T> jsonDefaluTranClazzs(
			String requestJSON, String reName, Class<T> clazz) {
		// Two-level lookup: with {"data":{"list":[...]}} and reName "list", the first call yields
		// the inner object's text and the second yields the array text.
		String fieldValue = requestJSONfindName(requestJSON, "data");
		fieldValue = requestJSONfindName(fieldValue, reName);
		// A value that QXCommonUtil.isRequestStr rejects gives null before any parsing.
		if (!QXCommonUtil.isRequestStr(fieldValue))
			return null;
		return jsonTransformClazzs(
				fieldValue, clazz);
	}

	/**
	 * 默认解析时间是data解析
	 * 
	 * @param requestJSON
	 * @param reName
	 * @param clazz
	 * @return
	 */
	public static <T> T jsonDefaluTranClazz(
			String requestJSON, String reName, Class<T> clazz) {
		if (requestJSON == null || requestJSON.isEmpty())
			return null;
		String fieldValue = requestJSONfindName(requestJSON, "data");
		if (fieldValue == null)
			return null;
		// A null reName defaults to "data" again here, so this reads data.data.
		fieldValue = requestJSONfindName(fieldValue, reName);
		// requestJSONClazz returns null when fieldValue is null and also swallows any fastjson
		// exception.
		return requestJSONClazz(fieldValue, clazz);
	}

	public static String jsonDefaluTranString(
			String requestJSON, String reName) {
		// No checks between the steps: a missing outer level passes null into the second lookup,
		// which returns null in turn.
		String fieldValue = requestJSONfindName(requestJSON, "data");
		fieldValue = requestJSONfindName(fieldValue, reName);
		return fieldValue;
	}

	/**
	 * Returns false for null input, unreadable JSON or a missing key, so a false result cannot be
	 * told apart from a failure.
	 */
	public static boolean requestJSONBooleanKey(String jsonObjStr,
			String keyString) {
		boolean isSucess = false;
		if (jsonObjStr == null)
			return isSucess;
		try {
			JSONObject jsonObj = new JSONObject(jsonObjStr);
			isSucess = jsonObj.getBoolean(keyString);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return isSucess;
	}

	public static <T> T requestJSONClazz(String jsonObjStr,
			Class<T> clazz) {
		if (jsonObjStr == null)
			return null;
		T t = null;
		try {
			t = JSON.parseObject(jsonObjStr, clazz);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return t;
	}

	/**
	 * Same pattern as requestJSONBooleanKey, but any failure gives null.
	 */
	public static String requestJSONStringKey(String jsonObjStr,
			String keyString)

	{
		String strSuccess = null;
		if (jsonObjStr == null)
			return strSuccess;
		try {
			JSONObject jsonObj = new JSONObject(jsonObjStr);
			strSuccess = jsonObj.getString(keyString);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return strSuccess;

	}

	// 默认的code 的data
	public static int requestJSONfindNameCount(String requestJSON, String reName,
			String keyName) {
		// Null input returns 0, which the status helpers below would count as success; each of
		// them checks for null before calling.
		int value = 0;
		if (requestJSON == null)
			return value;
		String body = requestJSON;
		// A non-empty reName first narrows the body to that field's text, then keyName (default
		// "code") is read from it.
		if (reName != null && reName.length() > 0)
			body = requestJSONfindName(requestJSON, reName);
		try {
			JSONObject obj = new JSONObject(body);
			if (keyName == null)
				keyName = "code";
			value = obj.getInt(keyName);
		} catch (JSONException e) {
			e.printStackTrace();
			// An unreadable body or a missing code is no success code (0 or 200).
			value = -1;
		}
		return value;
	}
	/**
	 * 默认 200 或者 0 都行
	 * @param requestJSON
	 * @return
	 */
	public static boolean isStatus(String requestJSON) {
		// Accepts either 200 or 0 as success; the -1 from a failed read matches neither.
		boolean is_Success = false;
		if (requestJSON == null)
			return is_Success;
		int cunt = requestJSONfindNameCount(requestJSON, null, null);
		if (200 == cunt) {
			is_Success = true;
		} else {
			is_Success = cunt == 0;
		}
		return is_Success;
	}
	/**
	 * 只针对 200 的接口
	 * @param requestJSON
	 * @return
	 */
	public static boolean isOkOnlyStatus(String requestJSON) {
		boolean is_Success = false;
		if (requestJSON == null)
			return is_Success;
		int cunt = requestJSONfindNameCount(requestJSON, null, null);
		if (200 == cunt) {
			is_Success = true;
		}
		return is_Success;
	}
	/**
	 * 只针对 0 的接口
	 * @param requestJSON
	 * @return
	 */
	public static boolean isOkEmptyStatus(String requestJSON) {
		boolean is_Success = false;
		if (requestJSON == null)
			return is_Success;
		int cunt = requestJSONfindNameCount(requestJSON, null, null);
		if (cunt == 0) {
			is_Success = true;
		}
		return is_Success;
	}

	/**
	 * 针对code 的success 接口判断
	 * 
	 * @param data_json_body
	 * @return
	 */
	public static boolean isStatusTwo(String data_json_body) {
		// Reads "code" directly from the top level, so only an integer 200 counts; a parse error
		// or a missing code gives false.
		boolean isSuccess = false;
		if (data_json_body == null)
			return isSuccess;
		try {
			JSONObject obj = new JSONObject(data_json_body);
			int cunt = obj.getInt("code");
			if (200 == cunt) {
				isSuccess = true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return isSuccess;
	}

	/**
	 * Returns "" for null input, the top-level "msg" text when QXCommonUtil.isRequestStr accepts
	 * it, and the app's service_error string otherwise.
	 */
	public static String errorMsg(String json_body) {
		if (json_body == null)
			return "";
		String msg = requestJSONfindName(json_body, "msg");
		if (!QXCommonUtil.isRequestStr(msg)) {
			msg = QXApplication.getContext().getString(R.string.service_error);
		}

		return msg;

	}
}
