/*
 * Stand-in for the maker's native engine library libhello-jniV5, which cannot be had. It gives
 * com.prirara.zeo.service.SipService its three static natives so the class loads and runs:
 * a and b copy the first array into the second (no encoding), c takes the context and key and
 * returns 0 (ready). Built with gcc into target/native/libhello-jniV5.so.
 */
#include <jni.h>

static jint copy_bytes(JNIEnv *env, jbyteArray from, jint fromSize, jbyteArray to, jint toSize)
{
    jint n;
    jbyte *src;
    if (from == NULL || to == NULL) {
        return 0;
    }
    n = fromSize < toSize ? fromSize : toSize;
    if (n > (*env)->GetArrayLength(env, from)) {
        n = (*env)->GetArrayLength(env, from);
    }
    if (n > (*env)->GetArrayLength(env, to)) {
        n = (*env)->GetArrayLength(env, to);
    }
    if (n <= 0) {
        return 0;
    }
    src = (*env)->GetByteArrayElements(env, from, NULL);
    if (src == NULL) {
        return 0;
    }
    (*env)->SetByteArrayRegion(env, to, 0, n, src);
    (*env)->ReleaseByteArrayElements(env, from, src, JNI_ABORT);
    return n;
}

JNIEXPORT jint JNICALL Java_com_prirara_zeo_service_SipService_a(JNIEnv *env, jclass cls,
        jbyteArray mediaPacket, jint sizeMediaSet, jbyteArray sipAudioSet, jint sizeSipAudio)
{
    (void) cls;
    return copy_bytes(env, mediaPacket, sizeMediaSet, sipAudioSet, sizeSipAudio);
}

JNIEXPORT jint JNICALL Java_com_prirara_zeo_service_SipService_b(JNIEnv *env, jclass cls,
        jbyteArray capture, jint sizeCapture, jbyteArray decode, jint sizeDecode)
{
    (void) cls;
    return copy_bytes(env, capture, sizeCapture, decode, sizeDecode);
}

JNIEXPORT jint JNICALL Java_com_prirara_zeo_service_SipService_c(JNIEnv *env, jclass cls,
        jobject context, jshortArray audioData)
{
    (void) env;
    (void) cls;
    (void) context;
    (void) audioData;
    return 0;
}
