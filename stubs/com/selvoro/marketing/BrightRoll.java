// Stand-in for the marketing library's BrightRoll settings: plain lists of kids' categories.
package com.selvoro.marketing;

public class BrightRoll
	{
		
		public static String[] KIDS_APPCATEGORIES={"Kids","Family","Education"};
		public static String[] KIDS_SECTIONCATEGORIES={"Kids","Family"};
		public static String[] KIDS_PAGECATEGORIES={"Kids","Games","Education"};
		
	}
