package com.selvoro.talking;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends a query to a url in the background and opens the page where the request ends.
 */
public class Quit extends AsyncTask<String,Void,String>
	{
		
		private Activity activity;
		private boolean finish;
		
		public Quit(Activity activity,boolean finish)
			{
				this.activity=activity;
				this.finish=finish;
			}
		
		/** params: the url and the query; returns the url after redirects, null when it fails */
		@Override
		protected String doInBackground(String... params)
			{
				try
					{
						HttpURLConnection connection=(HttpURLConnection) new URL(params[0]+"?"+params[1]).openConnection();
						connection.getResponseCode();
						String page=connection.getURL().toString();
						connection.disconnect();
						return page;
					}
				catch(IOException e)
					{
						return null;
					}
			}
		
		@Override
		protected void onPostExecute(String page)
			{
				if(page!=null) this.activity.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(page)));
				if(this.finish) this.activity.finish();
			}
		
	}
