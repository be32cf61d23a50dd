/*
 * Wraps Android SharedPreferences for one named preferences file, fixed at construction, so
 * callers pass only a Context and a key. Primitive and String values go straight to typed put and
 * get calls. Arbitrary objects are Java-serialized, Base64-encoded into a String and stored under
 * the key, then decoded and deserialized on read. Each public method delegates to a private
 * overload (or inlines the same call) that reopens the file by name in private mode, and every
 * write is committed synchronously before returning. State lives only in the preferences file, so
 * instances built with the same name see the same data.
 */
package com.melnotra.feiyi.utils.sp;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

public class SPUtil {

    /**
     * Name of the preferences file that every public method reads and writes; several instances
     * with the same name share one file.
     */
    private String spname;

    public SPUtil(String spname) {
        this.spname = spname;
    }

    /**
     * Key names held as instance fields, unlike the static keys below; nothing in this class reads
     * them itself.
     */
    public String USER_INFO = "user_info";
    public String USER_TOKEN = "user_token";

    /**
     * Static key names for callers to pass as paramName; the class itself never reads them.
     */
    public static String SAVE_USER = "save_user";
    public static String SAVE_NAME = "save_name";
    public static String SAVE_PASS = "save_pass";

    //分享的链接地址
    public static String QR_CODE_URL_SHARE = "qr_code_url_share";
    //App是否开启推送通知
    public static String APP_IS_OPEN_PUSH_BOOLEAN = "app_is_open_push_boolean";
    //同意协议证明跳过isxieyi
    public static String AGREEMENT_SPLASH_HAVE_AGREE_BOOLEAN = "agreement_splash_have_agree_boolean";
    //是否变灰
    public static String APP_IS_GrayIndexBg_BOOLEAN = "APP_IS_GrayIndexBg_BOOLEAN";
    /**
     * Serializes object via Object2String and stores the resulting Base64 text under key; the
     * object graph must implement Serializable for writeObject to succeed.
     */
    public void setObjectParam(Context context, String key, Object object) {
        setParam(context, spname, key, Object2String(object));
    }

    /**
     * Returns null when the key is missing or holds an empty string, otherwise the deserialized
     * object, which the caller must cast.
     */
    public Object getObjectParam(Context context, String key) {
        return getObjectParam(context, spname, key);
    }

    private void setParam(Context context, String SPname, String paramName,
                          Object paramValue) {
        // Dispatch uses the runtime class's simple name, so a boxed value picks the matching typed
        // put; a value of any other type, such as Double, writes nothing, but the commit still
        // runs.
        String type = paramValue.getClass().getSimpleName();
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                SPname, Activity.MODE_PRIVATE);
        Editor editor = sharedPreferences.edit();

        if ("String".equals(type)) {
            editor.putString(paramName, (String) paramValue);
        } else if ("Integer".equals(type)) {
            editor.putInt(paramName, (Integer) paramValue);
        } else if ("Boolean".equals(type)) {
            editor.putBoolean(paramName, (Boolean) paramValue);
        } else if ("Float".equals(type)) {
            editor.putFloat(paramName, (Float) paramValue);
        } else if ("Long".equals(type)) {
            editor.putLong(paramName, (Long) paramValue);
        }
        // commit writes to disk synchronously, so the value is persisted when the method returns.
        editor.commit();
    }

    /**
     * 根据类型获取缓存数据
     *
     * @param context        上下文
     * @param SPname         存储文件名
     * @param paramName      property
     * @param defaultNessage 默认值
     */
    private Object getParam(Context context, String SPname, String paramName,
                            Object defaultNessage) {
        // The default's runtime type picks the typed getter, so a default of "" reads a String and
        // 5 reads an int; a default of another type leaves value null. The stored value must have
        // that same type, or SharedPreferences throws ClassCastException.
        String type = defaultNessage.getClass().getSimpleName();
        Object value = null;
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                SPname, Activity.MODE_PRIVATE);
        if ("String".equals(type)) {
            value = sharedPreferences.getString(paramName,
                    (String) defaultNessage);
        } else if ("Integer".equals(type)) {
            value = sharedPreferences.getInt(paramName,
                    (Integer) defaultNessage);
        } else if ("Boolean".equals(type)) {
            value = sharedPreferences.getBoolean(paramName,
                    (Boolean) defaultNessage);
        } else if ("Float".equals(type)) {
            value = sharedPreferences.getFloat(paramName,
                    (Float) defaultNessage);
        } else if ("Long".equals(type)) {
            value = sharedPreferences.getLong(paramName,
                    (Long) defaultNessage);
        }
        return value;

    }

    private Object getObjectParam(Context context, String SPname, String key) {
        // Reading with an empty String default makes an absent key come back as "", which the
        // check below treats the same as null.
        String objString = (String) getParam(context, SPname, key, "");
        if (objString != null && !objString.equals("")) {
            return String2Object(objString);
        }
        return null;
    }

    private void setObjectParam(Context context, String SPname, String key,
                                Object object) {
        setParam(context, SPname, key, Object2String(object));
    }

    /**
     * Produces Base64 text of the Java serialization bytes; N bytes become about 4N/3 characters,
     * and Base64.DEFAULT also inserts line breaks, which decoding with the same flag accepts.
     * Returns null if serialization throws.
     */
    private String Object2String(Object object) {
        String objectStr = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream objectOutputStream = null;
        try {
            objectOutputStream = new ObjectOutputStream(baos);
            objectOutputStream.writeObject(object);

            objectStr = new String(Base64.encode(baos.toByteArray(),
                    Base64.DEFAULT));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // Closing a ByteArrayOutputStream has no effect; the object stream is closed
                // separately and is null-checked because its constructor may have thrown.
                baos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (objectOutputStream != null) {
                try {
                    objectOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return objectStr;
    }

    /**
     * Reverses Object2String: decodes the Base64 with the same flag, then reads one object from
     * the bytes; returns null if the data is corrupt, truncated or names a class that cannot be
     * loaded.
     */
    private Object String2Object(String objString) {
        Object object = null;
        // Base64 text is all ASCII, so its bytes are the same under the platform default charset
        // used by getBytes.
        byte[] data = Base64.decode(objString.getBytes(), Base64.DEFAULT);
        ByteArrayInputStream byteArrayInputStream = null;
        ObjectInputStream objectInputStream = null;

        try {
            byteArrayInputStream = new ByteArrayInputStream(data);
            // The ObjectInputStream constructor reads and checks the stream header, so malformed
            // bytes fail here with StreamCorruptedException, which is caught below.
            objectInputStream = new ObjectInputStream(byteArrayInputStream);
            object = objectInputStream.readObject();

        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            try {
                byteArrayInputStream.close();
                if (objectInputStream != null) {
                    objectInputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return object;
    }

    /**
     * Private overloads take the file name explicitly and each reopens the file; every setter
     * commits synchronously.
     */
    private void setSPString(Context context, String SPname, String paramName, String paramValue) {
        context.getSharedPreferences(SPname, Activity.MODE_PRIVATE).
                edit().putString(paramName, paramValue).commit();
    }

    private String getSPString(Context context, String SPname, String paramName, String defaultValue) {
        return context.getSharedPreferences(SPname, Activity.MODE_PRIVATE).
                getString(paramName, defaultValue);
    }

    private int getSPInt(Context context, String SPname, String paramName, int defaultValue) {
        return context.getSharedPreferences(SPname, Activity.MODE_PRIVATE).
                getInt(paramName, defaultValue);
    }

    private void setSPInt(Context context, String SPname, String paramName, int paramValue) {
        context.getSharedPreferences(SPname, Activity.MODE_PRIVATE).
                edit().putInt(paramName, paramValue).commit();
    }

    private long getSPLong(Context context, String SPname, String paramName, long defaultValue) {
        return context.getSharedPreferences(SPname, Activity.MODE_PRIVATE).
                getLong(paramName, defaultValue);
    }

    private void setSPLong(Context context, String SPname, String paramName, long paramValue) {
        context.getSharedPreferences(SPname, Activity.MODE_PRIVATE).
                edit().putLong(paramName, paramValue).commit();
    }

    private boolean getSPBoolean(Context context, String SPname, String paramName, boolean defaultValue) {
        return context.getSharedPreferences(SPname, Activity.MODE_PRIVATE).
                getBoolean(paramName, defaultValue);
    }

    private void setSPBoolean(Context context, String SPname, String paramName, boolean value) {
        context.getSharedPreferences(SPname, Activity.MODE_PRIVATE).
                edit().putBoolean(paramName, value).commit();
    }

    /**
     * Unlike the other private overloads, the clear and remove helpers take the file name before
     * the Context.
     */
    private void clearSP(String SPname, Context context) {
        context.getSharedPreferences(SPname, Activity.MODE_PRIVATE).
                edit().clear().commit();
    }

    private void removeSP(String SPname, Context context, String keyName) {
        context.getSharedPreferences(SPname, Activity.MODE_PRIVATE).
                edit().remove(keyName).commit();
    }

    /**
     * Public typed accessors bind this instance's file name and delegate to the private overloads
     * of the same name; a getter returns defaultValue when the key is absent.
     */
    public void setSPString(Context context, String paramName, String paramValue) {
        setSPString(context, spname, paramName, paramValue);
    }

    public String getSPString(Context context, String paramName, String defaultValue) {
        return getSPString(context, spname, paramName, defaultValue);
    }

    public int getSPInt(Context context, String paramName, int defaultValue) {
        return getSPInt(context, spname, paramName, defaultValue);
    }

    public void setSPInt(Context context, String paramName, int paramValue) {
        setSPInt(context, spname, paramName, paramValue);
    }

    public long getSPLong(Context context, String paramName, long defaultValue) {
        return getSPLong(context, spname, paramName, defaultValue);
    }

    public void setSPLong(Context context, String paramName, long paramValue) {
        setSPLong(context, spname, paramName, paramValue);
    }

    public boolean getSPBoolean(Context context, String paramName, boolean defaultValue) {
        return getSPBoolean(context, spname, paramName, defaultValue);
    }

    public void setSPBoolean(Context context, String paramName, boolean paramValue) {
        setSPBoolean(context, spname, paramName, paramValue);
    }

    /**
     * Removes every key from this instance's file, so any other instance built with the same name
     * loses them too; it matches the private clearSP called with spname.
     */
    public void clearSP(Context context) {
        context.getSharedPreferences(spname, Activity.MODE_PRIVATE).
                edit().clear().commit();
    }

    /**
     * Deletes a single key; later reads of it return the caller's default, and getObjectParam
     * returns null.
     */
    public void removeSP(Context context, String paramName) {
        context.getSharedPreferences(spname, Activity.MODE_PRIVATE).
                edit().remove(paramName).commit();
    }
}
