// Stand-in for the xtom.frame library (not served by any registry): the voice player, reduced to
// what the app calls: its cache folder (getCacheDir()/voices), emptied by deleteCache(), and
// release(), which drops the shared instance so the next getInstance() makes a new one.
package xtom.frame.media;

import java.io.File;

import android.content.Context;

public class XtomVoicePlayer {
	private static XtomVoicePlayer instance;
	private Context context;

	private XtomVoicePlayer(Context context) {
		this.context = context;
	}

	public static synchronized XtomVoicePlayer getInstance(Context context) {
		Context app = context.getApplicationContext();
		if (instance == null || instance.context != app)
			instance = new XtomVoicePlayer(app);
		return instance;
	}

	public void deleteCache() {
		File[] files = new File(context.getCacheDir(), "voices").listFiles();
		if (files != null) {
			for (File file : files)
				file.delete();
		}
	}

	public void release() {
		synchronized (XtomVoicePlayer.class) {
			if (instance == this)
				instance = null;
		}
	}
}
