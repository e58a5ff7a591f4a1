/* Stand-in for the vendor's native face engine FS_AndroidFaceSDK, which can't be had here: the JNI
 * functions of net.obvaria.cassdk.CasAndroidArmBridge. It refuses every licence code but one that a
 * test's own call has granted (StandInLicense.grant), finds a face as a run of columns whose colour
 * differs from the background, and makes a face's feature from the colour histogram of its box. */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>
#include "feature.h"

#define FN(name) Java_net_obvaria_cassdk_CasAndroidArmBridge_##name
#define FDDATA_LEN 61
#define RELEASE(image, px) (*env)->ReleaseByteArrayElements(env, image, (jbyte *)px, JNI_ABORT)

typedef struct {
	int processMinl, processMaxl;
	double markScoreThreshold;
} handle_data;

/* The one licence code that a test has granted; empty while none is. */
static char granted[256];

/* Copies a NUL-terminated byte array into buf as a C string. */
static void c_string(JNIEnv *env, jbyteArray bytes, char *buf, int size)
{
	int len = (*env)->GetArrayLength(env, bytes);
	if (len > size - 1)
		len = size - 1;
	(*env)->GetByteArrayRegion(env, bytes, 0, len, (jbyte *)buf);
	buf[len] = 0;
}

JNIEXPORT void JNICALL Java_net_obvaria_cassdk_StandInLicense_grant(JNIEnv *env, jclass cls, jbyteArray code)
{
	c_string(env, code, granted, sizeof granted);
}

JNIEXPORT jint JNICALL FN(FSGetDevicesSerial)(JNIEnv *env, jclass cls, jbyteArray serial, jbyteArray key)
{
	char buf[512], out[17];
	c_string(env, key, buf, 256);
	if (!buf[0])
		return 0;
	/* the serial is the hex of an FNV-1a hash of the key and this machine's host name */
	size_t n = strlen(buf);
	buf[n] = '@';
	gethostname(buf + n + 1, sizeof buf - n - 2);
	buf[sizeof buf - 1] = 0;
	unsigned long long hash = 14695981039346656037ULL;
	for (const char *p = buf; *p; p++)
		hash = (hash ^ (unsigned char)*p) * 1099511628211ULL;
	int len = snprintf(out, sizeof out, "%016llx", hash);
	(*env)->SetByteArrayRegion(env, serial, 0, len, (jbyte *)out);
	return len;
}

/* 1 (SDK_INVALID_LICENSE) for any code but the granted one; else puts a new handle in handle[0]. */
static jint open_handle(JNIEnv *env, jbyteArray code, jlongArray handle, handle_data value)
{
	char buf[256];
	c_string(env, code, buf, sizeof buf);
	if (!granted[0] || strcmp(buf, granted))
		return 1;
	handle_data *data = malloc(sizeof *data);
	*data = value;
	jlong h = (jlong)(intptr_t)data;
	(*env)->SetLongArrayRegion(env, handle, 0, 1, &h);
	return 0;
}

JNIEXPORT jint JNICALL FN(FDInit)(JNIEnv *env, jclass cls, jbyteArray code, jbyteArray company, jbyteArray path,
		jint processMinl, jint processMaxl, jdouble markScoreThreshold, jlongArray handle)
{
	return open_handle(env, code, handle, (handle_data){processMinl, processMaxl, markScoreThreshold});
}

JNIEXPORT jint JNICALL FN(FFInit)(JNIEnv *env, jclass cls, jbyteArray code, jbyteArray company, jbyteArray path,
		jlongArray handle)
{
	return open_handle(env, code, handle, (handle_data){0});
}

JNIEXPORT void JNICALL FN(FDDestroy)(JNIEnv *env, jclass cls, jlong handle)
{
	free((void *)(intptr_t)handle);
}

JNIEXPORT void JNICALL FN(FFDestroy)(JNIEnv *env, jclass cls, jlong handle)
{
	free((void *)(intptr_t)handle);
}

/* The RGB24 pixels, or NULL when the image holds fewer than width*height*3 bytes. */
static unsigned char *pixels(JNIEnv *env, jbyteArray image, jint width, jint height)
{
	if (width <= 0 || height <= 0 || (*env)->GetArrayLength(env, image) < (jlong)width * height * 3)
		return NULL;
	return (unsigned char *)(*env)->GetByteArrayElements(env, image, NULL);
}

/* Whether a pixel's colour differs by more than 30 from the top-left one, the background. */
static int foreground(const unsigned char *px, int width, int x, int y)
{
	const unsigned char *p = px + ((size_t)y * width + x) * 3;
	return abs(p[0] - px[0]) + abs(p[1] - px[1]) + abs(p[2] - px[2]) > 30;
}

JNIEXPORT jint JNICALL FN(FDDetect)(JNIEnv *env, jclass cls, jlong handle, jbyteArray image, jint width, jint height,
		jdoubleArray results)
{
	if (!handle)
		return -1;
	unsigned char *px = pixels(env, image, width, height);
	if (!px)
		return -2;
	double threshold = ((handle_data *)(intptr_t)handle)->markScoreThreshold;
	int max = (*env)->GetArrayLength(env, results) / FDDATA_LEN, count = 0;
	double face[FDDATA_LEN] = {0};
	for (int left = 0; left < width && count < max;) {
		/* each maximal run of columns holding foreground is one face */
		int right = left, top = height, bottom = -1;
		for (; right < width; right++) {
			int found = 0;
			for (int y = 0; y < height; y++) {
				if (foreground(px, width, right, y)) {
					found = 1;
					top = y < top ? y : top;
					bottom = y;
				}
			}
			if (!found)
				break;
		}
		if (right == left) {
			left++;
			continue;
		}
		int w = right - left, h = bottom - top + 1, fg = 0;
		double brightness = 0;
		for (int y = top; y <= bottom; y++) {
			for (int x = left; x < right; x++) {
				const unsigned char *p = px + ((size_t)y * width + x) * 3;
				fg += foreground(px, width, x, y);
				brightness += (p[0] + p[1] + p[2]) / 3.0;
			}
		}
		double confidence = (double)fg / ((double)w * h);
		if (confidence >= threshold) {
			face[0] = left;
			face[1] = top;
			face[2] = w;
			face[3] = h;
			face[4] = confidence;
			face[8] = 100 * confidence;
			face[9] = brightness / ((double)w * h);
			for (int i = 0; i < 25; i++) {
				face[10 + 2 * i] = left + w * (2 * (i % 5) + 1) / 10.0;
				face[11 + 2 * i] = top + h * (2 * (i / 5) + 1) / 10.0;
			}
			face[60] = confidence;
			(*env)->SetDoubleArrayRegion(env, results, count++ * FDDATA_LEN, FDDATA_LEN, face);
		}
		left = right;
	}
	RELEASE(image, px);
	return count;
}

/* The colour histogram of the box in face[0..3], 512 bins (R>>5, G>>5, B>>5), scaled to unit length. */
static jint extract(JNIEnv *env, jlong handle, jbyteArray image, jint width, jint height, jdoubleArray face,
		double *feature)
{
	if (!handle)
		return -1;
	unsigned char *px = pixels(env, image, width, height);
	if (!px)
		return -2;
	double box[4];
	(*env)->GetDoubleArrayRegion(env, face, 0, 4, box);
	int x0 = box[0] < 0 ? 0 : (int)box[0], y0 = box[1] < 0 ? 0 : (int)box[1];
	int x1 = box[0] + box[2] > width ? width : (int)(box[0] + box[2]);
	int y1 = box[1] + box[3] > height ? height : (int)(box[1] + box[3]);
	if (x0 >= x1 || y0 >= y1) {
		RELEASE(image, px);
		return -3;
	}
	memset(feature, 0, FEATURE_LEN * sizeof *feature);
	for (int y = y0; y < y1; y++) {
		for (int x = x0; x < x1; x++) {
			const unsigned char *p = px + ((size_t)y * width + x) * 3;
			feature[(p[0] >> 5) << 6 | (p[1] >> 5) << 3 | p[2] >> 5] += 1;
		}
	}
	RELEASE(image, px);
	double norm = 0;
	for (int i = 0; i < FEATURE_LEN; i++)
		norm += feature[i] * feature[i];
	norm = sqrt(norm);
	for (int i = 0; i < FEATURE_LEN; i++)
		feature[i] /= norm;
	return 0;
}

JNIEXPORT jint JNICALL FN(FFFeaExtract)(JNIEnv *env, jclass cls, jlong handle, jbyteArray image, jint width,
		jint height, jdoubleArray feature, jdoubleArray face)
{
	double fea[FEATURE_LEN];
	jint res = extract(env, handle, image, width, height, face, fea);
	if (!res)
		(*env)->SetDoubleArrayRegion(env, feature, 0, FEATURE_LEN, fea);
	return res;
}

JNIEXPORT jint JNICALL FN(FFFeaExtractByte)(JNIEnv *env, jclass cls, jlong handle, jbyteArray image, jint width,
		jint height, jbyteArray feature, jdoubleArray face)
{
	double fea[FEATURE_LEN];
	jint res = extract(env, handle, image, width, height, face, fea);
	if (!res)
		(*env)->SetByteArrayRegion(env, feature, 0, sizeof fea, (jbyte *)fea);
	return res;
}

JNIEXPORT jdouble JNICALL FN(FFSimilarity)(JNIEnv *env, jclass cls, jdoubleArray fea1, jdoubleArray fea2)
{
	double a[FEATURE_LEN] = {0}, b[FEATURE_LEN] = {0};
	(*env)->GetDoubleArrayRegion(env, fea1, 0, FEATURE_LEN, a);
	(*env)->GetDoubleArrayRegion(env, fea2, 0, FEATURE_LEN, b);
	return feature_similarity(a, b);
}

JNIEXPORT jdouble JNICALL FN(FFSimilarityByte)(JNIEnv *env, jclass cls, jbyteArray fea1, jbyteArray fea2)
{
	double a[FEATURE_LEN] = {0}, b[FEATURE_LEN] = {0};
	(*env)->GetByteArrayRegion(env, fea1, 0, sizeof a, (jbyte *)a);
	(*env)->GetByteArrayRegion(env, fea2, 0, sizeof b, (jbyte *)b);
	return feature_similarity(a, b);
}

JNIEXPORT jstring JNICALL FN(FDgetVersion)(JNIEnv *env, jclass cls)
{
	return (*env)->NewStringUTF(env, "FS_AndroidFaceSDK stand-in 1.0: detection");
}

JNIEXPORT jstring JNICALL FN(FFgetVersion)(JNIEnv *env, jclass cls)
{
	return (*env)->NewStringUTF(env, "FS_AndroidFaceSDK stand-in 1.0: features");
}
