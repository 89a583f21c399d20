/*
 * Stand-in for the Wi-Fi driver side of LG's WifiLgeExtNative (bound by LG's Wi-Fi service; not
 * served by any registry), built by the pom as libwifi_lge_ext: there is no Wi-Fi driver here, so
 * each command the Java code sends is accepted and written to the log under the tag
 * WifiLgeExtNative.
 */
#include <jni.h>
#include <stdio.h>

static void log_command(JNIEnv *env, jstring command)
{
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    jstring tag = (*env)->NewStringUTF(env, "WifiLgeExtNative");
    (*env)->CallStaticIntMethod(env, log, info, tag, command);
}

JNIEXPORT jboolean JNICALL
Java_com_lge_wifi_impl_WifiLgeExtNative_doBooleanCommandNative(JNIEnv *env, jclass clazz, jstring command)
{
    log_command(env, command);
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL
Java_com_lge_wifi_impl_WifiLgeExtNative_setDynamicBeaconWakeup(JNIEnv *env, jclass clazz, jboolean enable)
{
    char command[40];
    snprintf(command, sizeof command, "DYNAMIC_BEACON_WAKEUP %d", enable ? 1 : 0);
    log_command(env, (*env)->NewStringUTF(env, command));
    return JNI_TRUE;
}
