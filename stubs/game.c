/*
 * Stand-in for libgame.so, the game's native library (the cocos2d-x engine and the game's C++),
 * which is not in this repository and is not rebuilt. mimikaki2 loads it with
 * System.loadLibrary("game"); this empty library lets that load succeed.
 */
int game_stand_in(void) { return 0; }
