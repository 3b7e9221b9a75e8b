/*
 * Declares the Retrofit interface for the shop-owner backend as form-encoded POST endpoints. Each
 * method sends a mobile_type field plus its own fields and returns void, so the parsed response
 * arrives later through the Callback argument. Lookups parse into their own dao types, while most
 * add, update and delete calls parse into BaseDao. The activities call methods with the same names
 * and argument lists on ServiceProvider.getInstance(), for example doShopAppointmentOrder with a
 * page number and type 0, and doUploadImg with image type 2.
 */
package com.velnofen.layoushopowner.service;

import com.velnofen.layoushopowner.base.BaseDao;
import com.velnofen.layoushopowner.dao.BeauticianAllInfoDao;
import com.velnofen.layoushopowner.dao.BeauticianInfoListDao;
import com.velnofen.layoushopowner.dao.ImageUpdateDao;
import com.velnofen.layoushopowner.dao.LoginDao;
import com.velnofen.layoushopowner.dao.MainPageDao;
import com.velnofen.layoushopowner.dao.OrderCountInfoDao;
import com.velnofen.layoushopowner.dao.ShopAppointmentOrderDao;
import com.velnofen.layoushopowner.dao.ShopServiceInfoDao;
import com.velnofen.layoushopowner.dao.ShopServiceListDao;
import com.velnofen.layoushopowner.dao.UserValueCardDao;

import org.json.JSONArray;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface RetrofitService {

	/**
	 * 登录
	 * @param callback
	 */
	@POST("/login.do")
	@FormUrlEncoded
	public void doLogin(@Field("mobile_type") int mobileType, @Field("username") String username, @Field("password") String password, Callback<LoginDao> callback);

	/**
	 * 绑定百度云推送
	 * @param callback
	 */
	@POST("/bindBaiduYun.do")
	@FormUrlEncoded
	public void doBindBaiduYun(@Field("mobile_type") int mobileType, @Field("userId") String userId, @Field("baidu_channel_id") String baidu_channel_id,
							   @Field("baidu_user_id") String baidu_user_id, Callback<BaseDao> callback);

	/**
	 * 首页
	 * @param callback
	 */
	@POST("/mainPage.do")
	@FormUrlEncoded
	public void doMainPage(@Field("mobile_type") int mobileType, @Field("shopId") int shopId, Callback<MainPageDao> callback);

	/**
	 * 图片上传
	 * @param callback
	 */
	@POST("/uploadImg.do")
	@FormUrlEncoded
	public void doUploadImg(@Field("mobile_type") int mobileType, @Field("imgType") int imgType, @Field("shopId") int shopId, @Field("photoImg") String photoImg, Callback<ImageUpdateDao> callback);

	/**
	 * 店铺上传图片
	 * @param callback
	 */
	@POST("/addShopImgInfo.do")
	@FormUrlEncoded
	public void doAddShopImgInfo(@Field("mobile_type") int mobileType, @Field("shopId") int shopId, @Field("shopItemImg") JSONArray shopItemImg, Callback<BaseDao> callback);

	/**
	 * 新增服务信息
	 * @param callback
	 */
	@POST("/addServiceInfo.do")
	@FormUrlEncoded
	public void doAddServiceInfo(@Field("mobile_type") int mobileType, @Field("shopId") int shopId, @Field("shopServiceItemId") int shopServiceItemId, @Field("type") int type,
								 @Field("itemName") String itemName, @Field("itemPrice") double itemPrice, @Field("itemTitle") String itemTitle, @Field("itemIntro") String itemIntro,
								 @Field("serviceImg") JSONArray img, Callback<BaseDao> callback);

	/**
	 * 新增美容师信息
	 * @param callback
	 */
	@POST("/addBeauticianInfo.do")
	@FormUrlEncoded
	public void doAddOrUpdateBeauticianInfo(@Field("mobile_type") int mobileType, @Field("shopId") int shopId, @Field("shopBeauticianId") int shopBeauticianId,
									 @Field("type") int type, @Field("beauticianName") String beauticianName, @Field("beauticianAge") int beauticianAge, @Field("beauticianSex") int beauticianSex,
									 @Field("beauticianIntro") String beauticianIntro,@Field("beauticianImg") String beauticianImg, @Field("goodItem") String goodItem,
											@Field("shopBeauticianImg") JSONArray img, Callback<BaseDao> callback);

	/**
	 * 删除美容师
	 *
	 * @param callback
	 */
	@POST("/deleteBeauticianInfo.do")
	@FormUrlEncoded
	public void doDeleteBeauticianInfo(@Field("mobile_type") int mobileType, @Field("shopBeauticianId") int shopBeauticianId, Callback<BaseDao> callback);

	/**
	 * 更新营业时间/电话
	 * @param callback
	 */
	@POST("/updateShopInfo.do")
	@FormUrlEncoded
	public void doUpdateShopInfo(@Field("mobile_type") int mobileType, @Field("shopId") int shopId, @Field("type") int type, @Field("mobile") String mobile,
								 @Field("shopHoursBegin") String shopHoursBegin, @Field("shopHoursEnd") String shopHoursEnd, Callback<BaseDao> callback);

	/**
	 * 预约订单列表
	 * @param callback
	 */
	@POST("/shopAppointmentOrder.do")
	@FormUrlEncoded
	public void doShopAppointmentOrder(@Field("mobile_type") int mobileType, @Field("shopId") int shopId, @Field("page") int page, @Field("type") int type, Callback<ShopAppointmentOrderDao> callback);

	/**
	 * 处理预约订单
	 * @param callback
	 */
	@POST("/updateOrder.do")
	@FormUrlEncoded
	public void doUpdateOrder(@Field("mobile_type") int mobileType, @Field("appointmentOrderId") int appointmentOrderId, @Field("type") int type, @Field("refuseReason") String refuseReason, @Field("canPay") int canPay, @Field("payAmount") double payAmount, Callback<BaseDao> callback);

	/**
	 * 订单统计信息
	 * @param callback
	 */
	@POST("/orderCountInfo.do")
	@FormUrlEncoded
	public void doOrderCountInfo(@Field("mobile_type") int mobileType, @Field("shopId") int shopId, Callback<OrderCountInfoDao> callback);

	/**
	 * 储值卡信息
	 * @param callback
	 */
	@POST("/userValueCardByShop.do")
	@FormUrlEncoded
	public void doUserValueCardByShop(@Field("mobile_type") int mobileType, @Field("shopId") int shopId, Callback<UserValueCardDao> callback);

	/**
	 * 更新储值卡状态
	 * @param callback
	 */
	@POST("/updateValueCardStatus.do")
	@FormUrlEncoded
	public void doUpdateValueCardStatus(@Field("mobile_type") int mobileType, @Field("saleId") int saleId, @Field("status") int status, Callback<BaseDao> callback);

	/**
	 * 服务项目列表
	 * @param callback
	 */
	@POST("/shopServiceList.do")
	@FormUrlEncoded
	public void doShopServiceList(@Field("mobile_type") int mobileType, @Field("shopId") int shopId, Callback<ShopServiceListDao> callback);

	/**
	 * 美容师信息列表
	 * @param callback
	 */
	@POST("/beauticianInfoList.do")
	@FormUrlEncoded
	public void doBeauticianInfoList(@Field("mobile_type") int mobileType, @Field("shopId") int shopId, Callback<BeauticianInfoListDao> callback);

	/**
	 * 美容师信息
	 * @param callback
	 */
	@POST("/beauticianInfo.do")
	@FormUrlEncoded
	public void doBeauticianInfo(@Field("mobile_type") int mobileType, @Field("shopBeauticianId") int shopBeauticianId, Callback<BeauticianAllInfoDao> callback);

	/**
	 * 服务项目信息
	 * @param callback
	 */
	@POST("/getServiceInfo.do")
	@FormUrlEncoded
	public void doGetServiceInfo(@Field("mobile_type") int mobileType, @Field("shopServiceItemId") int shopServiceItemId, Callback<ShopServiceInfoDao> callback);

	/**
	 *  删除服务项目信息
	 * @param callback
	 */
	@POST("/deleteServiceInfo.do")
	@FormUrlEncoded
	public void doDeleteServiceInfo(@Field("mobile_type") int mobileType, @Field("shopServiceItemId") int shopServiceItemId, Callback<BaseDao> callback);
}
