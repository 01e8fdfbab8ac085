// Stand-in for the marketing library's after-quit ad: shows only its own name.
package com.selvoro.marketing;

public class Postad extends NameScreen
	{
	}
