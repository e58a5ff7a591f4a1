/* Replacement for the native in-memory feature search engine FS_FaceFeatureCompare, which can't be
 * had here: the JNI functions of net.obvaria.sdk.fse.BaseFeatureSearchEngine. Features are kept in
 * a table that grows when full, and a search compares the probe with every stored feature by the
 * cosine in feature.h, the same as the face engine stand-in's FFSimilarityByte. */
#include <jni.h>
#include <stdlib.h>
#include <string.h>
#include "feature.h"

#define FN(name) Java_net_obvaria_sdk_fse_BaseFeatureSearchEngine_##name

typedef struct {
	jbyte *id;
	jsize idLen;
	double feature[FEATURE_LEN];
} entry;

typedef struct {
	int index;
	double similarity;
} match;

static entry *table;
static int count, capacity;

/* The index of the feature stored under id, or -1. */
static int find(JNIEnv *env, jbyteArray id, jbyte *buf, jsize len)
{
	(*env)->GetByteArrayRegion(env, id, 0, len, buf);
	for (int i = 0; i < count; i++)
		if (table[i].idLen == len && !memcmp(table[i].id, buf, len))
			return i;
	return -1;
}

JNIEXPORT void JNICALL FN(init)(JNIEnv *env, jclass cls, jint mode, jint initCapacity, jfloat loadFactor,
		jint overBlockCapacity)
{
	capacity = initCapacity > 0 ? initCapacity : 1;
	count = 0;
	table = realloc(table, capacity * sizeof *table);
}

JNIEXPORT jboolean JNICALL FN(addFeature)(JNIEnv *env, jclass cls, jbyteArray featureId, jbyteArray feature)
{
	jsize len = (*env)->GetArrayLength(env, featureId);
	jbyte *id = malloc(len + 1);
	int i = find(env, featureId, id, len);
	if (i < 0) {
		if (count == capacity)
			table = realloc(table, (capacity *= 2) * sizeof *table);
		i = count++;
		table[i].id = id;
		table[i].idLen = len;
	} else {
		free(id);
	}
	(*env)->GetByteArrayRegion(env, feature, 0, sizeof table[i].feature, (jbyte *)table[i].feature);
	return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL FN(removeFeature)(JNIEnv *env, jclass cls, jbyteArray featureId)
{
	jsize len = (*env)->GetArrayLength(env, featureId);
	jbyte *id = malloc(len + 1);
	int i = find(env, featureId, id, len);
	free(id);
	if (i < 0)
		return JNI_FALSE;
	free(table[i].id);
	table[i] = table[--count];
	return JNI_TRUE;
}

JNIEXPORT jint JNICALL FN(size)(JNIEnv *env, jclass cls)
{
	return count;
}

static int most_similar_first(const void *a, const void *b)
{
	double d = ((const match *)b)->similarity - ((const match *)a)->similarity;
	return d > 0 ? 1 : d < 0 ? -1 : 0;
}

JNIEXPORT jobjectArray JNICALL FN(searchCode)(JNIEnv *env, jclass cls, jbyteArray feature, jdouble similarity,
		jint rows)
{
	double probe[FEATURE_LEN] = {0};
	(*env)->GetByteArrayRegion(env, feature, 0, sizeof probe, (jbyte *)probe);
	match *found = malloc((count + 1) * sizeof *found);
	int n = 0;
	for (int i = 0; i < count; i++) {
		found[n] = (match){i, feature_similarity(probe, table[i].feature)};
		if (found[n].similarity >= similarity)
			n++;
	}
	qsort(found, n, sizeof *found, most_similar_first);
	if (n > rows)
		n = rows < 0 ? 0 : rows;
	jclass bean = (*env)->FindClass(env, "net/obvaria/sdk/fse/CodeBean");
	jfieldID idField = (*env)->GetFieldID(env, bean, "featureId", "[B");
	jfieldID similarityField = (*env)->GetFieldID(env, bean, "similarity", "D");
	jobjectArray result = (*env)->NewObjectArray(env, n, bean, NULL);
	for (int i = 0; i < n; i++) {
		entry *e = &table[found[i].index];
		jobject code = (*env)->AllocObject(env, bean);
		jbyteArray id = (*env)->NewByteArray(env, e->idLen);
		(*env)->SetByteArrayRegion(env, id, 0, e->idLen, e->id);
		(*env)->SetObjectField(env, code, idField, id);
		(*env)->SetDoubleField(env, code, similarityField, found[i].similarity);
		(*env)->SetObjectArrayElement(env, result, i, code);
		(*env)->DeleteLocalRef(env, id);
		(*env)->DeleteLocalRef(env, code);
	}
	free(found);
	return result;
}
