/*
 * Stand-in for the maker's native engine library libhello-jniV5, which cannot be had. Of
 * com.prirara.zeo.service.SipService's three static natives only c is called (when the service
 * starts): it takes the context and key and returns 0 (ready). a and b, which no code calls, are
 * left out. Built with gcc into target/native/libhello-jniV5.so.
 */
#include <jni.h>

JNIEXPORT jint JNICALL Java_com_prirara_zeo_service_SipService_c(JNIEnv *env, jclass cls,
        jobject context, jshortArray audioData)
{
    (void) env;
    (void) cls;
    (void) context;
    (void) audioData;
    return 0;
}
