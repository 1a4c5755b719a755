/* Stand-in for the game's C++ side (libtests.so): TestsDemo's and CGPlayer's natives. No game
 * here: each native prints its call and arguments through System.out. */
#include <jni.h>
#include <stdio.h>

static void say(JNIEnv *env, const char *text)
{
	jclass sys = (*env)->FindClass(env, "java/lang/System");
	jobject out = (*env)->GetStaticObjectField(env, sys,
		(*env)->GetStaticFieldID(env, sys, "out", "Ljava/io/PrintStream;"));
	jmethodID println = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, out), "println", "(Ljava/lang/String;)V");
	(*env)->CallVoidMethod(env, out, println, (*env)->NewStringUTF(env, text));
}

static const char *chars(JNIEnv *env, jstring s)
{
	return s ? (*env)->GetStringUTFChars(env, s, NULL) : "null";
}

static void release(JNIEnv *env, jstring s, const char *c)
{
	if (s)
		(*env)->ReleaseStringUTFChars(env, s, c);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_tests_TestsDemo_setQudaoLoginStateReLogin(JNIEnv *env, jclass cls)
{
	say(env, "native setQudaoLoginStateReLogin()");
}

JNIEXPORT void JNICALL Java_org_cocos2dx_tests_TestsDemo_qudaoSdkLoginSuccess(JNIEnv *env, jclass cls,
	jstring sid, jstring uid, jstring nick, jstring channel)
{
	char buf[1024];
	const char *a = chars(env, sid), *b = chars(env, uid), *c = chars(env, nick), *d = chars(env, channel);
	snprintf(buf, sizeof buf, "native qudaoSdkLoginSuccess(%s, %s, %s, %s)", a, b, c, d);
	release(env, sid, a);
	release(env, uid, b);
	release(env, nick, c);
	release(env, channel, d);
	say(env, buf);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_tests_TestsDemo_qudaoSdkQudaoChongzhiFinish(JNIEnv *env, jclass cls)
{
	say(env, "native qudaoSdkQudaoChongzhiFinish()");
}

JNIEXPORT void JNICALL Java_org_cocos2dx_tests_TestsDemo_qudaoSdkQudaoChongzhiState(JNIEnv *env, jclass cls,
	jstring order, jstring text, jint state)
{
	char buf[1024];
	const char *a = chars(env, order), *b = chars(env, text);
	snprintf(buf, sizeof buf, "native qudaoSdkQudaoChongzhiState(%s, %s, %d)", a, b, (int)state);
	release(env, order, a);
	release(env, text, b);
	say(env, buf);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_lib_CGPlayer_nativePlayEndCB(JNIEnv *env, jclass cls)
{
	say(env, "native nativePlayEndCB()");
}
