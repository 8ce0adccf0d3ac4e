/*
 * Stand-in for the Umeng share SDK, which can't be had here: the share panel is a plain
 * ACTION_SEND chooser carrying the share text, and the image's PNG bytes under EXTRA_IMAGE.
 */
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.media.UMImage;

public class UMSocialService {
	public static final String EXTRA_IMAGE = "com.umeng.socialize.extra.IMAGE";
	private final ShareConfig mConfig = new ShareConfig();
	private String mContent;
	private UMImage mMedia;

	public void setShareContent(String content) {
		mContent = content;
	}

	public void setShareMedia(UMImage media) {
		mMedia = media;
	}

	public ShareConfig getConfig() {
		return mConfig;
	}

	public void openShare(Activity activity, boolean forceLogin) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_TEXT, mContent);
		if (mMedia != null) {
			send.putExtra(EXTRA_IMAGE, mMedia.toByte());
		}
		activity.startActivity(Intent.createChooser(send, null));
	}
}
