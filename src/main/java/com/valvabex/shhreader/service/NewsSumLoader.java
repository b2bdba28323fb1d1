/*
 * Runs parse.getNewsSum for queued Module objects on a single background thread and hands each
 * result back on the thread that built the loader. loading appends a task to a FIFO list guarded
 * by the worker thread's monitor and wakes the worker; the worker drains the list, then posts each
 * finished task to a Handler whose handleMessage calls that task's callback. The volatile isLoop
 * flag is shared by the caller, the worker and the handler.
 */
package com.valvabex.shhreader.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.valvabex.shhreader.content.ParseReadingContent;
import com.valvabex.shhreader.entity.Module;

import java.util.ArrayList;

public class NewsSumLoader {
    ParseReadingContent parse;

    public NewsSumLoader(Context context) {
        parse = new ParseReadingContent(context);
        taskQueue = new ArrayList();
        // Field initializers, including thread and handler, run before this body, so the thread
        // already exists here; starting it after taskQueue is assigned lets the worker see the
        // list.
        thread.start();
    }

    ArrayList taskQueue;
    volatile boolean isLoop = true;

    public void loading(Module module, LoadFinishListener callback) {
        LoadTask task = new LoadTask(this);
        task.module = module;
        task.callback = callback;
        // Locks the thread object because run synchronizes on this, which is that same object, so
        // adds and removes never overlap.
        synchronized (thread) {
            taskQueue.add(task);
            thread.notify();
        }
    }

    /**
     * Clears the flag: the worker starts no further queued task, and no result is handed on after
     * this. A worker that is waiting is woken and leaves its loop.
     */
    public void release() {
        isLoop = false;
        synchronized (thread) {
            thread.notify();
        }
    }

    public void start() {
        isLoop = true;
    }

    private Thread thread = new Thread() {

        @Override
        public void run() {
            while (isLoop) {
                while (isLoop && taskQueue.size() > 0) {
                    LoadTask task;
                    synchronized (this) {
                        // remove(0) takes the oldest task, so results come back in the order
                        // loading was called.
                        task = (LoadTask) taskQueue.remove(0);
                    }
                    // Parsing happens here, off the handler's thread; the Module it returns
                    // replaces the one that was sent in.
                    task.module = parse.getNewsSum(task.module);
                    Message msg = Message.obtain();
                    msg.obj = task;
                    handler.sendMessage(msg);
                }
                synchronized (this) {
                    try {
                        // checked under the lock that loading and release notify on, so no wake-up is lost
                        if (isLoop && taskQueue.isEmpty())
                            this.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    };

    class LoadTask {

        final NewsSumLoader loader;
        Module module;
        LoadFinishListener callback;

        LoadTask(NewsSumLoader loader) {
            this.loader = loader;
        }
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            LoadTask task = (LoadTask) msg.obj;
            // Checked on the handler's thread at delivery time, not when the task ran.
            if (isLoop) {
                task.callback.loadFinish(task.module);
            }
        }
    };
}
