// Stand-in for the marketing library's more-apps wall: shows only its own name.
package com.selvoro.marketing;

public class FrameWall extends NameScreen
	{
	}
