/*
 * Stand-in for the app's native library hello-jni, written for this project: the library's
 * source is not in the project and the two strings it gives are hidden. Each of the eight
 * activities that declare the native methods unimplementedStringFromJNI() and code() gets both,
 * and both answer an empty string.
 */
#include <jni.h>

#define ACTIVITY(cls, method) Java_com_ixsavo_control_universal_forall_tv_activity_##cls##_##method

#define HELLO_JNI_STRINGS(cls)                                                         \
    JNIEXPORT jstring JNICALL                                                          \
    ACTIVITY(cls, unimplementedStringFromJNI)(JNIEnv *env, jobject thiz) {             \
        return (*env)->NewStringUTF(env, "");                                          \
    }                                                                                  \
                                                                                       \
    JNIEXPORT jstring JNICALL ACTIVITY(cls, code)(JNIEnv *env, jobject thiz) {         \
        return (*env)->NewStringUTF(env, "");                                          \
    }

HELLO_JNI_STRINGS(ACREMOTEActivity)
HELLO_JNI_STRINGS(AVREMOTEActivity)
HELLO_JNI_STRINGS(CAMERAREMOTEActivity)
HELLO_JNI_STRINGS(DVDREMOTEActivity)
HELLO_JNI_STRINGS(MainMenuActivity)
HELLO_JNI_STRINGS(PROREMOTEActivity)
HELLO_JNI_STRINGS(STBREMOTEActivity)
HELLO_JNI_STRINGS(TVREMOTEActivity)
