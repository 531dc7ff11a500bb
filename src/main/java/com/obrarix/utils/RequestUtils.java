/*
 * Runs background work on one shared cached thread pool. For a device command, a pool thread sends
 * the request through a new PlayerClient and posts the outcome back through the caller's Handler.
 * ret 0 counts as success; any other value reports the string resource R.string.connect_fail.
 */
package com.obrarix.utils;

import android.os.Handler;

import com.Player.Core.CoustomFun.Entity.CFResponse;
import com.Player.Core.PlayerClient;
import com.obrarix.entity.IModel1;
import com.pollolive.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestUtils {
    /**
     * The pool makes new threads on demand and reuses idle ones. It is never shut down, so it
     * lives as long as the process.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public static void runAsync(Runnable runnable) {
        executor.execute(runnable);
    }

    /**
     * sends a device command off the main thread; the listener is called on the handler, with
     * the string to show when the device can't be reached.
     */
    public static void sendCommand(final String devId, final byte[] request, final Handler handler,
                                   final IModel1.ResultListener<CFResponse, Integer> listener) {
        runAsync(new Runnable() {
            @Override
            public void run() {
                // This call blocks until the device answers, which is why it runs on a pool thread
                // and never on the caller's.
                final CFResponse response = new PlayerClient().sendCommand(devId, request);
                // Posting through the handler runs the listener on the handler's thread, which is
                // where UI code can use the result.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (response.ret == 0) {
                            listener.onSucceed(response);
                        } else {
                            listener.onFailed(R.string.connect_fail);
                        }
                    }
                });
            }
        });
    }
}
