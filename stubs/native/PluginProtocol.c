/* Stand-in for libPluginProtocol, the native plug-in layer of the game's plug-in framework.
 * nativeLoadPlugins loads nothing: a run creates the plug-ins itself. An ad result handed over
 * is written to the Android log under the tag "PluginProtocol". nativePluginDecode decodes
 * nothing: it answers the plug-in parameters that the run gives in the system property
 * elravik.plugin.params, else its input unchanged. */
#include <stdio.h>
#include "alog.h"

JNIEXPORT void JNICALL Java_com_elravik_framework_unity_ElraVikActivity_nativeLoadPlugins(JNIEnv *env, jclass cls)
{
    alog(env, "PluginProtocol", "nativeLoadPlugins");
}

JNIEXPORT void JNICALL Java_com_elravik_framework_AdsWrapper_nativeOnAdsResult(JNIEnv *env, jclass cls,
        jstring className, jint code, jstring msg)
{
    const char *name = (*env)->GetStringUTFChars(env, className, NULL);
    const char *text = (*env)->GetStringUTFChars(env, msg, NULL);
    char line[1024];
    snprintf(line, sizeof line, "onAdsResult %s %d %s", name, (int) code, text);
    (*env)->ReleaseStringUTFChars(env, className, name);
    (*env)->ReleaseStringUTFChars(env, msg, text);
    alog(env, "PluginProtocol", line);
}

JNIEXPORT jstring JNICALL Java_com_elravik_framework_Wrapper_nativePluginDecode(JNIEnv *env, jclass cls, jstring encoded)
{
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID getProperty = (*env)->GetStaticMethodID(env, system, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
    jstring params = (*env)->CallStaticObjectMethod(env, system, getProperty,
            (*env)->NewStringUTF(env, "elravik.plugin.params"));
    return params != NULL ? params : encoded;
}
