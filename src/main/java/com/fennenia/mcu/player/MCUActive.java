/*
 * Callbacks for playback start, stop, finish and failure events.
 */
package com.fennenia.mcu.player;

public interface MCUActive 
{
	void onPlayStart();
	void onPlayStop();
	void onPlayFinish();
	void onPlayFailed();
}
