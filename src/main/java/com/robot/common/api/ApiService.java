/*
 * Declares the app's HTTP endpoints as a Retrofit interface: each method pairs an HTTP verb with a
 * path relative to the base URL that RetrofitClient builds the implementation with, and returns an
 * unexecuted Call that the caller runs with execute or enqueue. Bodies pass through the Gson
 * converter factory set in RetrofitClient, so @Body objects go out as JSON and replies are parsed
 * into the declared types. Most replies are wrapped in BaseResponse, which lets HttpCallback and
 * SimpleCallback handle them. The download method returns a raw ResponseBody, so it fits neither
 * callback, since both bind their type parameter to BaseResponse.
 */
package com.robot.common.api;

import com.robot.common.entity.AdBanner;
import com.robot.common.entity.Area;
import com.robot.common.entity.DictMapping;
import com.robot.common.entity.GroupCall;
import com.robot.common.entity.GroupDetail;
import com.robot.common.entity.GroupRecord;
import com.robot.common.entity.HomeInfo;
import com.robot.common.entity.LastVersionInfo;
import com.robot.common.entity.PathDetail;
import com.robot.common.entity.PathInfo;
import com.robot.common.entity.PayChannel;
import com.robot.common.entity.PayResult;
import com.robot.common.entity.PopularTheme;
import com.robot.common.entity.Question;
import com.robot.common.entity.ScenicCategory;
import com.robot.common.entity.ScenicDetailInfo;
import com.robot.common.entity.ScenicInfo;
import com.robot.common.entity.ServiceInfo;
import com.robot.common.entity.ShareInfo;
import com.robot.common.entity.User;
import com.robot.common.entity.VipInfo;
import com.robot.common.net.reqEntity.ActiveVipParams;
import com.robot.common.net.reqEntity.BehaviorParam;
import com.robot.common.net.reqEntity.ErrorLogParams;
import com.robot.common.net.reqEntity.FrontLogParams;
import com.robot.common.net.reqEntity.LoginParams;
import com.robot.common.net.reqEntity.OrderPayParams;
import com.robot.common.net.reqEntity.RegisterDeviceParams;
import com.robot.common.net.reqEntity.ScenicParams;
import com.robot.common.net.reqEntity.ShareCardParams;
import com.robot.common.net.respEntity.BasePagingResp;
import com.robot.common.net.respEntity.BaseRespWithMd5;
import com.robot.common.net.respEntity.BaseResponse;
import com.robot.common.net.respEntity.CheckCardNoResp;
import com.robot.common.net.respEntity.GoodRecommResp;
import com.robot.common.net.respEntity.HomeScenicResp;
import com.robot.common.net.respEntity.HotScenicResp;
import com.robot.common.net.respEntity.LoginResp;
import com.robot.common.net.respEntity.NearByResp;
import com.robot.common.net.respEntity.PayResultResp;
import com.robot.common.net.respEntity.ScenicFilterConditionResp;
import com.robot.common.net.respEntity.SearchRecommResp;
import com.robot.common.net.respEntity.VerifyCodeResp;

import okhttp3.ResponseBody;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface ApiService {

    /**
     * The three log uploads post their parameter objects as JSON and return a raw BaseResponse, so
     * any data field in the reply stays untyped.
     */
    @POST("log/frontReq")
    Call<BaseResponse> uploadFrontLog(@Body FrontLogParams params);

    @POST("log/errorLog")
    Call<BaseResponse> uploadErrorLog(@Body ErrorLogParams params);

    @POST("log/behaviorLog")
    Call<BaseResponse> uploadBehaviorLog(@Body BehaviorParam params);

    @GET("cms/areaList")
    Call<BaseRespWithMd5<List<Area>>> getAreaList(@Query("md5") String md5);

    @GET("home")
    Call<BaseResponse<HomeInfo>> getHomeInfo();

    @GET("nearScenic")
    Call<BaseResponse<NearByResp>> getNearbyScenic(@Query("province") String province, @Query("city") String city);

    /**
     * The int is written into the path, so version code 12 requests last/version/12.
     */
    @GET("last/version/{codeId}")
    Call<BaseRespWithMd5<LastVersionInfo>> getLastVersion(@Path("codeId") int currentVersionCode);

    /**
     * Both parameters are ints and so are always sent; getBannerList below takes showType as a
     * String, which is left out of the URL when null.
     */
    @GET("advertising")
    Call<BaseResponse<List<AdBanner>>> getAdBanners(@Query("advsType") int advsType, @Query("showType") int showType);

    @GET("bannerList")
    Call<BaseResponse<List<AdBanner>>> getBannerList(@Query("showType") String showType);

    @GET("popularThemeList")
    Call<BaseResponse<List<PopularTheme>>> getPopularThemes();

    /**
     * The trailing 1 is fixed in the path, so callers cannot ask for another value.
     */
    @GET("scenicInfo/recommend/1")
    Call<BaseResponse<List<ScenicCategory>>> getScenicCategories();

    @GET("scenicHome")
    Call<BaseResponse<HomeScenicResp>> getHomeScenic();

    /**
     * Paged lists take the page number in the query string: page 2 becomes
     * route/quality/route?page=2, and the items come back inside BasePagingResp.
     */
    @GET("route/quality/route")
    Call<BaseResponse<BasePagingResp<PathInfo>>> getPathList(@Query("page") int page);

    @GET("vas/service")
    Call<BaseResponse<List<ServiceInfo>>> getServiceList();

    @GET("vas/service-v2")
    Call<BaseResponse<List<ServiceInfo>>> getServiceListV2();

    @GET("hotScenes")
    Call<BaseResponse<HotScenicResp>> getHotScenics(@Query("page") int page, @Query("size") int size);

    @PUT("vas/activate")
    Call<BaseResponse<VipInfo>> activateCard(@Body ActiveVipParams params);

    @PUT("vas/cdkActivate-v2")
    Call<BaseResponse<VipInfo>> activateVip(@Body ActiveVipParams params);

    @GET("users/info")
    Call<BaseResponse<User>> getUserInfo();

    @FormUrlEncoded
    @POST("sms/send")
    Call<BaseResponse<VerifyCodeResp>> sendSms(@Field("mobile") String mobile, @Field("tempCode") String tempCode);

    /**
     * The id string is substituted into the path segment, so id 7 requests home/scenicInfo/7.
     */
    @GET("home/scenicInfo/{scenicId}")
    Call<BaseResponse<ScenicDetailInfo>> getScenicDetail(@Path("scenicId") String id);

    @FormUrlEncoded
    @POST("sign/sendMsgCode")
    Call<BaseResponse<VerifyCodeResp>> sendLoginCode(@Field("mobile") String mobile);

    @POST("sign/code")
    Call<BaseResponse<LoginResp>> loginByCode(@Body LoginParams param);

    @GET("vas/cardInfo/{cdkNo}")
    Call<BaseResponse<CheckCardNoResp>> checkCardNo(@Path("cdkNo") String cdkNo);

    @POST("vas/give")
    Call<BaseResponse<ShareInfo>> shareCard(@Body ShareCardParams param);

    /**
     * Logout sends a DELETE with no body or parameters, and the reply carries no typed data.
     */
    @DELETE("sign/out")
    Call<BaseResponse> logout();

    @POST("sign/dus/register")
    Call<BaseResponse> registerDevice(@Body RegisterDeviceParams params);

    @FormUrlEncoded
    @PUT("sign/dus/umengToken")
    Call<BaseResponse> updateUmengToken(@Field("token") String token);

    @GET("route/groupCall")
    Call<BaseResponse<List<GroupCall>>> getGroupCalls();

    /**
     * A path id is combined with a page query here: id r1 and page 1 give
     * route/departureGroupInfo/r1?page=1.
     */
    @GET("route/departureGroupInfo/{id}")
    Call<BaseResponse<BasePagingResp<GroupCall>>> getDepartureGroupInfo(@Path("id") String routeId, @Query("page") int page);

    @GET("route/group/groupRecordDetail/{id}")
    Call<BaseResponse<GroupDetail>> getGroupRecordDetail(@Path("id") String id);

    @FormUrlEncoded
    @POST("route/group/join")
    Call<BaseResponse> joinGroup(@Field("orderNo") String orderNo);

    @FormUrlEncoded
    @POST("route/group/generate")
    Call<BaseResponse<GroupRecord>> generateGroupOrder(@Field("orderNo") String orderNo);

    @GET("home/scenicListCondition")
    Call<BaseResponse<ScenicFilterConditionResp>> getScenicFilterCondition();

    @POST("home/scenicListPage")
    Call<BaseResponse<BasePagingResp<ScenicInfo>>> getScenicList(@Body ScenicParams param);

    @GET("problems")
    Call<BaseResponse<List<Question>>> getQuestions();

    @GET("route/quality/route/{id}")
    Call<BaseResponse<PathDetail>> getPathDetail(@Path("id") String id);

    @GET("users/checkUserGrade")
    Call<BaseResponse<User>> getUserGrade();

    @GET("vas/orderList")
    Call<BaseResponse<BasePagingResp<VipInfo>>> getVipOrders(@Query("page") int page);

    @POST("users/groupOrder")
    Call<BaseResponse<BasePagingResp<GroupRecord>>> getGroupOrders(@Query("page") int page);

    /**
     * The argument is named tradeNo but is sent as the form field orderNo; queryPayResult does the
     * same by filling the orderNo path segment.
     */
    @FormUrlEncoded
    @POST("vas/generate")
    Call<BaseResponse<VipInfo>> generateVipOrder(@Field("orderNo") String tradeNo);

    @GET("dictMapping")
    Call<BaseResponse<DictMapping>> getDictMapping(@Query("name") String name);

    @GET("pay/channel")
    Call<BaseResponse<List<PayChannel>>> getPayChannels();

    @POST("pay/order")
    Call<BaseResponse<PayResult>> createPayOrder(@Body OrderPayParams param);

    @GET("pay/query/{orderNo}")
    Call<BaseResponse<PayResultResp>> queryPayResult(@Path("orderNo") String tradeNo);

    @GET("localPlay")
    Call<BaseResponse<NearByResp>> getLocalPlay(@Query("province") String province, @Query("city") String city);

    @GET("recommendedScenic")
    Call<BaseResponse<SearchRecommResp>> getRecommendedScenic(@Query("province") String province, @Query("city") String city);

    @GET("goodRecommend")
    Call<BaseResponse<GoodRecommResp>> getGoodRecommend();

    @GET("ranHotScenic")
    Call<BaseResponse<List<ScenicInfo>>> getRandomHotScenic();

    @POST("log/openLog")
    Call<BaseResponse> openLog();

    @Streaming
    @GET
    Call<ResponseBody> downloadFile(@Url String url);
}
