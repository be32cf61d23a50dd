/*
 * Hands out SPUtil instances bound to the two preference file names.
 */
package com.melnotra.feiyi.utils.sp;

public class SPAppUtil {

    public static SPUtil getUserCache() {
        return new SPUtil("usercache");
    }

    public static SPUtil getAppCache() {
        return new SPUtil("appcache");
    }
}
