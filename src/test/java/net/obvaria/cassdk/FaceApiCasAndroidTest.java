/*
 * Robolectric tests of the Android face API against synthetic images. Each test draws coloured
 * rectangles on a white bitmap, and the engine reports these rectangles as faces. The tests then
 * check boxes, confidence, the configured threshold, feature comparison, and that the decorated
 * generic instance agrees. A licence code is granted before every test.
 */
package net.obvaria.cassdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import net.obvaria.image.LazyImage;
import net.obvaria.sdk.CodeInfo;
import net.obvaria.sdk.FRect;
import net.obvaria.sdk.NotFaceDetectedException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.graphics.Bitmap;
import android.graphics.Color;

@RunWith(RobolectricTestRunner.class)
public class FaceApiCasAndroidTest {
	static final int RED = 0xffd02020;
	static final int BLUE = 0xff2040d0;
	private final FaceApiCasAndroid api = FaceApiCasAndroid.getInstance();

	/**
	 * A 100 x 60 white image with solid boxes drawn in order: left, top, right, bottom, colour each.
	 */
	static Bitmap image(int... boxes) {
		Bitmap bitmap = Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.WHITE);
		// Each box takes five ints, and later boxes paint over earlier ones, which is how a white
		// box punches a hole in a red one.
		for (int b = 0; b < boxes.length; b += 5)
			for (int y = boxes[b + 1]; y < boxes[b + 3]; ++y)
				for (int x = boxes[b]; x < boxes[b + 2]; ++x)
					bitmap.setPixel(x, y, boxes[b + 4]);
		return bitmap;
	}

	static void assertBox(int left, int top, int width, int height, CodeInfo face) {
		FRect pos = face.getPos();
		assertArrayEquals(new int[] { left, top, width, height },
				new int[] { pos.getLeft(), pos.getTop(), pos.getWidth(), pos.getHeight() });
	}

	/**
	 * Runs before each test because, as LicenseTest shows, detection throws an invalid-licence
	 * error until the code is granted.
	 */
	@Before
	public void grant() {
		StandInLicense.grantTestCode();
	}

	@Test
	public void configuredThresholdDecidesWhichFacesComeBack() {
		// a frame fills 0.75 of its box: above the default threshold 0.7, below the provider's 0.9
		List<CodeInfo> faces = api.detectFace(image(10, 10, 30, 30, RED, 15, 15, 25, 25, Color.WHITE, 50, 10, 70, 30, RED));
		assertEquals(1, faces.size());
		assertBox(50, 10, 20, 20, faces.get(0));
	}

	@Test
	public void detectFaceFindsEachFace() {
		List<CodeInfo> faces = api.detectFace(image(10, 10, 30, 40, RED, 50, 20, 80, 50, BLUE));
		assertEquals(2, faces.size());
		// The box from 10 to 30 across and 10 to 40 down comes back as width 20 and height 30, and
		// the left box is listed first.
		assertBox(10, 10, 20, 30, faces.get(0));
		assertBox(50, 20, 30, 30, faces.get(1));
		assertEquals(1.0, ((NativeFaceInfo) faces.get(1)).confidence, 0);
		assertTrue(api.detectFace(image()).isEmpty());
		SdkRuntimeException e = assertThrows(SdkRuntimeException.class,
				() -> api.nativeDetectFace(new byte[100 * 60 * 3], 100, 61, new ArrayList<CodeInfo>()));
		assertEquals(SdkStatus.SDK_INVALID_IMAGE, e.getStatus());
	}

	@Test
	public void featuresOfSameFaceMatchAndOfOtherColoursDoNot() throws Exception {
		Bitmap bitmap = image(10, 10, 30, 40, RED, 50, 20, 80, 50, BLUE);
		List<CodeInfo> faces = api.detectFace(bitmap);
		// Two faces against an expected count of 1 throws; the next call, with 2, fills each
		// face's code in place for the comparisons below.
		assertThrows(NotFaceDetectedException.class, () -> api.getCodeInfo(bitmap, 1, faces));
		api.getCodeInfo(bitmap, 2, faces);
		CodeInfo[] red = api.detectAndGetCodeInfo(image(40, 5, 60, 55, RED), 1);
		// A red box of another size and position scores 1 against the first red face, so codes are
		// expected to depend on colour, not geometry.
		assertEquals(1, api.compareCode(faces.get(0).getCode(), red[0].getCode()), 1e-9);
		assertTrue(api.compareCode(faces.get(1).getCode(), red[0].getCode()) < 0.5);
	}

	@Test
	public void genericInstanceGivesSameResults() throws Exception {
		Bitmap bitmap = image(10, 10, 30, 40, RED, 50, 20, 80, 50, BLUE);
		CodeInfo[] faces = api.detectAndGetCodeInfo(bitmap, 2);
		// The same bitmap, run through the decorated instance with a LazyImage, must give equal
		// raw data and codes face by face.
		CodeInfo[] generic = FaceApiCasAndroid.getGenericInstance().detectAndGetCodeInfo(LazyImage.create(bitmap), 2);
		assertEquals(faces.length, generic.length);
		for (int i = 0; i < faces.length; ++i) {
			assertArrayEquals(faces[i].getFacialData(), generic[i].getFacialData());
			assertArrayEquals(faces[i].getCode(), generic[i].getCode());
		}
	}
}
