/*
 * Base for the app's screens. onCreate runs the IActivityBase hooks in a fixed order: initLayout
 * sets the content view, xUtils fills the @ViewInject fields, the shared header is looked up, and
 * then setOnHeaderClick, initDisplay and initListener run. Subclasses can therefore use injected
 * views and mHeader only from setOnHeaderClick on. The class also holds state that subclasses
 * share for paging and photo capture, a single loading dialog, a network-error toast and small
 * picture and text helpers.
 */
package com.velnofen.layoushopowner.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;
import android.widget.EditText;

import cn.qmz.tools.utils.ToastUtils;
import cn.qmz.tools.view.header.view.HeaderLayout;

import com.lidroid.xutils.ViewUtils;
import com.velnofen.layoushopowner.R;
import com.velnofen.layoushopowner.base.impl.IActivityBase;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * 所有界面的基类：布局、注入、标题栏、显示、监听依次初始化。
 */
public abstract class ActivityBase extends Activity implements IActivityBase {
    protected HeaderLayout mHeader;
    protected int page = 1; //当前页，从1开始
    protected boolean isRefresh; //true为下拉刷新，false为加载更多
    protected File tempFile; //拍照文件
    protected Bitmap bitmap; //裁剪后的图片
    private ProgressDialog loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come first: injection and findViewById only find views after the content view is
        // set.
        initLayout();
        ViewUtils.inject(this);
        // Every layout needs a view with id common_actionbar, because subclasses such as
        // LoginActivity call mHeader in setOnHeaderClick.
        mHeader = findViewById(R.id.common_actionbar);
        setOnHeaderClick();
        initDisplay();
        initListener();
    }

    @Override
    public Activity getThis() {
        return this;
    }

    public void showLoading() {
        // Keeps one dialog at a time: a second call while one shows does nothing. hideLoading
        // clears the field, so the next call creates a fresh dialog.
        if (loading == null) {
            loading = ProgressDialog.show(this, null, "加载中...");
        }
    }

    public void hideLoading() {
        if (loading != null) {
            loading.dismiss();
            loading = null;
        }
    }

    public void hideAllDialog() {
        hideLoading();
    }

    public void showError() {
        ToastUtils.show(this, "网络异常，请稍后重试");
    }

    public boolean hasSdcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 图片转为Base64文本（上传时的photoImg）
     */
    public String convertIconToString(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Encoded as lossless PNG, where the quality argument has no effect. Base64.DEFAULT breaks
        // the text into lines, so the receiver must accept line breaks.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }

    /**
     * 光标移到文字末尾
     */
    public void editTextToRight(EditText editText) {
        editText.setSelection(editText.getText().length());
    }
}
