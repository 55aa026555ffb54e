/*
 * Keeps the older class name usable; it adds nothing to AsyncImageLoader2.
 */
package com.gallavik.ynt.utils;

/**
 * The older name of the image loader; same behaviour as AsyncImageLoader2.
 */
public class AsyncImageLoader extends AsyncImageLoader2 {
	public AsyncImageLoader() {
	}
}
