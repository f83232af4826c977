/*
 * niceeyes: the app's own image processing, called through JNI.
 *
 * EyeDatabase.tohsv      turns a bitmap's pixels into HSV in place (R = hue, G = saturation,
 *                        B = value, each scaled to 0..255).
 * EyeDatabase.geneye     makes an RGB eye texture from such an HSV base, per colour mode.
 * ActivityEditorBase.nblur  softens a bitmap in place (box blur, alpha included).
 * ActivityEditorBase.nproc  renders the edited photo: background filter, brightness and
 *                        contrast, then each iris recoloured or textured inside its lids, then
 *                        the cheek overlays.
 *
 * Pixels are read and written only through Bitmap.getPixels / setPixels (ARGB ints), so the
 * same code runs on a device and on the desktop host. Every call returns 0 on success, or
 * ERR_NULL (a needed argument is null), ERR_SIZE (bad sizes or arguments), ERR_MEMORY (out of
 * memory) or ERR_JNI (a Bitmap call threw).
 */
#include <jni.h>
#include <limits.h>
#include <math.h>
#include <stdlib.h>
#include <string.h>

#define ERR_NULL 1
#define ERR_SIZE 2
#define ERR_MEMORY 3
#define ERR_JNI 4

#define LID_STEPS 16

typedef struct
{
	int w, h;
	jint *px;
} Image;

static float clampf(float v, float lo, float hi)
{
	return v < lo ? lo : (v > hi ? hi : v);
}

static int clampi(int v, int lo, int hi)
{
	return v < lo ? lo : (v > hi ? hi : v);
}

static int to_byte(float v)
{
	return (int)lroundf(clampf(v, 0.0f, 255.0f));
}

static jint argb(int a, int r, int g, int b)
{
	return (jint)(((unsigned)a << 24) | ((unsigned)r << 16) | ((unsigned)g << 8) | (unsigned)b);
}

/* Reads the bitmap's width and height; fails on a null bitmap or an empty or huge size. */
static int get_size(JNIEnv *env, jobject bmp, int *w, int *h)
{
	jclass cls;
	if (bmp == NULL)
		return ERR_NULL;
	cls = (*env)->GetObjectClass(env, bmp);
	*w = (*env)->CallIntMethod(env, bmp, (*env)->GetMethodID(env, cls, "getWidth", "()I"));
	*h = (*env)->CallIntMethod(env, bmp, (*env)->GetMethodID(env, cls, "getHeight", "()I"));
	if ((*env)->ExceptionCheck(env))
	{
		(*env)->ExceptionClear(env);
		return ERR_JNI;
	}
	return (*w <= 0 || *h <= 0 || *w > INT_MAX / *h) ? ERR_SIZE : 0;
}

/* Reads the bitmap's size and ARGB pixels into img (img->px is malloc'ed, NULL on failure). */
static int load_image(JNIEnv *env, jobject bmp, Image *img)
{
	jintArray arr;
	int ret = get_size(env, bmp, &img->w, &img->h);
	img->px = NULL;
	if (ret != 0)
		return ret;
	img->px = malloc(sizeof(jint) * (size_t)img->w * img->h);
	arr = img->px ? (*env)->NewIntArray(env, img->w * img->h) : NULL;
	if (arr == NULL)
	{
		(*env)->ExceptionClear(env);
		free(img->px);
		img->px = NULL;
		return ERR_MEMORY;
	}
	(*env)->CallVoidMethod(env, bmp, (*env)->GetMethodID(env, (*env)->GetObjectClass(env, bmp), "getPixels", "([IIIIIII)V"),
			arr, 0, img->w, 0, 0, img->w, img->h);
	if ((*env)->ExceptionCheck(env))
	{
		(*env)->ExceptionClear(env);
		free(img->px);
		img->px = NULL;
		return ERR_JNI;
	}
	(*env)->GetIntArrayRegion(env, arr, 0, img->w * img->h, img->px);
	(*env)->DeleteLocalRef(env, arr);
	return 0;
}

/* Writes img's pixels into the bitmap (same size) and frees them. */
static int store_image(JNIEnv *env, jobject bmp, Image *img)
{
	jclass cls = (*env)->GetObjectClass(env, bmp);
	jintArray arr = (*env)->NewIntArray(env, img->w * img->h);
	int ret = 0;
	if (arr == NULL)
	{
		(*env)->ExceptionClear(env);
		ret = ERR_MEMORY;
	}
	else
	{
		(*env)->SetIntArrayRegion(env, arr, 0, img->w * img->h, img->px);
		(*env)->CallVoidMethod(env, bmp, (*env)->GetMethodID(env, cls, "setPixels", "([IIIIIII)V"),
				arr, 0, img->w, 0, 0, img->w, img->h);
		if ((*env)->ExceptionCheck(env))
		{
			(*env)->ExceptionClear(env);
			ret = ERR_JNI;
		}
		(*env)->DeleteLocalRef(env, arr);
	}
	free(img->px);
	img->px = NULL;
	return ret;
}

/* RGB 0..255 to hue 0..360, saturation and value 0..1. */
static void rgb_to_hsv(int r, int g, int b, float *h, float *s, float *v)
{
	int max = r > g ? (r > b ? r : b) : (g > b ? g : b);
	int min = r < g ? (r < b ? r : b) : (g < b ? g : b);
	float d = (float)(max - min);
	*v = max / 255.0f;
	*s = max > 0 ? d / max : 0.0f;
	if (d == 0)
		*h = 0;
	else if (max == r)
		*h = fmodf(60.0f * (g - b) / d + 360.0f, 360.0f);
	else if (max == g)
		*h = 60.0f * (b - r) / d + 120.0f;
	else
		*h = 60.0f * (r - g) / d + 240.0f;
}

/* Hue in degrees (any value, wrapped), saturation and value 0..1 to an opaque ARGB pixel. */
static jint hsv_to_rgb(float h, float s, float v)
{
	float c, x, m, r, g, b;
	h = fmodf(h, 360.0f);
	if (h < 0)
		h += 360.0f;
	s = clampf(s, 0, 1);
	v = clampf(v, 0, 1);
	c = v * s;
	x = c * (1 - fabsf(fmodf(h / 60.0f, 2) - 1));
	m = v - c;
	switch ((int)(h / 60.0f))
	{
	case 0: r = c; g = x; b = 0; break;
	case 1: r = x; g = c; b = 0; break;
	case 2: r = 0; g = c; b = x; break;
	case 3: r = 0; g = x; b = c; break;
	case 4: r = x; g = 0; b = c; break;
	default: r = c; g = 0; b = x; break;
	}
	return argb(255, to_byte((r + m) * 255), to_byte((g + m) * 255), to_byte((b + m) * 255));
}

/* Blends two ARGB pixels channel by channel, w = weight of q; the alpha of p is kept. */
static jint mix(jint p, jint q, float w)
{
	int sh, out = p & 0xFF000000;
	for (sh = 0; sh <= 16; sh += 8)
		out |= to_byte(((p >> sh) & 0xFF) * (1 - w) + ((q >> sh) & 0xFF) * w) << sh;
	return out;
}

JNIEXPORT jint JNICALL Java_com_brirato_niceeyesfree_EyeDatabase_tohsv(JNIEnv *env, jclass cls, jobject bmp)
{
	Image img;
	float h, s, v;
	int i, ret = load_image(env, bmp, &img);
	if (ret != 0)
		return ret;
	for (i = 0; i < img.w * img.h; i++)
	{
		jint p = img.px[i];
		rgb_to_hsv((p >> 16) & 0xFF, (p >> 8) & 0xFF, p & 0xFF, &h, &s, &v);
		img.px[i] = argb((p >> 24) & 0xFF, to_byte(h * 255 / 360), to_byte(s * 255), to_byte(v * 255));
	}
	return store_image(env, bmp, &img);
}

JNIEXPORT jint JNICALL Java_com_brirato_niceeyesfree_EyeDatabase_geneye(JNIEnv *env, jclass cls,
		jobject base, jobject output, jint eyeMode, jfloatArray color, jint scale)
{
	Image img = {0};
	float c[6];
	int x, y, n, ow, oh, ret;
	if (base == NULL || output == NULL || color == NULL)
		return ERR_NULL;
	n = (*env)->GetArrayLength(env, color);
	if (eyeMode < 0 || eyeMode > 4 || scale < 0 || n < 3)
		return ERR_SIZE;
	(*env)->GetFloatArrayRegion(env, color, 0, n >= 6 ? 6 : 3, c);
	if (n < 6)
		c[3] = c[0], c[4] = c[1], c[5] = c[2];
	ret = get_size(env, output, &ow, &oh);
	if (ret == 0)
		ret = load_image(env, base, &img);
	if (ret == 0 && (img.w != ow || img.h != oh))
		ret = ERR_SIZE;
	if (ret != 0)
	{
		free(img.px);
		return ret;
	}
	for (y = 0; y < img.h; y++)
		for (x = 0; x < img.w; x++)
		{
			jint p = img.px[y * img.w + x];
			float h = ((p >> 16) & 0xFF) * 360.0f / 255, s = ((p >> 8) & 0xFF) / 255.0f, v = (p & 0xFF) / 255.0f;
			float dx = x - (img.w - 1) / 2.0f, dy = y - (img.h - 1) / 2.0f;
			float radius = (img.w < img.h ? img.w : img.h) / 2.0f;
			/* TWO_TONE: the outer half of the radius takes the second colour */
			const float *k = (eyeMode == 1 && dx * dx + dy * dy > radius * radius / 4) ? c + 3 : c;
			switch (eyeMode)
			{
			case 0: /* COLORIZE */
			case 1: /* TWO_TONE */
				h = k[0]; s *= k[1]; v *= k[2];
				break;
			case 2: /* DEFAULT */
				h += k[0]; s *= k[1]; v *= k[2];
				break;
			case 3: /* FORCE */
				h = k[0]; s = k[1]; v *= k[2];
				break;
			default: /* MODIFY: factors above 1 lift saturation and value as a gamma */
				h += k[0];
				s = k[1] > 0 ? powf(s, 1 / k[1]) : 0;
				v = k[2] > 0 ? powf(v, 1 / k[2]) : 0;
				break;
			}
			img.px[y * img.w + x] = hsv_to_rgb(h, s, v);
		}
	return store_image(env, output, &img);
}

JNIEXPORT jint JNICALL Java_com_brirato_niceeyesfree_ActivityEditorBase_nblur(JNIEnv *env, jclass cls, jobject bmp)
{
	const int r = 2;
	Image img;
	jint *tmp;
	int pass, x, y, i, sh, ret = load_image(env, bmp, &img);
	if (ret != 0)
		return ret;
	tmp = malloc(sizeof(jint) * (size_t)img.w * img.h);
	if (tmp == NULL)
	{
		free(img.px);
		return ERR_MEMORY;
	}
	/* pass 0 blurs rows into tmp, pass 1 blurs columns of tmp back into img */
	for (pass = 0; pass < 2; pass++)
	{
		jint *src = pass == 0 ? img.px : tmp, *dst = pass == 0 ? tmp : img.px;
		for (y = 0; y < img.h; y++)
			for (x = 0; x < img.w; x++)
			{
				unsigned out = 0;
				for (sh = 0; sh <= 24; sh += 8)
				{
					int sum = 0;
					for (i = -r; i <= r; i++)
					{
						int xx = clampi(pass == 0 ? x + i : x, 0, img.w - 1), yy = clampi(pass == 0 ? y : y + i, 0, img.h - 1);
						sum += (src[yy * img.w + xx] >> sh) & 0xFF;
					}
					out |= (unsigned)((sum + r) / (2 * r + 1)) << sh;
				}
				dst[y * img.w + x] = (jint)out;
			}
	}
	free(tmp);
	return store_image(env, bmp, &img);
}

/* Point on the quadratic curve that starts at a, passes through b at t = 0.5 and ends at c. */
static void curve_point(const float *a, const float *b, const float *c, float t, float *out)
{
	int i;
	for (i = 0; i < 2; i++)
	{
		float ctrl = 2 * b[i] - (a[i] + c[i]) / 2;
		out[i] = (1 - t) * (1 - t) * a[i] + 2 * t * (1 - t) * ctrl + t * t * c[i];
	}
}

/* Even-odd test of (x, y) against the polygon poly of n points. */
static int inside_polygon(const float *poly, int n, float x, float y)
{
	int i, j, in = 0;
	for (i = 0, j = n - 1; i < n; j = i++)
		if ((poly[2 * i + 1] > y) != (poly[2 * j + 1] > y)
				&& x < poly[2 * j] + (y - poly[2 * j + 1]) * (poly[2 * i] - poly[2 * j]) / (poly[2 * i + 1] - poly[2 * j + 1]))
			in = !in;
	return in;
}

/*
 * Recolours (mode 0) or textures (mode 1) one iris. e: 12 eye points, c: mode, h, s, v, strength, size.
 * Size enlarges the iris: inside the sized circle each pixel is taken from the photo at
 * centre + (pixel - centre) / size before it is recoloured or textured.
 */
static void paint_eye(Image *img, const float *e, const float *c, const Image *tex)
{
	float lids[4 * LID_STEPS + 4];
	float radius = hypotf(e[2] - e[0], e[3] - e[1]) * c[5], strength = clampf(c[4], 0, 1);
	int i, x, y, mode = (int)c[0];
	jint *photo;
	if (mode < 0 || mode > 1 || strength <= 0 || radius <= 0 || (mode == 1 && tex->px == NULL))
		return;
	photo = malloc(sizeof(jint) * (size_t)img->w * img->h);
	if (photo == NULL)
		return;
	memcpy(photo, img->px, sizeof(jint) * (size_t)img->w * img->h);
	/* lid outline: inner corner over the upper lid to the outer corner, back under the lower lid */
	for (i = 0; i <= LID_STEPS; i++)
	{
		curve_point(e + 4, e + 6, e + 8, (float)i / LID_STEPS, lids + 2 * i);
		curve_point(e + 8, e + 10, e + 4, (float)i / LID_STEPS, lids + 2 * (LID_STEPS + 1 + i));
	}
	for (y = (int)fmaxf(0, e[1] - radius - 2); y <= (int)fminf(img->h - 1, e[1] + radius + 2); y++)
		for (x = (int)fmaxf(0, e[0] - radius - 2); x <= (int)fminf(img->w - 1, e[0] + radius + 2); x++)
		{
			/* the circle edge fades out over two pixels */
			float w = clampf((radius + 1 - hypotf(x - e[0], y - e[1])) / 2, 0, 1) * strength;
			jint p, q;
			if (w <= 0 || !inside_polygon(lids, 2 * LID_STEPS + 2, x + 0.5f, y + 0.5f))
				continue;
			p = photo[clampi((int)lroundf(e[1] + (y + 0.5f - e[1]) / c[5] - 0.5f), 0, img->h - 1) * img->w
					+ clampi((int)lroundf(e[0] + (x + 0.5f - e[0]) / c[5] - 0.5f), 0, img->w - 1)];
			if (mode == 0)
			{
				float h, s, v;
				rgb_to_hsv((p >> 16) & 0xFF, (p >> 8) & 0xFF, p & 0xFF, &h, &s, &v);
				q = hsv_to_rgb(c[1], c[2], v * (0.5f + clampf(c[3], 0, 1)));
			}
			else
			{
				/* the texture is stretched over the circle's bounding square */
				int tx = (int)((x - e[0] + radius) / (2 * radius) * tex->w);
				int ty = (int)((y - e[1] + radius) / (2 * radius) * tex->h);
				q = tex->px[clampi(ty, 0, tex->h - 1) * tex->w + clampi(tx, 0, tex->w - 1)];
				w *= ((q >> 24) & 0xFF) / 255.0f;
			}
			img->px[y * img->w + x] = mix(p, q, w);
		}
	free(photo);
}

/* Paints a cheek overlay centred at (cx, cy), width wide; blend 0 = alpha blend, 1 = multiply. */
static void paint_overlay(Image *img, const Image *ov, float cx, float cy, float width, int blend, float strength)
{
	float height = width * ov->h / ov->w;
	int x, y, sh;
	if (width <= 0)
		return;
	for (y = (int)fmaxf(0, cy - height / 2); y <= (int)fminf(img->h - 1, cy + height / 2); y++)
		for (x = (int)fmaxf(0, cx - width / 2); x <= (int)fminf(img->w - 1, cx + width / 2); x++)
		{
			int ox = (int)((x - cx + width / 2) / width * ov->w), oy = (int)((y - cy + height / 2) / height * ov->h);
			jint p = img->px[y * img->w + x], q;
			float w;
			if (ox < 0 || oy < 0 || ox >= ov->w || oy >= ov->h)
				continue;
			q = ov->px[oy * ov->w + ox];
			w = ((q >> 24) & 0xFF) / 255.0f * strength;
			if (blend == 1)
			{
				jint m = p & 0xFF000000;
				for (sh = 0; sh <= 16; sh += 8)
					m |= (((p >> sh) & 0xFF) * ((q >> sh) & 0xFF) / 255) << sh;
				q = m;
			}
			img->px[y * img->w + x] = mix(p, q, w);
		}
}

JNIEXPORT jint JNICALL Java_com_brirato_niceeyesfree_ActivityEditorBase_nproc(JNIEnv *env, jclass cls,
		jobject human, jobject output, jobject eyeL, jobject eyeR, jobject overL, jobject overR,
		jfloatArray exArr, jfloatArray colorArr, jint processStep)
{
	float ex[24], c[19];
	Image img = {0}, extra[4] = {{0}};
	jobject extraBmp[4] = {eyeL, eyeR, overL, overR};
	int i, ow, oh, ret, filter;
	if (human == NULL || output == NULL || exArr == NULL || colorArr == NULL)
		return ERR_NULL;
	if ((*env)->GetArrayLength(env, exArr) < 24 || (*env)->GetArrayLength(env, colorArr) < 19 || processStep < 0)
		return ERR_SIZE;
	(*env)->GetFloatArrayRegion(env, exArr, 0, 24, ex);
	(*env)->GetFloatArrayRegion(env, colorArr, 0, 19, c);
	ret = get_size(env, output, &ow, &oh);
	if (ret == 0)
		ret = load_image(env, human, &img);
	if (ret == 0 && (img.w != ow || img.h != oh))
		ret = ERR_SIZE;
	for (i = 0; i < 4 && ret == 0; i++)
		if (extraBmp[i] != NULL)
			ret = load_image(env, extraBmp[i], &extra[i]);

	if (ret == 0)
	{
		/* background: filter, then contrast around mid grey, then brightness */
		filter = (int)c[12];
		for (i = 0; i < img.w * img.h; i++)
		{
			jint p = img.px[i];
			float r = (p >> 16) & 0xFF, g = (p >> 8) & 0xFF, b = p & 0xFF, rgb[3];
			int k;
			if (filter == 1)
				r = g = b = 0.299f * r + 0.587f * g + 0.114f * b;
			else if (filter == 2)
			{
				float sr = 0.393f * r + 0.769f * g + 0.189f * b;
				float sg = 0.349f * r + 0.686f * g + 0.168f * b;
				float sb = 0.272f * r + 0.534f * g + 0.131f * b;
				r = sr; g = sg; b = sb;
			}
			rgb[0] = r; rgb[1] = g; rgb[2] = b;
			for (k = 0; k < 3; k++)
				rgb[k] = to_byte((rgb[k] - 128) * c[14] + 128 + c[13] * 255);
			img.px[i] = argb((p >> 24) & 0xFF, (int)rgb[0], (int)rgb[1], (int)rgb[2]);
		}

		paint_eye(&img, ex, c, &extra[0]);
		paint_eye(&img, ex + 12, c + 6, &extra[1]);

		if (c[15] != 0)
		{
			float d = hypotf(ex[12] - ex[0], ex[13] - ex[1]);
			/* each cheek sits below its pupil, level with the nose tip */
			for (i = 0; i < 2; i++)
				if (extra[2 + i].px != NULL)
					paint_overlay(&img, &extra[2 + i], ex[12 * i], ex[12 * i + 1] + 0.55f * d,
							0.6f * d * c[18], (int)c[16], clampf(c[17], 0, 1));
		}
		ret = store_image(env, output, &img);
	}
	free(img.px);
	for (i = 0; i < 4; i++)
		free(extra[i].px);
	return ret;
}
