/*
 * Packs doubles into bytes in ByteBuffer's default big-endian order, and unpacks them again.
 */
package net.obvaria.utils;

import java.nio.ByteBuffer;

/**
 * double数组与byte数组之间转换(每个double 8字节)
 */
public class BufferUtils {
	private BufferUtils() {
	}
	public static byte[] asByteArray(double[] input) {
		ByteBuffer buffer = ByteBuffer.allocate(input.length * Double.BYTES);
		buffer.asDoubleBuffer().put(input);
		return buffer.array();
	}
	public static double[] asDoubleArray(byte[] input) {
		// Integer division drops leftover bytes, so 20 input bytes give 2 doubles.
		double[] output = new double[input.length / Double.BYTES];
		ByteBuffer.wrap(input).asDoubleBuffer().get(output);
		return output;
	}
}
