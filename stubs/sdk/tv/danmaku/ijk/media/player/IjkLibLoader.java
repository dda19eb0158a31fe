// Stand-in for the ijkplayer SDK's tv.danmaku.ijk.media.player.IjkLibLoader.
package tv.danmaku.ijk.media.player;

/**
 * Loads ijkplayer's native libraries by name. The stand-in player has no native libraries, so
 * nothing ever calls a loader; the type exists because callers pass one (or null) to
 * {@link IjkMediaPlayer#loadLibrariesOnce(IjkLibLoader)}.
 */
public interface IjkLibLoader {

    void loadLibrary(String libName);
}
