/*
 * Builds xUtils RequestParams for the app's backend, sends them, and turns each reply into calls
 * on an ApiResponseHandler. The public get, post, login and upload overloads each choose a builder
 * from the getParams family. That builder produces either a signed envelope of v_ fields for
 * command calls, or a plain url-encoded or multipart body, optionally with the user token as the
 * Cookie header. All paths then meet in request, which checks connectivity, passes the params
 * through Xutils.addHeadToken and dispatches on the shared HttpManager. Its callback unwraps the
 * reply's data field into one object or a list of the handler's response type.
 */
package com.melnotra.feiyi.utils.network;

import com.melnotra.feiyi.context.LoginUserInfo;
import com.melnotra.feiyi.utils.MD5Utils;
import com.melnotra.feiyi.utils.MLog;
import com.melnotra.feiyi.utils.TimeUtil;
import com.melnotra.feiyi.utils.Tools;
import com.melnotra.feiyi.utils.xnetwork.Xutils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.HttpManager;
import org.xutils.common.Callback;
import org.xutils.common.util.KeyValue;
import org.xutils.http.RequestParams;
import org.xutils.http.body.MultipartBody;
import org.xutils.http.body.UrlEncodedBody;
import org.xutils.x;


public class ApiRequest {

    /**
     * Obtained once from x.http() in the constructor and shared by every request this instance
     * sends.
     */
    private HttpManager httpManager;
    public static final String TAG = "ApiRequest";
    private static final String KEY = "YOUR_MAC_KEY";

    public ApiRequest() {
        init();
    }

    private void init() {
        httpManager = x.http();
    }

    /**
     * Common base for every builder below: a 10 000 ms connect timeout and up to 3 retries handed
     * to xUtils.
     */
    private static RequestParams getRequestParamsNormal(String url) {
        RequestParams params = new RequestParams(url);
        params.setConnectTimeout(10000);
        params.setMaxRetryCount(3);
        return params;
    }


    public <T> void get(RequestParams params, ApiResponseHandler<T> apiResponseHandler) {
        request(false, params, apiResponseHandler);
    }

    /**
     * Serializes the map to JSON and wraps it in the signed envelope addressed to
     * DataInterface.REQUEST_IP, then sends it through the GET path of request.
     */
    public <T> void get(String command, HashMap<String, Object> data, ApiResponseHandler<T> apiResponseHandler) {
        get(getParams(command, JsonUtil.serialize(data)), apiResponseHandler);
    }

    /**
     * Signed-envelope form: command becomes v_command and the JSON text of data becomes v_data, as
     * built in getKeyValueList.
     */
    public <T> void post(String command, List<? extends Object> data, ApiResponseHandler<T> apiResponseHandler) {
        post(getParams(command, JsonUtil.serialize(data)), apiResponseHandler);
    }

    public <T> void post(RequestParams requestParams, ApiResponseHandler<T> apiResponseHandler) {
        request(true, requestParams, apiResponseHandler);
    }

    public <T> void post(String command, HashMap<String, Object> data, ApiResponseHandler<T> apiResponseHandler) {
        post(getParams(command, JsonUtil.serialize(data)), apiResponseHandler);
    }

    /**
     * Here the second argument is used as the request URL, not as a v_command, and the KeyValue
     * list is sent url-encoded with no signing fields.
     */
    public <T> void post(List<KeyValue> params, String command, ApiResponseHandler<T> apiResponseHandler) {
        post(getParams(command, params), apiResponseHandler);
    }

    /**
     * Same as the form above but with the user token added as the Cookie header.
     */
    public <T> void postToken(List<KeyValue> params, String command, ApiResponseHandler<T> apiResponseHandler) {
        post(getParamsToken(command, params), apiResponseHandler);
    }

    //post TokenForm-Data
    public <T> void postTokenFormData(List<KeyValue> params, String command, ApiResponseHandler<T> apiResponseHandler) {
        post(getParamsTokenFormData(command, params), apiResponseHandler);
    }
    public <T> void post(String url, ApiResponseHandler<T> apiResponseHandler) {
        RequestParams requestParams = getRequestParamsNormal(url);
        request(true, requestParams, apiResponseHandler);
    }

    public <T> void postToken(String url, ApiResponseHandler<T> apiResponseHandler) {
        RequestParams requestParams = getParamsToken(url);
        post(requestParams, apiResponseHandler);
    }

    /**
     * Sends loginName and password as plain url-encoded fields through getParams(url, ps), with
     * DataInterface.LOGIN passed as the URL.
     */
    public <T> void login(String loginName, String password, ApiResponseHandler<T> apiResponseHandler) {
        List<KeyValue> keyValues = new ArrayList<>();
        keyValues.add(new KeyValue(AppHttpKey.LOGIN_NAME, loginName));
        keyValues.add(new KeyValue(AppHttpKey.PASS_WORD, password));
        post(getParams(DataInterface.LOGIN, keyValues), apiResponseHandler);
    }

    /**
     * Single dispatch point for every overload: isPost picks httpManager.post or httpManager.get,
     * and the handler hears back only through the CommonCallback built here.
     */
    private <T> void request(boolean isPost, RequestParams requestParams, ApiResponseHandler<T> apiResponseHandler) {

        Callback.CommonCallback callback = new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String data) {
                MLog.d(TAG, "onSuccess");
                MLog.e(TAG, "response json================================\n" + data);
                // A null or empty body skips all parsing and reports a fixed failure text instead.
                if (data != null && !data.equals("")) {//校验数据是否合法
                    apiResponseHandler.getContext();
                    ApiResponse apiResponse = null;
                    Exception exception = null;
                    try {
                        // First pass maps the whole reply onto ApiResponse only to read its code
                        // and message; if parsing throws, apiResponse stays null and the
                        // exception's message goes to onFailureMsg.
                        apiResponse = JsonUtil.deserialize(data, ApiResponse.class);
                    } catch (Exception e) {
                        exception = e;
                        e.printStackTrace();
                    }
                    if (apiResponse == null) {
                        apiResponseHandler.onFailureMsg(exception.getMessage());
                        return;
                    } else if (apiResponse.getCode() != 200) {
                        apiResponseHandler.onFailureMsg(apiResponse.getMessage());
                        return;
                    }
                    // 无异常，是正确的服务器返回的数据
                    try {
                        //获取data字段下的信息
                        JSONObject jsonObject = new JSONObject(data);
                        // Second pass re-reads the same text with org.json; a reply without a data
                        // field throws here and ends in onFailureMsg. The value is read as text,
                        // and its first non-blank character picks the branch below.
                        String msg = jsonObject.getString("data");
                        if (msg.trim().startsWith("[")) {   // 响应是jsonArray
                            JSONArray jsonArray = new JSONArray(msg);
                            MLog.d(TAG, "response list size=" + jsonArray.length());
                            if (jsonArray.length() > 0) {
                                List<T> list = new ArrayList<T>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // Each element is turned back into text and deserialized alone
                                    // into getResponseType(), so the handler's type argument must
                                    // be the element type, not a list type.
                                    T object = JsonUtil.deserialize(jsonArray.get(i).toString(), apiResponseHandler.getResponseType());
                                    list.add(object);
                                }
                                // Array replies fire both callbacks in order, for example data
                                // [{a},{b}] gives onSuccess(a) and then onSuccessArray([a, b]).
                                T object = list.get(0);
                                apiResponseHandler.onSuccess(object);
                                apiResponseHandler.onSuccessArray(list);
                            } else {//返回数组长度为0
                                // An empty array still fires both callbacks, with null and an
                                // empty list.
                                apiResponseHandler.onSuccess(null);
                                apiResponseHandler.onSuccessArray(new ArrayList<T>());
                            }
                        } else if (msg.trim().startsWith("{")) {   // 响应是jsonObject
                            // An object reply fires onSuccess only; onSuccessArray is not called
                            // in this branch.
                            T object = JsonUtil.deserialize(msg, apiResponseHandler.getResponseType());
                            apiResponseHandler.onSuccess(object);
                        } else {
                            // Any other data value, such as a bare string or number, is reported
                            // as success with null and an empty list.
                            apiResponseHandler.onSuccess(null);
                            apiResponseHandler.onSuccessArray(new ArrayList<T>());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        apiResponseHandler.onFailureMsg(e.getMessage());
                    }
                } else {//返回信息为空或者为null
                    apiResponseHandler.onFailureMsg("服务器返回空消息");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                MLog.d(TAG, "onError");
                // Transport and HTTP errors reach the handler only as the throwable's message
                // text.
                apiResponseHandler.onFailureMsg(ex.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                MLog.d(TAG, "onCancelled");
                apiResponseHandler.onCancel();
            }

            @Override
            public void onFinished() {
                MLog.d(TAG, "onFinished");
                // The offline branch below calls onFinish itself, so a handler that hides its
                // loading UI there does so even when nothing was sent.
                apiResponseHandler.onFinish();
            }
        };
        // Without a connection nothing is sent: onStart is skipped and the handler receives
        // onFailureMsg and then onFinish directly.
        if (Tools.isNetWorkConnect(apiResponseHandler.getContext())) {
            apiResponseHandler.onStart();
            //添加Cookie和token标签
            Xutils.addHeadToken(requestParams);
            // Header data is attached before this split, so it applies to GET and POST alike.
            if (isPost) {
                httpManager.post(requestParams, callback);
            } else {
                httpManager.get(requestParams, callback);
            }
        } else {
            apiResponseHandler.onFailureMsg("未连接到网络");
            apiResponseHandler.onFinish();
        }
    }

    /**
     * Shortcut that passes an empty string as the ip argument.
     */
    public RequestParams getParams(String command, String data) {
        return getParams("", command, data);
    }

    /**
     * Always targets DataInterface.REQUEST_IP; command and data travel inside the url-encoded
     * signed fields. If building the body throws IOException, the error is only printed and the
     * params are returned without that body.
     */
    public RequestParams getParams(String ip, String command, String data) {

        RequestParams requestParams = getRequestParamsNormal(DataInterface.REQUEST_IP);
        List<KeyValue> ps = getKeyValueList(ip, command, data);
        MLog.e(TAG, "request params=================================\nsize=" + ps.size());
        try {
            requestParams.setRequestBody(new UrlEncodedBody(ps, "utf-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return requestParams;
    }

    /**
     * Plain url-encoded form to any URL, with no signing fields and no Cookie header; the list is
     * logged only when it is non-null.
     */
    public RequestParams getParams(String url, List<KeyValue> ps) {
        RequestParams requestParams = getRequestParamsNormal(url);
        if (ps != null) {
            MLog.e(TAG, "request params=================================\nsize=" + ps.size());
        }
        try {
            requestParams.setRequestBody(new UrlEncodedBody(ps, "utf-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return requestParams;
    }

    /**
     * 获取参数
     *
     * @param url
     * @param ps
     * @param cookie
     * @return
     */
    public RequestParams getParams(String url, List<KeyValue> ps, String cookie) {
        RequestParams requestParams = getRequestParamsNormal(url);
        if (ps != null) {
            MLog.e(TAG, "request params=================================\n" + ps.toString());
        }
        // The caller's cookie string becomes the whole Cookie header value, unchanged.
        requestParams.addHeader("Cookie", cookie);
        try {
            requestParams.setRequestBody(new UrlEncodedBody(ps, "utf-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return requestParams;
    }

    /**
     * 获取参数（token）
     *
     * @param url
     * @return
     */
    public RequestParams getParamsToken(String url) {
        RequestParams requestParams = getRequestParamsNormal(url);
        // The user token is sent as the whole Cookie header value, and this variant sets no body.
        requestParams.addHeader("Cookie", LoginUserInfo.getUserToken());
        return requestParams;
    }

    /**
     * 获取参数（token）
     *
     * @param url
     * @param ps
     * @return
     */
    public RequestParams getParamsToken(String url, List<KeyValue> ps) {
        RequestParams requestParams = getRequestParamsNormal(url);
        requestParams.addHeader("Cookie", LoginUserInfo.getUserToken());
        try {
            requestParams.setRequestBody(new UrlEncodedBody(ps, "utf-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return requestParams;
    }

    /**
     * formData post，（token）
     */
    public RequestParams getParamsTokenFormData(String url, List<KeyValue> ps) {
        RequestParams requestParams = getRequestParamsNormal(url);
        requestParams.addHeader("Cookie", LoginUserInfo.getUserToken());
        // Same Cookie header as getParamsToken, but the fields go out as multipart form data
        // instead of url-encoded.
        requestParams.setRequestBody(new MultipartBody(ps, "UTF-8"));
        return requestParams;
    }

    /**
     * Builds a signed envelope with "file" as its ip argument, appends the file under the key
     * files, and posts multipart to DataInterface.UPLOAD_FILE_IP.
     */
    private RequestParams getFileParams(String command, String filePath, String data) {

        RequestParams requestParams = getRequestParamsNormal(DataInterface.UPLOAD_FILE_IP);
        List<KeyValue> ps = getKeyValueList("file", command, data);
        requestParams.setMultipart(true);
        ps.add(new KeyValue("files", new File(filePath)));  // 文件的key为："files"
        requestParams.setRequestBody(new MultipartBody(ps, "UTF-8"));
        MLog.e(TAG, "request params=================================\nsize=" + ps.size());
        return requestParams;
    }

    /**
     * Signs data two ways. v_mac is the MD5 of data + dayTime + user token. v_mac2 applies MD5
     * twice to data + dayTime + KEY, once here and once when the field is added. dayTime comes
     * from TimeUtil.getDayTimestamp, so both hashes stay the same for equal data while that method
     * returns the same value; v_timestamp, by contrast, is the exact millisecond clock. For
     * example, data "[{}]" with dayTime D makes v_mac hash the joined string "[{}]" + D + token,
     * with no separators.
     */
    private List<KeyValue> getKeyValueList(String ip, String command, String data) {
        MLog.d(TAG, "request json=" + data);

        Date date = new Date();
        long dayTime = TimeUtil.getDayTimestamp(date);
        String checksum = data + dayTime + KEY;
        checksum = MD5Utils.getMyMD5(checksum);
        List<KeyValue> ps = new ArrayList<>();
        ps.add(new KeyValue("v_command", command));
        // The user token also fills v_appkey, besides feeding v_mac.
        ps.add(new KeyValue("v_appkey", LoginUserInfo.getUserToken()));
        ps.add(new KeyValue("v_timestamp", String.valueOf(System.currentTimeMillis())));
        ps.add(new KeyValue("v_data", data));
        String checkSum_token = data + dayTime + LoginUserInfo.getUserToken();
        ps.add(new KeyValue("v_mac", MD5Utils.getMyMD5(checkSum_token)));
        ps.add(new KeyValue("v_mac2", MD5Utils.getMyMD5(checksum)));
        return ps;
    }

    /**
     * The map is wrapped in a one-element list, so v_data is a JSON array that holds a single
     * object.
     */
    public <T> void uploadFile(String command, String filePath, HashMap<String, Object> data, ApiResponseHandler<T> apiResponseHandler) {
        List<Object> list = new ArrayList<>();
        list.add(data);
        post(getFileParams(command, filePath, JsonUtil.serialize(list)), apiResponseHandler);
    }
}
