package com.ALLEVEX.identity.widget;

import java.util.ArrayList;

/**
 * One album (a folder of pictures on the device).
 */
public class ImageBucket {
	public String bucketName;
	public ArrayList<ImageItem> imageList = new ArrayList<ImageItem>();
}
