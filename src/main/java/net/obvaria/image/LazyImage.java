/*
 * Wraps an Android Bitmap and, on first request, converts its pixels into a packed RGB byte array
 * that is then cached and reused. open checks that the bitmap is usable and returns the same
 * object for chaining.
 */
package net.obvaria.image;

import android.graphics.Bitmap;

/**
 * 基于{@link Bitmap}的图像，RGB24数据在第一次读取时生成
 */
public class LazyImage {
	private final Bitmap bitmap;
	private byte[] matrixRGB;
	private LazyImage(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
	public static LazyImage create(Bitmap bitmap) {
		return new LazyImage(bitmap);
	}
	/**
	 * @return 当前对象
	 * @throws ImageErrorException bitmap为null或已回收
	 */
	public LazyImage open() throws ImageErrorException {
		if (bitmap == null || bitmap.isRecycled())
			throw new ImageErrorException("bitmap is null or recycled");
		return this;
	}
	public int getWidth() {
		return bitmap.getWidth();
	}
	public int getHeight() {
		return bitmap.getHeight();
	}
	/**
	 * @return RGB24格式数据，逐行，每个像素R,G,B
	 */
	public byte[] getMatrixRGB() {
		if (matrixRGB == null) {
			int[] pixels = new int[getWidth() * getHeight()];
			bitmap.getPixels(pixels, 0, getWidth(), 0, 0, getWidth(), getHeight());
			// Three bytes per pixel, so a 100 by 60 bitmap gives 6000 pixels and an 18000-byte
			// matrix.
			byte[] matrix = new byte[pixels.length * 3];
			for (int i = 0; i < pixels.length; ++i) {
				// Shifting the ARGB int drops the alpha byte: pixel 0xffd02020 yields 0xd0, 0x20,
				// 0x20 at i*3, i*3+1 and i*3+2.
				matrix[i * 3] = (byte) (pixels[i] >> 16);
				matrix[i * 3 + 1] = (byte) (pixels[i] >> 8);
				matrix[i * 3 + 2] = (byte) pixels[i];
			}
			matrixRGB = matrix;
		}
		return matrixRGB;
	}
}
