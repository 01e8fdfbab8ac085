package com.selvoro.talking;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

public class Background
	{
		
		/** Shows the drawable at its own size in RGB_565, as FrameAnimation decodes its frames. */
		public static void setResource(ImageView imageView,int resId)
			{
				BitmapFactory.Options options=new BitmapFactory.Options();
				options.inScaled=false;
				options.inPreferredConfig=Bitmap.Config.RGB_565;
				imageView.setImageBitmap(BitmapFactory.decodeResource(imageView.getResources(),resId,options));
			}
		
	}
