/*
 * Lets the owner change an existing service item received as a ShopServiceDao in the
 * "shopServiceItem" extra. initDisplay fills name, intro, price and the first photo from it. The
 * photo area opens AllServicePhotoActivity for result, and onActivityResult swaps in the returned
 * image list. On submit the same checks and JSON packing as on the add screen run, and
 * ServiceProvider.doAddServiceInfo is called with the item's id. A successful reply shows a
 * confirmation, closes the screen and posts an UpdateServerEvent for the screens that reload on
 * it.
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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 服务项目编辑界面。<br/>
 * 继承自ActivityBase。
 */
public class ProjectInfoEditActivity extends ActivityBase implements View.OnClickListener{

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
	 * Matched in onActivityResult to recognise the photo screen's result for this screen.
	 */
	public static final int REQUEST = 998;
	
	ShopServiceDao shopService;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void initLayout() {
		setContentView(R.layout.project_info_edit);
	}

	@Override
	public void initListener() {
		btn_reason_submit.setOnClickListener(this);
		view3.setOnClickListener(this);
	}

	@Override
	public void initDisplay() {
		if (getIntent()!=null && getIntent().getSerializableExtra("shopServiceItem")!=null) {
			shopService = (ShopServiceDao) getIntent().getSerializableExtra("shopServiceItem");
			
			// The image list is read without a null check; items passed by ProjectInfoActivity
			// after its details loaded always carry a list, possibly empty.
			if (shopService.sShopItemImgs.size()>0) {
				DrawableUtils.displayFromUrl(shopService.sShopItemImgs.get(0).imgPath, pic);
			}else{
				pic.setImageResource(R.mipmap.image_add);
			}
		}
		
		// Fields are filled only when an item arrived; otherwise they stay blank.
		if (shopService!=null) {
			name.setText(shopService.itemName);
			content.setText(shopService.itemIntro);
			// Concatenating with "" turns the price into its string form, which Double.valueOf
			// reads back on submit.
			price.setText(""+shopService.itemPrice);
		}
		
		editTextToRight(name);
	}

	@Override
	public void setOnHeaderClick() {
		mHeader.initTitleBar("修改服务项目");
	}

	@Override
	public void refresh() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.view3:
			Intent it_view3 = new Intent(this, AllServicePhotoActivity.class);
			// The cast only selects the Serializable overload of putExtra; the list itself must be
			// serializable.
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
				
				// Passes the existing item id and 1 where the add screen passes 0 and 0. The price
				// text must parse as a decimal; else nothing is sent.
				try {
					ServiceProvider.getInstance().doAddServiceInfo(AppConfig.MOBILE_TYPE, AppConfig.loginUser.shopId, shopService.shopServiceItemId, 1, 
						name.getText().toString(), Double.valueOf(price.getText().toString()),shopService.itemTitle, content.getText().toString(), json, mGetBack);
				} catch (NumberFormatException e) {
					ToastUtils.show(this, "请输入正确的价格！");
				}
				
			}
			break;
		default:
			break;
		}
	}
	
	/** 修改服务项目接口回调事件 */
	Callback<BaseDao> mGetBack = new Callback<BaseDao>() {
		// Unlike the add and delete callbacks, this one shows fixed messages and ignores the
		// server's desc.
		public void success(BaseDao dao, Response response) {
			if (dao.IsOK()) {
				ToastUtils.show(ProjectInfoEditActivity.this, "修改成功！", Toast.LENGTH_SHORT);
				hideLoading();
				finish();
				// ProjectActivity reloads on this, and so does ProjectInfoActivity when it opened
				// this screen, because it is still registered and not finishing.
				EventBus.getDefault().post(new UpdateServerEvent(1,""));
			}else{
				ToastUtils.show(ProjectInfoEditActivity.this, "修改失败！", Toast.LENGTH_SHORT);
				hideAllDialog();
				showError();
			}
		};
		public void failure(RetrofitError error) {
			hideAllDialog();
			showError();
		};
	};
	
	
	@SuppressWarnings("unchecked")
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// The photo screen's "mList" replaces the current image list outright instead of being
    	// merged into it, and only on RESULT_OK with data.
    	if (requestCode == REQUEST) {
    		if (resultCode == RESULT_OK && data !=null) { 
    			shopService.sShopItemImgs = (List<ImageUploadDao>) data.getSerializableExtra("mList");
    			// 删除列表最后一项
    			shopService.sShopItemImgs.remove(shopService.sShopItemImgs.size()-1);
    			if (shopService.sShopItemImgs.size()>0) {
    				// With images left, the first one becomes the preview; otherwise the add-image
    				// placeholder is shown.
    				DrawableUtils.displayFromUrl(shopService.sShopItemImgs.get(0).imgPath, pic);
				}else{
					pic.setImageResource(R.mipmap.image_add);
				}
			}
		}
    }
}
