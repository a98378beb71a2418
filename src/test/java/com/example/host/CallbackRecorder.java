package com.example.host;

import android.os.Bundle;

import com.tencent.mtt.external.reader.IReaderCallbackListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The host's listener in the reader tests: records every callback as {id, param, result}; the
 * tap, scroll and scale callbacks under the ids -1 to -6. It answers the 312 question with
 * encryptSupport.
 */
public class CallbackRecorder implements IReaderCallbackListener {
    public final List<Object[]> calls = new ArrayList<>();
    public boolean encryptSupport = true;

    public synchronized int count(int id) {
        int n = 0;
        for (Object[] call : calls) {
            n += (Integer) call[0] == id ? 1 : 0;
        }
        return n;
    }

    /** The last callback id as {id, param, result}, or null. */
    public synchronized Object[] last(int id) {
        for (int i = calls.size() - 1; i >= 0; i--) {
            if ((Integer) calls.get(i)[0] == id) {
                return calls.get(i);
            }
        }
        return null;
    }

    @Override
    public synchronized void callbackAction(int actionId, Object param, Object result) {
        if (actionId == 312 && result instanceof Bundle) {
            ((Bundle) result).putBoolean("encrypt_support", encryptSupport);
        }
        calls.add(new Object[]{actionId, param, result});
    }

    @Override
    public synchronized void onSingleTap(int x, int y) {
        calls.add(new Object[]{-1, x, y});
    }

    @Override
    public synchronized void onScrollBegin(float scale) {
        calls.add(new Object[]{-2, scale, null});
    }

    @Override
    public synchronized void onScroll(float scale) {
        calls.add(new Object[]{-3, scale, null});
    }

    @Override
    public synchronized void onScrollEnd(float scale) {
        calls.add(new Object[]{-4, scale, null});
    }

    @Override
    public synchronized void onScaleBegin(float scale) {
        calls.add(new Object[]{-5, scale, null});
    }

    @Override
    public synchronized void onScaleEnd(float scale) {
        calls.add(new Object[]{-6, scale, null});
    }
}
