/* Stand-in for libmain, the native game, which can't be had here: no engine, no race, no
 * rendering. Its SDL_main reads the launch options; the Cheats natives keep the cheat values in a
 * table, report the last action or choice received, and list the game folder's files. */
#include <jni.h>
#include <dirent.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>

void SDL_Log(const char *fmt, ...); /* libSDL2 */

enum { KEYS = 128, C_SLOWGRIP = 10, C_DAMAGE0 = 100, DAMAGE_GAUGES = 10, A_REPAIR = 16 };

static int table[KEYS];
static char game[4096];  /* the game folder, from --game */
static char last[512];   /* the last action or choice, for status() */

int SDL_main(int argc, char *argv[])
{
    const char *args = "";
    int log = 1;
    game[0] = 0;
    for (int k = 1; k < argc; k++) {
        if (!strcmp(argv[k], "--game") && k + 1 < argc)
            snprintf(game, sizeof game, "%s", argv[++k]);
        else if (!strcmp(argv[k], "--args") && k + 1 < argc)
            args = argv[++k];
        else if (!strcmp(argv[k], "--nolog"))
            log = 0;
    }
    /* A new game starts with the values that the cheat pages describe as normal. */
    memset(table, 0, sizeof table);
    table[C_SLOWGRIP] = 4; /* grip 2, stored x2 */
    last[0] = 0;
    if (log)
        SDL_Log("game started: game folder \"%s\", args \"%s\"", game, args);
    return 0;
}

static int by_name(const void *a, const void *b)
{
    return strcmp(*(char *const *) a, *(char *const *) b);
}

/* Names of the files in the game folder's sub folder that start with prefix and end with ext
 * (both ignoring case), sorted, joined by sep; with strip, without ext. */
static jstring list(JNIEnv *env, const char *sub, const char *prefix, const char *ext, int strip,
        const char *sep)
{
    char path[4200], out[16384] = "";
    char *names[256];
    int n = 0;
    snprintf(path, sizeof path, "%s/%s", game, sub);
    DIR *dir = game[0] ? opendir(path) : NULL;
    for (struct dirent *e; dir && (e = readdir(dir)) && n < 256;) {
        size_t len = strlen(e->d_name), pl = strlen(prefix), el = strlen(ext);
        if (len > el && len >= pl + el && !strncasecmp(e->d_name, prefix, pl)
                && !strcasecmp(e->d_name + len - el, ext)) {
            names[n] = strdup(e->d_name);
            if (strip)
                names[n][len - el] = 0;
            n++;
        }
    }
    if (dir)
        closedir(dir);
    qsort(names, n, sizeof *names, by_name);
    for (int k = 0; k < n; k++) {
        if (strlen(out) + strlen(sep) + strlen(names[k]) < sizeof out)
            strcat(strcat(out, k ? sep : ""), names[k]);
        free(names[k]);
    }
    return (*env)->NewStringUTF(env, out);
}

JNIEXPORT jint JNICALL Java_ru_miletra_Cheats_get(JNIEnv *env, jclass cls, jint key)
{
    return key >= 0 && key < KEYS ? table[key] : 0;
}

/* Key 0 takes a one-off action code; any other key stores a cheat value. */
JNIEXPORT jint JNICALL Java_ru_miletra_Cheats_set(JNIEnv *env, jclass cls, jint key, jint value)
{
    if (key < 0 || key >= KEYS)
        return -1;
    if (key == 0) {
        snprintf(last, sizeof last, "action %d", value);
        if (value == A_REPAIR)
            memset(table + C_DAMAGE0, 0, DAMAGE_GAUGES * sizeof *table);
    } else {
        table[key] = value;
    }
    return 0;
}

JNIEXPORT jstring JNICALL Java_ru_miletra_Cheats_status(JNIEnv *env, jclass cls)
{
    return (*env)->NewStringUTF(env, last);
}

/* Records a choice of the form "what name" for status(). */
static jint choose(JNIEnv *env, const char *what, jstring name, const char *none)
{
    const char *s = (*env)->GetStringUTFChars(env, name, NULL);
    snprintf(last, sizeof last, "%s %s", what, *s ? s : none);
    (*env)->ReleaseStringUTFChars(env, name, s);
    return 0;
}

JNIEXPORT jint JNICALL Java_ru_miletra_Cheats_sim(JNIEnv *env, jclass cls, jstring basename)
{
    return choose(env, "sim", basename, "own");
}

JNIEXPORT jint JNICALL Java_ru_miletra_Cheats_sky(JNIEnv *env, jclass cls, jstring name, jint cop)
{
    return choose(env, "sky", name, "of the track");
}

JNIEXPORT jint JNICALL Java_ru_miletra_Cheats_room(JNIEnv *env, jclass cls, jstring name)
{
    return choose(env, "room", name, "default garage");
}

JNIEXPORT jstring JNICALL Java_ru_miletra_Cheats_sims(JNIEnv *env, jclass cls)
{
    return list(env, "", "", ".sim", 1, "\n");
}

JNIEXPORT jstring JNICALL Java_ru_miletra_Cheats_skies(JNIEnv *env, jclass cls)
{
    return list(env, "", "Sky", ".fsh", 0, "\n");
}

JNIEXPORT jstring JNICALL Java_ru_miletra_Cheats_cops(JNIEnv *env, jclass cls)
{
    return list(env, "", "", ".cop", 1, ", ");
}

JNIEXPORT jstring JNICALL Java_ru_miletra_Cheats_rooms(JNIEnv *env, jclass cls)
{
    return list(env, "FEData/Models", "", ".crp", 1, "\n");
}

/* The player's car: the first car of the game folder. */
JNIEXPORT jstring JNICALL Java_ru_miletra_Cheats_carName(JNIEnv *env, jclass cls)
{
    jstring cars = list(env, "", "", ".sim", 1, "\n");
    const char *s = (*env)->GetStringUTFChars(env, cars, NULL);
    char first[256];
    snprintf(first, sizeof first, "%.*s", (int) strcspn(s, "\n"), s);
    (*env)->ReleaseStringUTFChars(env, cars, s);
    return (*env)->NewStringUTF(env, first);
}
