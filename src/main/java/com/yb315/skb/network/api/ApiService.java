package com.yb315.skb.network.api;

import io.reactivex.Observable;

import com.yb315.skb.bean.ActivateUserBean;
import com.yb315.skb.bean.AgentLevelDataBean;
import com.yb315.skb.bean.ArticleCreateBean;
import com.yb315.skb.bean.ArticleDataBean;
import com.yb315.skb.bean.ArticleDraftDataBean;
import com.yb315.skb.bean.ArticleForwardDetailsTouristDataBean;
import com.yb315.skb.bean.ArticleInfoBean;
import com.yb315.skb.bean.ArticleModelDataBean;
import com.yb315.skb.bean.ArticleModelInfoBean;
import com.yb315.skb.bean.ArticleModelTitleDataBean;
import com.yb315.skb.bean.ArticleShareCustomeDataBean;
import com.yb315.skb.bean.ArticleShareCustomerDetailsDataBean;
import com.yb315.skb.bean.ArticleStatisticDataBean;
import com.yb315.skb.bean.ArticleStatisticDetailsDataBean;
import com.yb315.skb.bean.ArticleStatisticNowDataBean;
import com.yb315.skb.bean.AuthRechargeBean;
import com.yb315.skb.bean.AuthRechargeRecordDataBean;
import com.yb315.skb.bean.AuthTransferBean;
import com.yb315.skb.bean.AuthTransferRecordDataBean;
import com.yb315.skb.bean.BankCardCheckDataBean;
import com.yb315.skb.bean.BankCardLookDataBean;
import com.yb315.skb.bean.BankListDataBean;
import com.yb315.skb.bean.BaseResponseBean;
import com.yb315.skb.bean.BusinessCardDataBean;
import com.yb315.skb.bean.BusinessCardEditDataBean;
import com.yb315.skb.bean.BusinessCardForwardDetailsTouristDataBean;
import com.yb315.skb.bean.BusinessCardHonorAuditDataBean;
import com.yb315.skb.bean.BusinessCardQRCodeDataBean;
import com.yb315.skb.bean.BusinessCardSkinDataBean;
import com.yb315.skb.bean.BusinessCardStatisticDetailsDataBean;
import com.yb315.skb.bean.BusinessCardUserDataBean;
import com.yb315.skb.bean.BusinessCardWorkEditDataBean;
import com.yb315.skb.bean.DirectCustomerDataBean;
import com.yb315.skb.bean.DiscoverArticelDataBean;
import com.yb315.skb.bean.DrawingCashBean;
import com.yb315.skb.bean.HelpDataBean;
import com.yb315.skb.bean.LabelBean;
import com.yb315.skb.bean.LabelDataBean;
import com.yb315.skb.bean.MyBonusBean;
import com.yb315.skb.bean.MyInfoBean;
import com.yb315.skb.bean.PayDataBean;
import com.yb315.skb.bean.RechargeBean;
import com.yb315.skb.bean.RechargeRecordBean;
import com.yb315.skb.bean.ShareBean;
import com.yb315.skb.bean.UpdateInfoBean;
import com.yb315.skb.bean.UploadBean;
import com.yb315.skb.bean.UseBean;
import com.yb315.skb.bean.WalletRecordDataBean;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * Retrofit endpoint declarations. Every path starts with "/", so Retrofit resolves it from the
 * root of the base URL's host, and any path segment on the base URL is dropped.
 */
public interface ApiService {

    /**
     * 版本信息
     * @return
     */
    @POST("/appapi/Base/check_version_api")
    Observable<UpdateInfoBean> checkVersion();

    /**
     * 登录验证码
     * @param mobile
     * @return
     */
    @FormUrlEncoded
    @POST("/appapi/login/login_code")
    Observable<BaseResponseBean> requestLoginCode(@Field("mobile") String mobile);

    /**
     * 用户登录
     * @param mobile
     * @param verify
     * @param dt
     * @return
     */
    @FormUrlEncoded
    @POST("/appapi/Login/runlogin")
    Observable<UseBean> login(@Field("mobile") String mobile, @Field("verify") String verify, @Field("dt") String dt);

    /**
     * 用户登录
     * @param mobile
     * @param verify
     * @param code
     * @param dt
     * @return
     */
    @FormUrlEncoded
    @POST("/appapi/Login/runlogin")
    Observable<UseBean> loginWithCode(@Field("mobile") String mobile, @Field("verify") String verify, @Field("code") String code, @Field("dt") String dt);


    /**
     * 激活会员
     * @param mobile
     * @return
     */
    @FormUrlEncoded
    @POST("/appapi/User/activate_user")
    Observable<ActivateUserBean> activateUser(@Field("mobile") String mobile);

    /**
     * 我的信息
     * @return
     */
    @POST("/appapi/user/get_my_info")
    Observable<MyInfoBean> getMyInfo();

    /**
     * 激活记录
     * @param page
     * @param limit
     * @return
     */
    @FormUrlEncoded
    @POST("/appapi/User/activate_log")
    Observable<AuthRechargeRecordDataBean> getActivateLog(@Field("page") int page, @Field("limit") int limit);

    /**
     * 激活设置
     * @return
     */
    @POST("/appapi/System/get_activate_setting")
    Observable<ArrayList<AuthRechargeBean>> getActivateSettings();

    /**
     * 转换授权数
     * @param moible
     * @param authorize_num
     * @return
     */
    @FormUrlEncoded
    @POST("/appapi/User/transfer_authorize")
    Observable<AuthTransferBean> transferAuthorize(@Field("mobile") String moible, @Field("authorize_num") String authorize_num);

    /**
     * 转换授权数记录
     * @param page
     * @param limit
     * @return
     */
    @FormUrlEncoded
    @POST("/appapi/User/transfer_log")
    Observable<AuthTransferRecordDataBean> getTransferLog(@Field("page") int page, @Field("limit") int limit);

    /**
     * 购买授权
     * @param type
     * @param sid
     * @return
     */
    @FormUrlEncoded
    @POST("/appapi/System/buy_authorize")
    Observable<PayDataBean> buyAuthorize(@Field("type") int type, @Field("sid") int sid);

    /**
     * 代理等级列表
     * @return
     */
    @POST("/appapi/User/get_agent_level_list")
    Observable<AgentLevelDataBean> getAgentLevelList();

    /**
     * 充值记录
     * @return
     */
    @POST("/appapi/User/recharge_log")
    Observable<ArrayList<RechargeRecordBean>> getRechargeLog();

    /**
     * 充值
     * @param type
     * @param sid
     * @return
     */
    @FormUrlEncoded
    @POST("/appapi/System/set_recharge")
    Observable<PayDataBean> setRecharge(@Field("type") int type, @Field("sid") int sid);

    /**
     * 充值设置
     * @return
     */
    @POST("/appapi/System/get_recharge_setting")
    Observable<ArrayList<RechargeBean>> getRechargeSettings();

    /**
     * 钱包记录
     * @param page
     * @param limit
     * @param type
     * @return
     */
    @FormUrlEncoded
    @POST("/appapi/User/wallet_log")
    Observable<WalletRecordDataBean> getWalletLog(@Field("page") int page, @Field("limit") int limit, @Field("type") int type);

    /**
     * 我的绑定的银行卡
     * @return
     */
    @POST("/appapi/User/bank_card_edit")
    Observable<BankCardLookDataBean> getBankCardEdit();

    /**
     * 删除绑定的银行卡
     * @return
     */
    @POST("/appapi/User/bank_card_del")
    Observable<BaseResponseBean> deleteBankCard();

    /**
     * 银行列表
     * @return
     */
    @POST("/appapi/User/get_bank_list")
    Observable<BankListDataBean> getBankList();

    /**
     * 检测银行卡信息
     * @param cardCode
     * @return
     */
    @FormUrlEncoded
    @POST("/appapi/User/check_bank_card")
    Observable<BankCardCheckDataBean> checkBankCard(@Field("card_code") String cardCode);

    /**
     * 编辑银行卡信息
     * @param bankCode
     * @param name
     * @param cardCode
     * @return
     */
    @FormUrlEncoded
    @POST("/appapi/User/bank_card_edit_run")
    Observable<BaseResponseBean> editBankCard(@Field("bank_code") String bankCode, @Field("name") String name, @Field("card_code") String cardCode);
    /**
     * 发起提现
     * @param money 金额
     * @return
     */
    @FormUrlEncoded
    @POST("/appapi/User/drawing_cash")
    Observable<DrawingCashBean> drawCash(@Field("money") double money);

    /**
     * 我的文章列表
     * @param page
     * @param limit
     * @param lid
     * @return
     */
    @FormUrlEncoded
    @POST("/appapi/Article/get_my_article")
    Observable<ArticleDataBean> getMyArticles(@Field(value = "page") int page, @Field("limit") int limit, @Field("lid") int lid);

    /**
     * 我的文章草稿
     * @param page
     * @param limit
     * @return
     */
    @FormUrlEncoded
    @POST("/appapi/Article/article_draft_list")
    Observable<ArticleDraftDataBean> getDraftList(@Field("page") int page, @Field("limit") int limit);

    /**
     * 删除文章
     * @param aid
     * @return
     */
    @FormUrlEncoded
    @POST("/appapi/Article/del_article")
    Observable<BaseResponseBean> deleteArticle(@Field("aid") int aid);

    /**
     * 获取文章详情
     * @param aid
     * @return
     */
    @FormUrlEncoded
    @POST("/appapi/Article/article_read")
    Observable<ArticleInfoBean> getArticle(@Field("aid") int aid);

    /**
     * 重编文章
     * @param aid
     * @return
     */
    @FormUrlEncoded
    @POST("/appapi/Article/reuse_article")
    Observable<ArticleInfoBean> reuseArticle(@Field("aid") int aid);

    /**
     * 转发文章内容
     * @param aid
     * @return
     */
    @FormUrlEncoded
    @POST("/appapi/Article/share_article")
    Observable<ShareBean> shareArticle(@Field("aid") int aid);

    /**
     * 文章统计列表
     * @param page
     * @param limit
     * @param lid
     * @return
     */
    @FormUrlEncoded
    @POST("/appapi/Article/article_statistic_list")
    Observable<ArticleStatisticDataBean> getArticleStatisticList(@Field("page") int page, @Field("limit") int limit, @Field("lid") int lid);

    /**
     * 文章当前统计
     * @return
     */
    @POST("/appapi/Article/statistic_now")
    Observable<ArticleStatisticNowDataBean> getStatisticNow();

    /**
     * 文章统计详情
     * @param aid
     * @param page
     * @param limit
     * @param type
     * @param utype
     * @return
     */
    @FormUrlEncoded
    @POST("/appapi/Article/article_statistic_detail")
    Observable<ArticleStatisticDetailsDataBean> getArticleStatisticDetail(@Field("aid") int aid, @Field("page") int page, @Field("limit") int limit, @Field("type") int type, @Field("utype") int utype);

    /**
     * 文章统计详情
     * @param aid
     * @param page
     * @param limit
     * @param type
     * @param utype
     * @param order
     * @return
     */
    @FormUrlEncoded
    @POST("/appapi/Article/article_statistic_detail")
    Observable<ArticleStatisticDetailsDataBean> getArticleStatisticDetailOrdered(@Field("aid") int aid, @Field("page") int page, @Field("limit") int limit, @Field("type") int type, @Field("utype") int utype, @Field("order") int order);

    /**
     * 转发文章客户+数据
     * @param id
     * @param lid
     * @param type
     * @param order
     * @param page
     * @param limit
     * @return
     */
    @FormUrlEncoded
    @POST("/appapi/User/my_customer_detail")
    Observable<ArticleShareCustomerDetailsDataBean> getCustomerDetail(@Field("id") int id, @Field("lid") int lid, @Field("type") int type, @Field("order") String order, @Field("page") int page, @Field("limit") int limit);

    /**
     * 转发文章客户列表
     * @param lid
     * @param snum
     * @param page
     * @param limit
     * @return
     */
    @FormUrlEncoded
    @POST("/appapi/User/my_customer_list")
    Observable<ArticleShareCustomeDataBean> getCustomerList(@Field("lid") int lid, @Field("snum") int snum, @Field("page") int page, @Field("limit") int limit);

    /**
     * 修改客户的星级
     * @param id
     * @param snum
     * @return
     */
    @FormUrlEncoded
    @POST("/appapi/User/change_star_num")
    Observable<BaseResponseBean> changeStarNum(@Field("id") int id, @Field("snum") int snum);

    /**
     * 文章转发详情
     * @param fid
     * @param page
     * @param limit
     * @param type
     * @param utype
     * @return
     */
    @FormUrlEncoded
    @POST("/appapi/Article/forward_detail")
    Observable<ArticleForwardDetailsTouristDataBean> getForwardDetail(@Field("fid") int fid, @Field("page") int page, @Field("limit") int limit, @Field("type") int type, @Field("utype") int utype);

    /**
     * 发表文章
     * @param title
     * @param introduce
     * @param pic
     * @param content
     * @param type
     * @param lid
     * @param is_show_card
     * @param is_draft
     * @param is_show_promote
     * @param is_show_author
     * @param is_show_chat
     * @return
     */
    @FormUrlEncoded
    @POST("/appapi/Article/article_create")
    Observable<ArticleCreateBean> createArticle(@Field("title") String title, @Field("intro") String introduce, @Field("pic") String pic, @Field("content") String content, @Field("atype") int type, @Field("lid") int lid, @Field("is_show_card") int is_show_card, @Field("is_draft") int is_draft, @Field("is_show_promote") int is_show_promote, @Field("is_show_author") int is_show_author, @Field("is_show_chat") int is_show_chat);

    /**
     * 使用模板文章
     * @param title
     * @param introduce
     * @param pic
     * @param content
     * @param type
     * @param lid
     * @param is_show_card
     * @param is_draft
     * @param is_show_promote
     * @param is_show_author
     * @param is_show_chat
     * @param tplId
     * @return
     */
    @FormUrlEncoded
    @POST("/appapi/Article/article_create")
    Observable<ArticleCreateBean> createArticleFromTemplate(@Field("title") String title, @Field("intro") String introduce, @Field("pic") String pic, @Field("content") String content, @Field("atype") int type, @Field("lid") int lid, @Field("is_show_card") int is_show_card, @Field("is_draft") int is_draft, @Field("is_show_promote") int is_show_promote, @Field("is_show_author") int is_show_author, @Field("is_show_chat") int is_show_chat, @Field("tpl_aid") int tplId);

    /**
     * 编辑文章
     * @param aid
     * @param title
     * @param introduce
     * @param pic
     * @param content
     * @param type
     * @param lid
     * @param is_show_card
     * @param is_draft
     * @param is_show_promote
     * @param is_show_author
     * @param is_show_chat
     * @return
     */
    @FormUrlEncoded
    @POST("/appapi/Article/article_update")
    Observable<ArticleCreateBean> updateArticle(@Field("aid") int aid, @Field("title") String title, @Field("intro") String introduce, @Field("pic") String pic, @Field("content") String content, @Field("atype") int type, @Field("lid") int lid, @Field("is_show_card") int is_show_card, @Field("is_draft") int is_draft, @Field("is_show_promote") int is_show_promote, @Field("is_show_author") int is_show_author, @Field("is_show_chat") int is_show_chat);

    /**
     * 发现文章列表
     * @return
     */
    @POST("/appapi/Article/discover_articel")
    Observable<DiscoverArticelDataBean> discoverArticles();

    /**
     * 分享发现页
     * @return
     */
    @POST("/appapi/Article/share_find_page")
    Observable<ShareBean> shareFindPage();

    /************************** 我的名片 ***************************************************/
    /**
     * 游客统计详情
     * @param page
     * @param limit
     * @param type
     * @param utype
     * @return
     */
    @FormUrlEncoded
    @POST("/appapi/User/tourist_statistic_detail")
    Observable<BusinessCardStatisticDetailsDataBean> getTouristStatisticDetail(@Field("page") int page, @Field("limit") int limit, @Field("type") int type, @Field("utype") int utype);

    /**
     * 文章转发游客统计详情
     * @param fid
     * @param page
     * @param limit
     * @param type
     * @param utype
     * @return
     */
    @FormUrlEncoded
    @POST("/appapi/User/forward_tourist_statistic_detail")
    Observable<BusinessCardForwardDetailsTouristDataBean> getForwardTouristStatisticDetail(@Field("fid") int fid, @Field("page") int page, @Field("limit") int limit, @Field("type") int type, @Field("utype") int utype);

    /**
     * 分享 名片页
     * @return
     */
    @POST("/appapi/User/share_my_card")
    Observable<ShareBean> shareMyCard();

    /**
     * 展示名片页
     * @return
     */
    @POST("/appapi/User/my_card")
    Observable<BusinessCardDataBean> getMyCard();

    /**
     * 分享推广页
     * @return
     */
    @POST("/appapi/Article/share_promote_page")
    Observable<ShareBean> sharePromotePage();

    /**
     * 提交申请
     * @return
     */
    @POST("/appapi/User/set_apply")
    Observable<BaseResponseBean> setApply();

    /**
     * 更新公司名片
     * @param pic
     * @param content
     * @param type
     * @return
     */
    @FormUrlEncoded
    @POST("/appapi/Company/update_card")
    Observable<BaseResponseBean> updateCard(@Field("pic") String pic, @Field("content") String content, @Field("atype") int type);
    /**
     * 我的直属客户
     * @param page
     * @param lmit
     * @param name
     * @param lid
     * @param filter
     * @param order
     * @return
     */
    @FormUrlEncoded
    @POST("/appapi/User/my_direct_customer")
    Observable<DirectCustomerDataBean> getDirectCustomers(@Field("page") int page, @Field("limit") int lmit, @Field("keyword") String name, @Field("lid") String lid, @Field("is_vip") String filter, @Field("order") String order);

    /**
     * This posts to the same path as getDirectCustomers, with the same fields plus "uid". Since
     * uid is an int, this method always sends it; when no uid should be sent, use
     * getDirectCustomers instead. Here "lid", "is_vip" and "order" are Strings, unlike the int lid
     * used by the article calls, so passing null leaves each of them out of the form. "keyword" is
     * filled from the parameter called name.
     */
    @FormUrlEncoded
    @POST("/appapi/User/my_direct_customer")
    Observable<DirectCustomerDataBean> getDirectCustomersByUser(@Field("page") int page, @Field("limit") int lmit, @Field("keyword") String name, @Field("lid") String lid, @Field("is_vip") String filter, @Field("order") String order, @Field("uid") int uid);

    /**
     * 提交荣誉审核
     * @param name
     * @param idcard
     * @param idcard_pic
     * @param honor_list
     * @return
     */
    @FormUrlEncoded
    @POST("/appapi/User/set_my_honor_audit")
    Observable<BaseResponseBean> setHonorAudit(@Field("name") String name, @Field("id_card") String idcard, @Field("id_card_pic") String idcard_pic, @Field("honor_list") String honor_list);

    /**
     * 查询我的荣誉审核
     * @return
     */
    @POST("/appapi/User/get_my_honor_audit")
    Observable<BusinessCardHonorAuditDataBean> getHonorAudit();

    /**
     * 下载我的名片
     * @return
     */
    @POST("/appapi/User/download_my_card")
    Observable<BusinessCardQRCodeDataBean> downloadMyCard();

    /**
     * 读取公司名片
     * @return
     */
    @POST("/appapi/Company/read_card")
    Observable<BusinessCardEditDataBean> readCompanyCard();

    /**
     * 获取我的工作经历
     * @return
     */
    @POST("/appapi/User/get_my_work_data")
    Observable<BusinessCardWorkEditDataBean> getWorkData();

    /**
     * 添加我的工作经历
     * @param content
     * @return
     */
    @FormUrlEncoded
    @POST("/appapi/User/set_my_work_data")
    Observable<BaseResponseBean> setWorkData(@Field("work_data_list") String content);

    /**
     * 获取皮肤列表
     * @return
     */
    @POST("/appapi/User/get_skin_list")
    Observable<BusinessCardSkinDataBean> getSkinList();

    /**
     * 设置用户皮肤
     * @param skin_id
     * @return
     */
    @FormUrlEncoded
    @POST("/appapi/User/set_skin")
    Observable<BaseResponseBean> setSkin(@Field("skin_id") int skin_id);

    /**
     * 获取名片信息
     * @return
     */
    @POST("/appapi/User/get_card_info")
    Observable<BusinessCardUserDataBean> getCardInfo();

    /**
     * 更新名片信息
     * @param avatar    头像
     * @param wxArcode  微信二维码
     * @param realname  姓名
     * @param mobile    手机
     * @param qq        qq
     * @param email     邮箱
     * @return
     */
    @FormUrlEncoded
    @POST("/appapi/User/set_card_info")
    Observable<BaseResponseBean> updateCardInfo(@Field("user_avatar") String avatar, @Field("wx_arcode") String wxArcode, @Field("user_name") String realname, @Field("mobile") String mobile, @Field("qq") String qq, @Field("email") String email, @Field("honor_id") int honor_id, @Field("work_data_id") int work_data_id, @Field("lng") double lng, @Field("lat") double lat, @Field("addr") String addr);

    /**
     * 文章上传图片
     * @param file
     * @return
     */
    @Multipart
    @POST("/appapi/Article/upload_img")
    Observable<UploadBean> uploadImage(@Part List<MultipartBody.Part> file);

    /**
     * 文章上传视频
     * @param file
     * @return
     */
    @Multipart
    @POST("/appapi/Article/upload_video")
    Observable<UploadBean> uploadVideo(@Part List<MultipartBody.Part> file);

    /**
     * 上传微信二维码
     * @param file
     * @return
     */
    @Multipart
    @POST("/appapi/User/upload_qrcode")
    Observable<UploadBean> uploadQrcode(@Part List<MultipartBody.Part> file);

    /**
     * 退出登录
     * @return
     */
    @POST("/appapi/User/loginout")
    Observable<BaseResponseBean> logout();

    /**
     * 添加标签
     * @return
     */
    @FormUrlEncoded
    @POST("/appapi/Article/add_users_art_label")
    Observable<LabelBean> addArticleLabel(@Field("name") String name);

    /**
     * 获得标签
     * @return
     */
    @POST("/appapi/Article/get_users_art_label")
    Observable<LabelDataBean> getArticleLabels();

    /**
     * 删除标签
     * @return
     */
    @FormUrlEncoded
    @POST("/appapi/Article/del_users_art_label")
    Observable<BaseResponseBean> deleteArticleLabel(@Field("lid") int lid);

    /**
     * 帮助文章
     * @return
     */
    @FormUrlEncoded
    @POST("/appapi/Article/help_article")
    Observable<HelpDataBean> getHelpArticle(@Field("type") int type);


    /**
     * 我的奖金
     * @return
     */
    @POST("/appapi/User/my_bonus")
    Observable<MyBonusBean> getMyBonus();

    /**
     * 返回模板文章类型
     * @return
     */
    @POST("/appapi/Article/get_tpl_art_cate_list")
    Observable<ArticleModelTitleDataBean> getTemplateCategories();

    /**
     * 查询模板文章列表
     * @param cate_id
     * @return
     */
    @FormUrlEncoded
    @POST("/appapi/Article/get_tpl_art_list")
    Observable<ArticleModelDataBean> getTemplateArticles(@Field("cate_id") int cate_id, @Field("page") int page, @Field("limit") int limit);

    /**
     * 模板文章详情页
     * @param tpl_aid
     * @return
     */
    @FormUrlEncoded
    @POST("/appapi/Article/get_tpl_art")
    Observable<ArticleModelInfoBean> getTemplateArticle(@Field("tpl_aid") int tpl_aid);

}
