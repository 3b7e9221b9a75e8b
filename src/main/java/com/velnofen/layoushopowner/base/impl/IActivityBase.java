/*
 * Setup, header, refresh and self-reference hooks that an activity implements, with getThis
 * handing back the activity itself.
 */
package com.velnofen.layoushopowner.base.impl;

import android.app.Activity;

public interface IActivityBase {
    void initLayout();
    void initDisplay();
    void initListener();
    void setOnHeaderClick();
    void refresh();
    Activity getThis();
}
