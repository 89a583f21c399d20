/*
 * Stand-in for LG's UPnP library liblgupnp (not served by any registry), built by the pom: the
 * native host devices of JNIHostDevice. It keeps each device's state (descriptions, whether it
 * runs, server name, source port ranges) and sends nothing: an announcement counts as sent to each
 * numeric IP address while the device runs, and fails for the others. Results are 0 for success
 * and -1 for a failure.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>
#include <arpa/inet.h>

#define MAX_DEVICES 16

struct host_device {
    int used;
    jobject listener;
    int described;
    int services;
    int running;
    int port;
    char *server_name;
    int range_size[2]; /* TCP, UDP */
};

static struct host_device devices[MAX_DEVICES];

static struct host_device *device(jlong objId)
{
    return objId > 0 && objId <= MAX_DEVICES && devices[objId - 1].used ? &devices[objId - 1] : NULL;
}

static jobject result(JNIEnv *env, int code)
{
    jclass cls = (*env)->FindClass(env, "com/lge/upnp/uda/service/Result");
    return (*env)->NewObject(env, cls, (*env)->GetMethodID(env, cls, "<init>", "(I)V"), code);
}

JNIEXPORT jlong JNICALL
Java_com_lge_upnp_uda_device_JNIHostDevice_Initialize(JNIEnv *env, jclass clazz, jobject listener)
{
    for (int i = 0; i < MAX_DEVICES; i++) {
        if (!devices[i].used) {
            memset(&devices[i], 0, sizeof devices[i]);
            devices[i].used = 1;
            devices[i].listener = (*env)->NewGlobalRef(env, listener);
            return i + 1;
        }
    }
    return 0;
}

/* A device starts once its device description is loaded. */
JNIEXPORT jobject JNICALL
Java_com_lge_upnp_uda_device_JNIHostDevice_Start__JIZ(JNIEnv *env, jclass clazz, jlong objId, jint port, jboolean reuse)
{
    struct host_device *d = device(objId);
    if (d == NULL || !d->described || port < 0 || port > 65535) {
        return result(env, -1);
    }
    d->port = port;
    d->running = 1;
    return result(env, 0);
}

JNIEXPORT jobject JNICALL
Java_com_lge_upnp_uda_device_JNIHostDevice_Start__J(JNIEnv *env, jclass clazz, jlong objId)
{
    struct host_device *d = device(objId);
    return Java_com_lge_upnp_uda_device_JNIHostDevice_Start__JIZ(env, clazz, objId, d ? d->port : 0, JNI_TRUE);
}

JNIEXPORT jobject JNICALL
Java_com_lge_upnp_uda_device_JNIHostDevice_Stop(JNIEnv *env, jclass clazz, jlong objId)
{
    struct host_device *d = device(objId);
    if (d == NULL || !d->running) {
        return result(env, -1);
    }
    d->running = 0;
    return result(env, 0);
}

/* The addresses an announcement fails for: all while the device is stopped, else the non-numeric. */
static jobjectArray failed_addresses(JNIEnv *env, jlong objId, jobjectArray ips)
{
    struct host_device *d = device(objId);
    jsize count = (*env)->GetArrayLength(env, ips);
    jobject *failed = malloc(sizeof(jobject) * (count + 1));
    jsize n = 0;
    for (jsize i = 0; i < count; i++) {
        jstring ip = (*env)->GetObjectArrayElement(env, ips, i);
        const char *text = ip ? (*env)->GetStringUTFChars(env, ip, NULL) : NULL;
        unsigned char address[16];
        int sent = d != NULL && d->running && text != NULL
                && (inet_pton(AF_INET, text, address) == 1 || inet_pton(AF_INET6, text, address) == 1);
        if (text != NULL) {
            (*env)->ReleaseStringUTFChars(env, ip, text);
        }
        if (!sent) {
            failed[n++] = ip;
        }
    }
    jobjectArray out = (*env)->NewObjectArray(env, n, (*env)->FindClass(env, "java/lang/String"), NULL);
    for (jsize i = 0; i < n; i++) {
        (*env)->SetObjectArrayElement(env, out, i, failed[i]);
    }
    free(failed);
    return out;
}

JNIEXPORT jobjectArray JNICALL
Java_com_lge_upnp_uda_device_JNIHostDevice_Announce__J_3Ljava_lang_String_2II(JNIEnv *env, jclass clazz,
        jlong objId, jobjectArray ips, jint bootId, jint maxAge)
{
    return failed_addresses(env, objId, ips);
}

JNIEXPORT jobjectArray JNICALL
Java_com_lge_upnp_uda_device_JNIHostDevice_Announce__J_3Ljava_lang_String_2_3Lcom_lge_upnp_uda_http_IHttpHeader_2I(
        JNIEnv *env, jclass clazz, jlong objId, jobjectArray ips, jobjectArray headers, jint maxAge)
{
    return failed_addresses(env, objId, ips);
}

JNIEXPORT jobject JNICALL
Java_com_lge_upnp_uda_device_JNIHostDevice_ByeBye(JNIEnv *env, jclass clazz, jlong objId, jobjectArray ips)
{
    struct host_device *d = device(objId);
    return result(env, d != NULL && d->running ? 0 : -1);
}

/* An event goes to the subscribers of a loaded service while the device runs. */
JNIEXPORT jobject JNICALL
Java_com_lge_upnp_uda_device_JNIHostDevice_SendEventNotification(JNIEnv *env, jclass clazz, jlong objId,
        jlong serviceObjId, jlongArray stateVars, jobject appData)
{
    struct host_device *d = device(objId);
    return result(env, d != NULL && d->running && d->services > 0 && serviceObjId != 0 ? 0 : -1);
}

JNIEXPORT jobject JNICALL
Java_com_lge_upnp_uda_device_JNIHostDevice_loadDeviceDescription(JNIEnv *env, jclass clazz, jlong objId,
        jstring uri, jstring description)
{
    struct host_device *d = device(objId);
    if (d == NULL) {
        return result(env, -1);
    }
    d->described = 1;
    return result(env, 0);
}

JNIEXPORT jobject JNICALL
Java_com_lge_upnp_uda_device_JNIHostDevice_loadServiceDescription(JNIEnv *env, jclass clazz, jlong objId,
        jstring name, jstring description)
{
    struct host_device *d = device(objId);
    if (d == NULL || !d->described) {
        return result(env, -1);
    }
    d->services++;
    return result(env, 0);
}

/* The stand-in keeps no device information object. */
JNIEXPORT jobject JNICALL
Java_com_lge_upnp_uda_device_JNIHostDevice_GetDeviceInfo(JNIEnv *env, jclass clazz, jlong objId)
{
    return NULL;
}

JNIEXPORT jboolean JNICALL
Java_com_lge_upnp_uda_device_JNIHostDevice_IsMediaTransferInProgress(JNIEnv *env, jclass clazz, jlong objId)
{
    return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL
Java_com_lge_upnp_uda_device_JNIHostDevice_IsRunning(JNIEnv *env, jclass clazz, jlong objId)
{
    struct host_device *d = device(objId);
    return d != NULL && d->running ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT void JNICALL
Java_com_lge_upnp_uda_device_JNIHostDevice_SetServerName(JNIEnv *env, jclass clazz, jlong objId, jstring name)
{
    struct host_device *d = device(objId);
    if (d != NULL) {
        free(d->server_name);
        d->server_name = NULL;
        if (name != NULL) {
            const char *text = (*env)->GetStringUTFChars(env, name, NULL);
            d->server_name = strdup(text);
            (*env)->ReleaseStringUTFChars(env, name, text);
        }
    }
}

JNIEXPORT jstring JNICALL
Java_com_lge_upnp_uda_device_JNIHostDevice_GetServerName(JNIEnv *env, jclass clazz, jlong objId)
{
    struct host_device *d = device(objId);
    return d != NULL && d->server_name != NULL ? (*env)->NewStringUTF(env, d->server_name) : NULL;
}

JNIEXPORT void JNICALL
Java_com_lge_upnp_uda_device_JNIHostDevice_destroy(JNIEnv *env, jclass clazz, jlong objId)
{
    struct host_device *d = device(objId);
    if (d != NULL) {
        (*env)->DeleteGlobalRef(env, d->listener);
        free(d->server_name);
        memset(d, 0, sizeof *d);
    }
}

JNIEXPORT jobject JNICALL
Java_com_lge_upnp_uda_device_JNIHostDevice_setSourcePortRange(JNIEnv *env, jclass clazz, jlong objId,
        jstring ip, jboolean udp, jint start, jshort count)
{
    struct host_device *d = device(objId);
    if (d == NULL || start + count - 1 > 65535) {
        return result(env, -1);
    }
    d->range_size[udp ? 1 : 0] = count;
    return result(env, 0);
}

/* Only a range that was set can change its size. */
JNIEXPORT jobject JNICALL
Java_com_lge_upnp_uda_device_JNIHostDevice_changePortRangeSize(JNIEnv *env, jclass clazz, jlong objId,
        jstring ip, jboolean udp, jshort count)
{
    struct host_device *d = device(objId);
    if (d == NULL || d->range_size[udp ? 1 : 0] == 0) {
        return result(env, -1);
    }
    d->range_size[udp ? 1 : 0] = count;
    return result(env, 0);
}
