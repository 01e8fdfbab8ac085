// Stand-in for the marketing library's rate-this-app screen: shows only its own name.
package com.selvoro.marketing;

public class Rating extends NameScreen
	{
	}
