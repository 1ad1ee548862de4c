/*
 * Static helpers for an Android media player: a timestamp formatter, file deletion and copying in
 * app-private storage, reflective access to Android system properties, a network check, IP and URL
 * string conversions, and parsers for subtitle and DTS info text. Subtitle handling runs in two
 * stages. parseSubtitleFormat reads a header from a Parcel and fills a SubtitleData.SubtitleFormat
 * with screen metrics, the script's play resolution, the column count and the column indexes of
 * known fields. filterSubtitleRect and filterSubtitleText then use that format to split each event
 * line, and filterSubtitleText also calls getStringNoBlank and removeExcessContent. The only
 * shared state is the constant log tag.
 */
package com.youku.aliplayercore.utils;

import com.youku.aliplayercommon.utils.LogUtils;

import android.content.Context;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Parcel;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.youku.aliplayercore.media.extend.DTSInformation;
import com.youku.aliplayercore.media.extend.ScreenDisplayerProperty;
import com.youku.aliplayercore.media.extend.SubtitleData;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 通用的工具类
 */
public class ApcUtils {
	/**
	 * Every log call in the class uses this tag, so messages carry the prefix "Ap_Core_" followed
	 * by "ApcUtils".
	 */
	private final static String TAG = "Ap_Core_" + ApcUtils.class.getSimpleName();

	//获取系统时间
	public static String getCurrentSystemTime(){
		// The pattern puts three spaces between the date and the time and joins the milliseconds
		// with a colon, giving hour:minute:second:millis after the date.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd   HH:mm:ss:SSS",Locale.getDefault());
        Date date=new Date();
        return df.format(date);
	}
	
	//删除指定目录下的文件
	public static boolean deleteDataDirFile(Context context,String file) {
		if((context == null) || (file == null)){
			LogUtils.e(TAG,"deleteDataDirFile,input parameter == null");
			return false;
		}
		// getDir returns the app-private directory of that name and creates it if it does not
		// exist.
		File flile = context.getDir(file, Context.MODE_PRIVATE);
		if(flile != null){
			LogUtils.d(TAG, "The " + file +" dir is:" + flile.getAbsolutePath());
		}else{
			LogUtils.e(TAG, "Not find the " + file);
			return false;
		}
		// Only the direct children are deleted. A non-empty subdirectory makes its own delete
		// fail, the directory delete below then fails as well, and the method returns false.
		File[] files = flile.listFiles();
		if(files != null){
			for(File f : files){
				f.delete();
			}
		}
		return flile.delete();
	}
	
	//从assets目录中读取所需要的资源文件，然后写到本地
	public static boolean writeFiletoDataDir(Context context,String file) {
		InputStream ist = null;
		try {
			// The asset name is fixed here, and the file argument only names the destination in
			// private storage.
			ist = context.getResources().getAssets().open("pb.xml");
		} catch (Exception e) {
			LogUtils.e(TAG, "Read bp.xml fail form assets folder!!!");
		}
		
		if(ist != null){  
            FileOutputStream fios = null;
            BufferedOutputStream bufferOutPutStream = null;
            try {
                // MODE_PRIVATE makes openFileOutput truncate any existing file of that name before
                // the copy starts.
                fios = context.openFileOutput(file, Context.MODE_PRIVATE);
                bufferOutPutStream = new BufferedOutputStream(fios);
                byte[] buffer = new byte[1024];  
                int len;  
                
                // Copies in 1 KB chunks until read returns -1 at the end of the asset.
                while((len = ist.read(buffer)) != -1){  
                	bufferOutPutStream.write(buffer, 0, len);
                }                  
            } catch (FileNotFoundException e){  
                e.printStackTrace();  
                return false;
            } catch (IOException e){  
                e.printStackTrace();  
                return false;
            } finally{
				// Both streams are closed even when the copy failed. Closing the buffered stream
				// flushes its last bytes into fios and closes fios too, and errors from close are
				// ignored.
				try {
					if(ist != null){
						ist.close();
					}
					if(bufferOutPutStream != null){
						bufferOutPutStream.close();
					}
				} catch (Exception e) {
				} 
			}	
			return true;  
        } else {  
            return false;  
        }  
	}
	
	//获取系统属性int 型的值
	public static int getIntSystemProperties(String key){
		int flagV = 0;
		try {
			@SuppressWarnings("rawtypes")
			Class mClass = Class.forName("android.os.SystemProperties");
			@SuppressWarnings("rawtypes")
			Class[] parameter = {String.class,int.class};
			Method mMethod = mClass.getMethod("getInt", parameter);
			// 0 is passed to getInt as its default and is also returned when reflection fails, so
			// a caller cannot tell an absent key from a failure.
			flagV = (Integer)mMethod.invoke(mClass, key,0);
		} catch (Exception e) {
			LogUtils.e(TAG, "Get system property fail :" + e.getMessage());
		}	
		return flagV;
	}

	//获取系统属性string 型的值
	public static String getStringSystemProperties(String key){
		String values = null;
		try {
			@SuppressWarnings("rawtypes")
			Class mClass = Class.forName("android.os.SystemProperties");
			@SuppressWarnings("rawtypes")
			Class[] parameter = {String.class};
			Method mMethod = mClass.getMethod("get", parameter);
			// null comes back only when reflection throws.
			values = (String) mMethod.invoke(mClass, key);
		} catch (Exception e) {
			LogUtils.e(TAG, "Get system property fail :" + e.getMessage());
		}	
		return values;
	}
	
	//设置系统属性string 型的值
	public static void setStringSystemProperties(String key,String value){
		try {
			@SuppressWarnings("rawtypes")
			Class mClass = Class.forName("android.os.SystemProperties");
			@SuppressWarnings("rawtypes")
			Class[] parameter = {String.class,String.class};
			Method mMethod = mClass.getMethod("set", parameter);
			// Any failure, including one thrown by set itself, is only logged, and the caller gets
			// no signal.
			mMethod.invoke(mClass,key,value);
		} catch (Exception e) {
			LogUtils.e(TAG, "Set system property fail :" + e.getMessage());
		}
	}
	
	//解析出字幕的矩形区域Rect
	public static Rect filterSubtitleRect(String subtitle,final SubtitleData.SubtitleFormat format){
		// Splits an event line on commas and reads four integers at the column indexes
		// format.position[0..3]. The first two go unscaled into left and top, and the last two are
		// scaled by density into right and bottom. With position {5,6,7,8}, density 2 and values
		// 10,20,30,40 in those columns, the result is Rect(10,20,60,80).
		String subT = null;
		if(subtitle == null){
			LogUtils.e(TAG, "Input parameter subtitle == null");
			return null;
		}
		Rect mRect = new Rect();
		subT = subtitle;
		String[] splitStr = null;
		try {
			splitStr = subT.split(",");
		} catch (Exception e) {
			LogUtils.e(TAG, "filterSubtitleRect,parse x y exception :" + e.getMessage());
			return mRect;
		}
		
		// A line with fewer fields than the header's column count yields an all-zero Rect rather
		// than null.
		if((splitStr != null)&&(splitStr.length >= format.eventCount)){
			int x = 0;
			int y = 0;
			int marginLR = 0,marginTB = 0;
			try{
				marginLR = Integer.parseInt(splitStr[format.position[0]]);
				marginTB = Integer.parseInt(splitStr[format.position[1]]);
				x = Integer.parseInt(splitStr[format.position[2]]);
				y = Integer.parseInt(splitStr[format.position[3]]);
			} catch (Exception e) {
				LogUtils.e(TAG, "filterSubtitleRect,parse x y exception :" + e.getMessage());
				return mRect;
			}
			
			// The compound multiply computes in float and truncates back to int, so 25 at density
			// 1.5 becomes 37.
			x *= format.screenDprop.DisPlaydensity;
			y *= format.screenDprop.DisPlaydensity;
			mRect.left=  marginLR;
			mRect.top = marginTB;
			mRect.right = x;
			mRect.bottom = y;
			LogUtils.i(TAG,"filterSubtitleRect: rect:" + mRect);
		}else{
			if(splitStr == null){
				LogUtils.e(TAG, "filterSubtitleRect: splitStr== null");
			}else
				LogUtils.e(TAG, "filterSubtitleRect: splitStr.length != format.eventCount) length:" + splitStr.length + " ,count:" + format.eventCount);
		}
		return mRect;
	}

	//提取字幕文本，并把字幕中的位置信息转换后写入rect
	public static byte[] filterSubtitleText(final String inputStr,final SubtitleData.SubtitleFormat format,final Rect rect){
		// Returns the text column of an event as bytes. Because the text is the last column and
		// may itself contain commas, every field from index eventCount-1 onward is joined back
		// with commas. With eventCount 10, an 11-field line ending "Hello,world" yields
		// "Hello,world".
		String subT = null;
		
		if(inputStr == null){
			LogUtils.e(TAG, "filterSubtitleText,Input parameter subtitle == null");
			return null;
		}
		LogUtils.i(TAG, "filterSubtitleText,full subtitle text:" + inputStr);
		subT = inputStr;
		String[] splitStr = null;
		StringBuilder strBuilder = new StringBuilder();
		try {
			// Literal \N sequences become newlines and \h sequences are removed before splitting.
			subT = getStringNoBlank(subT);
			splitStr = subT.split(",");
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.e(TAG, "filterSubtitleText,Split subtitle text exception :" + e.getMessage());
		}
		
		try{
			if((splitStr != null) && (splitStr.length >= format.eventCount)){
				if(splitStr != null){
					int position = format.eventCount -1;
					while(splitStr.length > position + 1){
						strBuilder.append(splitStr[position]);
						strBuilder.append(",");
						position++;
					}
					strBuilder.append(splitStr[position]);
					subT = strBuilder.toString();
					strBuilder.delete(0, strBuilder.length());
				}
			}else{//字段数不足时，取最后一个逗号之后的内容
				// With too few fields, only the text after the last comma is kept. A string with
				// no comma is returned whole, with no brace handling.
				int i = subT.lastIndexOf(",");
				LogUtils.i(TAG, "filterSubtitleText,Test start position is:" + i);
				if(i == -1){
					LogUtils.i(TAG, "filterSubtitleText,subtitle do'nt contain ,");
					return subT.getBytes();
				}
				subT = subT.substring(i+1, subT.length());
			}
		}catch(Exception e){
			LogUtils.e(TAG, "Parse subtitle text exception e:" + e.getMessage());
			e.printStackTrace();
		}
		LogUtils.i(TAG, "filterSubtitleText,Subtitle text:" + subT);

		if(subT == null){
			return subT.getBytes();
		}

		if(subT.lastIndexOf("}") == -1){
			LogUtils.i(TAG, "filterSubtitleText,subtitle do'nt contain {}");
		}else{
			if(subT.contains("{\\pos(")){//说明文本中有{\pos(500,30)}，所以要取出位置信息
				try {
					LogUtils.i(TAG,"filterSubtitleText,the subtitle contains position information");
					int start = 0;
					int end = 0;
					String posiStr = "{\\pos(";
					String[] strSplit;
					int x = 0, y = 0;
					// The position tuple lies between the first "{\pos(" and the first ")" after
					// it, and its two comma-separated parts are x and y.
					start = subT.indexOf(posiStr);
					String tmpStr = subT.substring(start, subT.length());//"{\pos(434,609)}"
					end = tmpStr.indexOf(")");
					strSplit = tmpStr.substring(posiStr.length(), end).split(",");
					strSplit[0] = strSplit[0].trim();//删除每个节点前面的空格，否则解析出出错
					x = Integer.parseInt(strSplit[0]);
					strSplit[1] = strSplit[1].trim();
					y = Integer.parseInt(strSplit[1]);

					/* 对分辨率进行转换
					* defaultX,defaultY是字幕的默认分辨率，DisPlaydensity是屏幕密度
					*/
					x = (int)(x * (1280.0F/format.defaultX) * format.screenDprop.DisPlaydensity);
					y = (int)(y * (720.0F/format.defaultY) * format.screenDprop.DisPlaydensity);
					// rect.left works as a side flag here. It is 1 when x lies in the left half of
					// the display. Otherwise x is turned into its distance from the right edge and
					// left is 0, so on a 1920-wide display an x of 1280 becomes 640. top is always
					// 1.
					if(x < (int)format.screenDprop.DisPlaywidth/2){
						rect.left = 1;
					}else{
						x = format.screenDprop.DisPlaywidth - x;
						rect.left = 0;
					}
					rect.top = 1;
					rect.right = x;
					rect.bottom = y;
					LogUtils.i(TAG, "filterSubtitleText: rect:" + rect);
				} catch (Exception e) {
					LogUtils.e(TAG, "filterSubtitleText,split string exception :" + e.getMessage());
				}
			}

			//去掉{}的内容
			try {
				// Runs only when the text contains "}", after any position has been read, so the
				// override tags are stripped from the returned text.
				subT = removeExcessContent(subT);
				LogUtils.i(TAG, "filterSubtitleText,after filter subtitle content:" + subT);
			} catch (Exception e) {
				LogUtils.e(TAG, "filterSubtitleText,Split subtitle text exception :" + e.getMessage());
			}
		}
		// getBytes uses the platform default charset.
		return subT.getBytes();
	}
		
	/**
	 * Cuts the line at field.length() rather than at the match position, so the number is parsed
	 * correctly only when the line starts with the field: "PlayResX: 1280" gives 1280. A null
	 * input, a missing field or a non-integer value gives 0.
	 */
	private static final int parseDefaultXY(String line, String field){
		int xOrY = 0;
		if(line == null || field == null){
			LogUtils.e(TAG, "parseDefaultXY,input parameter ==null");
			return xOrY;
		}
		
		if(line.indexOf(field) != -1){
			String string = line.substring(field.length(), line.length()).trim();
			try{
				xOrY = Integer.parseInt(string);
				LogUtils.i(TAG, "parseDefaultXY ,subtitle default x y:" + xOrY);
			}catch(Exception e){
				LogUtils.e(TAG, "parseSubtitleFormat ,parseInt exception :" + e.getMessage());
			}
		}
		return xOrY;
	}
	
	//parse DTS music information
	public static DTSInformation parseDTSInfo(String aDTSInfoPath){
		// Reads the file line by line and takes the single character right after each key as a
		// digit, so "StreamType2" sets stream type 2. readTime counts matches of any key, and the
		// scan stops after three.
		DTSInformation aDtsInfo = null;
		if(aDTSInfoPath == null){
			LogUtils.e(TAG, "Input parameter is null ,can'nt get DTS information");
			return null;
		}
		File aFile = new File(aDTSInfoPath);
		if(!aFile.exists()){
			LogUtils.e(TAG, "DTS information file disexists~");
			return null;
		}
		aDtsInfo = new DTSInformation();
		int readTime = 0;

		InputStream ist = null;
		try {
			ist = new FileInputStream(aFile);
		} catch (IOException e1) {
			e1.printStackTrace();
			return null;
		}
		
		InputStreamReader istReader = new InputStreamReader(ist);
		BufferedReader aRead = new BufferedReader(istReader);
		String dstStr = null;
		String tmpStr = null;
		try {
			while((dstStr = aRead.readLine()) != null){
				if(dstStr != null){
					if(dstStr.contains("StreamType")){
						int j = dstStr.indexOf("StreamType");
						tmpStr = dstStr.substring(j + "StreamType".length(), j + "StreamType".length() + 1);
						LogUtils.i(TAG, "DTS audio Streamtype :" + tmpStr);
						// A non-digit after a key, or a key at the very end of a line, throws. The
						// exception is caught below, and the object filled so far is returned.
						aDtsInfo.setStreamType(Integer.valueOf(tmpStr));
						readTime ++;
					}
					if(dstStr.contains("ApreCnt")){
						int j = dstStr.indexOf("ApreCnt");
						tmpStr = dstStr.substring(j + "ApreCnt".length(), j + "ApreCnt".length() + 1);
						LogUtils.i(TAG, "DTS audio presention count :" + tmpStr);
						aDtsInfo.setTotalApre(Integer.valueOf(tmpStr));
						readTime ++;
					}
					if(dstStr.contains("HPSHint")){
						int j = dstStr.indexOf("HPSHint");
						tmpStr = dstStr.substring(j + "HPSHint".length(), j + "HPSHint".length() + 1);
						LogUtils.i(TAG, "DTS audio HPSHint :" + tmpStr);
						aDtsInfo.setHPS_hint(Integer.valueOf(tmpStr));
						readTime ++;
					}
					if(readTime == 3)
						break;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			LogUtils.e(TAG, "Parse dts file fail!" + e.getMessage());
		}finally{
			try {
				ist.close();
			} catch (Exception e) {
			}
		}
		
		// A non-null object is returned even when no key was found, and its fields then keep their
		// defaults.
		return aDtsInfo;
	}
	
	//解析视频字幕有关分辨率的节点
	public static SubtitleData.SubtitleFormat parseSubtitleFormat(Parcel parcel,Context context){
		// On null input this default format, with no screen properties, is returned.
		SubtitleData.SubtitleFormat format = new SubtitleData.SubtitleFormat();
		if(parcel == null || context == null){
			LogUtils.e(TAG, "parseSubtitleFormat,input parameter parcel == null");
			return format;
		}
		
		ScreenDisplayerProperty sdp = new ScreenDisplayerProperty();
		DisplayMetrics dm = new DisplayMetrics();
		dm = context.getApplicationContext().getResources().getDisplayMetrics();
		sdp.DisPlaywidth = dm.widthPixels;
		sdp.DisPlayheight = dm.heightPixels;
		sdp.DisPlaydensity = dm.density;
		sdp.DisPlaydensityDpi = dm.densityDpi;
		LogUtils.d(TAG, "parseSubtitleFormat,screen displayer property:" + sdp.toString());
		format.screenDprop = sdp;
		
		// Rewinds the parcel and skips two ints and two longs so that the next read is the header
		// byte array. This order must match how the parcel was written.
		parcel.setDataPosition(0);
		parcel.readInt();
		parcel.readInt();
		parcel.readLong();
		parcel.readLong();
		byte[] subtitleByte = parcel.createByteArray();
		if (subtitleByte != null && subtitleByte.length > 0) {
			String subT = new String(subtitleByte);
			byte[] tempbytes = new byte[subtitleByte.length];
			System.arraycopy(subtitleByte,0,tempbytes, 0, subtitleByte.length);
			// The whole header is kept as text in subtitleHeader, built from a separate copy of
			// the bytes.
			format.subtitleHeader = new String(tempbytes);
			
			String formatStr = null;
			try{
				// The header lines are scanned only when a PlayRes key or an [Events] section is
				// present. Otherwise formatStr stays null.
				if(subT.contains("PlayResX:") || subT.contains("PlayResY:") || subT.contains("[Events]")){
					try {
						InputStream is = new ByteArrayInputStream(subT.getBytes());
						InputStreamReader ir = new InputStreamReader(is);
						BufferedReader br = new BufferedReader(ir);
						String line = br.readLine();
						int num = 0;
						// num counts hits on PlayResX, PlayResY and [Events], and the scan ends
						// once three have been seen. The line right after [Events] is taken as the
						// column format line.
						while(line != null){
							if(line.indexOf("PlayResX:") != -1){
								int x = parseDefaultXY(line, "PlayResX:");
								if(x != 0){//可以利用这个信息做分辨率转换
									format.defaultX = x;
								}
								num += 1;
							}
							if(line.indexOf("PlayResY:") != -1){
								int y = parseDefaultXY(line, "PlayResY:");
								if(y != 0){
									format.defaultY = y;
								}
								num += 1;
							}
							
							if(line.contains("[Events]")){
								line = br.readLine();
								formatStr = line;
								num += 1;
							}
						
							if(num == 3){
								break;
							}
							line = br.readLine();
						}
					} catch (Exception e) {
						LogUtils.e(TAG, "parseSubtitleFormat,change is exceptione :" + e.getMessage());
					}	
				}
				// "Format:" is 7 characters long, so the cut starts right after it. When no
				// [Events] line was found, formatStr is null; the exception here and the one from
				// the split below are both caught, and eventCount and position keep their
				// defaults.
				formatStr = formatStr.substring(formatStr.indexOf("Format:") + 7, formatStr.length());
				formatStr = formatStr.trim();
				LogUtils.d(TAG, "After parsed subtitle format:" + formatStr);
			}catch(Exception e){
				LogUtils.e(TAG, "parseSubtitleFormat,substring exception :" + e.getMessage());
			}
			
			LogUtils.d(TAG, "parseSubtitleFormat,subtitle header:" + formatStr);
			String[] spl = null;
			try{
				spl = formatStr.split(",");
				if(spl != null && spl.length > 0){
					for(int i = 0;i < spl.length;i++){
						if(spl[i] == null){
							continue;
						}
						spl[i] = spl[i].trim();
						// Each trimmed column name is compared with every SUBTITLE_FORMAT_FIELD
						// entry. On a match, position[j] records the column index, so a name
						// matching entry j that sits sixth in the header gives position[j] = 5.
						for(int j = 0; j < ApcConstants.SUBTITLE_FORMAT_FIELD.length;j++){
							if(spl[i] != null && spl[i].equals(ApcConstants.SUBTITLE_FORMAT_FIELD[j])){
								format.position[j] = i;
								LogUtils.i(TAG, "parseSubtitleFormat,subtitle format position index:" + i);
								break;
							}
						}
					}
				}
				// The column count becomes the minimum field count that both filter methods
				// require of an event line.
				format.eventCount = spl.length;
				LogUtils.d(TAG, "parseSubtitleFormat,subtitle header event count:" + spl.length);
			}catch(Exception e){
				LogUtils.e(TAG, "parseSubtitleFormat,split exception :" + e.getMessage());
			}
		}
		return format;
	}
	
	public static String getStringNoBlank(String str) {
        if(str!=null && !"".equals(str)){
            // The pattern "\\N" is the two characters backslash and N in the subtitle text, not a
            // newline.
            str = str.replace("\\N", "\n");
            str = str.replace("\\h","");//把"\N"换成换行符，去掉"\h"
            return str;
        }
        return str;
    }
	
	//去掉一些不是字幕内容的
	public static String removeExcessContent(String inputTxt){
		String subtitle = null;
		StringBuilder builder = new StringBuilder();

		if(!TextUtils.isEmpty(inputTxt)){
			subtitle = inputTxt;
		}else{
			LogUtils.d(TAG, "removeExcessContent,input parameter subtitle ==null");
			return null;
		}
		// Every {...} block is dropped and the text between blocks is kept. For example,
		// "{\an8}Hi{\i1}there" becomes "Hithere". An unclosed "{" and what follows it are kept.
		while(subtitle.startsWith("{") || (subtitle.indexOf("{") != -1)){
			if(subtitle.startsWith("{")){
				int index = subtitle.indexOf("}");
				// An unclosed "{" ends the loop, so the remainder is appended as is.
				if(index == -1) break;
				subtitle = subtitle.substring(index + 1, subtitle.length());
			}else{
				int index = subtitle.indexOf("{");
				// The text before the next "{" is kept, and the loop continues from the brace.
				builder.append(subtitle.substring(0,index));
				subtitle = subtitle.substring(index, subtitle.length());
			}
		}

		builder.append(subtitle);
		subtitle = builder.toString();
		return subtitle;
	}

	public static boolean isNetworkAvailable(Context context) {
		boolean result = false;
		if (context == null) {
			LogUtils.e(TAG, "isNetworkAvailable, imput parameter context == null");
			return result;
		}
		// Returns false for a null context, a missing ConnectivityManager or no active network.
		// Otherwise the result is the active network's isAvailable.
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			LogUtils.e(TAG, "isNetworkAvailable,cm == null");
			return result;
		} else {
			NetworkInfo info = cm.getActiveNetworkInfo();
			if (info == null) {
				return result;
			}
			return info.isAvailable();
		}
	}

	public static String intToIp(int i) {
		return (i >> 24 & 0xFF) + "." + (i >> 16 & 0xFF) + "." + (i >> 8 & 0xFF) + "." + (i & 0xFF);
	}

	public static String getRealUrlFromPcdn(String in) {
		String replacedStr = in;
		String inStr[] = replacedStr.split("/");
		int curIndex = 0;
		StringBuilder outBuilder = new StringBuilder();
		for (String str : inStr) {
			if (curIndex >= 6 && curIndex < inStr.length) {
				if (curIndex < (inStr.length -1)) {
					outBuilder.append(str + "/");
				} else {
					outBuilder.append(str);
				}
			}
			curIndex++;
		}
		replacedStr = outBuilder.toString();
		return replacedStr;
	}
}
