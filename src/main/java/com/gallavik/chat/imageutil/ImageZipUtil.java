/*
 * Shrinks an image file in two steps: a power-of-two sample size while decoding, then an exact
 * scale. The result is written as a JPEG of quality 80 into the image directory from Contants.dir,
 * and the new file's absolute path is returned. The two public methods differ only in the
 * file-name prefix.
 */
package com.gallavik.chat.imageutil;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.gallavik.chat.util.Contants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 图片压缩：把原图缩到最长边不超过 maxSize 像素，存成 JPEG（.jpg）放在应用可写目录下，返回其路径。
 */
public class ImageZipUtil {
	private static final int QUALITY = 80;

	/** 发送用的缩略图 */
	public static String getThumbUploadPath(String srcPath, int maxSize) throws IOException {
		return zip(srcPath, maxSize, "thumb_");
	}

	/** 上传用的压缩图 */
	public static String getUploadPath(String srcPath, int maxSize) throws IOException {
		return zip(srcPath, maxSize, "upload_");
	}

	private static String zip(String srcPath, int maxSize, String prefix) throws IOException {
		if (srcPath == null || !new File(srcPath).isFile()) {
			throw new IOException("no image file: " + srcPath);
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// A bounds-only decode reads the width and height without allocating pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, opts);
		int sample = 1;
		// The sample doubles while half of the current size still reaches maxSize on some side.
		// For example, 4000x3000 with maxSize 800 stops at sample 4, because 4000/8 = 500 and
		// 3000/8 = 375; that decodes to about 1000x750.
		while (opts.outWidth / (sample * 2) >= maxSize || opts.outHeight / (sample * 2) >= maxSize) {
			sample *= 2;
		}
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, opts);
		if (bitmap == null) {
			throw new IOException("cannot decode image: " + srcPath);
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int longest = Math.max(w, h);
		// Continuing the example, 1000x750 scales to 1000*800/1000 = 800 by 750*800/1000 = 600.
		if (longest > maxSize && maxSize > 0) {
			// Math.max(1, …) keeps a very thin image from getting a side of zero.
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, w * maxSize / longest), Math.max(1, h * maxSize / longest), true);
			if (scaled != bitmap) {
				bitmap.recycle();
				bitmap = scaled;
			}
		}
		File dir = new File(Contants.dir("image"));
		if (!dir.exists() && !dir.mkdirs()) {
			bitmap.recycle();
			throw new IOException("cannot create " + dir);
		}
		File out = new File(dir, prefix + System.currentTimeMillis() + ".jpg");
		OutputStream os = new FileOutputStream(out);
		try {
			if (!bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, os)) {
				throw new IOException("cannot write " + out);
			}
		} finally {
			// The stream is closed and the bitmap recycled whether compress succeeds or throws.
			os.close();
			bitmap.recycle();
		}
		return out.getAbsolutePath();
	}
}
