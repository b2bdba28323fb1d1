/*
 * Callback that receives a Module once loading it has finished.
 */
package com.valvabex.shhreader.service;

import com.valvabex.shhreader.entity.Module;

public interface LoadFinishListener {

    public void loadFinish(Module module);
}
