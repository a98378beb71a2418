// Stand-in for the host app's reader API: the callback interface through which the readers
// report to the host. The host app supplies the real one; this copy holds only the called members.
package com.tencent.mtt.external.reader;

public interface IReaderCallbackListener {
    void callbackAction(int actionId, Object param, Object result);

    void onSingleTap(int x, int y);

    void onScrollBegin(float scale);

    void onScroll(float scale);

    void onScrollEnd(float scale);

    void onScaleBegin(float scale);

    void onScaleEnd(float scale);
}
