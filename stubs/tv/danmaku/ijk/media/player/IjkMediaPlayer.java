// Stand-in for tv.danmaku.ijk.media.player.IjkMediaPlayer (the ijkplayer native player): only its log
// level constant, which the app hands to IjkPlayerManager.setLogLevel.
package tv.danmaku.ijk.media.player;

public final class IjkMediaPlayer {

    /** Log level that turns the player's native log off. */
    public static final int IJK_LOG_SILENT = 8;

    /**
     * Private here, unlike ijkplayer, whose player has a public constructor.
     */
    private IjkMediaPlayer() {
    }
}
