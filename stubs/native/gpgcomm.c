/* Stand-in for libgpgcomm, the native library of the gun device that plugs into the headset
 * jack: there is no device here. deviceInitialize and deviceUninitialize log the call under the
 * tag "gpgcomm" and return 0; a run plays the device by calling ActionPublish.deviceAction, as
 * the real library does. */
#include "alog.h"

JNIEXPORT jint JNICALL Java_com_lannobex_gpg_comm_jni_Jni_deviceInitialize(JNIEnv *env, jobject self)
{
    alog(env, "gpgcomm", "deviceInitialize");
    return 0;
}

JNIEXPORT jint JNICALL Java_com_lannobex_gpg_comm_jni_Jni_deviceUninitialize(JNIEnv *env, jobject self)
{
    alog(env, "gpgcomm", "deviceUninitialize");
    return 0;
}
