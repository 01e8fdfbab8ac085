// Stand-in base for the marketing library's and in-app games' screens: shows only the screen's own name.
package com.selvoro.marketing;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class NameScreen extends Activity
	{
		
		private static final String PREFIX="com.selvoro.";
		
		@Override
		public void onCreate(Bundle savedInstanceState)
			{
				super.onCreate(savedInstanceState);
				String name=this.getClass().getName();
				if(name.startsWith(PREFIX))
					{
						name=name.substring(PREFIX.length());
					}
				TextView textView=new TextView(this);
				textView.setText(name);
				this.setContentView(textView);
			}
		
	}
