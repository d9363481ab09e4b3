// Stand-in for the GDT ad SDK (an ad service that is not here): it serves plain placeholder ads.
package com.qq.e.comm.constants;

public class AdPatternType {
	public static final int NATIVE_2IMAGE_2TEXT = 1;
	public static final int NATIVE_VIDEO = 2;
}
