package com.valvabex.shhreader.activity;

public interface LoadFinishListener {
	public void loadFinish();
}
