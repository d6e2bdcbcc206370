// Stand-in for OnCompressListener (top.zibin.luban): a small working replacement written from its
// callers; Luban's callbacks, on the main thread, once per file.
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
