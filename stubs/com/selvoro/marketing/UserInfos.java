// Stand-in for the marketing library's user infos: builds the query string that ad URLs carry.
package com.selvoro.marketing;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

public class UserInfos
	{
		
		public static StringBuilder UserParams(Context context)
			{
				String version="";
				try
					{
						String versionName=context.getPackageManager().getPackageInfo(context.getPackageName(),0).versionName;
						if(versionName!=null)
							{
								version=versionName;
							}
					}
				catch(PackageManager.NameNotFoundException e)
					{
					}
				StringBuilder params=new StringBuilder();
				params.append("package=").append(encode(context.getPackageName()));
				params.append("&version=").append(encode(version));
				params.append("&language=").append(encode(Locale.getDefault().getLanguage()));
				params.append("&sdk=").append(encode(String.valueOf(Build.VERSION.SDK_INT)));
				return params;
			}
		
		private static String encode(String value)
			{
				try
					{
						return URLEncoder.encode(value,"UTF-8");
					}
				catch(UnsupportedEncodingException e)
					{
						// Every Java platform supports UTF-8.
						throw new IllegalStateException(e);
					}
			}
		
	}
