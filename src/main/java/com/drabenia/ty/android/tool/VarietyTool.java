/*
 * Formats dates with one of two fixed patterns and tests objects for null or emptiness.
 * getFormatDate builds a new SimpleDateFormat on each minutes or day call and keeps it in a static
 * field shared by all callers.
 */
package com.drabenia.ty.android.tool;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Map;

/**
 * 多功能工具类
 */
public class VarietyTool {
	
	public enum TimeSignal {
		day, hour, minutes, second
	}	

	protected static SimpleDateFormat simpleDateFormat;
	
	/**
	 * 格式化日期
	 * 
	 * @param date
	 *            源日期
	 * @param timeSignal
	 *            当前仅支持：TimeSignal.minutes，TimeSignal.day
	 * @return 格式：TimeSignal.minutes时返回yyyy-MM-dd HH:mm
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getFormatDate(Date date, TimeSignal timeSignal) {
		if (date == null)
			return null;
		// hour and second hit the default branch and reuse whatever formatter the previous call
		// left in the field.
		switch (timeSignal) {
		case minutes:
			simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			break;
		case day:
			simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd");
			break;
		default:
			break;
		}
		return simpleDateFormat.format(date);
	}
	
	
    /**
     * 判断一个对象array、collection、或chars是否为null,或empty
     */
    public static boolean isNullOrEmpty(Object object) {
        boolean bln = object == null;
        if (object != null) {
            if (object instanceof CharSequence) {
                bln = ((CharSequence) object).length() == 0;
            } else if (object instanceof Collection) {
                bln = ((Collection<?>) object).isEmpty();
            } else if (object instanceof Map) {
                bln = ((Map<?, ?>) object).isEmpty();
            } else if (object instanceof Object[]) {
                Object[] args = (Object[]) object;
                if (args.length == 0) {
                    bln = true;
                } else {
                    for (int i = 0; i < args.length; i++) {
                        if (!isNullOrEmpty(args[i])) {
                            return false;
                        }
                    }
                    bln = true;
                }
            }
        }
        return bln;
    }
    
    /**
     * 判断一个对象是否null
     */
    public static boolean isNull(Object object){
    	// equals(null) also catches objects whose equals treats null as equal.
    	return object == null || object.equals(null);
    }
 
    /**
     * 判断String是否null或""
     */
    public static boolean isNull(String object){
    	return isNull((Object) object) || object.equals("");
    }
}
