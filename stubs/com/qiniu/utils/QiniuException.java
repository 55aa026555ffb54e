// Stand-in for the Qiniu SDK (com.qiniu): an upload failure.
package com.qiniu.utils;

public class QiniuException extends Exception {
	public QiniuException(String message) {
		super(message);
	}

	public QiniuException(String message, Throwable cause) {
		super(message, cause);
	}
}
