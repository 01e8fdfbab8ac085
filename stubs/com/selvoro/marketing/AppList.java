// Stand-in for the marketing library's more-apps list: shows only its own name.
package com.selvoro.marketing;

public class AppList extends NameScreen
	{
	}
