/*
 * Shows the cancellation-reason layout under the title "取消原因". Its display, listener and refresh
 * hooks do nothing.
 */
package com.velnofen.layoushopowner.ui;

import android.os.Bundle;
import android.view.View;

import com.velnofen.layoushopowner.R;
import com.velnofen.layoushopowner.base.ActivityBase;

/**
 * 取消预约-原因
 */
public class UserCancleReasonActivity extends ActivityBase implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void initLayout() {
        setContentView(R.layout.order_cancle_reason);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initDisplay() {

    }

    @Override
    public void setOnHeaderClick() {
        mHeader.initTitleBar("取消原因");
    }

    @Override
    public void refresh() {

    }

    @Override
    public void onClick(View v) {
        // There are no cases, so clicks routed here have no effect.
        switch (v.getId()) {

        }
    }
}
