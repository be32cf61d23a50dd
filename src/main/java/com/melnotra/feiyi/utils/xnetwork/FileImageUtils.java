package com.melnotra.feiyi.utils.xnetwork;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class FileImageUtils {
	
    /**
     * Decodes a downsampled copy and replaces any existing file at targetPath. It writes JPEG at
     * quality 0 to 100 and returns the target path, or null when the image cannot be decoded or
     * the file cannot be written.
     */
    public static String compressImage(String filePath, String targetPath, int quality) {
        Bitmap bm = getSmallBitmap(filePath);//获取一定尺寸的图片
        
        File outputFile = new File(targetPath);
        try {
            if (!outputFile.exists()) {
                outputFile.getParentFile().mkdirs();
            }else {
            	outputFile.delete();
            }
            try (FileOutputStream out = new FileOutputStream(outputFile)) {
                bm.compress(Bitmap.CompressFormat.JPEG, quality, out);
            }
        } catch (Exception e) {
            return null;
        }
        return outputFile.getPath();
    }
    
    //	base64字符串    
    public static String bitmapToString(String filePath){    
        Bitmap bm = getSmallBitmap(filePath);//获取一定尺寸的图片
        ByteArrayOutputStream baos = new ByteArrayOutputStream();    
        // Uses a fixed JPEG quality of 40. Base64.DEFAULT inserts line breaks into the encoded
        // text.
        bm.compress(Bitmap.CompressFormat.JPEG, 40, baos);    
        byte[] b = baos.toByteArray();
        return Base64.encodeToString(b, Base64.DEFAULT);    
     }
    
    /** 
     * 根据路径获得图片并压缩返回bitmap用于显示 
     * @param filePath
     * @return
     */
    public static Bitmap getSmallBitmap(String filePath) {
          BitmapFactory.Options options = new BitmapFactory.Options();
          // The first pass fills in only outWidth and outHeight, without allocating pixels.
          options.inJustDecodeBounds = true;
          BitmapFactory.decodeFile(filePath, options);

          // Calculate inSampleSize
          options.inSampleSize = calculateInSampleSize(options, 480, 800);

          // Decode bitmap with inSampleSize set
          options.inJustDecodeBounds = false;
          
          return BitmapFactory.decodeFile(filePath, options);
    }
    
    /** 
	 *  计算图片的缩放值 
	 * @param options
	 * @param reqWidth
	 * @param reqHeight
	 * @return
	 */
    public static int calculateInSampleSize(BitmapFactory.Options options,int reqWidth, int reqHeight) {
		     // Raw height and width of image
		  final int height = options.outHeight;
		  final int width = options.outWidth;
		  // A value of 1 means no downsampling. The smaller rounded ratio is used so neither side
		  // drops far below the request. For example, 1920x2560 against 480x800 gives a width
		  // ratio of 4 and a height ratio of 3, so the result is 3.
		  int inSampleSize = 1;
		  if (height > reqHeight || width > reqWidth) {
		         // Calculate ratios of height and width to requested height and width
		       final int heightRatio = Math.round((float) height/ (float) reqHeight);
		       final int widthRatio = Math.round((float) width / (float) reqWidth);
		         // Choose the smallest ratio as inSampleSize value
		       inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		    }
		    return inSampleSize;
		 }
    

   
}
