/* Shared by the native stand-ins in stubs/native: writes a line to the Android log through
 * android.util.Log, as the class loader of the calling Java class sees it. */
#include <jni.h>

static void alog(JNIEnv *env, const char *tag, const char *msg)
{
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, i, (*env)->NewStringUTF(env, tag), (*env)->NewStringUTF(env, msg));
}
