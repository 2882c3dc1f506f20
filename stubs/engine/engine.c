/*
 * Stand-in for the native recognition engine of the document-scanning SDK (the JNI library behind
 * every `native` method of com.microblink.blinkid.*), which can't be had here.
 *
 * Each handle is a context holding a key/value store of its settings or result fields, keyed by
 * the stem of the Java native's name (`detectGlare`, `surname`, ...). A recognizer's context owns
 * an embedded result context, and every result context owns an MRZ context. Contexts are
 * constructed, destructed, deep-copied, serialized to and from a byte form this file writes and
 * reads, and a recognizer can consume another's result. Getters return the defaults the @NonNull
 * Java getters need when a field is unset: "", an empty Date, an empty byte array, factors
 * {0,0,0,0}, DPI 250, image handle 0, data match 0, issuer -1.
 *
 * Recognition reads a prepared document description instead of camera frames (one entry:
 * stub.engine.DocumentEngine.nativeRecognize); the format is in documents/README.md.
 */
#include <ctype.h>
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#include "natives.h"

typedef struct Img { jint w, h; jint *px; } Img;
enum { T_INT = 'i', T_STR = 's', T_BYTES = 'y', T_FLOATS = 'f', T_IMG = 'm' };
typedef struct Val { char *k; char t; jlong i; char *b; jsize n; Img *img; struct Val *nx; } Val;
/* res: a recognizer's embedded result; mrz: a result's MRZ; embedded: owned by another context */
typedef struct Ctx { Val *kv; struct Ctx *res, *mrz; int embedded; } Ctx;

#define H(h) ((Ctx *) (intptr_t) (h))
#define HANDLE(p) ((jlong) (intptr_t) (p))

enum { STATE_EMPTY = 0, STATE_VALID = 1 };                       /* Recognizer.Result.State */
enum { MATCH_NOT_PERFORMED = 0, MATCH_FAILED = 1, MATCH_SUCCESS = 2 }; /* DataMatchState */

static void *xmalloc(size_t n) {
    void *p = malloc(n ? n : 1);
    if (!p) abort();
    return p;
}

static char *dupmem(const void *s, size_t n) {
    char *d = xmalloc(n + 1);
    memcpy(d, s, n);
    d[n] = 0;
    return d;
}

static void throw_iae(JNIEnv *e, const char *what, const char *arg) {
    char msg[512];
    snprintf(msg, sizeof msg, "%s: %s", what, arg);
    (*e)->ThrowNew(e, (*e)->FindClass(e, "java/lang/IllegalArgumentException"), msg);
}

/* ---- key/value store ---- */

static size_t val_size(const Val *v) { return v->t == T_FLOATS ? (size_t) v->n * sizeof(float) : (size_t) v->n; }

static void img_free(Img *m) {
    if (m) { free(m->px); free(m); }
}

static Img *img_copy(const Img *m) {
    Img *c = xmalloc(sizeof *c);
    c->w = m->w;
    c->h = m->h;
    c->px = (jint *) dupmem(m->px, (size_t) m->w * m->h * sizeof(jint));
    return c;
}

static void val_clear(Val *v) {
    free(v->b);
    img_free(v->img);
    v->b = NULL;
    v->img = NULL;
    v->n = 0;
    v->i = 0;
}

static void kv_free(Val *v) {
    while (v) {
        Val *nx = v->nx;
        val_clear(v);
        free(v->k);
        free(v);
        v = nx;
    }
}

static Val *kv_get(const Ctx *c, const char *k) {
    for (Val *v = c->kv; v; v = v->nx)
        if (!strcmp(v->k, k)) return v;
    return NULL;
}

static Val *kv_put(Ctx *c, const char *k, char t) {
    Val *v = kv_get(c, k);
    if (v) {
        val_clear(v);
    } else {
        v = calloc(1, sizeof *v);
        v->k = strdup(k);
        v->nx = c->kv;
        c->kv = v;
    }
    v->t = t;
    return v;
}

static Val *kv_copy(const Val *v) {
    Val *head = NULL, **tail = &head;
    for (; v; v = v->nx) {
        Val *c = calloc(1, sizeof *c);
        c->k = strdup(v->k);
        c->t = v->t;
        c->i = v->i;
        c->n = v->n;
        if (v->b) c->b = dupmem(v->b, val_size(v));
        if (v->img) c->img = img_copy(v->img);
        *tail = c;
        tail = &c->nx;
    }
    return head;
}

static void put_int(Ctx *c, const char *k, jlong i) { kv_put(c, k, T_INT)->i = i; }

static void put_mem(Ctx *c, const char *k, char t, const void *b, jsize n) {
    Val *v = kv_put(c, k, t);
    v->n = n;
    v->b = dupmem(b, val_size(v));
}

static void put_str(Ctx *c, const char *k, const char *s) { put_mem(c, k, T_STR, s, (jsize) strlen(s)); }

static jlong get_int(const Ctx *c, const char *k, jlong d) {
    Val *v = kv_get(c, k);
    return v && v->t == T_INT ? v->i : d;
}

static const char *get_str(const Ctx *c, const char *k) {
    Val *v = kv_get(c, k);
    return v && v->t == T_STR ? v->b : "";
}

/* ---- contexts ---- */

static Ctx *ctx_new(int recognizer) {
    Ctx *c = calloc(1, sizeof *c);
    if (recognizer) {
        c->res = ctx_new(0);
        c->res->embedded = 1;
    } else {
        c->mrz = calloc(1, sizeof *c->mrz);
        c->mrz->embedded = 1;
    }
    return c;
}

static void ctx_free(Ctx *c) {
    if (!c) return;
    kv_free(c->kv);
    ctx_free(c->res);
    ctx_free(c->mrz);
    free(c);
}

static void ctx_clear(Ctx *c) {
    kv_free(c->kv);
    c->kv = NULL;
}

/* Makes d hold a deep copy of s's store, its result's and its MRZ's. */
static void ctx_assign(Ctx *d, const Ctx *s) {
    ctx_clear(d);
    d->kv = kv_copy(s->kv);
    if (d->res && s->res) ctx_assign(d->res, s->res);
    if (d->mrz && s->mrz) ctx_assign(d->mrz, s->mrz);
}

static Ctx *ctx_copy(const Ctx *s) {
    Ctx *c = ctx_new(s->res != NULL);
    ctx_assign(c, s);
    return c;
}

/* ---- byte form: per entry key length (4), key, type (1), payload; MRZ keys carry "mrz." ---- */

typedef struct Buf { char *p; size_t n, cap; } Buf;

static void buf_put(Buf *b, const void *d, size_t n) {
    if (b->n + n > b->cap) {
        b->cap = (b->n + n) * 2 + 64;
        b->p = realloc(b->p, b->cap);
        if (!b->p) abort();
    }
    memcpy(b->p + b->n, d, n);
    b->n += n;
}

static void ser_kv(Buf *b, const Val *v, const char *prefix) {
    for (; v; v = v->nx) {
        uint32_t kl = (uint32_t) (strlen(prefix) + strlen(v->k));
        buf_put(b, &kl, 4);
        buf_put(b, prefix, strlen(prefix));
        buf_put(b, v->k, strlen(v->k));
        buf_put(b, &v->t, 1);
        if (v->t == T_INT) {
            buf_put(b, &v->i, 8);
        } else if (v->t == T_IMG) {
            buf_put(b, &v->img->w, 4);
            buf_put(b, &v->img->h, 4);
            buf_put(b, v->img->px, (size_t) v->img->w * v->img->h * sizeof(jint));
        } else {
            uint32_t n = (uint32_t) v->n;
            buf_put(b, &n, 4);
            buf_put(b, v->b, val_size(v));
        }
    }
}

static jbyteArray ser(JNIEnv *e, const Ctx *c) {
    Buf b = {0};
    ser_kv(&b, c->kv, "");
    if (c->mrz) ser_kv(&b, c->mrz->kv, "mrz.");
    jbyteArray a = (*e)->NewByteArray(e, (jsize) b.n);
    (*e)->SetByteArrayRegion(e, a, 0, (jsize) b.n, (const jbyte *) b.p);
    free(b.p);
    return a;
}

static int take(const char *p, size_t n, size_t *o, void *out, size_t k) {
    if (*o + k > n || *o + k < *o) return 0;
    if (out) memcpy(out, p + *o, k);
    *o += k;
    return 1;
}

static void deser(JNIEnv *e, Ctx *c, jbyteArray arr) {
    size_t n = (size_t) (*e)->GetArrayLength(e, arr), o = 0;
    char *p = xmalloc(n);
    (*e)->GetByteArrayRegion(e, arr, 0, (jsize) n, (jbyte *) p);
    ctx_clear(c);
    if (c->mrz) ctx_clear(c->mrz);
    while (o < n) {
        uint32_t kl, cnt;
        char t;
        if (!take(p, n, &o, &kl, 4) || o + kl > n) break;
        char *key = dupmem(p + o, kl);
        o += kl;
        Ctx *dst = c;
        const char *k = key;
        if (c->mrz && !strncmp(key, "mrz.", 4)) { dst = c->mrz; k = key + 4; }
        int ok = take(p, n, &o, &t, 1);
        if (ok && t == T_INT) {
            Val *v = kv_put(dst, k, t);
            ok = take(p, n, &o, &v->i, 8);
        } else if (ok && t == T_IMG) {
            jint wh[2];
            ok = take(p, n, &o, wh, 8) && wh[0] > 0 && wh[1] > 0 && wh[0] <= 16384 && wh[1] <= 16384;
            size_t sz = ok ? (size_t) wh[0] * wh[1] * sizeof(jint) : 0;
            if (ok && o + sz <= n) {
                Val *v = kv_put(dst, k, t);
                v->img = xmalloc(sizeof *v->img);
                v->img->w = wh[0];
                v->img->h = wh[1];
                v->img->px = (jint *) dupmem(p + o, sz);
                o += sz;
            } else {
                ok = 0;
            }
        } else if (ok && (t == T_STR || t == T_BYTES || t == T_FLOATS)) {
            ok = take(p, n, &o, &cnt, 4);
            size_t sz = t == T_FLOATS ? (size_t) cnt * sizeof(float) : cnt;
            if (ok && o + sz <= n && sz >= cnt) {
                put_mem(dst, k, t, p + o, (jsize) cnt);
                o += sz;
            } else {
                ok = 0;
            }
        } else {
            ok = 0;
        }
        free(key);
        if (!ok) break;
    }
    free(p);
    if (o != n) throw_iae(e, "Corrupt engine data", "truncated or unknown entry");
}

/* ---- dates ---- */

/* dd.MM.yyyy (any separators), MM/yy, or yyMMdd as in an MRZ; two-digit years pivot at 50. */
static jobject mkdate(JNIEnv *e, const char *s) {
    long g[3] = {0};
    int len[3] = {0}, ng = 0, d = 0, m = 0, y = 0;
    for (const char *q = s; *q && ng < 3;) {
        if (isdigit((unsigned char) *q)) {
            while (isdigit((unsigned char) *q)) {
                if (len[ng] < 9) g[ng] = g[ng] * 10 + (*q - '0');
                len[ng]++;
                q++;
            }
            ng++;
        } else {
            q++;
        }
    }
    if (ng == 1 && len[0] == 6) {
        y = (int) (g[0] / 10000), m = (int) (g[0] / 100 % 100), d = (int) (g[0] % 100);
        y += y >= 50 ? 1900 : 2000;
    } else if (ng == 3) {
        d = (int) g[0], m = (int) g[1], y = (int) g[2];
        if (len[2] <= 2) y += y >= 50 ? 1900 : 2000;
    } else if (ng == 2) {
        m = (int) g[0], y = (int) g[1];
        if (len[1] <= 2) y += 2000;
    }
    jclass k = (*e)->FindClass(e, "com/microblink/blinkid/results/date/Date");
    if (!k) return NULL;
    jmethodID ctor = (*e)->GetMethodID(e, k, "<init>", "(IIILjava/lang/String;)V");
    return (*e)->NewObject(e, k, ctor, d, m, y, (*e)->NewStringUTF(e, s));
}

/* ---- JNI exports: one row per class and stem ---- */

#define J(T, C, N) JNIEXPORT T JNICALL Java_com_microblink_blinkid_entities_recognizers_##C##_##N
#define SER(C) \
    J(jbyteArray, C, nativeSerialize)(JNIEnv *e, jclass k, jlong h) { return ser(e, H(h)); } \
    J(void, C, nativeDeserialize)(JNIEnv *e, jclass k, jlong h, jbyteArray b) { deser(e, H(h), b); }
#define LIFE(C, REC) \
    J(jlong, C, nativeConstruct)(JNIEnv *e, jclass k) { return HANDLE(ctx_new(REC)); } \
    J(void, C, nativeDestruct)(JNIEnv *e, jclass k, jlong h) { if (!H(h)->embedded) ctx_free(H(h)); } \
    SER(C)
#define CONSUME(C) \
    J(void, C, nativeConsumeResult)(JNIEnv *e, jclass k, jlong h, jlong r) { ctx_assign(H(h)->res, H(r)); }
#define COPY(C) \
    J(jlong, C, nativeCopy)(JNIEnv *e, jclass k, jlong h) { return HANDLE(ctx_copy(H(h))); }
#define REC(C) LIFE(C, 1) CONSUME(C) COPY(C)
#define RES(C) LIFE(C##_00024Result, 0) COPY(C##_00024Result)
/* BlinkIdRecognizer and BarcodeRecognizer are not copied, and their results live only inside them */
#define SCAN_REC(C) LIFE(C, 1) CONSUME(C)
#define SCAN_RES(C) SER(C##_00024Result)
/* SET_ and GET_ rows: only that half has a Java native */
#define SET_BOOL(C, N) \
    J(void, C, N##NativeSet)(JNIEnv *e, jclass k, jlong h, jboolean v) { put_int(H(h), #N, v != 0); }
#define GET_BOOL(C, N) \
    J(jboolean, C, N##NativeGet)(JNIEnv *e, jclass k, jlong h) { return get_int(H(h), #N, 0) != 0; }
#define BOOL(C, N) SET_BOOL(C, N) GET_BOOL(C, N)
#define SET_INT(C, N) \
    J(void, C, N##NativeSet)(JNIEnv *e, jclass k, jlong h, jint v) { put_int(H(h), #N, v); }
#define GET_INT(C, N, D) \
    J(jint, C, N##NativeGet)(JNIEnv *e, jclass k, jlong h) { return (jint) get_int(H(h), #N, D); }
#define INT(C, N, D) SET_INT(C, N) GET_INT(C, N, D)
#define FLT(C, N) \
    J(void, C, N##NativeSet)(JNIEnv *e, jclass k, jlong h, jfloatArray a) { \
        jsize n = (*e)->GetArrayLength(e, a); \
        float *f = xmalloc(n * sizeof(float)); \
        (*e)->GetFloatArrayRegion(e, a, 0, n, f); \
        put_mem(H(h), #N, T_FLOATS, f, n); \
        free(f); \
    } \
    J(jfloatArray, C, N##NativeGet)(JNIEnv *e, jclass k, jlong h) { \
        Val *v = kv_get(H(h), #N); \
        jsize n = v && v->t == T_FLOATS ? v->n : 4; \
        jfloatArray a = (*e)->NewFloatArray(e, n); \
        if (v && v->t == T_FLOATS) (*e)->SetFloatArrayRegion(e, a, 0, n, (const float *) v->b); \
        return a; \
    }
#define STR(C, N) \
    J(jstring, C, N##NativeGet)(JNIEnv *e, jclass k, jlong h) { return (*e)->NewStringUTF(e, get_str(H(h), #N)); }
#define BYTES(C, N) \
    J(jbyteArray, C, N##NativeGet)(JNIEnv *e, jclass k, jlong h) { \
        Val *v = kv_get(H(h), #N); \
        jsize n = v && v->t == T_BYTES ? v->n : 0; \
        jbyteArray a = (*e)->NewByteArray(e, n); \
        if (n) (*e)->SetByteArrayRegion(e, a, 0, n, (const jbyte *) v->b); \
        return a; \
    }
#define DATE(C, N) \
    J(jobject, C, N##NativeGet)(JNIEnv *e, jclass k, jlong h) { return mkdate(e, get_str(H(h), #N)); }
#define IMG(C, N) \
    J(jlong, C, N##NativeGet)(JNIEnv *e, jclass k, jlong h) { \
        Val *v = kv_get(H(h), #N); \
        return v && v->t == T_IMG ? HANDLE(v->img) : 0; \
    }
#define MRZ(C) \
    J(jlong, C, mrzResultNativeGet)(JNIEnv *e, jclass k, jlong h) { return HANDLE(H(h)->mrz); }

SCAN_REC(blinkbarcode_barcode_BarcodeRecognizer)
SET_BOOL(blinkbarcode_barcode_BarcodeRecognizer, scanCode39)
SET_BOOL(blinkbarcode_barcode_BarcodeRecognizer, scanCode128)
SET_BOOL(blinkbarcode_barcode_BarcodeRecognizer, scanInverse)
SET_BOOL(blinkbarcode_barcode_BarcodeRecognizer, scanAztecCode)
SET_BOOL(blinkbarcode_barcode_BarcodeRecognizer, scanDataMatrix)
SET_BOOL(blinkbarcode_barcode_BarcodeRecognizer, scanEan13)
SET_BOOL(blinkbarcode_barcode_BarcodeRecognizer, scanEan8)
SET_BOOL(blinkbarcode_barcode_BarcodeRecognizer, scanItf)
SET_BOOL(blinkbarcode_barcode_BarcodeRecognizer, scanPdf417)
SET_BOOL(blinkbarcode_barcode_BarcodeRecognizer, scanQrCode)
SET_BOOL(blinkbarcode_barcode_BarcodeRecognizer, scanUpca)
SET_BOOL(blinkbarcode_barcode_BarcodeRecognizer, scanUpce)

SCAN_RES(blinkbarcode_barcode_BarcodeRecognizer)
STR(blinkbarcode_barcode_BarcodeRecognizer_00024Result, stringData)

REC(blinkcard_legacy_LegacyBlinkCardRecognizer)
BOOL(blinkcard_legacy_LegacyBlinkCardRecognizer, anonymizeIban)
BOOL(blinkcard_legacy_LegacyBlinkCardRecognizer, detectGlare)
BOOL(blinkcard_legacy_LegacyBlinkCardRecognizer, anonymizeCvv)
BOOL(blinkcard_legacy_LegacyBlinkCardRecognizer, returnFullDocumentImage)
BOOL(blinkcard_legacy_LegacyBlinkCardRecognizer, extractInventoryNumber)
BOOL(blinkcard_legacy_LegacyBlinkCardRecognizer, encodeFullDocumentImage)
BOOL(blinkcard_legacy_LegacyBlinkCardRecognizer, extractIban)
BOOL(blinkcard_legacy_LegacyBlinkCardRecognizer, anonymizeOwner)
BOOL(blinkcard_legacy_LegacyBlinkCardRecognizer, extractCvv)
BOOL(blinkcard_legacy_LegacyBlinkCardRecognizer, extractOwner)
BOOL(blinkcard_legacy_LegacyBlinkCardRecognizer, anonymizeCardNumber)
BOOL(blinkcard_legacy_LegacyBlinkCardRecognizer, extractValidThru)
INT(blinkcard_legacy_LegacyBlinkCardRecognizer, fullDocumentImageDpi, 250)
FLT(blinkcard_legacy_LegacyBlinkCardRecognizer, fullDocumentImageExtensionFactors)

RES(blinkcard_legacy_LegacyBlinkCardRecognizer)
GET_INT(blinkcard_legacy_LegacyBlinkCardRecognizer_00024Result, documentDataMatch, 0)
STR(blinkcard_legacy_LegacyBlinkCardRecognizer_00024Result, owner)
DATE(blinkcard_legacy_LegacyBlinkCardRecognizer_00024Result, validThru)
BYTES(blinkcard_legacy_LegacyBlinkCardRecognizer_00024Result, encodedFrontFullDocumentImage)
STR(blinkcard_legacy_LegacyBlinkCardRecognizer_00024Result, inventoryNumber)
STR(blinkcard_legacy_LegacyBlinkCardRecognizer_00024Result, cvv)
IMG(blinkcard_legacy_LegacyBlinkCardRecognizer_00024Result, fullDocumentFrontImage)
GET_BOOL(blinkcard_legacy_LegacyBlinkCardRecognizer_00024Result, scanningFirstSideDone)
BYTES(blinkcard_legacy_LegacyBlinkCardRecognizer_00024Result, encodedBackFullDocumentImage)
STR(blinkcard_legacy_LegacyBlinkCardRecognizer_00024Result, iban)
IMG(blinkcard_legacy_LegacyBlinkCardRecognizer_00024Result, fullDocumentBackImage)
STR(blinkcard_legacy_LegacyBlinkCardRecognizer_00024Result, cardNumber)
GET_INT(blinkcard_legacy_LegacyBlinkCardRecognizer_00024Result, issuer, -1)

REC(blinkid_austria_AustriaDlFrontRecognizer)
BOOL(blinkid_austria_AustriaDlFrontRecognizer, returnFaceImage)
BOOL(blinkid_austria_AustriaDlFrontRecognizer, extractDateOfIssue)
BOOL(blinkid_austria_AustriaDlFrontRecognizer, encodeFullDocumentImage)
BOOL(blinkid_austria_AustriaDlFrontRecognizer, encodeFaceImage)
BOOL(blinkid_austria_AustriaDlFrontRecognizer, extractVehicleCategories)
BOOL(blinkid_austria_AustriaDlFrontRecognizer, returnSignatureImage)
BOOL(blinkid_austria_AustriaDlFrontRecognizer, extractDateOfExpiry)
BOOL(blinkid_austria_AustriaDlFrontRecognizer, extractName)
BOOL(blinkid_austria_AustriaDlFrontRecognizer, encodeSignatureImage)
BOOL(blinkid_austria_AustriaDlFrontRecognizer, detectGlare)
BOOL(blinkid_austria_AustriaDlFrontRecognizer, extractDateOfBirth)
BOOL(blinkid_austria_AustriaDlFrontRecognizer, returnFullDocumentImage)
BOOL(blinkid_austria_AustriaDlFrontRecognizer, extractFirstName)
BOOL(blinkid_austria_AustriaDlFrontRecognizer, extractIssuingAuthority)
BOOL(blinkid_austria_AustriaDlFrontRecognizer, extractPlaceOfBirth)
INT(blinkid_austria_AustriaDlFrontRecognizer, faceImageDpi, 250)
INT(blinkid_austria_AustriaDlFrontRecognizer, fullDocumentImageDpi, 250)
FLT(blinkid_austria_AustriaDlFrontRecognizer, fullDocumentImageExtensionFactors)
INT(blinkid_austria_AustriaDlFrontRecognizer, signatureImageDpi, 250)

RES(blinkid_austria_AustriaDlFrontRecognizer)
DATE(blinkid_austria_AustriaDlFrontRecognizer_00024Result, dateOfExpiry)
STR(blinkid_austria_AustriaDlFrontRecognizer_00024Result, placeOfBirth)
STR(blinkid_austria_AustriaDlFrontRecognizer_00024Result, licenceNumber)
BYTES(blinkid_austria_AustriaDlFrontRecognizer_00024Result, encodedFaceImage)
IMG(blinkid_austria_AustriaDlFrontRecognizer_00024Result, faceImage)
DATE(blinkid_austria_AustriaDlFrontRecognizer_00024Result, dateOfBirth)
DATE(blinkid_austria_AustriaDlFrontRecognizer_00024Result, dateOfIssue)
STR(blinkid_austria_AustriaDlFrontRecognizer_00024Result, vehicleCategories)
BYTES(blinkid_austria_AustriaDlFrontRecognizer_00024Result, encodedSignatureImage)
STR(blinkid_austria_AustriaDlFrontRecognizer_00024Result, firstName)
STR(blinkid_austria_AustriaDlFrontRecognizer_00024Result, issuingAuthority)
IMG(blinkid_austria_AustriaDlFrontRecognizer_00024Result, fullDocumentImage)
BYTES(blinkid_austria_AustriaDlFrontRecognizer_00024Result, encodedFullDocumentImage)
IMG(blinkid_austria_AustriaDlFrontRecognizer_00024Result, signatureImage)
STR(blinkid_austria_AustriaDlFrontRecognizer_00024Result, name)

REC(blinkid_cyprus_CyprusOldIdBackRecognizer)
BOOL(blinkid_cyprus_CyprusOldIdBackRecognizer, extractExpiresOn)
BOOL(blinkid_cyprus_CyprusOldIdBackRecognizer, detectGlare)
BOOL(blinkid_cyprus_CyprusOldIdBackRecognizer, returnFullDocumentImage)
BOOL(blinkid_cyprus_CyprusOldIdBackRecognizer, encodeFullDocumentImage)
BOOL(blinkid_cyprus_CyprusOldIdBackRecognizer, extractSex)
INT(blinkid_cyprus_CyprusOldIdBackRecognizer, fullDocumentImageDpi, 250)
FLT(blinkid_cyprus_CyprusOldIdBackRecognizer, fullDocumentImageExtensionFactors)

RES(blinkid_cyprus_CyprusOldIdBackRecognizer)
IMG(blinkid_cyprus_CyprusOldIdBackRecognizer_00024Result, fullDocumentImage)
STR(blinkid_cyprus_CyprusOldIdBackRecognizer_00024Result, sex)
BYTES(blinkid_cyprus_CyprusOldIdBackRecognizer_00024Result, encodedFullDocumentImage)
DATE(blinkid_cyprus_CyprusOldIdBackRecognizer_00024Result, dateOfBirth)
DATE(blinkid_cyprus_CyprusOldIdBackRecognizer_00024Result, expiresOn)

SCAN_REC(blinkid_generic_BlinkIdRecognizer)
SET_INT(blinkid_generic_BlinkIdRecognizer, anonymizationMode)
BOOL(blinkid_generic_BlinkIdRecognizer, returnFullDocumentImage)
BOOL(blinkid_generic_BlinkIdRecognizer, returnFaceImage)
BOOL(blinkid_generic_BlinkIdRecognizer, returnSignatureImage)

SCAN_RES(blinkid_generic_BlinkIdRecognizer)
STR(blinkid_generic_BlinkIdRecognizer_00024Result, documentClass)
STR(blinkid_generic_BlinkIdRecognizer_00024Result, documentNumber)
STR(blinkid_generic_BlinkIdRecognizer_00024Result, fullName)
STR(blinkid_generic_BlinkIdRecognizer_00024Result, address)
STR(blinkid_generic_BlinkIdRecognizer_00024Result, personalIdNumber)
STR(blinkid_generic_BlinkIdRecognizer_00024Result, nationality)
STR(blinkid_generic_BlinkIdRecognizer_00024Result, sex)
DATE(blinkid_generic_BlinkIdRecognizer_00024Result, dateOfBirth)
MRZ(blinkid_generic_BlinkIdRecognizer_00024Result)
IMG(blinkid_generic_BlinkIdRecognizer_00024Result, fullDocumentImage)

REC(blinkid_kuwait_KuwaitIdBackRecognizer)
BOOL(blinkid_kuwait_KuwaitIdBackRecognizer, extractSerialNo)
BOOL(blinkid_kuwait_KuwaitIdBackRecognizer, detectGlare)
BOOL(blinkid_kuwait_KuwaitIdBackRecognizer, returnFullDocumentImage)
BOOL(blinkid_kuwait_KuwaitIdBackRecognizer, encodeFullDocumentImage)
INT(blinkid_kuwait_KuwaitIdBackRecognizer, fullDocumentImageDpi, 250)
FLT(blinkid_kuwait_KuwaitIdBackRecognizer, fullDocumentImageExtensionFactors)

RES(blinkid_kuwait_KuwaitIdBackRecognizer)
BYTES(blinkid_kuwait_KuwaitIdBackRecognizer_00024Result, encodedFullDocumentImage)
IMG(blinkid_kuwait_KuwaitIdBackRecognizer_00024Result, fullDocumentImage)
MRZ(blinkid_kuwait_KuwaitIdBackRecognizer_00024Result)
STR(blinkid_kuwait_KuwaitIdBackRecognizer_00024Result, serialNo)

STR(blinkid_mrtd_MrzResult, documentNumber)
STR(blinkid_mrtd_MrzResult, primaryId)
STR(blinkid_mrtd_MrzResult, secondaryId)
STR(blinkid_mrtd_MrzResult, gender)
STR(blinkid_mrtd_MrzResult, nationality)
DATE(blinkid_mrtd_MrzResult, dateOfBirth)
STR(blinkid_mrtd_MrzResult, documentType)

REC(blinkid_slovenia_SloveniaCombinedRecognizer)
BOOL(blinkid_slovenia_SloveniaCombinedRecognizer, returnFaceImage)
BOOL(blinkid_slovenia_SloveniaCombinedRecognizer, extractAdministrativeUnit)
BOOL(blinkid_slovenia_SloveniaCombinedRecognizer, extractSurname)
BOOL(blinkid_slovenia_SloveniaCombinedRecognizer, extractDateOfIssue)
BOOL(blinkid_slovenia_SloveniaCombinedRecognizer, encodeFullDocumentImage)
BOOL(blinkid_slovenia_SloveniaCombinedRecognizer, extractGivenNames)
BOOL(blinkid_slovenia_SloveniaCombinedRecognizer, encodeFaceImage)
BOOL(blinkid_slovenia_SloveniaCombinedRecognizer, returnSignatureImage)
BOOL(blinkid_slovenia_SloveniaCombinedRecognizer, extractDateOfExpiry)
BOOL(blinkid_slovenia_SloveniaCombinedRecognizer, extractSex)
BOOL(blinkid_slovenia_SloveniaCombinedRecognizer, encodeSignatureImage)
BOOL(blinkid_slovenia_SloveniaCombinedRecognizer, detectGlare)
BOOL(blinkid_slovenia_SloveniaCombinedRecognizer, returnFullDocumentImage)
BOOL(blinkid_slovenia_SloveniaCombinedRecognizer, extractAddress)
BOOL(blinkid_slovenia_SloveniaCombinedRecognizer, extractNationality)
INT(blinkid_slovenia_SloveniaCombinedRecognizer, faceImageDpi, 250)
INT(blinkid_slovenia_SloveniaCombinedRecognizer, fullDocumentImageDpi, 250)
FLT(blinkid_slovenia_SloveniaCombinedRecognizer, fullDocumentImageExtensionFactors)
INT(blinkid_slovenia_SloveniaCombinedRecognizer, signatureImageDpi, 250)

RES(blinkid_slovenia_SloveniaCombinedRecognizer)
GET_INT(blinkid_slovenia_SloveniaCombinedRecognizer_00024Result, documentDataMatch, 0)
BYTES(blinkid_slovenia_SloveniaCombinedRecognizer_00024Result, encodedFrontFullDocumentImage)
DATE(blinkid_slovenia_SloveniaCombinedRecognizer_00024Result, dateOfExpiry)
STR(blinkid_slovenia_SloveniaCombinedRecognizer_00024Result, address)
BYTES(blinkid_slovenia_SloveniaCombinedRecognizer_00024Result, encodedBackFullDocumentImage)
STR(blinkid_slovenia_SloveniaCombinedRecognizer_00024Result, documentNumber)
STR(blinkid_slovenia_SloveniaCombinedRecognizer_00024Result, givenNames)
STR(blinkid_slovenia_SloveniaCombinedRecognizer_00024Result, sex)
BYTES(blinkid_slovenia_SloveniaCombinedRecognizer_00024Result, encodedFaceImage)
DATE(blinkid_slovenia_SloveniaCombinedRecognizer_00024Result, dateOfBirth)
DATE(blinkid_slovenia_SloveniaCombinedRecognizer_00024Result, dateOfIssue)
IMG(blinkid_slovenia_SloveniaCombinedRecognizer_00024Result, faceImage)
IMG(blinkid_slovenia_SloveniaCombinedRecognizer_00024Result, fullDocumentBackImage)
BYTES(blinkid_slovenia_SloveniaCombinedRecognizer_00024Result, encodedSignatureImage)
IMG(blinkid_slovenia_SloveniaCombinedRecognizer_00024Result, fullDocumentFrontImage)
STR(blinkid_slovenia_SloveniaCombinedRecognizer_00024Result, administrativeUnit)
GET_BOOL(blinkid_slovenia_SloveniaCombinedRecognizer_00024Result, scanningFirstSideDone)
STR(blinkid_slovenia_SloveniaCombinedRecognizer_00024Result, nationality)
STR(blinkid_slovenia_SloveniaCombinedRecognizer_00024Result, pin)
GET_BOOL(blinkid_slovenia_SloveniaCombinedRecognizer_00024Result, dateOfExpiryPermanent)
GET_BOOL(blinkid_slovenia_SloveniaCombinedRecognizer_00024Result, mrzVerified)
STR(blinkid_slovenia_SloveniaCombinedRecognizer_00024Result, surname)
IMG(blinkid_slovenia_SloveniaCombinedRecognizer_00024Result, signatureImage)

REC(blinkid_switzerland_SwitzerlandIdBackRecognizer)
BOOL(blinkid_switzerland_SwitzerlandIdBackRecognizer, detectGlare)
BOOL(blinkid_switzerland_SwitzerlandIdBackRecognizer, returnFullDocumentImage)
BOOL(blinkid_switzerland_SwitzerlandIdBackRecognizer, encodeFullDocumentImage)
INT(blinkid_switzerland_SwitzerlandIdBackRecognizer, fullDocumentImageDpi, 250)
FLT(blinkid_switzerland_SwitzerlandIdBackRecognizer, fullDocumentImageExtensionFactors)
BOOL(blinkid_switzerland_SwitzerlandIdBackRecognizer, extractHeight)
BOOL(blinkid_switzerland_SwitzerlandIdBackRecognizer, extractDateOfExpiry)
BOOL(blinkid_switzerland_SwitzerlandIdBackRecognizer, extractDateOfIssue)
BOOL(blinkid_switzerland_SwitzerlandIdBackRecognizer, extractAuthority)
BOOL(blinkid_switzerland_SwitzerlandIdBackRecognizer, extractSex)
BOOL(blinkid_switzerland_SwitzerlandIdBackRecognizer, extractPlaceOfOrigin)

RES(blinkid_switzerland_SwitzerlandIdBackRecognizer)
IMG(blinkid_switzerland_SwitzerlandIdBackRecognizer_00024Result, fullDocumentImage)
STR(blinkid_switzerland_SwitzerlandIdBackRecognizer_00024Result, height)
BYTES(blinkid_switzerland_SwitzerlandIdBackRecognizer_00024Result, encodedFullDocumentImage)
MRZ(blinkid_switzerland_SwitzerlandIdBackRecognizer_00024Result)
STR(blinkid_switzerland_SwitzerlandIdBackRecognizer_00024Result, authority)
DATE(blinkid_switzerland_SwitzerlandIdBackRecognizer_00024Result, dateOfIssue)
DATE(blinkid_switzerland_SwitzerlandIdBackRecognizer_00024Result, dateOfExpiry)
STR(blinkid_switzerland_SwitzerlandIdBackRecognizer_00024Result, sex)
STR(blinkid_switzerland_SwitzerlandIdBackRecognizer_00024Result, placeOfOrigin)

JNIEXPORT jlong JNICALL Java_com_microblink_blinkid_entities_Entity_nativeGetNativeResultContext(JNIEnv *e, jclass k, jlong h) {
    return HANDLE(H(h)->res);
}

J(jint, Recognizer_00024Result, nativeGetResultState)(JNIEnv *e, jclass k, jlong h) {
    return (jint) get_int(H(h), "resultState", STATE_EMPTY);
}

J(jboolean, blinkid_mrtd_MrzResult, mrzParsedNativeGet)(JNIEnv *e, jclass k, jlong h) {
    return H(h)->kv != NULL;
}

#define IMGH(h) ((Img *) (intptr_t) (h))

JNIEXPORT jint JNICALL Java_com_microblink_blinkid_image_Image_widthNativeGet(JNIEnv *e, jclass k, jlong h) {
    return IMGH(h)->w;
}

JNIEXPORT jint JNICALL Java_com_microblink_blinkid_image_Image_heightNativeGet(JNIEnv *e, jclass k, jlong h) {
    return IMGH(h)->h;
}

JNIEXPORT jintArray JNICALL Java_com_microblink_blinkid_image_Image_pixelsNativeGet(JNIEnv *e, jclass k, jlong h) {
    jsize n = IMGH(h)->w * IMGH(h)->h;
    jintArray a = (*e)->NewIntArray(e, n);
    (*e)->SetIntArrayRegion(e, a, 0, n, IMGH(h)->px);
    return a;
}

/* ---- recognition from a prepared document ---- */

static char *read_file(const char *path, size_t *len) {
    FILE *f = fopen(path, "rb");
    if (!f) return NULL;
    Buf b = {0};
    char chunk[4096];
    size_t r;
    while ((r = fread(chunk, 1, sizeof chunk, f)) > 0) buf_put(&b, chunk, r);
    fclose(f);
    buf_put(&b, "", 1);
    *len = b.n - 1;
    return b.p;
}

/* key=value lines; '#' starts a comment line; "\n" in a value is a line break. */
static Ctx *load_document(const char *path) {
    size_t len;
    char *text = read_file(path, &len);
    if (!text) return NULL;
    Ctx *doc = calloc(1, sizeof *doc);
    for (char *line = strtok(text, "\r\n"); line; line = strtok(NULL, "\r\n")) {
        while (isspace((unsigned char) *line)) line++;
        char *eq = strchr(line, '=');
        if (*line == '#' || !eq) continue;
        char *end = eq;
        while (end > line && isspace((unsigned char) end[-1])) end--;
        *end = 0;
        char *v = eq + 1, *w = v;
        while (isspace((unsigned char) *v)) v++;
        for (char *r = v; *r; r++) {
            if (r[0] == '\\' && r[1] == 'n') { *w++ = '\n'; r++; }
            else *w++ = *r;
        }
        while (w > eq + 1 && isspace((unsigned char) w[-1])) w--;
        *w = 0;
        put_str(doc, line, eq + 1);
    }
    free(text);
    return doc;
}

static int ppm_int(FILE *f, int *out) {
    int ch = fgetc(f);
    for (;;) {
        if (ch == '#') {
            while (ch != '\n' && ch != EOF) ch = fgetc(f);
        } else if (ch != EOF && isspace(ch)) {
            ch = fgetc(f);
        } else {
            break;
        }
    }
    if (!isdigit(ch)) return 0;
    long v = 0;
    for (; isdigit(ch); ch = fgetc(f)) v = v < 100000 ? v * 10 + (ch - '0') : v;
    *out = (int) v;
    return 1;
}

/* A PPM image: plain text (P3) or binary with one byte a sample (P6). */
static Img *load_ppm(const char *path) {
    FILE *f = fopen(path, "rb");
    if (!f) return NULL;
    int kind = 0, w, h, max, ok = fgetc(f) == 'P' && ((kind = fgetc(f)) == '3' || kind == '6') && ppm_int(f, &w)
            && ppm_int(f, &h) && ppm_int(f, &max) && w > 0 && h > 0 && w <= 4096 && h <= 4096 && max > 0
            && max < (kind == '6' ? 256 : 65536);
    Img *m = NULL;
    if (ok) {
        m = xmalloc(sizeof *m);
        m->w = w;
        m->h = h;
        m->px = xmalloc((size_t) w * h * sizeof(jint));
        for (int i = 0; i < w * h && ok; i++) {
            int c[3];
            if (kind == '3') {
                ok = ppm_int(f, &c[0]) && ppm_int(f, &c[1]) && ppm_int(f, &c[2]);
            } else {
                for (int j = 0; j < 3; j++) ok = ok && (c[j] = fgetc(f)) != EOF;
            }
            for (int j = 0; j < 3 && ok; j++) c[j] = (c[j] > max ? max : c[j]) * 255 / max;
            m->px[i] = (jint) (0xFF000000u | (unsigned) c[0] << 16 | (unsigned) c[1] << 8 | (unsigned) c[2]);
        }
        if (!ok) { img_free(m); m = NULL; }
    }
    fclose(f);
    return m;
}

/* The recognizers that read one document class; BlinkIdRecognizer reads any classified document,
 * BarcodeRecognizer any document with a barcode of a symbology it has switched on. */
static const char *const READS[][2] = {
    {"SloveniaCombinedRecognizer", "SloveniaId"},
    {"AustriaDlFrontRecognizer", "AustriaDl"},
    {"SwitzerlandIdBackRecognizer", "SwitzerlandId"},
    {"CyprusOldIdBackRecognizer", "CyprusOldId"},
    {"KuwaitIdBackRecognizer", "KuwaitId"},
    {"LegacyBlinkCardRecognizer", "PaymentCard"},
};

/* Card number prefixes (longest first) and the LegacyCardIssuer ordinal they give. */
static const struct { const char *prefix; int issuer; } ISSUERS[] = {
    {"5019", 17}, {"5018", 16}, {"5020", 16}, {"5038", 16}, {"6304", 16}, {"6759", 16},
    {"5060", 26}, {"5061", 26}, {"6011", 9}, {"9792", 23}, {"220", 18},
    {"34", 1}, {"37", 1}, {"62", 4}, {"30", 7}, {"36", 7}, {"38", 7}, {"35", 14}, {"65", 9},
    {"51", 19}, {"52", 19}, {"53", 19}, {"54", 19}, {"55", 19},
    {"22", 19}, {"23", 19}, {"24", 19}, {"25", 19}, {"26", 19}, {"27", 19},
    {"4", 24}, {"1", 25},
};
enum { ISSUER_OTHER = 0 };

static int issuer_of(const char *number) {
    char digits[32];
    size_t n = 0;
    for (; *number && n < sizeof digits - 1; number++)
        if (isdigit((unsigned char) *number)) digits[n++] = *number;
    digits[n] = 0;
    for (size_t i = 0; i < sizeof ISSUERS / sizeof *ISSUERS; i++)
        if (!strncmp(digits, ISSUERS[i].prefix, strlen(ISSUERS[i].prefix))) return ISSUERS[i].issuer;
    return ISSUER_OTHER;
}

static int ends_with(const char *s, const char *suffix) {
    size_t a = strlen(s), b = strlen(suffix);
    return a >= b && !strcmp(s + a - b, suffix);
}

/* faceImage -> returnFaceImage / encodedFaceImage; fullDocumentFrontImage -> returnFullDocumentImage /
 * encodedFrontFullDocumentImage (the side moves to the front of the encoded name). */
static void read_image(JNIEnv *e, const Ctx *rec, Ctx *res, const char *key, const char *file, const char *dir) {
    char base[128], side[8] = "", flag[160], path[4096], encoded[160];
    snprintf(base, sizeof base, "%s", key);
    const char *sides[] = {"Front", "Back"};
    for (int i = 0; i < 2; i++) {
        char *at = strstr(base, sides[i]);
        if (at) {
            snprintf(side, sizeof side, "%s", sides[i]);
            memmove(at, at + strlen(sides[i]), strlen(at + strlen(sides[i])) + 1);
        }
    }
    char cap[128];
    snprintf(cap, sizeof cap, "%s", base);
    cap[0] = (char) toupper((unsigned char) cap[0]);
    if (file[0] == '/') snprintf(path, sizeof path, "%s", file);
    else snprintf(path, sizeof path, "%s/%s", dir, file);
    snprintf(flag, sizeof flag, "return%s", cap);
    if (get_int(rec, flag, 0)) {
        Img *m = load_ppm(path);
        if (!m) { throw_iae(e, "Cannot read the document's image", path); return; }
        kv_put(res, key, T_IMG)->img = m;
    }
    snprintf(flag, sizeof flag, "encode%s", cap);
    if (get_int(rec, flag, 0)) {
        size_t len;
        char *bytes = read_file(path, &len);
        if (!bytes) { throw_iae(e, "Cannot read the document's image", path); return; }
        snprintf(encoded, sizeof encoded, "encoded%s%s", side, cap);
        put_mem(res, encoded, T_BYTES, bytes, (jsize) len);
        free(bytes);
    }
}

static int reads(const Ctx *rec, const char *name, const Ctx *doc) {
    const char *cls = get_str(doc, "documentClass");
    if (!strcmp(name, "BarcodeRecognizer")) {
        char flag[96];
        snprintf(flag, sizeof flag, "scan%s", get_str(doc, "barcodeType"));
        return kv_get(doc, "barcode") && get_int(rec, flag, 0)
                && (strcmp(get_str(doc, "barcodeInverse"), "true") || get_int(rec, "scanInverse", 0));
    }
    if (!strcmp(name, "BlinkIdRecognizer")) return *cls != 0;
    for (size_t i = 0; i < sizeof READS / sizeof *READS; i++)
        if (!strcmp(name, READS[i][0])) return !strcmp(cls, READS[i][1]);
    return 0;
}

static void recognize(JNIEnv *e, const Ctx *rec, const char *name, const Ctx *doc, const char *dir) {
    Ctx *res = rec->res;
    ctx_clear(res);
    ctx_clear(res->mrz);
    if (!strcmp(name, "BarcodeRecognizer")) {
        put_str(res, "stringData", get_str(doc, "barcode"));
        put_int(res, "resultState", STATE_VALID);
        return;
    }
    int match = MATCH_NOT_PERFORMED;
    for (const Val *v = doc->kv; v; v = v->nx) {
        if (!strncmp(v->k, "barcode", 7)) continue;
        if (!strncmp(v->k, "mrz.", 4)) {
            put_str(res->mrz, v->k + 4, v->b);
        } else if (!strncmp(v->k, "back.", 5)) {
            /* the same field read on the back side: the two sides must agree */
            Val *front = kv_get(doc, v->k + 5);
            if (front) match = match == MATCH_FAILED || strcmp(front->b, v->b) ? MATCH_FAILED : MATCH_SUCCESS;
        } else if (ends_with(v->k, "Image")) {
            read_image(e, rec, res, v->k, v->b, dir);
            if ((*e)->ExceptionCheck(e)) return;
        } else if (!strcmp(v->b, "true") || !strcmp(v->b, "false")) {
            put_int(res, v->k, !strcmp(v->b, "true"));
        } else {
            put_str(res, v->k, v->b);
        }
    }
    if (kv_get(doc, "cardNumber")) put_int(res, "issuer", issuer_of(get_str(doc, "cardNumber")));
    put_int(res, "documentDataMatch", match);
    put_int(res, "mrzVerified", res->mrz->kv != NULL);
    put_int(res, "scanningFirstSideDone", 1);
    put_int(res, "resultState", STATE_VALID);
}

JNIEXPORT jboolean JNICALL Java_stub_engine_DocumentEngine_nativeRecognize(JNIEnv *e, jclass k, jlong h, jstring jname, jstring jpath) {
    const char *name = (*e)->GetStringUTFChars(e, jname, NULL);
    const char *path = (*e)->GetStringUTFChars(e, jpath, NULL);
    Ctx *doc = load_document(path);
    jboolean read = JNI_FALSE;
    if (!doc) {
        throw_iae(e, "Cannot read the prepared document", path);
    } else {
        if (reads(H(h), name, doc)) {
            char dir[4096];
            snprintf(dir, sizeof dir, "%s", path);
            char *slash = strrchr(dir, '/');
            if (slash) *slash = 0;
            else strcpy(dir, ".");
            recognize(e, H(h), name, doc, dir);
            read = !(*e)->ExceptionCheck(e);
        }
        ctx_free(doc);
    }
    (*e)->ReleaseStringUTFChars(e, jname, name);
    (*e)->ReleaseStringUTFChars(e, jpath, path);
    return read;
}
