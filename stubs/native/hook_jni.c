/*
 * Stand-in for LG's native library libhook_jni (not served by any registry), built by the pom:
 * AlertDialogEx's line-break opportunities, and SensorUserCal's calibration, which has no sensor
 * here to calibrate and so only reports success.
 */
#include <jni.h>
#include <stdlib.h>

static int is_break_after(jchar c)
{
    /* after a space or a hyphen, and after a CJK ideograph or a Hangul syllable */
    return c == ' ' || c == '-' || c == 0x3000 || (c >= 0x4E00 && c <= 0x9FFF) || (c >= 0xAC00 && c <= 0xD7A3);
}

/*
 * The break opportunities of text[0..count): index 0 holds how many follow, then each offset a
 * line may end at (the end of the text last), then -1.
 */
JNIEXPORT jintArray JNICALL
Java_com_lge_app_AlertDialogEx_nLineBreakOpportunities(JNIEnv *env, jclass clazz, jstring locale,
        jcharArray text, jint count, jintArray breakOps)
{
    jchar *chars = (*env)->GetCharArrayElements(env, text, NULL);
    jint *breaks = malloc(sizeof(jint) * (count + 3));
    jint n = 0;
    jint i;
    for (i = 0; i < count - 1; i++) {
        if (is_break_after(chars[i])) {
            breaks[++n] = i + 1;
        }
    }
    breaks[++n] = count;
    breaks[0] = n;
    breaks[n + 1] = -1;
    (*env)->ReleaseCharArrayElements(env, text, chars, JNI_ABORT);
    jintArray result = (*env)->NewIntArray(env, n + 2);
    (*env)->SetIntArrayRegion(env, result, 0, n + 2, breaks);
    free(breaks);
    return result;
}

/* Calibrates the sensor named by the two bytes; 0 is success. */
JNIEXPORT jint JNICALL
Java_com_lge_hardware_sensors_SensorUserCal_performUserCal(JNIEnv *env, jclass clazz, jbyte first, jbyte second)
{
    return 0;
}
