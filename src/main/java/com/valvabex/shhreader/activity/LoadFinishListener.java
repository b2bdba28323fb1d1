/*
 * Declares a single no-argument, no-result callback; implementers receive no data through it.
 */
package com.valvabex.shhreader.activity;

public interface LoadFinishListener {
	public void loadFinish();
}
