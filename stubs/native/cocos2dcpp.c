/*
 * Stand-in for the game's native library libcocos2dcpp.so (the C++ game is not part of this
 * project): each purchase outcome that billing reports prints its own name to stderr.
 */
#include <jni.h>
#include <stdio.h>

#define OUTCOME(name) \
	JNIEXPORT void JNICALL Java_raltelio_game_tank_billing_##name(JNIEnv *env, jclass cls) { \
		fprintf(stderr, "cocos2dcpp: %s\n", #name); \
		fflush(stderr); \
	}
#define PAY_POINT(i) OUTCOME(success##i) OUTCOME(fail##i)

PAY_POINT(0) PAY_POINT(1) PAY_POINT(2) PAY_POINT(3) PAY_POINT(4) PAY_POINT(5)
PAY_POINT(6) PAY_POINT(7) PAY_POINT(8) PAY_POINT(9) PAY_POINT(10) PAY_POINT(11)
PAY_POINT(12) PAY_POINT(13) PAY_POINT(14) PAY_POINT(15) PAY_POINT(16)
