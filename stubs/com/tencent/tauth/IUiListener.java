// Stand-in for the QQ Connect SDK (com.tencent.tauth, not served): the result listener the app passes in.
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
