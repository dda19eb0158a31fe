/*
 * Stand-in for the voice changer library's native libraries, libsoundtouch.so and
 * libsoundstretch.so, which the dubbing screens load before they change a voice. Their work is
 * done by the Java stand-in org.tecunhuman.AndroidJNI, which declares no native methods, so these
 * libraries only need to load. The build compiles this file into both (build/resources.sh).
 */
int voicechanger_stand_in(void) { return 0; }
