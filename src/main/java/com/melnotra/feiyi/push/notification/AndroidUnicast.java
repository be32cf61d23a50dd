/*
 * Builds a push request aimed at one device: the constructor sets the master secret, appkey and
 * "unicast" type, and setDeviceToken supplies the target token.
 */
package com.melnotra.feiyi.push.notification;

public class AndroidUnicast extends AndroidNotification {
    public AndroidUnicast(String appKey, String appMasterSecret) throws Exception {
        setAppMasterSecret(appMasterSecret);
        setPredefinedKeyValue("appkey",appKey);
        this.setPredefinedKeyValue("type", "unicast");
    }

    public void setDeviceToken(String token) throws Exception{
        setPredefinedKeyValue("device_tokens", token);
    }
}
