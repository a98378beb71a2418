// Stand-in for the host app's reader API: the interface the host loads this plug-in through.
// The host app supplies the real one; this copy holds only the members the readers implement.
package com.tencent.mtt.external.reader;

import android.app.Activity;
import android.view.View;

import dalvik.system.DexClassLoader;

public interface IReader {
    void setActivity(Activity activity);

    void setRootView(View view);

    void openBook(String path, String password);

    void setListener(IReaderCallbackListener listener);

    void toFinish();

    void setLibsPath(String apkDir, String workDir);

    boolean isDocumentTop();

    void doAction(int actionId, Object param, Object result);

    void addPlugin(DexClassLoader dexLoader, String pluginPath);

    void setMainView(View view);

    String getVersion();

    void setNightMode(boolean isNightMode);
}
