/*
 * Stand-in for the native cocos2d-x game (libapp.so). The engine is not rebuilt; this library
 * only receives what the Java side sends to the game and prints one line per call
 * ("nativeCommInterface <fun> <params>"), also appended to the file named by LIBAPP_LOG if set.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>

JNIEXPORT void JNICALL Java_com_talrotec_chainknights_GameCommJNI_nativeCommInterface(
        JNIEnv *env, jclass cls, jstring fun, jstring params) {
    const char *f = fun ? (*env)->GetStringUTFChars(env, fun, NULL) : NULL;
    const char *p = params ? (*env)->GetStringUTFChars(env, params, NULL) : NULL;
    const char *logPath = getenv("LIBAPP_LOG");
    printf("nativeCommInterface %s %s\n", f ? f : "(null)", p ? p : "(null)");
    fflush(stdout);
    if (logPath) {
        FILE *log = fopen(logPath, "a");
        if (log) {
            fprintf(log, "nativeCommInterface %s %s\n", f ? f : "(null)", p ? p : "(null)");
            fclose(log);
        }
    }
    if (f) (*env)->ReleaseStringUTFChars(env, fun, f);
    if (p) (*env)->ReleaseStringUTFChars(env, params, p);
}
