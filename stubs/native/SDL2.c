/* Stand-in for libSDL2, which no registry serves: it runs the game's main (SDL_main in libmain)
 * with the activity's arguments as argc/argv, and gives the game SDL_Log, which writes to the
 * Android log (android.util.Log, tag "SDL"). No video, audio or input. */
#include <jni.h>
#include <dlfcn.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static JNIEnv *main_env; /* the thread running SDL_main */

void SDL_Log(const char *fmt, ...)
{
    char msg[1024];
    va_list ap;
    va_start(ap, fmt);
    vsnprintf(msg, sizeof msg, fmt, ap);
    va_end(ap);
    if (!main_env)
        return;
    JNIEnv *env = main_env;
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID i = log ? (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I") : NULL;
    if (i)
        (*env)->CallStaticIntMethod(env, log, i, (*env)->NewStringUTF(env, "SDL"), (*env)->NewStringUTF(env, msg));
    if ((*env)->ExceptionCheck(env))
        (*env)->ExceptionClear(env);
}

JNIEXPORT jint JNICALL Java_org_libsdl_app_SDLActivity_nativeRunMain(JNIEnv *env, jclass cls,
        jstring library, jstring function, jobjectArray arguments)
{
    const char *lib = (*env)->GetStringUTFChars(env, library, NULL);
    const char *fn = (*env)->GetStringUTFChars(env, function, NULL);
    void *handle = dlopen(lib, RTLD_NOW);
    int (*game_main)(int, char **) = handle ? (int (*)(int, char **)) dlsym(handle, fn) : NULL;
    int status = -1;
    if (game_main) {
        int argc = (*env)->GetArrayLength(env, arguments);
        char **argv = calloc(argc + 2, sizeof *argv);
        argv[0] = (char *) lib;
        for (int k = 0; k < argc; k++) {
            jstring s = (*env)->GetObjectArrayElement(env, arguments, k);
            const char *utf = (*env)->GetStringUTFChars(env, s, NULL);
            argv[k + 1] = strdup(utf);
            (*env)->ReleaseStringUTFChars(env, s, utf);
        }
        main_env = env;
        status = game_main(argc + 1, argv);
        main_env = NULL;
        for (int k = 1; k <= argc; k++)
            free(argv[k]);
        free(argv);
    } else {
        fprintf(stderr, "SDL: cannot run %s in %s: %s\n", fn, lib, dlerror());
    }
    if (handle)
        dlclose(handle);
    (*env)->ReleaseStringUTFChars(env, function, fn);
    (*env)->ReleaseStringUTFChars(env, library, lib);
    return status;
}
