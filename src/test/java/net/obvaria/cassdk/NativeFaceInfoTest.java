/*
 * Checks that NativeFaceInfo reads its fields from a window of a double array at an offset, and
 * that its facial data rebuilds an identical native array through toNative.
 */
package net.obvaria.cassdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import net.obvaria.sdk.CodeInfo;

import org.junit.Test;

public class NativeFaceInfoTest {
	@Test
	public void readsFaceAtOffsetAndRoundTripsThroughFacialData() {
		final int start = 5;
		double[] data = new double[start + CasAndroidConfigProvider.FDDATA_LEN + 3];
		// Filling the buffer with -1 makes any read outside the window show up as a negative
		// value.
		Arrays.fill(data, -1);
		// value k + 0.75 at field k, so every field tells where it was read from
		for (int k = 0; k < CasAndroidConfigProvider.FDDATA_LEN; ++k)
			data[start + k] = k + 0.75;
		NativeFaceInfo face = new NativeFaceInfo(data, start);
		assertFace(face);

		CodeInfo plain = new CodeInfo();
		plain.setFacialData(face.getFacialData());
		NativeFaceInfo copy = NativeFaceInfo.toNative(plain);
		assertFace(copy);
		// The rebuilt native array must match element for element with zero tolerance.
		assertArrayEquals(face.nativeData, copy.nativeData, 0);
	}

	private static void assertFace(NativeFaceInfo face) {
		assertEquals(0, face.getPos().getLeft());
		assertEquals(1, face.getPos().getTop());
		assertEquals(2, face.getPos().getWidth());
		assertEquals(3, face.getPos().getHeight());
		// left eye: points 0, 16, 17, 18; right eye: points 1, 19, 20, 21; truncated after averaging
		assertEquals(36, face.getEi().getLeftx());
		assertEquals(37, face.getEi().getLefty());
		assertEquals(41, face.getEi().getRightx());
		assertEquals(42, face.getEi().getRighty());
		assertEquals(38, face.getMouth().getX());
		assertEquals(39, face.getMouth().getY());
		assertEquals(24, face.getNose().getX());
		assertEquals(25, face.getNose().getY());
		// Field 60 holds 60.75: the face keeps it as a double, while the angle confidence stores
		// the truncated int 60.
		assertEquals(60.75, face.confidence, 0);
		assertEquals(60, face.getAngle().getConfidence());
	}
}
