package com.garravex.nft_client.http;

import com.garravex.nft_client.activity.FarmerListResult;
import com.garravex.nft_client.bean.AddressInfoResult;
import com.garravex.nft_client.bean.AddressListResult;
import com.garravex.nft_client.bean.AllcategorysListResult;
import com.garravex.nft_client.bean.CartListResult;
import com.garravex.nft_client.bean.CartNumResult;
import com.garravex.nft_client.bean.CommentsResult;
import com.garravex.nft_client.bean.DemandInfoResult;
import com.garravex.nft_client.bean.DemandListResult;
import com.garravex.nft_client.bean.DemandSaveorderResult;
import com.garravex.nft_client.bean.FarmerInfoResult;
import com.garravex.nft_client.bean.FarmerMyListResult;
import com.garravex.nft_client.bean.HomeDataResult;
import com.garravex.nft_client.bean.HomeExtendComsListResult;
import com.garravex.nft_client.bean.HomeExtendItemListResult;
import com.garravex.nft_client.bean.ItemInfoResult;
import com.garravex.nft_client.bean.ItemListResult;
import com.garravex.nft_client.bean.JsessionDataResult;
import com.garravex.nft_client.bean.JuBaoBean;
import com.garravex.nft_client.bean.JuBaoListBean;
import com.garravex.nft_client.bean.LaHeiBean;
import com.garravex.nft_client.bean.LoginDataResult;
import com.garravex.nft_client.bean.MineDataResult;
import com.garravex.nft_client.bean.MyArticleListResult;
import com.garravex.nft_client.bean.MyCompanyInfoResult;
import com.garravex.nft_client.bean.MyCouponListResult;
import com.garravex.nft_client.bean.MyFollowListResult;
import com.garravex.nft_client.bean.MyFormListResult;
import com.garravex.nft_client.bean.MyItemListResult;
import com.garravex.nft_client.bean.MyPayResult;
import com.garravex.nft_client.bean.MyQuestionListResult;
import com.garravex.nft_client.bean.MyRefundInfoResult;
import com.garravex.nft_client.bean.MyRefundListResult;
import com.garravex.nft_client.bean.MyReturnInfoResult;
import com.garravex.nft_client.bean.MyReturnListResult;
import com.garravex.nft_client.bean.MyShopListResult;
import com.garravex.nft_client.bean.NoDataResult;
import com.garravex.nft_client.bean.OrderFreightResult;
import com.garravex.nft_client.bean.OrderInfoResult;
import com.garravex.nft_client.bean.OrderListResult;
import com.garravex.nft_client.bean.OrderNumResult;
import com.garravex.nft_client.bean.OrderSaveResult;
import com.garravex.nft_client.bean.QuestionInfoResult;
import com.garravex.nft_client.bean.QuestionListResult;
import com.garravex.nft_client.bean.ReasonsListResult;
import com.garravex.nft_client.bean.RefundApplyResult;
import com.garravex.nft_client.bean.RegionResult;
import com.garravex.nft_client.bean.SearchedResult;
import com.garravex.nft_client.bean.UserInfoResult;
import com.garravex.nft_client.bean.UserRegisterResult;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

/**
 * 服务结口
 **/


public interface HttpServices {
    //********************************************************
    /**
     * 用户登录
     *
     * @param phone
     * @param vcode
     * @return
     */
    @FormUrlEncoded
    @POST("api/user/login")
    Call<LoginDataResult> getLogin(@Field("password") String pass, @Field("phone") String phone, @Field("vcode") String vcode);

    /**
     * 用户注册
     *
     * @param address
     * @param password
     * @param phone
     * @param realName
     * @param region
     * @param use
     * @return
     */
    @FormUrlEncoded
    @POST("api/user/register")
    Call<UserRegisterResult> UserRegister(@Field("address") String address, @Field("password") String password, @Field("phone") String phone, @Field("realName") String realName,
                                          @Field("region") String region, @Field("type") int use);

    /**
     * 用户退出
     *
     * @return
     */
    @FormUrlEncoded
    @POST("api/user/loginout")
    Call<NoDataResult> loginout(@Field("token") String token);

    /**
     * 手机/替代非手机验证码
     *
     * @param phone
     * @param use
     * @return
     */
    @FormUrlEncoded
    @POST("api/user/vcode")
    Call<NoDataResult> getVcoder(@Field("phone") String phone, @Field("use") String use);


    /**
     * 地区管理
     *
     * @param parentId
     * @return
     */
    @FormUrlEncoded
    @POST("api/user/region")
    Call<RegionResult> getRegion(@Field("parentId") String parentId);


//********************************************************

    /**
     * 首页接口
     *
     * @return
     */
    @POST("api/user/index")
    Call<HomeDataResult> getHomeData();

    /**
     * 首页推荐商品(分页)
     */
    @FormUrlEncoded
    @POST("api/user/index/itemlist")
    Call<HomeExtendItemListResult> getHomeExtendItemList(@Field("page") int page, @Field("pagerow") int pagerow);

    /**
     * 首页推荐店铺(分页)
     */
    @FormUrlEncoded
    @POST("api/user/index/companylist")
    Call<HomeExtendComsListResult> getHomeExtendComsList(@Field("page") int page, @Field("pagerow") int pagerow);

    /**
     * 个人中心
     *
     * @return
     */
    @FormUrlEncoded
    @POST("api/user/person/index")
    Call<MineDataResult> mineData(@Field("token") String token);

    /**
     * 上传文件头像
     *
     * @return
     */
    @Multipart
    @POST("api/user/update/headportrait")
    Call<JsessionDataResult> getHeadportrait(@PartMap() Map<String, RequestBody> maps, @Part("token") RequestBody token);

    /**
     * 个人信息
     *
     * @return
     */
    @FormUrlEncoded
    @POST("api/user/info/show")
    Call<UserInfoResult> getUserInfo(@Field("token") String token);

    /**
     * 获取收货地址列表
     *
     * @return
     */
    @FormUrlEncoded
    @POST("api/user/address/list")
    Call<AddressListResult> getAddressList(@Field("token") String token);


    /**
     * 获取收货地址详情
     *
     * @return
     */
    @FormUrlEncoded
    @POST("api/user/address/info")
    Call<AddressInfoResult> getAddressInfo(@Field("id") int id, @Field("token") String token);

    /**
     * 新增收货地址
     *
     * @return
     */
    @FormUrlEncoded
    @POST("api/user/address/save")
    Call<JsessionDataResult> addressSave(@Field("address") String address, @Field("consignee") String consignee, @Field("isDefault") int isDefault,
                                         @Field("mob") String mob, @Field("region") String region, @Field("token") String token);

    /**
     * 收货地址修改保存
     *
     * @return
     */
    @FormUrlEncoded
    @POST("api/user/address/update")
    Call<JsessionDataResult> redactSave(@Field("address") String address, @Field("consignee") String consignee, @Field("id") int id,
                                        @Field("isDefault") int isDefault, @Field("mob") String mob, @Field("region") String region, @Field("token") String token);

    /**
     * 删除收货地址
     *
     * @return
     */
    @FormUrlEncoded
    @POST("api/user/address/del")
    Call<JsessionDataResult> addressDelete(@Field("id") int id, @Field("token") String token);

    /**
     * 设置新手机号码
     *
     * @return
     */
    @FormUrlEncoded
    @POST("api/user/update/phone")
    Call<JsessionDataResult> undatePhone(@Field("password") String password, @Field("phone") String phone, @Field("token") String token, @Field("vcode") String vcode);

    /**
     * 修改所在地区
     *
     * @return
     */
    @FormUrlEncoded
    @POST("api/user/update/region")
    Call<JsessionDataResult> undateRegion(@Field("address") String address, @Field("region") String region, @Field("token") String token);

    /**
     * 修改真实姓名
     *
     * @return
     */
    @FormUrlEncoded
    @POST("api/user/update/name")
    Call<JsessionDataResult> alterName(@Field("realName") String realName, @Field("token") String token);

//********************************************************

    /**
     * 需求列表
     *
     * @param page
     * @param pagerow
     * @param token
     * @return
     */
    @FormUrlEncoded
    @POST("api/user/demand/list")
    Call<DemandListResult> demandList(@Field("page") int page, @Field("pagerow") int pagerow, @Field("types") int types, @Field("token") String token);

    /**
     * 需求详情接口
     *
     * @return
     */
    @FormUrlEncoded
    @POST("api/user/demand/info")
    Call<DemandInfoResult> demandInfo(@Field("id") int id, @Field("token") String token);

    /**
     * 信息采纳接口
     *
     * @return
     */
    @FormUrlEncoded
    @POST("api/user/demand/operate")
    Call<NoDataResult> demandOperate(@Field("demandId") int demandId, @Field("token") String token, @Field("type") int type);

    /**
     * 需求保存接口
     *
     * @return
     */
    @FormUrlEncoded
    @POST("api/user/demand/save")
    Call<JsessionDataResult> demandSave(@Field("address") String address, @Field("contact") String contact, @Field("description") String description,
                                        @Field("mob") String mob, @Field("name") String name, @Field("note") String note, @Field("num") int num,
                                        @Field("price") double price, @Field("region") String region, @Field("timestamp") String timestamp,
                                        @Field("token") String token, @Field("unit") String unit, @Field("validTime") int validTime);

    /**
     * 需求回购
     *
     * @return
     */
    @FormUrlEncoded
    @POST("api/user/demand/saveorder")
    Call<DemandSaveorderResult> demandSaveorder(@Field("dePriceId") int dePriceId, @Field("demandId") int demandId, @Field("note") String note, @Field("token") String token);
//********************************************************


    /**
     * 我的收藏商品列表
     *
     * @param pagerow
     * @param page
     * @param token
     * @return
     */
    @FormUrlEncoded
    @POST("api/user/follow/itemlist")
    Call<MyItemListResult> followItemList(@Field("page") int page, @Field("pagerow") int pagerow, @Field("token") String token);

    /**
     * 我的关注店铺列表
     *
     * @param pagerow
     * @param page
     * @param token
     * @return
     */
    @FormUrlEncoded
    @POST("api/user/follow/shoplist")
    Call<MyShopListResult> shopList(@Field("page") int page, @Field("pagerow") int pagerow, @Field("token") String token);

    /**
     * 我的收藏企业资讯列表
     *
     * @param pagerow
     * @param page
     * @param token
     * @return
     */
    @FormUrlEncoded
    @POST("api/user/follow/articlelist")
    Call<MyArticleListResult> articleList(@Field("page") int page, @Field("pagerow") int pagerow, @Field("token") String token);

    /**
     * 我的收藏问答列表
     *
     * @param pagerow
     * @param page
     * @param token
     * @return
     */
    @FormUrlEncoded
    @POST("api/user/follow/questionlist")
    Call<MyQuestionListResult> FollowQuestionList(@Field("page") int page, @Field("pagerow") int pagerow, @Field("token") String token);


    /**
     * 优惠券列表
     *
     * @return
     */
    @FormUrlEncoded
    @POST("api/user/coupon/mylist")
    Call<MyCouponListResult> couponMyList(@Field("status") int status, @Field("token") String token);

    /**
     * 优惠券领取
     *
     * @return
     */
    @FormUrlEncoded
    @POST("api/user/coupon/led")
    Call<NoDataResult> getCoupon(@Field("couponId") int couponId, @Field("token") String token);

    /**
     * 搜索记录拉取
     *
     * @return
     */
    @FormUrlEncoded
    @POST("api/user/searched")
    Call<SearchedResult> searched(@Field("terminalSn") String terminalSn);


    /**
     * 清除搜索历史接口
     *
     * @return
     */
    @FormUrlEncoded
    @POST("api/user/searchdel")
    Call<NoDataResult> searchdel(@Field("terminalSn") String terminalSn);

    /**
     * 搜索接口
     *
     * @return
     */
    @FormUrlEncoded
    @POST("api/user/search")
    Call<ItemListResult> search(@Field("keyWord") String keyWord, @Field("page") int page, @Field("pagerow") int pagerow,
                                @Field("terminalSn") String terminalSn);

    /**
     * 商品列表接口
     *
     * @return
     */
    @FormUrlEncoded
    @POST("api/user/itemlist")
    Call<ItemListResult> itemList(@Field("companyCategoryId") int companyCategoryId, @Field("extend") int extend, @Field("companyId") int companyId,
                                  @Field("orderby") String orderby, @Field("page") int page, @Field("pagerow") int pagerow, @Field("platformCategoryId") int platformCategoryId,
                                  @Field("platformCategoryIds") String platformCategoryIds, @Field("promotionId") int promotionId);

    /**
     * 全部分类接口
     *
     * @return
     */
    @FormUrlEncoded
    @POST("api/user/allcategorys")
    Call<AllcategorysListResult> allcategorys(@Field("parentId") int parentId);


//*********************************************************************************


    /**
     * 问答详情接口
     *
     * @return
     */
    @FormUrlEncoded
    @POST("api/user/question/info")
    Call<QuestionInfoResult> questionInfo(@Field("questionId") int questionId, @Field("token") String token);

    /**
     * 问答列表接口
     *
     * @return
     */
    @FormUrlEncoded
    @POST("api/user/question/list")
    Call<QuestionListResult> questionList(@Field("page") int page, @Field("pagerow") int pagerow, @Field("token") String token, @Field("type") int type);


    /**
     * 问答评论接口
     *
     * @return
     */
    @FormUrlEncoded
    @POST("api/user/question/comment")
    Call<JsessionDataResult> questionComment(@Field("content") String content, @Field("parentId") int parentId,
                                             @Field("questionId") int questionId, @Field("token") String token);

    /**
     * 问答点赞接口
     *
     * @return
     */
    @FormUrlEncoded
    @POST("api/user/question/zan")
    Call<JsessionDataResult> questionZan(@Field("questionId") int questionId, @Field("token") String token);

    /**
     * 问答收藏接口
     *
     * @return
     */
    @FormUrlEncoded
    @POST("api/user/question/follow")
    Call<JsessionDataResult> questionFollow(@Field("questionId") int questionId, @Field("token") String token);

    /**
     * 问答删除接口
     *
     * @return
     */
    @FormUrlEncoded
    @POST("api/user/question/del")
    Call<JsessionDataResult> questionDelete(@Field("questionId") int questionId, @Field("token") String token);

    /**
     * 问答保存接口
     *
     * @return
     */
    @Multipart
    @POST("api/user/question/save")
    Call<JsessionDataResult> questionSave(@Part("content") RequestBody content, @PartMap() Map<String, RequestBody> files,
                                          @Part("region") RequestBody region, @Part("token") RequestBody token);

    /**
     * 删除问答评论
     *
     * @return
     */
    @FormUrlEncoded
    @POST("api/user/question/delcomment")
    Call<JsessionDataResult> delcomment(@Field("commentId") int commentId, @Field("token") String token);


//*********************************************************************************


    /**
     * 关注我的
     *
     * @param page
     * @param pagerow
     * @param token
     * @return
     */
    @FormUrlEncoded
    @POST("api/user/farmer/followme")
    Call<MyFollowListResult> followMeList(@Field("page") int page, @Field("pagerow") int pagerow, @Field("token") String token);


    /**
     * 我关注的
     *
     * @param page
     * @param pagerow
     * @param token
     * @return
     */
    @FormUrlEncoded
    @POST("api/user/farmer/myfollow")
    Call<MyFollowListResult> myFollowList(@Field("page") int page, @Field("pagerow") int pagerow, @Field("token") String token);

    /**
     * 联系客户列表
     *
     * @param clientId
     * @param page
     * @param pagerow
     * @param token
     * @return
     */
    @FormUrlEncoded
    @POST("api/user/farmer/client")
    Call<FarmerMyListResult> farmerClientList(@Field("clientId") int clientId, @Field("page") int page, @Field("pagerow") int pagerow, @Field("token") String token);


    /**
     * 我的新闻列表
     *
     * @param page
     * @param pagerow
     * @param token
     * @return
     */
    @FormUrlEncoded
    @POST("api/user/farmer/mylist")
    Call<FarmerMyListResult> farmerMyList(@Field("page") int page, @Field("pagerow") int pagerow, @Field("token") String token);

    /**
     * 新闻动态列表
     *
     * @param page
     * @param pagerow
     * @param token
     * @param type
     * @return
     */
    @FormUrlEncoded
    @POST("api/user/farmer/list")
    Call<FarmerListResult> farmerList(@Field("page") int page, @Field("pagerow") int pagerow, @Field("token") String token, @Field("type") int type);

    /**
     * 关注/取消关注
     *
     * @param farmerId
     * @param token
     * @return
     */
    @FormUrlEncoded
    @POST("api/user/farmer/follow")
    Call<JsessionDataResult> farmerFoolow(@Field("followClientId") int farmerId, @Field("token") String token);

    /**
     * 新闻动态评论
     *
     * @param farmerId
     * @param parentId
     * @param content
     * @param token
     * @return
     */
    @FormUrlEncoded
    @POST("api/user/farmer/comment")
    Call<JsessionDataResult> farmerComment(@Field("content") String content, @Field("farmerId") int farmerId, @Field("parentId") int parentId,
                                           @Field("token") String token);

    /**
     * 新闻动态点赞
     *
     * @param farmerId
     * @param token
     * @return
     */
    @FormUrlEncoded
    @POST("api/user/farmer/zan")
    Call<JsessionDataResult> farmerZan(@Field("farmerId") int farmerId, @Field("token") String token);

    /**
     * 新闻动态删除
     *
     * @param farmerId
     * @param token
     * @return
     */
    @FormUrlEncoded
    @POST("api/user/farmer/del")
    Call<JsessionDataResult> farmerDel(@Field("farmerId") int farmerId, @Field("token") String token);

    /**
     * 删除新闻动态评论
     *
     * @return
     */
    @FormUrlEncoded
    @POST("api/user/farmer/delcomment")
    Call<JsessionDataResult> farmerDelcomment(@Field("commentId") int commentId, @Field("token") String token);

    /**
     * 新闻动态信息
     *
     * @return
     */
    @FormUrlEncoded
    @POST("api/user/farmer/info")
    Call<FarmerInfoResult> farmerInfo(@Field("farmerId") int farmerId, @Field("token") String token);

    /**
     * 新闻动态保存
     *
     * @return
     */
    @Multipart
    @POST("api/user/farmer/save")
    Call<JsessionDataResult> farmerSave(@Part("content") RequestBody content, @PartMap() Map<String, RequestBody> files,
                                        @Part("region") RequestBody region, @Part("token") RequestBody token);


//*********************************************************************************


    /**
     * 客群购物车列表
     *
     * @return
     */
    @FormUrlEncoded
    @POST("api/cart/list")
    Call<CartListResult> cartList(@Field("token") String token);

    /**
     * 预览订单价格
     *
     * @return
     */
    @FormUrlEncoded
    @POST("api/user/order/freight")
    Call<OrderFreightResult> orderFreight(@Field("data") String data, @Field("token") String token);

    /**
     * 保存订单
     *
     * @return
     */
    @FormUrlEncoded
    @POST("api/user/order/save")
    Call<OrderSaveResult> orderSave(@Field("data") String data, @Field("token") String token);

    /**
     * 购物车数量
     *
     * @return
     */
    @FormUrlEncoded
    @POST("api/cart/num")
    Call<CartNumResult> cartNum(@Field("token") String token);

    /**
     * 购物车删除
     *
     * @return
     */
    @FormUrlEncoded
    @POST("api/cart/del")
    Call<JsessionDataResult> goodsDelet(@Field("cartIds") String cartIds, @Field("token") String token);

    /**
     * 购物车收藏
     *
     * @return
     */
    @FormUrlEncoded
    @POST("api/user/follow/item")
    Call<JsessionDataResult> goodsFollow(@Field("cartIds") String cartIds, @Field("skuId") int skuId, @Field("types") int types, @Field("token") String token);

    /**
     * 购物车添加
     *
     * @return
     */
    @FormUrlEncoded
    @POST("api/cart/save")
    Call<JsessionDataResult> addCart(@Field("num") int num, @Field("skuId") int skuId, @Field("token") String token);

    /**
     * 更新购物车
     *
     * @return
     */
    @FormUrlEncoded
    @POST("api/cart/update")
    Call<JsessionDataResult> upDate(@Field("cartId") int cartId, @Field("num") int num, @Field("token") String token);

    /**
     * 企业详情
     *
     * @return
     */
    @FormUrlEncoded
    @POST("api/user/company/info")
    Call<MyCompanyInfoResult> companyInfo(@Field("companyId") int companyId, @Field("token") String token);

    /**
     * 商品详情接口
     *
     * @return
     */
    @FormUrlEncoded
    @POST("api/user/iteminfo")
    Call<ItemInfoResult> itemInfo(@Field("itemId") int itemId, @Field("skuId") int skuId, @Field("token") String token);

    /**
     * 商品评价, level: 0 全部, 1 好评, 2 中评, 3 差评, 4 有图
     */
    @FormUrlEncoded
    @POST("api/user/comments")
    Call<CommentsResult> comments(@Field("itemId") int itemId, @Field("level") int level, @Field("page") int page, @Field("pagerow") int pagerow);

    /**
     * 关注商铺
     *
     * @return
     */
    @FormUrlEncoded
    @POST("api/user/follow/company")
    Call<JsessionDataResult> followCompany(@Field("companyId") int companyId, @Field("token") String token);


//*********************************************************************************

    /**
     * 微信
     *
     * @return
     */
    @FormUrlEncoded
    @POST("api/pay/wxpay")
    Call<MyPayResult> wxPay(@Field("payNumber") String payNumber);

    /**
     * 支付宝
     *
     * @return
     */
    @FormUrlEncoded
    @POST("api/pay/alipay")
    Call<MyPayResult> aliPay(@Field("payNumber") String payNumber);

    /**
     * 余额
     *
     * @return
     */
    @FormUrlEncoded
    @POST("api/pay/unpay")
    Call<MyPayResult> UnPay(@Field("payNumber") String payNumber);

    /**
     * 订单支付请求
     *
     * @return
     */
    @FormUrlEncoded
    @POST("api/pay/topay")
    Call<OrderSaveResult> orderToPay(@Field("orderId") int orderId);

    /**
     * 企业订单列表
     *
     * @return
     */
    @FormUrlEncoded
    @POST("api/user/order/list")
    Call<OrderListResult> orderList(@Field("page") int page, @Field("pagerow") int pagerow, @Field("status") int status, @Field("token") String token);

    /**
     * 订单详情
     *
     * @return
     */
    @FormUrlEncoded
    @POST("api/user/order/info")
    Call<OrderInfoResult> orderInfo(@Field("orderId") int orderId, @Field("token") String token);

    /**
     * 企业订单数量
     *
     * @return
     */
    @FormUrlEncoded
    @POST("api/user/order/num")
    Call<OrderNumResult> orderNum(@Field("token") String token);

    /**
     * 订单完成，取消等操作
     *
     * @return
     */
    @FormUrlEncoded
    @POST("api/user/order/operate")
    Call<OrderInfoResult> orderOperate(@Field("orderId") int orderId, @Field("token") String token,
                                       @Field("type") int type);

    /**
     * 订单评价
     *
     * @return
     */
    @Multipart
    @POST("api/user/order/comment")
    Call<JsessionDataResult> orderComment(@Part("content") RequestBody content, @Part("deliverySpeedScore") float deliverySpeedScore,
                                          @PartMap() Map<String, RequestBody> files,
                                          @Part("isAnonymous") int isAnonymous, @Part("itempackScore") float itempackScore,
                                          @Part("level") int level,
                                          @Part("orderId") int orderId,
                                          @Part("serviceScore") float serviceScore,
                                          @Part("token") RequestBody token);


//*********************************************************************************

    /**
     * 退款列表
     *
     * @return
     */
    @FormUrlEncoded
    @POST("api/user/refund/list")
    Call<MyRefundListResult> refundMyList(@Field("page") int page, @Field("pagerow") int pagerow, @Field("token") String token);

    /**
     * 售后申请原因列表
     *
     * @return
     */
    @FormUrlEncoded
    @POST("api/user/refund/reasons")
    Call<ReasonsListResult> reasonsList(@Field("token") String token);

    /**
     * 退款申请
     *
     * @return
     */
    @FormUrlEncoded
    @POST("api/user/refund/apply")
    Call<RefundApplyResult> RefundApply(@Field("note") String note,
                                        @Field("orderId") int orderId,
                                        @Field("reasonId") int reasonId,
                                        @Field("token") String token);



    /*
    退款详情
     */
    @FormUrlEncoded
    @POST("api/user/refund/info")
    Call<MyRefundInfoResult> refundInfo(@Field("id") int id,
                                        @Field("token") String token);

    /*
   退货申请
    */
    @Multipart
    @POST("api/user/return/apply")
    Call<RefundApplyResult> returnApply(@PartMap() Map<String, RequestBody> files,
                                        @Part("note") RequestBody note,
                                        @Part("orderId") int orderId,
                                        @Part("qty") int qty,
                                        @Part("skuId") int skuId,
                                        @Part("token") RequestBody token);

    /*
   提交物流单号
    */
    @FormUrlEncoded
    @POST("api/user/return/logistics")
    Call<JsessionDataResult> logistics(@Field("logisticsName") String logisticsName,
                                       @Field("logisticsNo") String logisticsNo,
                                       @Field("returnId") int returnId,
                                       @Field("token") String token);

    /*
    退货申请修改
     */
    @Multipart
    @POST("api/user/return/update")
    Call<RefundApplyResult> returnUpdate(@PartMap() Map<String, RequestBody> files,
                                         @Part("id") int id,
                                         @Part("note") RequestBody note,
                                         @Part("qty") int qty,
                                         @Part("skuId") int skuId,
                                         @Part("token") RequestBody token);


    /*
    退货列表
     */
    @FormUrlEncoded
    @POST("api/user/return/list")
    Call<MyReturnListResult> returnMyList(@Field("page") int page,
                                          @Field("pagerow") int pagerow,
                                          @Field("token") String token);

    /*
    退货详情
     */
    @FormUrlEncoded
    @POST("api/user/return/info")
    Call<MyReturnInfoResult> returnInfo(@Field("id") int id,
                                        @Field("token") String token);


/*
通知消息接口，消息删除，系统通知
 */


    /*
 通知列表查询
  */
    @FormUrlEncoded
    @POST("api/user/inform/list")
    Call<MyFormListResult> inFormList(@Field("token") String token);

    /*
删除通知消息
 */
    @FormUrlEncoded
    @POST("api/user/inform/del")
    Call<NoDataResult> inFormDel(@Field("ids") String ids,
                                 @Field("token") String token,
                                 @Field("type") int type);




    /*
校验验证码(忘记密码)
 */
    @FormUrlEncoded
    @POST("api/user/validate")
    Call<NoDataResult> validate(@Field("phone") String phone, @Field("vcode") String vcode);

    /*
重置
 */
    @FormUrlEncoded
    @POST("api/user/resetpwd")
    Call<NoDataResult> resetpwd(@Field("phone") String phone,
                                @Field("password") String password);


    /*
    新密码
     */
    @FormUrlEncoded
    @POST("api/user/newpwd")
    Call<JsessionDataResult> newpwd(@Field("password") String password,
                                    @Field("phone") String phone,
                                    @Field("token") String token);


    /*
拉黑
 */
    @FormUrlEncoded
    @POST("api/user/farmer/black")
    Call<LaHeiBean> Lahei(@Field("otherId") int otherId,
                          @Field("status") int status,
                          @Field("token") String token);

    /*
举报确认
 */
    @FormUrlEncoded
    @POST("api/user/farmer/report")
    Call<JuBaoBean> getjubao(@Field("dynamicId") int dynamicId,
                             @Field("reportId") String reportId,
                             @Field("token") String token);

    /*
举报列表
 */

    @FormUrlEncoded
    @POST("api/user//farmer/reportcontent")
    Call<JuBaoListBean> getjubaolist(@Field("token") String token);
}
