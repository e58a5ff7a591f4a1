/* Shared by the stand-ins in stubs/: a face feature is FEATURE_LEN doubles, and two features are
 * compared by their cosine. */
#include <math.h>

#define FEATURE_LEN 512

/* The cosine of two features; 0 when either is all zero. */
static double feature_similarity(const double *a, const double *b)
{
	double ab = 0, aa = 0, bb = 0;
	for (int i = 0; i < FEATURE_LEN; i++) {
		ab += a[i] * b[i];
		aa += a[i] * a[i];
		bb += b[i] * b[i];
	}
	return aa == 0 || bb == 0 ? 0 : ab / sqrt(aa * bb);
}
