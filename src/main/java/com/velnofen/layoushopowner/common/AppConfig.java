/*
 * Process-wide static settings and session state, shared by reference across the app and open to
 * reassignment from any caller.
 */
package com.velnofen.layoushopowner.common;

import com.velnofen.layoushopowner.dao.data.item.LoginUserDao;
import com.velnofen.layoushopowner.dao.data.item.ShopInfoDao;

public class AppConfig {
    public static int MOBILE_TYPE = 1; //1安卓
    /**
     * Both session objects start null and stay null until some caller assigns them.
     */
    public static LoginUserDao loginUser;
    public static ShopInfoDao shopInfo;

    public static String APP_KEY = "YOUR_APP_KEY";
    /** 服务器地址：系统属性 layou.server，默认本机 */
    public static String SERVER_URL = System.getProperty("layou.server", "http://127.0.0.1:8089");

}
