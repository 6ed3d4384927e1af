/*
 * Builds and parses "key=value" strings joined by '&', and classifies distribution names by
 * case-insensitive match against fixed names.
 */
package com.huawei.appgallery.channelmanager.impl.utils;

import android.text.TextUtils;

import com.huawei.secure.android.common.util.i;

public class ChannelUtil
{
	public static String addParameter(String inStr, String keyWord, Object value) {
		StringBuilder buf = new StringBuilder();
		// Example: addParameter("a=1", "b", 2) gives "a=1&b=2"; a null or empty inStr gives "b=2"
		// with no leading '&'.
		if (!TextUtils.isEmpty(inStr)) {
			buf.append(inStr).append("&");
		}
		buf.append(keyWord).append("=").append(value);
		return buf.toString();
	}
	
	public static String getParameter(String param, String keyWord) {
		if (TextUtils.isEmpty(param)) {
			return null;
		}
		String str = keyWord + "=";
		int pos = param.indexOf(str);
		if (pos < 0) {
			return null;
		}
		// pos + str.length() is the offset just past the first "keyWord="; endPos is the first '&'
		// found in inStr, or its full length when there is none.
		String inStr = i.b(param, pos + str.length());
		pos = inStr.indexOf("&");
		int endPos = pos < 0 ? inStr.length() : pos;
		return i.c(inStr, 0, endPos);
	}
	
	public static boolean isAgdProSdkDist(String distName) {
		return "AGDPROSDK".equalsIgnoreCase(distName);
	}
	
	public static boolean isAgdSdkDist(String distName) {
		// Also accepts the pro SDK name, so this is true whenever isAgdProSdkDist is true.
		return ("AGDSDK".equalsIgnoreCase(distName)) || ("AGDPROSDK".equalsIgnoreCase(distName));
	}
	
	public static boolean isDeepLinkUnifyDist(String distName) {
		return ("AGDAPI".equalsIgnoreCase(distName)) || ("AGDLINK".equalsIgnoreCase(distName)) || ("AGCSSDK".equalsIgnoreCase(distName));
	}
}
