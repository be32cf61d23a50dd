/*
 * Reads and writes the logged-in user's session in the user cache from SPAppUtil: the user record
 * as serialized JSON under USER_INFO and the access token under USER_TOKEN. Each method fetches
 * the cache afresh and relies on the context that QXApplication.onCreate stores.
 */
package com.melnotra.feiyi.context;

import android.content.Context;

import com.melnotra.feiyi.ui.model.User;
import com.melnotra.feiyi.utils.QXCommonUtil;
import com.melnotra.feiyi.utils.network.JsonUtil;
import com.melnotra.feiyi.utils.sp.SPAppUtil;
import com.melnotra.feiyi.utils.sp.SPUtil;

public class LoginUserInfo {

    private static Context context;


    /**
     * 获取用户信息
     */
    public static User getUser(){
        SPUtil spUtil = SPAppUtil.getUserCache();
        String userInfoStr = spUtil.getSPString(QXApplication.getContext(), spUtil.USER_INFO,"");
        // Only a string accepted by isRequestStr is parsed; otherwise null is returned, so callers
        // must handle a missing user.
        if(QXCommonUtil.isRequestStr(userInfoStr)){
            return JsonUtil.requestJSONClazz(userInfoStr,User.class);
        }else {
            return null;
        }
    }

    /**
     * 更新用户信息，传入null时移除
     */
    public static void updateUser(User user){
        SPUtil spUtil = SPAppUtil.getUserCache();
        // Passing null removes the USER_INFO key rather than storing a serialized null.
        if(user != null){
            spUtil.setSPString(QXApplication.getContext(), spUtil.USER_INFO,JsonUtil.serialize(user));
        }else{
            spUtil.removeSP(QXApplication.getContext(), spUtil.USER_INFO);
        }
    }



    /**
     * 清除Token
     */
    public static void clearUser(){
        SPUtil spUtil = SPAppUtil.getUserCache();
        // Clears the user cache as a whole with clearSP instead of removing only the token key.
        spUtil.clearSP(QXApplication.getContext());
    }


    /**
     * 获取token
     */
    public static String getUserToken(){
        SPUtil spUtil = SPAppUtil.getUserCache();
        return spUtil.getSPString(QXApplication.getContext(), spUtil.USER_TOKEN,"");
    }

    /**
     * 验证用户是否处于登陆状态
     */
    public static boolean checkUserLogin(){
        SPUtil spUtil = SPAppUtil.getUserCache();
        // Login state is judged from the token alone, so a stored user record without a token
        // still counts as logged out.
        String token = spUtil.getSPString(QXApplication.getContext(), spUtil.USER_TOKEN,"");
        return QXCommonUtil.isRequestStr(token);
    }
}
