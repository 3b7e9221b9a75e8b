/*
 * Collects a new service item's name, intro, price and photos and sends them to the server as an
 * add request. Photos are chosen on AllServicePhotoActivity, started for result with REQUEST; the
 * list it returns becomes shopService's image list, and its first entry fills the preview. On
 * submit, name and price must be non-empty and the price must parse as a double; the images are
 * then packed into a JSONArray and sent through ServiceProvider.doAddServiceInfo. A successful
 * reply closes the screen and posts an UpdateServerEvent so listening screens reload.
 */
package com.velnofen.layoushopowner.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.qmz.tools.utils.StringUtils;
import cn.qmz.tools.utils.ToastUtils;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.velnofen.layoushopowner.R;
import com.velnofen.layoushopowner.base.ActivityBase;
import com.velnofen.layoushopowner.base.BaseDao;
import com.velnofen.layoushopowner.common.AppConfig;
import com.velnofen.layoushopowner.dao.data.item.ImageUploadDao;
import com.velnofen.layoushopowner.dao.data.item.ShopServiceDao;
import com.velnofen.layoushopowner.event.UpdateServerEvent;
import com.velnofen.layoushopowner.service.ServiceProvider;
import com.velnofen.layoushopowner.utils.DrawableUtils;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 添加服务项目界面。<br/>
 * 继承自ActivityBase。
 */
public class ProjectInfoAddActivity extends ActivityBase implements View.OnClickListener{

	@ViewInject(R.id.name)
	EditText name;
	@ViewInject(R.id.content)
	EditText content;
	@ViewInject(R.id.price)
	EditText price;
	@ViewInject(R.id.view3)
    RelativeLayout view3;
	@ViewInject(R.id.pic)
	ImageView pic;
	
	@ViewInject(R.id.btn_reason_submit)
    Button btn_reason_submit;
	
	/**
	 * Matched in onActivityResult to recognise the photo screen's result.
	 */
	public static final int REQUEST = 997;
	
	ShopServiceDao shopService;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setOnHeaderClick() {
		mHeader.initTitleBar("添加服务项目");
	}

	@Override
	public void refresh() {
		
	}

	@Override
	public void initLayout() {
		setContentView(R.layout.project_info_add);
	}

	@Override
	public void initDisplay() {
		shopService = new ShopServiceDao();
		// Starts with an empty image list, so both the photo screen and the JSON loop get a list
		// and not null.
		shopService.sShopItemImgs = new ArrayList<ImageUploadDao>();
		
		editTextToRight(name);
	}

	@Override
	public void initListener() {
		view3.setOnClickListener(this);
		btn_reason_submit.setOnClickListener(this);
	}
	
	// 整体的点击事件
    @Override
    public void onClick(View v) {
    	switch (v.getId()) {
		case R.id.view3:
			Intent it_view3 = new Intent(this, AllServicePhotoActivity.class);
			// The cast only selects the Serializable overload of putExtra; the list object itself
			// must be serializable, as the ArrayList made in initDisplay is.
			it_view3.putExtra("sShopItemImgs", (Serializable) shopService.sShopItemImgs);
			startActivityForResult(it_view3, REQUEST);
			break;
		case R.id.btn_reason_submit:
			// Name is checked before price, and only the first missing field is reported.
			if (StringUtils.isEmpty(name.getText().toString())) {
				ToastUtils.show(this, "服务名称不能为空！");
			}else if (StringUtils.isEmpty(price.getText().toString())) {
				ToastUtils.show(this, "价格不能为空！");
			}else{
				JSONArray json = new JSONArray();
				try {
					// Each image becomes one JSON object with four fields; an error stops the
					// loop, and the entries already added are still sent.
					for (ImageUploadDao item : shopService.sShopItemImgs) {
						JSONObject jo = new JSONObject();
						jo.put("itemImgId", item.itemImgId);
						jo.put("imgPath", item.imgPath);
						jo.put("imgRemark", item.imgRemark);
						jo.put("shopServiceItemId", item.shopServiceItemId);
						json.put(jo);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// This screen passes 0 and 0 where the edit screen passes the item's id and 1. The
				// price text must parse as a decimal, e.g. "25.5" becomes 25.5; else nothing is sent.
				try {
					ServiceProvider.getInstance().doAddServiceInfo(AppConfig.MOBILE_TYPE, AppConfig.loginUser.shopId, 0, 0, name.getText().toString(), Double.valueOf(price.getText().toString()), 
							shopService.itemTitle, content.getText().toString(), json , mGetBack);
				} catch (NumberFormatException e) {
					ToastUtils.show(this, "请输入正确的价格！");
				}
			}
			break;
		default:
			break;
		}
    }
    
    /** 添加服务项目接口回调事件 */
    Callback<BaseDao> mGetBack = new Callback<BaseDao>() {
    	public void success(BaseDao baseDao, Response response) {
        	if (baseDao.IsOK()) {
        		hideLoading();
            	finish();
            	// Posted after finish(); ProjectActivity reloads on it, so the new item shows up
            	// in the list this screen returns to.
            	EventBus.getDefault().post(new UpdateServerEvent(1,""));
    		}else{
    			hideAllDialog();
    			showError();
    		}
			// The server's desc is shown after every reply, added or not; a network failure shows
			// only the error view.
			ToastUtils.show(ProjectInfoAddActivity.this, baseDao.desc, Toast.LENGTH_SHORT);
    	}
    	public void failure(RetrofitError retrofitError) {
    		hideAllDialog();
			showError();
    	}
    };
    
    @SuppressWarnings("unchecked")
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Only a REQUEST result with RESULT_OK and data replaces the image list; a cancelled photo
    	// screen keeps the earlier selection.
    	if (requestCode == REQUEST) {
    		if (resultCode == RESULT_OK && data !=null) { 
    			shopService.sShopItemImgs = (List<ImageUploadDao>) data.getSerializableExtra("mList");
    			// 删除列表最后一项
    			shopService.sShopItemImgs.remove(shopService.sShopItemImgs.size()-1);
    			if (shopService.sShopItemImgs.size()>0) {
    				// With images left, the first one becomes the preview; otherwise the add-image
    				// placeholder is restored.
    				DrawableUtils.displayFromUrl(shopService.sShopItemImgs.get(0).imgPath, pic);
				}else{
					pic.setImageResource(R.mipmap.image_add);
				}
			}
		}
    }
}
