package com.brivovel.education.Class.photoUtil;

/**
 * One image of an ImageBucket.
 */
public class ImageItem {
}
