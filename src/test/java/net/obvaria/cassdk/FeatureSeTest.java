/*
 * Exercises the shared feature search end to end: codes from three drawn faces are added under
 * text ids, a red probe is searched, and one id is removed.
 */
package net.obvaria.cassdk;

import static net.obvaria.cassdk.FaceApiCasAndroidTest.BLUE;
import static net.obvaria.cassdk.FaceApiCasAndroidTest.RED;
import static net.obvaria.cassdk.FaceApiCasAndroidTest.image;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import net.obvaria.sdk.CodeInfo;
import net.obvaria.sdk.fse.CodeBean;
import net.obvaria.sdk.fse.FeatureSe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FeatureSeTest {
	@Test
	public void searchFindsSameFaceFirstAndForgetsRemovedOne() throws Exception {
		StandInLicense.grantTestCode();
		FaceApiCasAndroid api = FaceApiCasAndroid.getInstance();
		FeatureSe fse = api.getFeatureSe();
		// red, blue, and red with a blue third
		CodeInfo[] faces = api.detectAndGetCodeInfo(
				image(5, 10, 25, 40, RED, 35, 10, 55, 40, BLUE, 65, 20, 95, 50, RED, 65, 20, 95, 30, BLUE), 3);
		byte[][] ids = { "red".getBytes(), "blue".getBytes(), "mixed".getBytes() };
		for (int i = 0; i < ids.length; ++i)
			fse.addFeature(ids[i], faces[i].getCode());
		// Adding an existing id replaces its feature, so the count stays 3.
		fse.addFeature(ids[0], faces[0].getCode());
		assertEquals(3, fse.size());

		byte[] probe = api.detectAndGetCodeInfo(image(40, 5, 60, 55, RED), 1)[0].getCode();
		// Threshold 0 with rows 2 caps the result at two hits: the identical red face at
		// similarity 1, then the partly red face.
		CodeBean[] found = fse.searchCode(probe, 0, 2);
		assertEquals(2, found.length);
		assertArrayEquals(ids[0], found[0].getFeatureId());
		assertEquals(1, found[0].getSimilarity(), 1e-9);
		assertArrayEquals(ids[2], found[1].getFeatureId());
		// At 0.95 only the exact red match remains.
		assertEquals(1, fse.searchCode(probe, 0.95, 10).length);

		assertTrue(fse.removeFeature(ids[0]));
		// A second removal of the same id reports false.
		assertFalse(fse.removeFeature(ids[0]));
		assertEquals(2, fse.size());
		assertArrayEquals(ids[2], fse.searchCode(probe, 0, 10)[0].getFeatureId());
	}
}
