/*
 * Builds a behavior-tracking record from a page code (Type), an action code (ChildType), an
 * optional name and the app's current latitude and longitude. Both constructors end in the
 * three-argument one. It stores the codes and then calls setOtherParams, which copies coordinates
 * from BaseApp's location. So every instance carries the position held when it was built. The
 * nested classes hold the code strings callers pass in, and each value equals its field name, so
 * Type.Login is sent as "Login".
 */
package com.robot.common.net.reqEntity;

import com.robot.common.entity.Location;
import com.robot.common.frame.BaseApp;

/**
 * All fields are public and mutable. remark is never set by either constructor and stays null
 * unless a caller assigns it.
 */
public class BehaviorParam {
    /**
     * Optional label for the event; the two-argument constructor leaves it null.
     */
    public String name;
    /**
     * Page code, taking values such as the Type constants; stored exactly as passed, with no check
     * against the list.
     */
    public String type;
    /**
     * Action code within the page, taking values such as the ChildType constants; not checked
     * against type.
     */
    public String childType;
    /**
     * Latitude and longitude are kept as the strings returned by Location.getLat and getLng and
     * are not parsed to numbers.
     */
    public String latitude;
    public String longitude;
    public String remark;

    /**
     * Delegates with a null name, so both constructors fill the coordinates the same way.
     */
    public BehaviorParam(String type, String childType) {
        this(type, childType, null);
    }

    /**
     * Reads BaseApp's current Location each time an instance is built, so later location changes
     * do not update an existing record. It runs after type, childType and name are stored and
     * touches only the two coordinate fields.
     */
    private void setOtherParams() {
        Location location = BaseApp.getInstance().getLocation();
        latitude = location.getLat();
        longitude = location.getLng();
    }

    /**
     * Assigns the three caller values, then fills the coordinates last. Null type or childType are
     * stored as given.
     */
    public BehaviorParam(String type, String childType, String name) {
        this.type = type;
        this.childType = childType;
        this.name = name;
        setOtherParams();
    }


    /**
     * Page codes for the type field. Each string equals its field name, for example Scenic_detail
     * holds "Scenic_detail", so the name seen in code is the exact value sent.
     */
    public static class Type {
        public static String Tabs = "Tabs";//首页页面
        public static String My_index = "My_index";//我的-首页
        public static String Login = "Login";//登录
        public static String Vas_index = "Vas_index";//增值套餐页
        public static String My_help = "My_help";//帮助
        public static String My_order = "My_order";//我的-订单
        public static String My_detail = "My_detail";//我的-增值详情
        public static String Scenic_index = "Scenic_index";//景点列表
        public static String Scenic_detail = "Scenic_detail";//景点详情
        public static String Scenic_verify = "Scenic_verify";//景点核销
        public static String My_about = "My_about";//我的-关于我们
        public static String Vas_open = "Vas_open";//开通增值权益
    }

    /**
     * Action codes for the childType field. Every value here ends in _click and, as with Type,
     * equals its field name.
     */
    public static class ChildType {
        public static String SignOut_click = "SignOut_click";//退出登录
        public static String SignOut_cancel_click = "SignOut_cancel_click";//退出登录-取消
        public static String SignOut_confirm_click = "SignOut_confirm_click";//退出登录-确定
        public static String Help_list_click = "Help_list_click";//帮助问列表
        public static String Help_back_click = "Help_back_click";//帮助页退出
        public static String Help_click = "Help_click";//帮助
        public static String Statement_click = "Statement_click";//用户注册协议
        public static String Statement_back_click = "Statement_back_click";//用户注册协议返回
        public static String OrderPage_Gift_click = "OrderPage_Gift_click";//我的-订单-赠送
        public static String OrderPage_back_click = "OrderPage_back_click";//我的-订单-返回
        public static String OrderPage_ActivationBtn_click = "OrderPage_ActivationBtn_click";//我的-订单-激活
        public static String Rules_close_click = "Rules_close_click";//购卡规则关闭
        public static String Rules_click = "Rules_click";//购卡规则
        public static String VerificationPage_back_click = "VerificationPage_back_click";//景点核销返回
        public static String VerificationPage_contact_click = "VerificationPage_contact_click";//景点核销联系景区
        public static String VerificationTips_VerBtn_click = "VerificationTips_VerBtn_click";//景点核销确定
        public static String VerificationTips_CancelBtn_click = "VerificationTips_CancelBtn_click";//景点核销取消
        /**
         * This group through MyPage_back_click shares one page description, so only the code
         * strings tell the actions apart, for example the Login and unLogin personal-area
         * variants.
         */
        public static String MyPage_Personal_Login_click = "MyPage_Personal_Login_click";//我的-首页
        public static String MyPage_Personal_unLogin_click = "MyPage_Personal_unLogin_click";//我的-首页
        public static String MyPage_Purchase_click = "MyPage_Purchase_click";//我的-首页
        public static String MyPage_Order_click = "MyPage_Order_click";//我的-首页
        public static String MyPage_Activation_click = "MyPage_Activation_click";//我的-首页
        public static String MyPage_Share_click = "MyPage_Share_click";//我的-首页
        public static String MyPage_ShareWechat_click = "MyPage_ShareWechat_click";//我的-首页-分享-微信
        public static String MyPage_ShareFriends_click = "MyPage_ShareFriends_click";//我的-首页-分享-朋友圈
        public static String MyPage_back_click = "MyPage_back_click";//我的-首页
        public static String MyPage_ActivationTips_Buy_click = "MyPage_ActivationTips_Buy_click";//我的-首页-激活弹框立即购买
        public static String MyPage_ActivationTips_close_click = "MyPage_ActivationTips_close_click";//我的-首页-激活弹框稍后再说
        public static String InterestingMore_click = "InterestingMore_click";//有趣-更多
        public static String InterestingPage_back_click = "InterestingPage_back_click";//有趣-返回
        public static String ScenicDetails_back_click = "ScenicDetails_back_click";//景点-详情
        public static String ScenicDetails_Verification_click = "ScenicDetails_Verification_click";//景点-详情-核销
        public static String ScenicDetails_Purchase_click = "ScenicDetails_Purchase_click";//景点-详情
        public static String ScenicDetails_login_click = "ScenicDetails_login_click";//景点-详情-未登录
        public static String Company_back_click = "Company_back_click";
        public static String Pay_click = "Pay_click";
        public static String ActivationPage_back_click = "ActivationPage_back_click";//激活页返回
        public static String ActivationPage_actBtn_click = "ActivationPage_actBtn_click";//激活页激活
        public static String My_click = "My_click";//底部--我的按钮
        public static String Company_click = "Company_click";
        public static String PurchasePage_back_click = "PurchasePage_back_click";//购卡页返回
        public static String ShareWechat_click = "ShareWechat_click";//分享-微信
        public static String ShareFriends_click = "ShareFriends_click";//分享-朋友圈
        public static String Share_click = "Share_click";
        public static String SearchPage_back_click = "SearchPage_back_click";//搜索页返回
        public static String HotCityPage_back_click = "HotCityPage_back_click";//热门城市页返回
        public static String HotCity_click = "HotCity_click";//热门城市
        public static String AboutPage_back_click = "AboutPage_back_click";//关于我们页回退
        public static String AboutPage_UserProtocol_click = "AboutPage_UserProtocol_click";//关于我们页 用户协议
        public static String AboutPage_UserProtocol_back_click = "AboutPage_UserProtocol_back_click";//关于我们页 用户协议回退
        public static String AboutPage_PrivacyProtocol_click = "AboutPage_PrivacyProtocol_click";//关于我们页 隐私协议
        public static String AboutPage_PrivacyProtocol_back_click = "AboutPage_PrivacyProtocol_back_click";//关于我们页 隐私协议回退
        public static String AboutPage_contact_click = "AboutPage_contact_click";//关于我们页 联系
        public static String LocationCardPage_click = "LocationCardPage_click";//首页位置开通弹框立即开通
        public static String LocationScenicPage_click = "LocationScenicPage_click";//首页位置开通弹框我知道了

        /**
         * From here on several codes, such as About_click and Score_click, have no description
         * beside them. Their values still equal their field names.
         */
        public static String About_click = "About_click";
        public static String Score_click = "Score_click";
        public static String QA_list_click = "QA_list_click";
        public static String QA_More_click = "QA_More_click";
        public static String UserProtocol_back_click = "UserProtocol_back_click";
        public static String UserProtocol_click = "UserProtocol_click";
        public static String PrivacyProtocol_click = "PrivacyProtocol_click";
        public static String CardType_click = "CardType_click";
        public static String TypePage_click = "TypePage_click";
        public static String PayFail_back_click = "PayFail_back_click";//支付失败返回
        public static String PayFail_RePay_click = "PayFail_RePay_click";//支付失败重新支付
        public static String PaySuccess_back_click = "PaySuccess_back_click";//支付成功回退
        public static String PaySuccess_gift_click = "PaySuccess_gift_click";//支付成功赠送
        public static String PaySuccess_activation_click = "PaySuccess_activation_click";//支付成功激活
        /**
         * One code covers both the scenic and the nearby tab on the home page, so the code alone
         * does not say which tab was chosen.
         */
        public static String IndexType_click = "IndexType_click";//首页  页签 点击 景点/附近
        public static String Buy_click = "Buy_click";
        public static String Banner_click = "Banner_click";
        public static String EquityCard_click = "EquityCard_click";//我的 版-权益卡
        public static String ActivationCard_click = "ActivationCard_click";//我的 版-激活引导
        public static String ActivationTips_close_click = "ActivationTips_close_click";//我的 版-激活引导-稍后再说
        public static String ActivationTips_Buy_click = "ActivationTips_Buy_click";//我的 版-激活引导-立即购买
        public static String Login_back_click = "Login_back_click";//登录返回
        public static String Login_click = "Login_click";//登录
        public static String Popup_click = "Popup_click";//首页-景点-弹框-立即开通
        public static String Search_click = "Search_click";//首页-搜索按钮

        public static String ScenicSpot_click = "ScenicSpot_click";//选择景点


    }

}
