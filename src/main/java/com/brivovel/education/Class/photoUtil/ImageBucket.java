/*
 * Plain holder for a named group of image items, with a count field that starts at zero.
 */
package com.brivovel.education.Class.photoUtil;

import java.util.List;

public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;
}
