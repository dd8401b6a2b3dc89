// Stand-in for the vivo push SDK's IPushActionListener (not served): 0 = done, other = failure code.
package com.vivo.push;

public interface IPushActionListener {
    void onStateChanged(int state);
}
