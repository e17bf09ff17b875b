/*
 * Stand-in for the native library "Elneria" that com.elneria.v2.arithmetic.ReportDirect loads: a
 * working replacement with only the natives the app calls. It computes body composition, scores,
 * advice and step figures from published formulas:
 *  - BMI = kg / m^2, Chinese adult cut-offs 18.5 / 24 / 28; ideal weight at BMI 22, standard range +-10%.
 *  - Total body water from impedance, Kushner & Schoeller (1986); fat-free mass = TBW / 0.732.
 *  - Skeletal muscle, Janssen et al. (2000); healthy / obese body fat by age, Gallagher et al. (2000).
 *  - BMR: Katch-McArdle from fat-free mass; reference BMR: Mifflin-St Jeor.
 *  - Step length = height x 0.415 (men) / 0.413 (women); energy = MET x 3.5 x kg / 200 per minute.
 * Sex 1 is male, any other value female. Texts are plain English.
 * Build: gcc -shared -fPIC -O2 -I$JAVA_HOME/include -I$JAVA_HOME/include/linux elneria.c -o libElneria.so -lm
 */
#include <jni.h>
#include <math.h>
#include <stdio.h>
#include <string.h>

#define FN(name) Java_com_elneria_v2_arithmetic_ReportDirect_##name
#define CLAMP(v, lo, hi) ((v) < (lo) ? (lo) : ((v) > (hi) ? (hi) : (v)))

/* ---------- Java helpers ---------- */

/* Reads a numeric getter whatever its return type (float, int, double or long). */
static double num(JNIEnv *e, jobject o, const char *getter) {
    static const char *sigs[] = {"()F", "()I", "()D", "()J"};
    if (o == NULL) return 0;
    jclass c = (*e)->GetObjectClass(e, o);
    for (int i = 0; i < 4; i++) {
        jmethodID m = (*e)->GetMethodID(e, c, getter, sigs[i]);
        if (m == NULL) { (*e)->ExceptionClear(e); continue; }
        switch (i) {
            case 0: return (*e)->CallFloatMethod(e, o, m);
            case 1: return (*e)->CallIntMethod(e, o, m);
            case 2: return (*e)->CallDoubleMethod(e, o, m);
            default: return (double) (*e)->CallLongMethod(e, o, m);
        }
    }
    return 0;
}

static jmethodID method(JNIEnv *e, jobject o, const char *name, const char *sig) {
    if (o == NULL) return NULL;
    jmethodID m = (*e)->GetMethodID(e, (*e)->GetObjectClass(e, o), name, sig);
    if (m == NULL) (*e)->ExceptionClear(e);
    return m;
}
static void setI(JNIEnv *e, jobject o, const char *n, int v) { jmethodID m = method(e, o, n, "(I)V"); if (m) (*e)->CallVoidMethod(e, o, m, v); }
static void setF(JNIEnv *e, jobject o, const char *n, double v) { jmethodID m = method(e, o, n, "(F)V"); if (m) (*e)->CallVoidMethod(e, o, m, (jfloat) v); }
static void setZ(JNIEnv *e, jobject o, const char *n, int v) { jmethodID m = method(e, o, n, "(Z)V"); if (m) (*e)->CallVoidMethod(e, o, m, (jboolean) (v != 0)); }
static void setS(JNIEnv *e, jobject o, const char *n, const char *v) {
    jmethodID m = method(e, o, n, "(Ljava/lang/String;)V");
    if (m) (*e)->CallVoidMethod(e, o, m, (*e)->NewStringUTF(e, v));
}
static jfloatArray floats(JNIEnv *e, const float *v, int n) {
    jfloatArray a = (*e)->NewFloatArray(e, n);
    (*e)->SetFloatArrayRegion(e, a, 0, n, v);
    return a;
}
static jintArray ints(JNIEnv *e, const int *v, int n) {
    jintArray a = (*e)->NewIntArray(e, n);
    (*e)->SetIntArrayRegion(e, a, 0, n, v);
    return a;
}
static jdoubleArray doubles(JNIEnv *e, const double *v, int n) {
    jdoubleArray a = (*e)->NewDoubleArray(e, n);
    (*e)->SetDoubleArrayRegion(e, a, 0, n, v);
    return a;
}
static jobjectArray strings(JNIEnv *e, const char **v, int n) {
    jobjectArray a = (*e)->NewObjectArray(e, n, (*e)->FindClass(e, "java/lang/String"), NULL);
    for (int i = 0; i < n; i++) (*e)->SetObjectArrayElement(e, a, i, (*e)->NewStringUTF(e, v[i]));
    return a;
}
static void setField(JNIEnv *e, jobject o, const char *n, int v) {
    jfieldID f = (*e)->GetFieldID(e, (*e)->GetObjectClass(e, o), n, "I");
    if (f) (*e)->SetIntField(e, o, f, v); else (*e)->ExceptionClear(e);
}

/* ---------- body model ---------- */

typedef struct { int male; double age, height, weight, fat, muscle, bone, water, bmr, protein, bmi, infat; } Body;

static Body body(JNIEnv *e, jobject role, jobject b) {
    Body p;
    p.male = (int) num(e, role, "getSex") == 1;
    p.age = num(e, role, "getAge");
    p.height = num(e, role, "getHeight");
    p.weight = num(e, b, "getWeight");
    p.fat = num(e, b, "getBody_fat");
    p.muscle = num(e, b, "getMuscle_race");
    p.bone = num(e, b, "getBone_mass");
    p.water = num(e, b, "getWater_race");
    p.bmr = num(e, b, "getBmr");
    p.protein = num(e, b, "getProtein_race");
    p.infat = num(e, b, "getInfat");
    p.bmi = p.height > 0 ? p.weight / pow(p.height / 100, 2) : 0;
    return p;
}

static double idealWeight(double height) { return 22 * pow(height / 100, 2); }

/* Healthy body fat range and obesity threshold by sex and age (Gallagher et al. 2000). */
static void fatRange(int male, double age, double *lo, double *hi, double *obese) {
    int band = age < 40 ? 0 : (age < 60 ? 1 : 2);
    static const double m[3][3] = {{8, 19, 25}, {11, 21, 28}, {13, 24, 30}};
    static const double f[3][3] = {{21, 32, 39}, {23, 33, 40}, {24, 35, 42}};
    const double *r = male ? m[band] : f[band];
    *lo = r[0]; *hi = r[1]; *obese = r[2];
}

static double mifflin(int male, double w, double h, double age) {
    return 10 * w + 6.25 * h - 5 * age + (male ? 5 : -161);
}

/* Standard bone mass by sex and weight, as the common scale tables give it. */
static double boneStandard(int male, double w) {
    if (male) return w < 60 ? 2.5 : (w <= 75 ? 2.9 : 3.2);
    return w < 45 ? 1.8 : (w <= 60 ? 2.2 : 2.5);
}

/* weight, fat %, muscle %, bone kg, water %, BMR, protein %, BMI, visceral fat, subcutaneous fat %,
   body age, skeletal muscle %; without impedance only weight and BMI. */
JNIEXPORT jfloatArray JNICALL FN(calculateBasicDataByImpedanceOldVersion2)(JNIEnv *e, jclass c, jint gender,
        jfloat height, jint age, jfloat weight, jint imp) {
    float r[12] = {0};
    int male = gender == 1;
    double h = height, w = weight;
    r[0] = w;
    r[7] = h > 0 ? w / pow(h / 100, 2) : 0;
    if (imp > 0 && h > 0 && w > 0) {
        double hr = h * h / imp;
        double tbw = male ? 0.396 * hr + 0.143 * w + 8.399 : 0.382 * hr + 0.105 * w + 8.315;
        double ffm = CLAMP(tbw / 0.732, 0.4 * w, 0.97 * w);
        tbw = ffm * 0.732;
        double fat = (w - ffm) / w * 100;
        double bone = 0.055 * ffm;
        double sm = 0.401 * hr + (male ? 3.825 : 0) - 0.071 * age + 5.102;
        double lo, hi, ob;
        fatRange(male, age, &lo, &hi, &ob);
        r[1] = fat;
        r[2] = (ffm - bone) / w * 100;
        r[3] = bone;
        r[4] = tbw / w * 100;
        r[5] = 370 + 21.6 * ffm;
        r[6] = (ffm - tbw - bone) / w * 100;
        r[8] = CLAMP(round(1 + (fat - lo) * 0.45 + (r[7] - 22) * 0.6 + (age - 30) * 0.08), 1, 30);
        r[9] = fat * 0.85;
        r[10] = CLAMP(round(age + (fat - (lo + hi) / 2) * 0.5), 18, 99);
        r[11] = CLAMP(sm / w * 100, 10, 70);
    }
    return floats(e, r, 12);
}

JNIEXPORT jfloat JNICALL FN(CalculateIdealWeight)(JNIEnv *e, jclass c, jobject role, jstring iso, jint a, jint b, jint v) {
    return idealWeight(num(e, role, "getHeight"));
}

/* ideal weight, lower and upper end of the standard range */
JNIEXPORT jfloatArray JNICALL FN(CalculateIdealWeightAndRange)(JNIEnv *e, jclass c, jobject role, jstring iso, jint a, jint b, jint v) {
    double i = idealWeight(num(e, role, "getHeight"));
    float r[3] = {i, 0.9 * i, 1.1 * i};
    return floats(e, r, 3);
}

/* fat mass to lose (kg), target fat %, weight after losing it, muscle to gain (kg) */
static jfloatArray idealFat(JNIEnv *e, jobject role, jobject b) {
    Body p = body(e, role, b);
    double lo, hi, ob, goal = num(e, role, "getGoal_fat");
    fatRange(p.male, p.age, &lo, &hi, &ob);
    double target = goal > 0 ? goal : (lo + hi) / 2;
    double lean = p.weight * (1 - p.fat / 100);
    double after = p.fat > target ? lean / (1 - target / 100) : p.weight;
    double gain = p.weight < idealWeight(p.height) ? (idealWeight(p.height) - p.weight) / 2 : 1;
    float r[4] = {p.weight - after, target, after, gain};
    return floats(e, r, 4);
}
JNIEXPORT jfloatArray JNICALL FN(GetIdealFatArray)(JNIEnv *e, jclass c, jobject role, jobject b, jstring iso, jint x, jint y, jint v) {
    return idealFat(e, role, b);
}
JNIEXPORT jfloatArray JNICALL FN(GetIdealFatArrayEx)(JNIEnv *e, jclass c, jobject role, jobject b, jboolean f, jstring iso, jint x, jint y, jint v) {
    return idealFat(e, role, b);
}

/* ---------- reports ---------- */

/* Position (0-100) of v on a bar whose inner borders b[] sit at pct[] percent of the width. */
static double percent(double v, const double *b, const double *pct, int n) {
    double span = (b[n - 1] - b[0]) > 0 ? (b[n - 1] - b[0]) : 1;
    if (v <= b[0]) return CLAMP(pct[0] - (b[0] - v) / span * pct[0], 0, 100);
    for (int i = 1; i < n; i++)
        if (v <= b[i]) return pct[i - 1] + (v - b[i - 1]) / (b[i] - b[i - 1]) * (pct[i] - pct[i - 1]);
    return CLAMP(pct[n - 1] + (v - b[n - 1]) / span * (100 - pct[n - 1]), 0, 100);
}

/* Fills a ReportEntity: type, name, value, second value, region, state, level 1 safe / 2 attention / 3 danger. */
static void report(JNIEnv *e, jobject rep, int type, const char *name, double value, double value2,
                   const float *region, int n, int state, int standard, int hazard, double pct,
                   const char *msg, int subHealth) {
    char range[64];
    setI(e, rep, "SetBodyType", type);
    setS(e, rep, "SetName", name);
    setF(e, rep, "SetNum", value);
    setF(e, rep, "SetNum2", value2);
    snprintf(range, sizeof range, n >= 2 ? "%.1f~%.1f" : "%.0f", region[0], n >= 2 ? region[n - 1] : 0);
    setS(e, rep, "SetNumString", range);
    jmethodID m = method(e, rep, "SetRegionArray", "([FI)V");
    if (m) (*e)->CallVoidMethod(e, rep, m, floats(e, region, n), n);
    setField(e, rep, "region_length", n);
    setI(e, rep, "SetStatecode", state);
    setS(e, rep, "SetState", standard ? "Standard" : (hazard == 3 ? "Too far off" : "Off standard"));
    setZ(e, rep, "SetIsStandard", standard);
    setI(e, rep, "SetHazardLever", hazard);
    setI(e, rep, "SetAncherImageFlag", hazard == 1 ? 1 : (hazard == 2 ? 3 : 5));
    setI(e, rep, "SetLineImageFlag", state);
    setF(e, rep, "SetStatePersent", pct);
    setZ(e, rep, "SetIsSubHealth", subHealth);
    if (subHealth) setS(e, rep, "SetSubHealMsg", msg);
    const char *msgs[1] = {msg};
    m = method(e, rep, "SetMessages", "([Ljava/lang/String;I)V");
    if (m) (*e)->CallVoidMethod(e, rep, m, strings(e, msgs, 1), 1);
    setField(e, rep, "msglen", 1);
}

/* three states: 1 below, 2 standard, 3 above; the bar has borders at 25% and 75% */
static int three(double v, double lo, double hi) { return v < lo ? 1 : (v > hi ? 3 : 2); }
static const double P3[] = {25, 75};

static int weightState(Body p, float *region) {
    double i = idealWeight(p.height);
    region[0] = 0.9 * i; region[1] = 1.1 * i;
    return three(p.weight, region[0], region[1]);
}
static void judgeWeight(JNIEnv *e, jobject role, jobject b, jobject rep, double last) {
    Body p = body(e, role, b);
    float r[2];
    int s = weightState(p, r);
    double b2[] = {r[0], r[1]};
    int hazard = s == 2 ? 1 : (p.weight > 1.2 * idealWeight(p.height) || p.weight < 0.8 * idealWeight(p.height) ? 3 : 2);
    report(e, rep, 4, "Weight", p.weight, p.weight - last, r, 2, s, s == 2, hazard, percent(p.weight, b2, P3, 2),
           s == 1 ? "Your weight is below the standard range; eat regularly and train your muscles."
                  : s == 3 ? "Your weight is above the standard range; eat less sugar and fat and walk more."
                           : "Your weight is in the standard range; keep it up.", 0);
}
JNIEXPORT void JNICALL FN(JudgeWeight)(JNIEnv *e, jclass c, jobject role, jobject b, jobject rep, jstring iso, jint x, jint y, jint v) {
    judgeWeight(e, role, b, rep, num(e, b, "getWeight"));
}
JNIEXPORT void JNICALL FN(JudgeWeightEx)(JNIEnv *e, jclass c, jobject role, jobject b, jobject rep, jfloat lastWeight, jfloat lastFat, jstring iso, jint x, jint y, jint v) {
    judgeWeight(e, role, b, rep, lastWeight);
}

/* five states: low, standard, slightly high, high, very high */
static int fatState(Body p, float *region) {
    double lo, hi, ob;
    fatRange(p.male, p.age, &lo, &hi, &ob);
    region[0] = lo / 2; region[1] = lo; region[2] = hi; region[3] = (hi + ob) / 2; region[4] = ob;
    return p.fat < lo ? 1 : p.fat <= hi ? 2 : p.fat <= region[3] ? 3 : p.fat <= ob ? 4 : 5;
}
static void judgeFat(JNIEnv *e, jobject role, jobject b, jobject rep, double last) {
    Body p = body(e, role, b);
    float r[5];
    int s = fatState(p, r);
    double b4[] = {r[1], r[2], r[3], r[4]}, p4[] = {20, 40, 60, 80};
    int w = weightState(p, (float[2]){0, 0});
    report(e, rep, 2, "Body fat", p.fat, p.fat - last, r, 5, s, s == 2, s == 2 ? 1 : (s >= 4 ? 3 : 2), percent(p.fat, b4, p4, 4),
           s == 1 ? "Body fat is low; eat enough protein and healthy fats."
                  : s == 2 ? "Body fat is in the healthy range."
                           : "Body fat is above the healthy range; 30 minutes of brisk walking a day helps.",
           s >= 3 && w == 2);
}
JNIEXPORT void JNICALL FN(JudgeBodyFat)(JNIEnv *e, jclass c, jobject role, jobject b, jobject rep, jstring iso, jint x, jint y, jint v) {
    judgeFat(e, role, b, rep, num(e, b, "getBody_fat"));
}
JNIEXPORT void JNICALL FN(JudgeBodyFatEx)(JNIEnv *e, jclass c, jobject role, jobject b, jobject rep, jfloat lastWeight, jfloat lastFat, jstring iso, jint x, jint y, jint v) {
    judgeFat(e, role, b, rep, lastFat);
}

/* muscle, water, protein, bone: 1 insufficient, 2 standard, 3 excellent */
static void muscleRange(Body p, float *r) {
    double lo, hi, ob;
    fatRange(p.male, p.age, &lo, &hi, &ob);
    r[0] = 100 - hi - 5; r[1] = 100 - lo - 5;
}
static void waterRange(Body p, float *r) { r[0] = p.male ? 50 : 45; r[1] = p.male ? 65 : 60; }
static void proteinRange(Body p, float *r) { r[0] = 16; r[1] = 20; }
static void boneRange(Body p, float *r) { double s = boneStandard(p.male, p.weight); r[0] = s * 0.9; r[1] = s * 1.1; }

static void judgeThree(JNIEnv *e, jobject rep, int type, const char *name, double v, float *r, const char *low, const char *ok, int sub) {
    int s = three(v, r[0], r[1]);
    double b2[] = {r[0], r[1]};
    report(e, rep, type, name, v, 0, r, 2, s, s != 1, s == 1 ? 2 : 1, percent(v, b2, P3, 2), s == 1 ? low : ok, sub && s == 1);
}
JNIEXPORT void JNICALL FN(JudgeMuscleRace)(JNIEnv *e, jclass c, jobject role, jobject b, jobject rep, jstring iso, jint x, jint y, jint v) {
    Body p = body(e, role, b); float r[2]; muscleRange(p, r);
    judgeThree(e, rep, 1, "Muscle", p.muscle, r, "Muscle is low; add strength training twice a week.", "Muscle is in good shape.", 1);
}
JNIEXPORT void JNICALL FN(JudgeWaterRace)(JNIEnv *e, jclass c, jobject role, jobject b, jobject rep, jstring iso, jint x, jint y, jint v) {
    Body p = body(e, role, b); float r[2]; waterRange(p, r);
    judgeThree(e, rep, 6, "Body water", p.water, r, "Body water is low; drink water through the day.", "Body water is fine.", 0);
}
JNIEXPORT void JNICALL FN(JudgeProteinRace)(JNIEnv *e, jclass c, jobject role, jobject b, jobject rep, jstring iso, jint x, jint y, jint v) {
    Body p = body(e, role, b); float r[2]; proteinRange(p, r);
    judgeThree(e, rep, 7, "Protein", p.protein, r, "Protein is low; eat more eggs, fish, beans and milk.", "Protein is fine.", 0);
}
JNIEXPORT void JNICALL FN(JudgeBoneMass)(JNIEnv *e, jclass c, jobject role, jobject b, jobject rep, jstring iso, jint x, jint y, jint v) {
    Body p = body(e, role, b); float r[2]; boneRange(p, r);
    judgeThree(e, rep, 3, "Bone mass", p.bone, r, "Bone mass is low; get calcium, vitamin D and exercise.", "Bone mass is fine.", 0);
}

/* visceral fat level: 1-9 standard, 10-14 alert, 15+ danger; bar borders at 38% and 86% */
JNIEXPORT void JNICALL FN(JudgeInFatEx)(JNIEnv *e, jclass c, jobject role, jobject b, jobject rep, jint last, jstring iso, jint x, jint y, jint v) {
    Body p = body(e, role, b);
    float r[2] = {9, 14};
    double b2[] = {9, 14}, p2[] = {38, 86};
    int s = p.infat <= 9 ? 1 : (p.infat <= 14 ? 2 : 3);
    report(e, rep, 5, "Visceral fat", p.infat, p.infat - last, r, 2, s, s == 1, s, percent(p.infat, b2, p2, 2),
           s == 1 ? "Visceral fat is at a safe level." : "Visceral fat is high; cut down on alcohol and sugar and move more.", s > 1);
}

/* BMR: 1 below, 2 up to the Mifflin-St Jeor reference */
JNIEXPORT void JNICALL FN(JudgeBmr)(JNIEnv *e, jclass c, jobject role, jobject b, jobject rep, jstring iso, jint x, jint y, jint v) {
    Body p = body(e, role, b);
    double ref = mifflin(p.male, p.weight, p.height, p.age);
    float r[1] = {ref};
    int s = p.bmr >= 0.95 * ref ? 2 : 1;
    report(e, rep, 8, "BMR", p.bmr, ref, r, 1, s, s == 2, s == 2 ? 1 : 2, CLAMP(p.bmr / ref * 50, 0, 100),
           s == 2 ? "Your metabolism is up to standard." : "Your metabolism is below standard; build muscle to raise it.", 0);
}

/* BMI: 1 thin, 2 standard, 3 overweight, 4 obese; borders at 25/50/75% */
JNIEXPORT void JNICALL FN(JudgeBMI)(JNIEnv *e, jclass c, jobject role, jobject b, jobject rep, jstring iso, jint x, jint y, jint v) {
    Body p = body(e, role, b);
    float r[3] = {18.5, 24, 28};
    double b3[] = {18.5, 24, 28}, p3[] = {25, 50, 75};
    int s = p.bmi < 18.5 ? 1 : p.bmi < 24 ? 2 : p.bmi < 28 ? 3 : 4;
    report(e, rep, 9, "BMI", p.bmi, 0, r, 3, s, s == 2, s == 2 ? 1 : (s == 4 ? 3 : 2), percent(p.bmi, b3, p3, 3),
           s == 2 ? "BMI is in the standard range." : s == 1 ? "BMI is low." : "BMI is above the standard range.", 0);
}

/* 3x3 grid of weight and fat: 1 hidden obesity, 2 obese, 3 muscular overweight, 4 lack of exercise,
   5 standard, 6 standard muscular, 7 thin, 8 thin muscular, 9 muscular */
static int bodyType(Body p) {
    float r[5];
    int w = weightState(p, r), f = fatState(p, r);
    int fs = f == 1 ? 1 : (f == 2 ? 2 : 3);
    static const int grid[3][3] = {{8, 7, 4}, {6, 5, 1}, {9, 3, 2}};
    return grid[w - 1][fs - 1];
}
JNIEXPORT jint JNICALL FN(JudgeBodyType)(JNIEnv *e, jclass c, jobject role, jobject b, jstring iso, jint x, jint y, jint v) {
    return bodyType(body(e, role, b));
}

static const char *TYPE_TEXT[] = {"",
    "Hidden obesity: weight looks normal but body fat is high.",
    "Obese: both weight and body fat are high.",
    "Muscular overweight: weight is high, body fat is normal.",
    "Lack of exercise: weight is low but body fat is high.",
    "Standard: weight and body fat are both standard.",
    "Standard muscular: standard weight with low body fat.",
    "Thin: weight is low and body fat is normal.",
    "Thin muscular: weight and body fat are both low.",
    "Muscular: weight is high and body fat is low."};
static const char *TYPE_ADVICE[] = {"",
    "Lose fat, not weight: add strength training and cut sugar.",
    "Lose weight slowly, about 0.5 kg a week, with diet and exercise.",
    "Keep training and watch that body fat does not rise.",
    "Exercise regularly to turn fat into muscle.",
    "Keep your current habits.",
    "Keep training and eat enough.",
    "Eat enough and add strength training to gain weight.",
    "Eat more protein and energy to gain healthy weight.",
    "Keep training; your weight comes from muscle."};
static const char *typeText(int t) { return TYPE_TEXT[CLAMP(t, 1, 9)]; }

JNIEXPORT jobjectArray JNICALL FN(getBodyTypeMessageEx)(JNIEnv *e, jclass c, jint t, jobject role, jobject b, jstring iso, jint x, jint y, jint v) {
    const char *m[2] = {typeText(t), TYPE_ADVICE[CLAMP(t, 1, 9)]};
    return strings(e, m, 2);
}
JNIEXPORT jstring JNICALL FN(getCurPreferTypeMessage)(JNIEnv *e, jclass c, jint t, jobject role, jobject b, jstring iso, jint x, jint y, jint v) {
    char s[256];
    snprintf(s, sizeof s, "You are now: %s", typeText(t));
    return (*e)->NewStringUTF(e, s);
}
JNIEXPORT jstring JNICALL FN(getPreferTypeMessage)(JNIEnv *e, jclass c, jint t, jobject role, jstring iso, jint x, jint y, jint v) {
    char s[256];
    snprintf(s, sizeof s, "Goal: %s", typeText(t));
    return (*e)->NewStringUTF(e, s);
}
static jobjectArray goalMessages(JNIEnv *e, int t, jobject role, jobject b, int before) {
    Body p = body(e, role, b);
    char s0[256], s1[256];
    double i = idealWeight(p.height), lo, hi, ob;
    fatRange(p.male, p.age, &lo, &hi, &ob);
    if (before) snprintf(s0, sizeof s0, "%s", typeText(t));
    else snprintf(s0, sizeof s0, "Suggested goal: %.1f kg", i);
    snprintf(s1, sizeof s1, "Healthy weight %.1f-%.1f kg, healthy body fat %.0f-%.0f%%.", 0.9 * i, 1.1 * i, lo, hi);
    const char *m[2] = {s0, s1};
    return strings(e, m, 2);
}
JNIEXPORT jobjectArray JNICALL FN(getBodyGoalSettingMessage)(JNIEnv *e, jclass c, jint t, jobject role, jobject b, jstring iso, jint x, jint y, jint v) {
    return goalMessages(e, t, role, b, 0);
}
JNIEXPORT jobjectArray JNICALL FN(getTypeMessageBeforeGoalSetting)(JNIEnv *e, jclass c, jint t, jobject role, jobject b, jstring iso, jint x, jint y, jint v) {
    return goalMessages(e, t, role, b, 1);
}

/* In the fat-percent goal setting, a fat above the standard range aims at its upper end. */
JNIEXPORT jfloat JNICALL FN(CalculateYXPFatPercentForGoalSetting)(JNIEnv *e, jclass c, jfloat fat, jfloatArray region, jstring iso, jint x, jint y, jint v) {
    if (region == NULL || (*e)->GetArrayLength(e, region) < 3) return fat;
    float r[3];
    (*e)->GetFloatArrayRegion(e, region, 0, 3, r);
    return CLAMP(fat, r[1], r[2]);
}

/* ---------- scores ---------- */

/* 1 inside [lo, hi], falling linearly to 0.3 one range width away */
static double score(double v, double lo, double hi) {
    double w = hi - lo > 0 ? hi - lo : 1, d = v < lo ? lo - v : (v > hi ? v - hi : 0);
    return CLAMP(1 - 0.7 * d / w, 0.3, 1);
}
/* total (0-100), then weight, fat, muscle, bone, water, protein, BMR, visceral fat (0-1) */
JNIEXPORT jfloatArray JNICALL FN(getScoreList)(JNIEnv *e, jclass c, jobject role, jobject b, jstring iso, jint x, jint y, jint v) {
    Body p = body(e, role, b);
    float w[2], f[5], m[2], bo[2], wa[2], pr[2];
    weightState(p, w); fatState(p, f); muscleRange(p, m); boneRange(p, bo); waterRange(p, wa); proteinRange(p, pr);
    float s[9];
    s[1] = score(p.weight, w[0], w[1]);
    s[2] = score(p.fat, f[1], f[2]);
    s[3] = p.muscle >= m[0] ? 1 : score(p.muscle, m[0], m[1]);
    s[4] = p.bone >= bo[0] ? 1 : score(p.bone, bo[0], bo[1]);
    s[5] = p.water >= wa[0] ? 1 : score(p.water, wa[0], wa[1]);
    s[6] = p.protein >= pr[0] ? 1 : score(p.protein, pr[0], pr[1]);
    s[7] = CLAMP(p.bmr / mifflin(p.male, p.weight, p.height, p.age), 0.3, 1);
    s[8] = score(p.infat, 1, 9);
    s[0] = round(100 * (0.2 * s[1] + 0.25 * s[2] + 0.15 * s[3] + 0.05 * s[4] + 0.1 * s[5] + 0.1 * s[6] + 0.05 * s[7] + 0.1 * s[8]));
    return floats(e, s, 9);
}
JNIEXPORT jstring JNICALL FN(getBodyScoreMessageEx)(JNIEnv *e, jclass c, jobject role, jobject b, jint total, jint last, jstring iso, jint x, jint y, jint v) {
    char s[256];
    if (total > last) snprintf(s, sizeof s, "Body score %d, up %d since last time. Well done!", total, total - last);
    else if (total < last) snprintf(s, sizeof s, "Body score %d, down %d since last time.", total, last - total);
    else snprintf(s, sizeof s, total >= 80 ? "Body score %d. Your body is in good shape." : "Body score %d. There is room to improve.", total);
    return (*e)->NewStringUTF(e, s);
}

/* Weight goal page without body fat: called with sex, age, height, weight, weight. */
JNIEXPORT void JNICALL FN(GetGoalPageInfoWithoutLatinEx)(JNIEnv *e, jclass c, jint sex, jint age, jfloat height, jfloat weight,
        jfloat weight2, jobject info, jstring iso, jint x, jint y, jint v) {
    double i = idealWeight(height);
    float r[2] = {0.9 * i, 1.1 * i};
    double b2[] = {r[0], r[1]};
    int s = three(weight, r[0], r[1]);
    char msg[256];
    jmethodID m = method(e, info, "setWeightArray", "([F)V");
    if (m) (*e)->CallVoidMethod(e, info, m, floats(e, r, 2));
    setI(e, info, "setStateCode", s);
    setI(e, info, "setHazardLevel", s == 2 ? 1 : 2);
    setI(e, info, "setAncherFlag", s == 2 ? 1 : 3);
    setF(e, info, "setStatePersent", percent(weight, b2, P3, 2));
    setI(e, info, "setDefaultCode", s == 3 ? 1 : (s == 1 ? 3 : 2));
    setF(e, info, "setDefaultValue", s == 2 ? weight : i);
    snprintf(msg, sizeof msg, s == 2 ? "Your weight is standard; keep it at %.1f kg." : "Reach %.1f kg step by step, about 0.5 kg a week.", s == 2 ? weight : i);
    setS(e, info, "setGoalMessage", msg);
    snprintf(msg, sizeof msg, "Standard weight for your height: %.1f-%.1f kg.", r[0], r[1]);
    setS(e, info, "setWeightMessage", msg);
    const char *mm[1] = {msg};
    m = method(e, info, "setModifyMessage", "([Ljava/lang/String;)V");
    if (m) (*e)->CallVoidMethod(e, info, m, strings(e, mm, 1));
    setI(e, info, "setModifyMsgLen", 1);
}

/* ---------- girth: called with sex, height, waist, hip ---------- */
JNIEXPORT void JNICALL FN(getBodyGirthInfo)(JNIEnv *e, jclass c, jint sex, jfloat height, jfloat waist, jfloat hip, jobject mode,
        jstring iso, jint x, jint y, jint v) {
    int male = sex == 1;
    float whr[2] = {male ? 0.95f : 0.8f, male ? 1.0f : 0.85f};
    double mid = height * (male ? 0.448 : 0.425);
    float wa[2] = {mid, mid * 1.05};
    double ratio = hip > 0 ? waist / hip : 0;
    double bw[] = {wa[0], wa[1]}, br[] = {whr[0], whr[1]};
    int waistAssess = waist <= wa[0] ? 1 : (waist > wa[1] ? 3 : 2);
    int whrAssess = ratio <= whr[0] ? 1 : (ratio > whr[1] ? 3 : 2);
    jmethodID m = method(e, mode, "SetWhrArray", "([F)V");
    if (m) (*e)->CallVoidMethod(e, mode, m, floats(e, whr, 2));
    m = method(e, mode, "SetWaistArray", "([F)V");
    if (m) (*e)->CallVoidMethod(e, mode, m, floats(e, wa, 2));
    setF(e, mode, "SetWaistToHip", ratio);
    setI(e, mode, "SetWaistAssess", waistAssess);
    setI(e, mode, "SetWhrAssess", whrAssess);
    setI(e, mode, "SetWaistFaceFlag", waistAssess == 3 ? 3 : 2);
    setI(e, mode, "SetWhrFaceFlag", whrAssess == 3 ? 3 : 2);
    setF(e, mode, "SetWaistPercent", percent(waist, bw, P3, 2));
    setF(e, mode, "SetWhrPercent", percent(ratio, br, P3, 2));
    setI(e, mode, "SetModeType", ratio <= 0 ? 0 : (ratio > whr[1] ? 2 : 1));
    setS(e, mode, "SetModeTypeMessage", ratio > whr[1] ? "Apple shape: fat gathers around the waist." : "Pear shape: fat gathers around the hips.");
}

/* called with speed, step goal, sex, height, last waist, waist, text for the last time, visceral fat */
JNIEXPORT jstring JNICALL FN(getWaistAssessMessage)(JNIEnv *e, jclass c, jfloat speed, jint goal, jint sex, jfloat height,
        jfloat last, jfloat waist, jstring lastText, jint infat, jstring iso, jint x, jint y, jint v) {
    char s[256];
    double hi = height * (sex == 1 ? 0.448 : 0.425) * 1.05;
    if (waist > hi) snprintf(s, sizeof s, "Waist %.1f cm is above %.1f cm; walk %d steps a day to trim it.", waist, hi, goal);
    else snprintf(s, sizeof s, "Waist %.1f cm is in the healthy range.", waist);
    return (*e)->NewStringUTF(e, s);
}
/* called with text for the last time, girth type, last value, value */
JNIEXPORT jstring JNICALL FN(getGirthChangeMessage)(JNIEnv *e, jclass c, jstring lastText, jint type, jfloat last, jfloat now,
        jstring iso, jint x, jint y, jint v) {
    char s[256];
    const char *when = lastText ? (*e)->GetStringUTFChars(e, lastText, NULL) : "last time";
    double d = now - last;
    if (last <= 0) snprintf(s, sizeof s, "First record: %.1f cm.", now);
    else if (fabs(d) < 0.05) snprintf(s, sizeof s, "Same as %s.", when);
    else snprintf(s, sizeof s, "%.1f cm %s than %s.", fabs(d), d < 0 ? "smaller" : "larger", when);
    if (lastText) (*e)->ReleaseStringUTFChars(e, lastText, when);
    return (*e)->NewStringUTF(e, s);
}

/* Which role a reading belongs to: {1 the role itself, 3 like role id, 8 nobody known; role id}.
   The closest earlier reading within 3 kg decides. */
JNIEXPORT jlongArray JNICALL FN(getLocalIntelligentMatchingType)(JNIEnv *e, jclass c, jobject target, jobject list) {
    jlong r[2] = {8, 0};
    double w = num(e, target, "getWeight"), best = 3;
    jlong self = (jlong) num(e, target, "getRole_id");
    jclass lc = (*e)->GetObjectClass(e, list);
    jmethodID size = (*e)->GetMethodID(e, lc, "size", "()I"), get = (*e)->GetMethodID(e, lc, "get", "(I)Ljava/lang/Object;");
    int n = list ? (*e)->CallIntMethod(e, list, size) : 0;
    for (int i = 0; i < n; i++) {
        jobject o = (*e)->CallObjectMethod(e, list, get, i);
        double d = fabs(num(e, o, "getWeight") - w);
        if (d <= best) {
            best = d;
            r[1] = (jlong) num(e, o, "getRole_id");
            r[0] = r[1] == self ? 1 : 3;
        }
        (*e)->DeleteLocalRef(e, o);
    }
    jlongArray a = (*e)->NewLongArray(e, 2);
    (*e)->SetLongArrayRegion(e, a, 0, 2, r);
    return a;
}

/* ---------- steps ---------- */

static double stepKm(double height, int male, double steps) { return steps * height * (male ? 0.415 : 0.413) / 100000; }
/* kcal per minute at a cadence: MET 2.5 slow, 3.5 walking, 5 brisk, 8 running */
static double met(double perMin) { return perMin < 60 ? 2.5 : perMin < 100 ? 3.5 : perMin < 140 ? 5 : 8; }
static double kcalMin(double perMin, double kg) { return met(perMin) * 3.5 * kg / 200; }

/* called with goal steps, height, weight: kcal at walking pace, km, minutes at 100 steps/min */
JNIEXPORT jdoubleArray JNICALL FN(getKmTimeCal)(JNIEnv *e, jclass c, jint s, jfloat h, jfloat w, jstring iso, jint x, jint y, jint v) {
    double r[3] = {0, stepKm(h, 1, s), s / 100.0};
    r[0] = r[2] * kcalMin(90, w);
    return doubles(e, r, 3);
}
/* called with steps, height, weight: kcal, km, minutes */
JNIEXPORT jdoubleArray JNICALL FN(getTimeCalKm)(JNIEnv *e, jclass c, jint s, jfloat h, jfloat w, jstring iso, jint x, jint y, jint v) {
    double min = s / 100.0;
    double r[3] = {min * kcalMin(90, w), stepKm(h, 1, s), min};
    return doubles(e, r, 3);
}
/* called with height, weight, minutes, steps in that time: type (0 idle: no steps, -1 walking, 1 brisk, 2 running),
   kcal, km, active minutes */
JNIEXPORT jdoubleArray JNICALL FN(getKmCalModeFor1Min)(JNIEnv *e, jclass c, jdouble h, jdouble w, jdouble minutes, jdouble steps,
        jstring iso, jint x, jint y, jint v) {
    double perMin = minutes > 0 ? steps / minutes : 0;
    double r[4] = {perMin <= 0 ? 0 : perMin < 100 ? -1 : perMin < 140 ? 1 : 2, 0, stepKm(h, 1, steps), 0};
    r[3] = r[0] == 0 ? 0 : minutes;
    r[1] = r[3] * kcalMin(perMin, w);
    return doubles(e, r, 4);
}
/* steps taken outside a recorded sport: km, minutes at 100 steps/min, kcal */
JNIEXPORT jfloatArray JNICALL FN(getStepInfoInStillMode)(JNIEnv *e, jclass c, jint s, jfloat h, jfloat w, jstring iso, jint x, jint y, jint v) {
    float r[3] = {stepKm(h, 1, s), s > 0 ? s / 100.0 : 0, 0};
    r[2] = r[1] * kcalMin(90, w);
    return floats(e, r, 3);
}

/* called with role, last body, 1 with body fat data, weight state: advised steps */
JNIEXPORT jintArray JNICALL FN(getFirstDayTargetStep)(JNIEnv *e, jclass c, jobject role, jobject b, jint hasFat, jint state,
        jstring iso, jint x, jint y, jint v) {
    Body p = body(e, role, b);
    int steps = p.bmi >= 28 ? 7000 : p.bmi >= 24 ? 10000 : p.bmi < 18.5 ? 6000 : 8000;
    if (p.age >= 60) steps -= 2000;
    int r[2] = {steps, steps};
    return ints(e, r, 2);
}
/* called with the new goal and the old goal: 2 same, 3 a little more, 4 much more, 5 less, 7 far less */
JNIEXPORT jint JNICALL FN(getFaceFlagAfterStepModify)(JNIEnv *e, jclass c, jint now, jint old, jstring iso, jint x, jint y, jint v) {
    if (old <= 0 || now == old) return 2;
    double r = (double) now / old;
    return r > 1.3 ? 4 : r > 1 ? 3 : r >= 0.7 ? 5 : 7;
}
/* called with the goal and the last three days' steps: {1 when the goal should change, new goal} */
JNIEXPORT jintArray JNICALL FN(getFourthDayTargetChange)(JNIEnv *e, jclass c, jint goal, jintArray days, jstring iso, jint x, jint y, jint v) {
    int d[3] = {0, 0, 0}, n = days ? (*e)->GetArrayLength(e, days) : 0;
    if (n > 3) n = 3;
    if (n > 0) (*e)->GetIntArrayRegion(e, days, 0, n, d);
    double avg = n > 0 ? (d[0] + d[1] + d[2]) / (double) n : goal;
    int r[2] = {0, goal};
    if (goal > 0 && (avg < 0.7 * goal || avg > 1.3 * goal)) {
        r[0] = 1;
        r[1] = (int) (round((goal + avg) / 2 / 500) * 500);
    }
    return ints(e, r, 2);
}
/* called with fat still to lose, last week's steps, last week's goals, days counted, 1 weight went down,
   1 first week: advised daily steps */
JNIEXPORT jintArray JNICALL FN(getEveryWeekTargetStep)(JNIEnv *e, jclass c, jfloat needFat, jint sum, jint sumGoal, jint days,
        jint lost, jint first, jstring iso, jint x, jint y, jint v) {
    double avg = days > 0 ? (double) sum / days : 8000, goalAvg = days > 0 ? (double) sumGoal / days : 8000;
    double next = avg >= goalAvg ? goalAvg * (needFat > 0 && !lost ? 1.1 : 1.0) : (avg + goalAvg) / 2;
    int r[1] = {(int) (CLAMP(round(next / 500) * 500, 3000, 30000))};
    return ints(e, r, 1);
}

/* called with minutes since midnight, 1 overweight, advised goal, goal, steps, sex, sport type, motion
   type, sport time, mileage, sport id, intensity, energy: completion 1 done / 2 partly, grade 1-3, text */
JNIEXPORT void JNICALL FN(GetSportShareMessage)(JNIEnv *e, jclass c, jint minute, jint overweight, jint advise, jint goal, jint steps,
        jint sex, jint sportType, jint motionType, jint sportTime, jint mileage, jstring sportId, jint intensity, jint energy,
        jobject ssr, jstring iso, jint x, jint y, jint v) {
    char s[256];
    int done = goal > 0 && steps >= goal;
    setI(e, ssr, "setCompleteRate", done ? 1 : 2);
    setI(e, ssr, "setGrade", steps >= 10000 ? 3 : steps >= 6000 ? 2 : 1);
    if (done) snprintf(s, sizeof s, "%d steps today, goal reached!", steps);
    else snprintf(s, sizeof s, "%d steps today, %d to go.", steps, goal - steps);
    setS(e, ssr, "setShareMessage", s);
}

/* called with the day's minute steps, hour now, fat-burning sessions today and yesterday, 1 when a
   reminder window is ahead, that window's text */
JNIEXPORT jobjectArray JNICALL FN(GetBurnTimeMessges)(JNIEnv *e, jclass c, jdoubleArray steps, jdouble now, jint today, jint yesterday,
        jint next, jstring nextText, jstring iso, jint x, jint y, jint v) {
    char s0[256], s1[256];
    snprintf(s0, sizeof s0, "%d fat-burning sessions today (%d yesterday).", today, yesterday);
    const char *t = next == 1 && nextText ? (*e)->GetStringUTFChars(e, nextText, NULL) : NULL;
    if (t) snprintf(s1, sizeof s1, "Next good time to walk: %s.", t);
    else snprintf(s1, sizeof s1, "Walk briskly for 10 minutes or more to burn fat.");
    if (t) (*e)->ReleaseStringUTFChars(e, nextText, t);
    const char *m[2] = {s0, s1};
    return strings(e, m, 2);
}

/* called with kcal today, steps today, goal today, steps this week, goals this week, days, weekday:
   {calories from, calories to, 1 fruit / 2 snack, 1 goal reached / 0 not yet} to pick a comparable food */
JNIEXPORT jintArray JNICALL FN(getCalEvaluateFlag)(JNIEnv *e, jclass c, jint kcal, jint steps, jint goal, jint weekSteps, jint weekGoal,
        jint days, jint weekday, jstring iso, jint x, jint y, jint v) {
    int r[4] = {(int) (kcal * 0.8), (int) (kcal * 1.2) + 1, kcal < 150 ? 1 : 2, goal > 0 && steps >= goal};
    return ints(e, r, 4);
}
/* called with kcal today, kcal this week, steps, goal, week steps, week goals, height, weight, flag,
   food name, food description, food kcal, weekday */
JNIEXPORT jstring JNICALL FN(getCalEvaluateString)(JNIEnv *e, jclass c, jint kcal, jint weekKcal, jint steps, jint goal, jint weekSteps,
        jint weekGoal, jint height, jdouble weight, jint flag, jstring food, jstring desc, jint foodKcal, jint weekday,
        jstring iso, jint x, jint y, jint v) {
    char s[256];
    const char *f = food ? (*e)->GetStringUTFChars(e, food, NULL) : NULL;
    if (f && *f && foodKcal > 0)
        snprintf(s, sizeof s, "You burned %d kcal today, about %.1f x %s.", kcal, (double) kcal / foodKcal, f);
    else snprintf(s, sizeof s, "You burned %d kcal today and %d kcal this week.", kcal, weekKcal);
    if (f) (*e)->ReleaseStringUTFChars(e, food, f);
    return (*e)->NewStringUTF(e, s);
}

/* called with the day's steps, hour now, sex, height, weight, 1 weekend, steps today, goal, advised
   steps, reminder amounts, count, reminder starts, reminder ends, count, result: face 1 good / 2 behind /
   3 far behind, message, 1 when the goal should be changed */
JNIEXPORT void JNICALL FN(getFaceMessage)(JNIEnv *e, jclass c, jdoubleArray steps, jdouble hour, jint sex, jint height, jdouble weight,
        jint weekend, jint done, jint goal, jint advised, jdoubleArray amounts, jint n1, jdoubleArray starts, jdoubleArray ends,
        jint n2, jobject res, jstring iso, jint x, jint y, jint v) {
    char s[256];
    double expected = goal * CLAMP((hour - 7) / 14, 0, 1);
    int face = done >= goal ? 1 : done >= expected * 0.8 ? 1 : done >= expected * 0.5 ? 2 : 3;
    if (done >= goal) snprintf(s, sizeof s, "Goal reached: %d steps.", done);
    else if (face == 1) snprintf(s, sizeof s, "On track: %d of %d steps.", done, goal);
    else snprintf(s, sizeof s, "%d steps to go; a short walk now helps.", goal - done);
    setI(e, res, "setFaceFlag", face);
    setS(e, res, "setFaceMessage", s);
    setI(e, res, "setChangeTargetFlag", advised > 0 && advised != goal);
}
