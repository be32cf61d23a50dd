package com.melnotra.feiyi.utils.x_utils;

import android.widget.ImageView;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;

public class XImageOptionsUtils {
	
    
    /**
	 * 
	 * @param isSetSize  是否设置图片大小
	 * @param setWidth   图片宽
	 * @param setHeight  图片高
	 * @param isCircular true:裁剪并设置圆角
	 * @param setRadius  圆角的弧度
	 * @param scaleType  图片拉伸方式
	 * @param loading    加载时背景图片，-1 不设置
	 * @param failure    加载失败背景图片，-1 不设置
	 */
	public static ImageOptions getXImageOptions(boolean isSetSize, int setWidth,int setHeight,boolean isCircular,int setRadius,ImageView.ScaleType scaleType,int loading,int failure){
	    // Width, height and radius are given in dp and converted to pixels, e.g. 48 dp at density
	    // 2.0 becomes 96 px. The memory cache is always on.
	    ImageOptions.Builder imageOptions=new ImageOptions.Builder();
	    imageOptions.setUseMemCache(true);
	    
        if (isSetSize) {
            imageOptions.setSize(DensityUtil.dip2px(setWidth), DensityUtil.dip2px(setHeight));
        }
        // Crop is set to isCircular even when it is false. Passing -1 for loading or failure
        // leaves that drawable unset.
        imageOptions.setCrop(isCircular);
        if (isCircular) {
            imageOptions.setRadius(DensityUtil.dip2px(setRadius));
        }
        if (scaleType!=null) {
            imageOptions.setImageScaleType(scaleType);
        }
        if (-1!=loading) {
        	imageOptions.setLoadingDrawableId(loading);
		}
        if (-1!=failure) {
        	imageOptions.setFailureDrawableId(failure);
		}
            
        return imageOptions.build();
	}
}
