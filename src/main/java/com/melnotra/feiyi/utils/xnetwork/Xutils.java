/*
 * Builds xUtils RequestParams for the app's backend and fires them through x.http(), returning the
 * Cancelable so callers can stop the request. Every request method except DownLoadFile passes its
 * params through addHeadToken, which adds the login token as a Cookie header. GetDefalut accepts
 * relative or absolute paths. Post and the upload methods always prefix DataInterface.IP_HOST, and
 * UpLoadFile takes a full URL. getDaoConfig separately holds a lazily built database config.
 */
package com.melnotra.feiyi.utils.xnetwork;

import com.melnotra.feiyi.context.LoginUserInfo;
import com.melnotra.feiyi.utils.MLog;
import com.melnotra.feiyi.utils.QXCommonUtil;
import com.melnotra.feiyi.utils.network.DataInterface;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class Xutils {
	/**
	 * Built on the first getDaoConfig call and then shared; getDaoConfig builds it without any
	 * lock.
	 */
	static DbManager.DaoConfig daoConfig;
	 /**
     * 代码中使用get请求，然后返回请求结果result
     */
    public static <T> Callback.Cancelable Get(Map<String, String> mapKey, final Callback.CommonCallback<T> cb) {
        
    	return GetDefalut(DataInterface.IP_HOST, mapKey, cb);
    }
    
    public static <T> Callback.Cancelable GetDefalut(String path, Map<String, String> mapKey, final Callback.CommonCallback<T> cb) {
    	
        String final_url = path ==null?"":path;
        String head_link_http = "http://";
        String head_link_https = "https://";
        // 相对路径时拼接接口地址
        if (!final_url.startsWith(head_link_http)&&!final_url.startsWith(head_link_https)) {
  
        	final_url =  DataInterface.IP_HOST+final_url;
        }
        RequestParams params = new RequestParams(final_url);
        MLog.e("ApiRequest", "request params=================================\n" + mapKey);
        params = addHeadToken(params);
        // A max cache age of 0 keeps xUtils from answering from its cache.
        params.setCacheMaxAge(0);
        if(mapKey != null){
        	 for (Map.Entry<String, String> entry : mapKey.entrySet()) {
	             // Entries go into the query string; a null map sends no parameters.
	             params.addQueryStringParameter(entry.getKey(), entry.getValue());
        	}
        }
        
        return x.http().get(params, cb);
    }
    /**
     * 代码中使用post请求，然后返回请求结果result
     */

    public static <T> Callback.Cancelable Post(String path, Map<String, String> mapKey, final Callback.CommonCallback<T> cb) {
        // The path is always appended to IP_HOST, so it must be relative.
        RequestParams params = addHeadToken(new RequestParams(DataInterface.IP_HOST + path));
        params.setCacheMaxAge(0);
        if(mapKey != null){
        	 for (Map.Entry<String, String> entry : mapKey.entrySet()) {
	             // For a POST, xUtils sends these as form body fields.
	             params.addParameter(entry.getKey(), entry.getValue());
        	}
        }
        return x.http().post(params,cb);
    }
    //传递一张图片的接口
    public static <T> Callback.Cancelable UpLoadImg(String path, Map<String, String> mapKey, String imgpath, final Callback.CommonCallback<T> cb) {
        RequestParams params = addHeadToken(new RequestParams(DataInterface.IP_HOST + path));
        if(mapKey != null){
	       	 for (Map.Entry<String, String> entry : mapKey.entrySet()) {
	       		params.addParameter(entry.getKey(), entry.getValue());
	       	}
       }
        if(QXCommonUtil.isRequestStr(imgpath)){
       	 String imgpathStr = imgpath.toString().replace("file://", "");
        	params.addBodyParameter("filestream", new File(imgpathStr),"application/octet-stream");//存放图片
        }
        params.setMultipart(true);
        return x.http().post(params,cb);
    }
    
    // 上传多个文件 图片 音频
    public static <T> Callback.Cancelable UpLoadImgs(String path, Map<String, String> mapKeys, List<String> imgs, final Callback.ProgressCallback<T> cb) {
        RequestParams params = addHeadToken(new RequestParams(DataInterface.IP_HOST + path));
        if(mapKeys != null){
	       	 for (Map.Entry<String, String> entry : mapKeys.entrySet()) {
	       		params.addParameter(entry.getKey(), entry.getValue());
	       		MLog.debug("key---->"+entry.getKey()+",entry.getValue()"+entry.getValue());
	       	}
       }
        params.setMultipart(true);
        int length = 0;
        if(QXCommonUtil.isRequestList(imgs)){
        	length = imgs.size();
        	for(int i=0;i<length;i++){
        		String imgpath = imgs.get(i).toString();
        	   String imgpathStr = imgpath.toString().replace("file://", "");
        		// Every file is added under the same field name fileData, so two paths give two
        		// fileData parts in list order.
        		params.addBodyParameter("fileData", new File(imgpathStr),"multipart/form-data");//存放图片
        	}
        }
        
        return x.http().post(params,cb);
    }
    
    // 上传文件和参数
    public static <T> Callback.Cancelable UpLoadFile(String path, Map<String, Object> mapKeys, final Callback.CommonCallback<T> cb) {
        // Unlike the other uploads, path is used as the full URL with no host prefix.
        RequestParams params = addHeadToken(new RequestParams(path));
        if(mapKeys != null){
	       	 for (Map.Entry<String, Object> entry : mapKeys.entrySet()) {
	       		params.addParameter(entry.getKey(), entry.getValue());
	       	}
       }
	   params.setMultipart(true);
	   return x.http().post(params,cb);
    }
    
  //DownLoadFile ---string path 下载的地址  ----string filename 保存的文件路径
    public static <T> Callback.Cancelable DownLoadFile(String path, String filename,final Callback.CommonCallback<T> cb){
    	 RequestParams params = new RequestParams(path);
    	 // Sent without the token header; auto-resume lets xUtils continue a partly saved file at
    	 // filename.
    	 params.setAutoResume(true);
    	 params.setSaveFilePath(filename);
    	 return x.http().get(params, cb);
    }

    /**
     * 获得DaoConfig
     * @return DaoConfig
     */
    public static DbManager.DaoConfig getDaoConfig() {
        if (daoConfig == null) {
        	// Database feiyi_qx at version 1, with transactions allowed and write-ahead logging on
        	// when opened; this is a different database from the feiyi.db that DbCreatUtils opens.
        	daoConfig =  new DbManager.DaoConfig()
        			 .setDbName("feiyi_qx")
                    .setDbVersion(1)
                    .setAllowTransaction(true)
                    .setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                        @Override
                        public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
                        }
                    })
                    .setDbOpenListener(new DbManager.DbOpenListener() {
                        @Override
                        public void onDbOpened(DbManager db) {
                        	//开启WAL模式  提高并发性能
                            db.getDatabase().enableWriteAheadLogging();
                        }
                    });
        }
        return daoConfig;
    }
    
    /**包含 token*/
    public static RequestParams addHeadToken(RequestParams params ){
    	if(params==null){
    		return null;
    	}
    	MLog.debug("我添加的token--->>");
		// The Cookie header carries whatever LoginUserInfo.getUserToken returns for the current
		// user.
		params.addHeader("Cookie",LoginUserInfo.getUserToken());
    	return params;
    }

}
