// Stand-in for BottomBar's OnTabSelectListener (BottomBar is not served by Maven Central).
package com.roughike.bottombar;

import android.support.annotation.IdRes;

public interface OnTabSelectListener {
    void onTabSelected(@IdRes int tabId);
}
