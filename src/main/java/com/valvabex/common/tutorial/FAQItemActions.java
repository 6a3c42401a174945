/*
 * Callbacks that a FAQ answer row uses to open an entry's web page or video.
 */
package com.valvabex.common.tutorial;

import com.valvabex.common.entities.TutorialQAItem;

public interface FAQItemActions
{
	void showWebView(TutorialQAItem item);
	void showVideo(TutorialQAItem item);
}
