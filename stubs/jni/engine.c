/* Stand-in for the engine libraries libcocos2d.so and libcocosdenshion.so (graphics and sound).
 * The game only loads them; no engine here, so they hold nothing the Java side calls. */
int cocos2dx_engine_stand_in;
