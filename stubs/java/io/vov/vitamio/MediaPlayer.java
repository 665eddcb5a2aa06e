/*
 * Stand-in for the Vitamio player library (not served by any registry): the player as handed to
 * the listeners of io.vov.vitamio.widget.VideoView. It wraps the platform's
 * android.media.MediaPlayer, whose info codes it shares.
 */
package io.vov.vitamio;

public class MediaPlayer {
	public static final int MEDIA_INFO_BUFFERING_END = android.media.MediaPlayer.MEDIA_INFO_BUFFERING_END;

	/**
	 * Nothing is forwarded to it, while Vitamio's player plays media itself.
	 */
	private android.media.MediaPlayer player;

	public MediaPlayer(android.media.MediaPlayer player) {
		this.player = player;
	}

	public interface OnPreparedListener {
		void onPrepared(MediaPlayer mp);
	}

	public interface OnInfoListener {
		boolean onInfo(MediaPlayer mp, int what, int extra);
	}
}
