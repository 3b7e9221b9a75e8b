/*
 * Shows one service item's details and lets the owner edit or delete it. The item arrives as a
 * serialized ShopServiceDao in the "shopServiceItem" extra; its id is used to fetch the server's
 * copy, which replaces the local one and fills price, intro, first photo and photo count. The edit
 * button hands that copy to ProjectInfoEditActivity. The header's delete button opens a
 * DeletePopupWindow whose delete choice calls the server and, on success, closes this screen and
 * posts an UpdateServerEvent. While registered on EventBus, from initLayout to onDestroy, it
 * reloads on each successful UpdateServerEvent unless it is finishing.
 */
package com.velnofen.layoushopowner.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.qmz.tools.utils.ToastUtils;
import cn.qmz.tools.view.header.view.HeaderLayout;
import cn.qmz.tools.view.image.RoundedImageView;
import cn.qmz.tools.view.popup.DeletePopupWindow;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.velnofen.layoushopowner.R;
import com.velnofen.layoushopowner.base.ActivityBase;
import com.velnofen.layoushopowner.base.BaseDao;
import com.velnofen.layoushopowner.common.AppConfig;
import com.velnofen.layoushopowner.dao.ShopServiceInfoDao;
import com.velnofen.layoushopowner.dao.data.ShopServiceInfoDataDao;
import com.velnofen.layoushopowner.dao.data.item.ImageUploadDao;
import com.velnofen.layoushopowner.dao.data.item.ShopServiceDao;
import com.velnofen.layoushopowner.event.UpdateServerEvent;
import com.velnofen.layoushopowner.service.ServiceProvider;
import com.velnofen.layoushopowner.utils.DrawableUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 服务项目详情界面。<br/>
 * 继承自ActivityBase。
 */
public class ProjectInfoActivity extends ActivityBase implements View.OnClickListener{
	
	@ViewInject(R.id.project_photo)
    RoundedImageView project_photo;
	@ViewInject(R.id.pic_num)
	TextView pic_num;
	@ViewInject(R.id.project_price)
	TextView project_price;
	@ViewInject(R.id.project_info)
	TextView project_info;
	
	@ViewInject(R.id.btn_reason_edit)
    Button btn_reason_edit;
    
    /**
     * Created on the first delete prompt and reused for later ones.
     */
    private DeletePopupWindow delPopup;
    
    private int position;
    
    ShopServiceDao shopService;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setOnHeaderClick() {

	}

	@Override
	public void initLayout() {
		setContentView(R.layout.project_info);
		EventBus.getDefault().register(this);
	}

	@Override
	public void initDisplay() {
		if (getIntent()!=null && getIntent().getSerializableExtra("shopServiceItem")!=null) {
			shopService = (ShopServiceDao) getIntent().getSerializableExtra("shopServiceItem");
		}
		
		// Without the extra, or with an id of 0, nothing is loaded and the header gets no delete
		// button.
		if (shopService!=null &&shopService.shopServiceItemId!=0) {
			refresh();
			mHeader.initTitleBarForRight(shopService.itemName, "删除", new HeaderLayout.onRightClickListener() {
				@Override
				public void onClick() {
					showDeletePopupWindow();
				}
			});
		}
		
	}

	@Override
	public void initListener() {
		btn_reason_edit.setOnClickListener(this);
	}

	@Override
	public void refresh() {
		hideAllDialog();
		showLoading();
		// Uses the id of whatever shopService holds; after the first reply that is the server's
		// copy.
		ServiceProvider.getInstance().doGetServiceInfo(AppConfig.MOBILE_TYPE, shopService.shopServiceItemId, mGetShopServiceInfo);
	}
	
	/** 服务项目详情接口回调事件 */
	Callback<ShopServiceInfoDao> mGetShopServiceInfo = new Callback<ShopServiceInfoDao>() {
		public void success(ShopServiceInfoDao dao, Response response) {
			if (dao.IsOK()) {
				ShopServiceInfoDataDao data = dao.data;
				
				if (data!=null && data.shopServiceItem!=null) {
					// The server's copy replaces the intent's, so the edit screen later receives
					// the fresh fields and image list.
					shopService = data.shopServiceItem;
					// The price is shown as its string form with 元 appended.
					project_price.setText(data.shopServiceItem.itemPrice+"元");
					project_info.setText(data.shopServiceItem.itemIntro);
					
					if (shopService.sShopItemImgs!=null && shopService.sShopItemImgs.size()>0) {
						DrawableUtils.displayFromUrl(data.shopServiceItem.sShopItemImgs.get(0).imgPath, project_photo);

					}else {
						project_photo.setImageResource(R.mipmap.default_photo_img);
						// An empty list is stored when the reply has no images, so the count below
						// reads 0张 and the edit screen gets a list instead of null.
						shopService.sShopItemImgs = new ArrayList<ImageUploadDao>();
					}
					
					// Counts every image in the list, though only the first is displayed.
					pic_num.setText(data.shopServiceItem.sShopItemImgs.size()+"张");
				}
				hideLoading();
			}else{
				hideAllDialog();
				showError();
			}
		};
		public void failure(RetrofitError error) {
			hideAllDialog();
			showError();
		};
	};
	
	// 整体的点击事件
    @Override
    public void onClick(View v) {
    	switch (v.getId()) {
		case R.id.btn_reason_edit:
			Intent it_edit = new Intent(this,ProjectInfoEditActivity.class);
			// Passes the object as it stands now, which after a successful load is the server's
			// copy.
			it_edit.putExtra("shopServiceItem", shopService);
    		startActivity(it_edit);
			break;
		default:
			break;
		}
    }
	
	public void showDeletePopupWindow(){
	  	if (delPopup == null) {
			delPopup = new DeletePopupWindow(getThis(), delItemClick);
		}
		// The popup is anchored by the id of this layout's root view.
		delPopup.showOnView(R.id.main_layout);
	}
	
	View.OnClickListener delItemClick = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.delete:
				// Only the popup's delete button sends a request; any other click in it is
				// ignored.
				ServiceProvider.getInstance().doDeleteServiceInfo(AppConfig.MOBILE_TYPE, shopService.shopServiceItemId, mGetBack);
				break;

			default:
				break;
			}
		}
	};
	
	/** 删除服务项目接口回调事件 */
    Callback<BaseDao> mGetBack = new Callback<BaseDao>() {
		public void success(BaseDao dao, Response response) {
			if (dao.IsOK()) {
				// Tells ProjectActivity to reload its list; this screen is closing and skips it.
				finish();
				EventBus.getDefault().post(new UpdateServerEvent(1,""));
			}
			// The server's desc is shown after every reply, whether or not the delete succeeded.
			ToastUtils.show(ProjectInfoActivity.this, dao.desc, Toast.LENGTH_SHORT);
		};
		public void failure(RetrofitError error) {
			showError();
		};
	};	
	
	
	/**
	 * 刷新事件
	 * 
	 * @param event
	 *            数据
	 */
	public void onEventMainThread(UpdateServerEvent event) {
		// A successful save on the edit screen posts this event, so coming back here shows the
		// updated fields.
		if (event.IsOK() && !isFinishing()) {
			refresh();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}
