/*
 * Stand-in for the native library "hid" that com.beltenor.hid.HidJni loads (iOS mouse mode); the
 * real one is not on these machines and no registry serves it. It takes the view and phone sizes
 * HidJni hands it (its other settings it ignores) and turns the touch messages of HidJni.onTouch
 * (big-endian ints: ms, action, count, then id, x, y a pointer) into relative mouse reports for report id 2 (buttons, 16-bit little-endian dx
 * and dy, wheel, pan), which it hands back through HidJni's JniTouch_recall. A touch down homes the
 * cursor in the corner, moves it to the spot scaled from the view to the phone and presses; moves
 * drag with the button held; the release lets go.
 */
#include <jni.h>

static int view_w = 1, view_h = 1, phone_w = 1, phone_h = 1;
static int cur_x, cur_y;

static int be_int(const jbyte *p) {
    return (int) (((unsigned) (unsigned char) p[0] << 24) | ((unsigned) (unsigned char) p[1] << 16)
                  | ((unsigned) (unsigned char) p[2] << 8) | (unsigned) (unsigned char) p[3]);
}

/* One 7-byte report through HidJni.JniTouch_recall(int id, byte[] report, int len, double x, double y). */
static void recall(JNIEnv *env, jobject self, int id, int button, int dx, int dy) {
    jbyte r[7] = {(jbyte) button, (jbyte) (dx & 0xff), (jbyte) ((dx >> 8) & 0xff),
                  (jbyte) (dy & 0xff), (jbyte) ((dy >> 8) & 0xff), 0, 0};
    jclass cls = (*env)->GetObjectClass(env, self);
    jmethodID m = (*env)->GetMethodID(env, cls, "JniTouch_recall", "(I[BIDD)V");
    if (m == NULL) {
        return;
    }
    jbyteArray arr = (*env)->NewByteArray(env, 7);
    (*env)->SetByteArrayRegion(env, arr, 0, 7, r);
    (*env)->CallVoidMethod(env, self, m, id, arr, 7, (jdouble) cur_x, (jdouble) cur_y);
    (*env)->DeleteLocalRef(env, arr);
}

static void move_to(JNIEnv *env, jobject self, int id, int button, int x, int y) {
    int dx = x - cur_x, dy = y - cur_y;
    cur_x = x;
    cur_y = y;
    recall(env, self, id, button, dx, dy);
}

JNIEXPORT void JNICALL Java_com_beltenor_hid_HidJni_JniTouch(JNIEnv *env, jobject self, jint type, jbyteArray msg, jint len) {
    jbyte buf[12 + 12 * 10];
    if (msg == NULL || len < 24) {
        return;
    }
    if (len > (jint) sizeof(buf)) {
        len = sizeof(buf);
    }
    (*env)->GetByteArrayRegion(env, msg, 0, len, buf);
    int action = be_int(buf + 4), count = be_int(buf + 8);
    if (count < 1) {
        return;
    }
    int id = be_int(buf + 12);
    int x = (int) ((long long) be_int(buf + 16) * phone_w / view_w);
    int y = (int) ((long long) be_int(buf + 20) * phone_h / view_h);
    switch (action) {
        case 0: /* down: home, go to the spot, press */
            cur_x = 0;
            cur_y = 0;
            recall(env, self, id, 0, -4127, -4127);
            move_to(env, self, id, 0, x, y);
            recall(env, self, id, 1, 0, 0);
            break;
        case 2: /* move: drag */
            move_to(env, self, id, 1, x, y);
            break;
        case 1: /* up, cancel: release */
        case 3:
            move_to(env, self, id, 0, x, y);
            break;
        default:
            break;
    }
}

JNIEXPORT void JNICALL Java_com_beltenor_hid_HidJni_setSize(JNIEnv *env, jobject self, jint vw, jint vh, jint pw, jint ph) {
    view_w = vw > 0 ? vw : 1;
    view_h = vh > 0 ? vh : 1;
    phone_w = pw;
    phone_h = ph;
}

JNIEXPORT void JNICALL Java_com_beltenor_hid_HidJni_setOri(JNIEnv *env, jobject self, jint o, jint pw, jint ph) {
    phone_w = pw;
    phone_h = ph;
}

JNIEXPORT void JNICALL Java_com_beltenor_hid_HidJni_reset(JNIEnv *env, jobject self, jint type) {
    cur_x = 0;
    cur_y = 0;
}

/* Settings of the real library that these mouse reports don't use. */
JNIEXPORT void JNICALL Java_com_beltenor_hid_HidJni_setDir(JNIEnv *env, jobject self, jdoubleArray d, jint len) {
}

JNIEXPORT void JNICALL Java_com_beltenor_hid_HidJni_revCmd1Init(JNIEnv *env, jobject self) {
}

JNIEXPORT void JNICALL Java_com_beltenor_hid_HidJni_setSafeDis(JNIEnv *env, jobject self, jfloat d) {
}

JNIEXPORT void JNICALL Java_com_beltenor_hid_HidJni_setOrg_1lock(JNIEnv *env, jobject self, jboolean lock) {
}

JNIEXPORT void JNICALL Java_com_beltenor_hid_HidJni_SetCallingPhoneState(JNIEnv *env, jobject self, jint state) {
}

JNIEXPORT void JNICALL Java_com_beltenor_hid_HidJni_config(JNIEnv *env, jobject self, jintArray a) {
}

JNIEXPORT void JNICALL Java_com_beltenor_hid_HidJni_isDebug(JNIEnv *env, jobject self, jboolean d, jint s) {
}
