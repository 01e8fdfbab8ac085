// Stand-in for the marketing library's WhatsApp button: shares the app's store link as plain text.
package com.selvoro.marketing;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

public class WhatsApp
	{
		
		public WhatsApp(final Activity activity,ImageView imageView)
			{
				imageView.setOnClickListener(new View.OnClickListener()
					{
						
						public void onClick(View view)
							{
								Intent intent=new Intent(Intent.ACTION_SEND);
								intent.setType("text/plain");
								intent.setPackage("com.whatsapp");
								intent.putExtra(Intent.EXTRA_TEXT,activity.getApplicationInfo().loadLabel(activity.getPackageManager())+" "+"https://play.google.com/store/apps/details?id="+activity.getPackageName());
								// The chooser keeps a device without WhatsApp from failing.
								activity.startActivity(Intent.createChooser(intent,null));
							}
						
					});
			}
		
	}
