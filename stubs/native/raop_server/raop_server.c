/*
 * Stand-in for libraop_server, the native AirPlay receiver that com.beltenor.airplay.RaopServer
 * loads: no AirPlay (RTSP, pairing, FairPlay) is spoken here. It listens on 127.0.0.1 (a free
 * port, getPort), greets each sender with the receiver's name, a newline, its 6-byte MAC and the
 * size and fps it was started with (big-endian ints), and turns what the sender sends into
 * RaopServer's upcalls, one message each: a kind byte, a big-endian length, the payload.
 *   'N' int code, text  -> onNEvent(code, text): 1000 heartbeat, 1005 mirror start, 1006 end,
 *                          1007/1008 screen on/off
 *   'V' int flag, long pts, long dts, NAL -> onRecvVideoData(nal, flag, pts, dts)
 *   'A' long pts, 16-bit little-endian samples -> onRecvAudioData(samples, pts)
 *   'Z' float w, float h -> onSizeChange(w, h)    'L' float dB -> setVolume(dB)
 * A sender that leaves, or stopVideo, ends a started mirror session with onNEvent(1006).
 */
#include <jni.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>
#include <arpa/inet.h>
#include <netinet/in.h>
#include <sys/socket.h>

typedef struct {
    jobject owner;
    char name[256];
    unsigned char mac[6];
    int size, fps, port;
    int listen_fd;
    volatile int client_fd, stopping;
    pthread_t thread;
} Server;

static JavaVM *vm;

static int read_full(int fd, unsigned char *buf, size_t len) {
    size_t got = 0;
    while (got < len) {
        ssize_t n = read(fd, buf + got, len - got);
        if (n <= 0) return -1;
        got += (size_t) n;
    }
    return 0;
}

static uint32_t be32(const unsigned char *p) {
    return ((uint32_t) p[0] << 24) | ((uint32_t) p[1] << 16) | ((uint32_t) p[2] << 8) | p[3];
}

static int64_t be64(const unsigned char *p) {
    return (int64_t) (((uint64_t) be32(p) << 32) | be32(p + 4));
}

static float bef(const unsigned char *p) {
    uint32_t bits = be32(p);
    float f;
    memcpy(&f, &bits, 4);
    return f;
}

static void call(JNIEnv *env, jobject owner, const char *method, const char *sig, ...) {
    jclass cls = (*env)->GetObjectClass(env, owner);
    jmethodID id = (*env)->GetMethodID(env, cls, method, sig);
    if (id != NULL) {
        va_list args;
        va_start(args, sig);
        (*env)->CallVoidMethodV(env, owner, id, args);
        va_end(args);
    }
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionDescribe(env);
        (*env)->ExceptionClear(env);
    }
    (*env)->DeleteLocalRef(env, cls);
}

static void event(JNIEnv *env, Server *s, int code, const char *text, size_t len) {
    char buf[512];
    if (len >= sizeof(buf)) len = sizeof(buf) - 1;
    memcpy(buf, text, len);
    buf[len] = 0;
    jstring str = (*env)->NewStringUTF(env, buf);
    call(env, s->owner, "onNEvent", "(ILjava/lang/String;)V", code, str);
    (*env)->DeleteLocalRef(env, str);
}

/* One sender's messages, until it leaves; returns whether its mirror session was still on. */
static int serve(JNIEnv *env, Server *s, int fd) {
    int mirroring = 0;
    unsigned char head[5];
    while (!s->stopping && read_full(fd, head, 5) == 0) {
        uint32_t len = be32(head + 1);
        unsigned char *p = malloc(len ? len : 1);
        if (p == NULL || read_full(fd, p, len) != 0) {
            free(p);
            break;
        }
        if (head[0] == 'N' && len >= 4) {
            int code = (int) be32(p);
            if (code == 1005) mirroring = 1;
            if (code == 1006) mirroring = 0;
            event(env, s, code, (const char *) p + 4, len - 4);
        } else if (head[0] == 'V' && len >= 20) {
            jbyteArray nal = (*env)->NewByteArray(env, (jsize) (len - 20));
            (*env)->SetByteArrayRegion(env, nal, 0, (jsize) (len - 20), (const jbyte *) p + 20);
            call(env, s->owner, "onRecvVideoData", "([BIJJ)V", nal, (jint) be32(p), (jlong) be64(p + 4), (jlong) be64(p + 12));
            (*env)->DeleteLocalRef(env, nal);
        } else if (head[0] == 'A' && len >= 8) {
            jsize count = (jsize) ((len - 8) / 2);
            jshort *samples = malloc(sizeof(jshort) * (count ? count : 1));
            for (jsize i = 0; i < count; i++) samples[i] = (jshort) (p[8 + 2 * i] | (p[9 + 2 * i] << 8));
            jshortArray pcm = (*env)->NewShortArray(env, count);
            (*env)->SetShortArrayRegion(env, pcm, 0, count, samples);
            call(env, s->owner, "onRecvAudioData", "([SJ)V", pcm, (jlong) be64(p));
            (*env)->DeleteLocalRef(env, pcm);
            free(samples);
        } else if (head[0] == 'Z' && len >= 8) {
            call(env, s->owner, "onSizeChange", "(FF)V", (jdouble) bef(p), (jdouble) bef(p + 4));
        } else if (head[0] == 'L' && len >= 4) {
            call(env, s->owner, "setVolume", "(F)V", (jdouble) bef(p));
        }
        free(p);
    }
    return mirroring;
}

static void *accept_loop(void *arg) {
    Server *s = arg;
    JNIEnv *env;
    (*vm)->AttachCurrentThreadAsDaemon(vm, (void **) &env, NULL);
    while (!s->stopping) {
        int fd = accept(s->listen_fd, NULL, NULL);
        if (fd < 0) break;
        s->client_fd = fd;
        size_t name_len = strlen(s->name);
        unsigned char greeting[512 + 14];
        memcpy(greeting, s->name, name_len);
        greeting[name_len] = '\n';
        memcpy(greeting + name_len + 1, s->mac, 6);
        uint32_t size = htonl((uint32_t) s->size), fps = htonl((uint32_t) s->fps);
        memcpy(greeting + name_len + 7, &size, 4);
        memcpy(greeting + name_len + 11, &fps, 4);
        if (write(fd, greeting, name_len + 15) == (ssize_t) (name_len + 15) && serve(env, s, fd)) {
            event(env, s, 1006, "", 0);
        }
        s->client_fd = -1;
        close(fd);
    }
    (*vm)->DetachCurrentThread(vm);
    return NULL;
}

JNIEXPORT jlong JNICALL Java_com_beltenor_airplay_RaopServer_start(JNIEnv *env, jobject thiz, jstring name, jbyteArray mac, jint size, jint fps) {
    Server *s = calloc(1, sizeof(Server));
    (*env)->GetJavaVM(env, &vm);
    const char *n = name ? (*env)->GetStringUTFChars(env, name, NULL) : "";
    strncpy(s->name, n, sizeof(s->name) - 1);
    if (name) (*env)->ReleaseStringUTFChars(env, name, n);
    if (mac && (*env)->GetArrayLength(env, mac) >= 6) (*env)->GetByteArrayRegion(env, mac, 0, 6, (jbyte *) s->mac);
    s->size = size;
    s->fps = fps;
    s->client_fd = -1;
    struct sockaddr_in addr = {0};
    addr.sin_family = AF_INET;
    addr.sin_addr.s_addr = htonl(INADDR_LOOPBACK);
    socklen_t addr_len = sizeof(addr);
    s->listen_fd = socket(AF_INET, SOCK_STREAM, 0);
    if (s->listen_fd < 0 || bind(s->listen_fd, (struct sockaddr *) &addr, addr_len) != 0 || listen(s->listen_fd, 4) != 0
            || getsockname(s->listen_fd, (struct sockaddr *) &addr, &addr_len) != 0) {
        if (s->listen_fd >= 0) close(s->listen_fd);
        free(s);
        return 0;
    }
    s->port = ntohs(addr.sin_port);
    s->owner = (*env)->NewGlobalRef(env, thiz);
    pthread_create(&s->thread, NULL, accept_loop, s);
    return (jlong) (intptr_t) s;
}

JNIEXPORT jint JNICALL Java_com_beltenor_airplay_RaopServer_getPort(JNIEnv *env, jobject thiz, jlong id) {
    return id ? ((Server *) (intptr_t) id)->port : 0;
}

JNIEXPORT void JNICALL Java_com_beltenor_airplay_RaopServer_stopVideo(JNIEnv *env, jobject thiz, jlong id) {
    Server *s = (Server *) (intptr_t) id;
    if (s && s->client_fd >= 0) shutdown(s->client_fd, SHUT_RDWR);
}

JNIEXPORT void JNICALL Java_com_beltenor_airplay_RaopServer_stop(JNIEnv *env, jobject thiz, jlong id) {
    Server *s = (Server *) (intptr_t) id;
    if (!s) return;
    s->stopping = 1;
    shutdown(s->listen_fd, SHUT_RDWR);
    if (s->client_fd >= 0) shutdown(s->client_fd, SHUT_RDWR);
    pthread_join(s->thread, NULL);
    close(s->listen_fd);
    (*env)->DeleteGlobalRef(env, s->owner);
    free(s);
}
