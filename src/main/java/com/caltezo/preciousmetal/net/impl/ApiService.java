/*
 * Declares the client's remote calls as one RxJava interface. Each method carries an @ApiEndpoint
 * key naming the server call and returns an Observable typed with its response bean. Every method
 * except the no-argument loadExchangeInfo takes exactly one request bean. Nothing here sends data
 * by itself. When an interface like this is given to ServiceFactory, the proxy reads the key from
 * the annotation, sends the first argument as the payload, and uses the Observable's type argument
 * as the result class. The calls cover settings, market and news data, captcha and SMS codes,
 * login and password flows, orders and positions, stop orders, fund transfers, messages and the
 * ware list.
 */
package com.caltezo.preciousmetal.net.impl;

import com.caltezo.preciousmetal.net.api.ApiEndpoint;
import com.caltezo.preciousmetal.net.bean.AllOrderBean;
import com.caltezo.preciousmetal.net.bean.ClosePositionBean;
import com.caltezo.preciousmetal.net.bean.ClosePositionQueryBean;
import com.caltezo.preciousmetal.net.bean.DealOrderBean;
import com.caltezo.preciousmetal.net.bean.EconomicCalendarBean;
import com.caltezo.preciousmetal.net.bean.ExchangeBean;
import com.caltezo.preciousmetal.net.bean.ExchangeManageBean;
import com.caltezo.preciousmetal.net.bean.FinancingFeeBean;
import com.caltezo.preciousmetal.net.bean.GoodsFeeBean;
import com.caltezo.preciousmetal.net.bean.HistoricalEarningsBean;
import com.caltezo.preciousmetal.net.bean.HomeBean;
import com.caltezo.preciousmetal.net.bean.HuanXinConfigBean;
import com.caltezo.preciousmetal.net.bean.ImportantNewsBean;
import com.caltezo.preciousmetal.net.bean.MarketBean;
import com.caltezo.preciousmetal.net.bean.NotifyDesBean;
import com.caltezo.preciousmetal.net.bean.NotifyMenuBean;
import com.caltezo.preciousmetal.net.bean.OptionalBean;
import com.caltezo.preciousmetal.net.bean.PositionBean;
import com.caltezo.preciousmetal.net.bean.PreShareBean;
import com.caltezo.preciousmetal.net.bean.ProfitLossBean;
import com.caltezo.preciousmetal.net.bean.ProfitLossQueryBean;
import com.caltezo.preciousmetal.net.bean.ProfitStopBean;
import com.caltezo.preciousmetal.net.bean.ProfitStopDetailBean;
import com.caltezo.preciousmetal.net.bean.ProfitStopRepealBean;
import com.caltezo.preciousmetal.net.bean.QuotationBean;
import com.caltezo.preciousmetal.net.bean.ScreenAdBean;
import com.caltezo.preciousmetal.net.bean.SplashPicBean;
import com.caltezo.preciousmetal.net.bean.SystemSettingBean;
import com.caltezo.preciousmetal.net.bean.WareListBean;
import com.caltezo.preciousmetal.net.impl.account.BindPhoneReq;
import com.caltezo.preciousmetal.net.impl.account.CodeLoginReq;
import com.caltezo.preciousmetal.net.impl.account.LoginResp;
import com.caltezo.preciousmetal.net.impl.account.LogoutReq;
import com.caltezo.preciousmetal.net.impl.account.LogoutResp;
import com.caltezo.preciousmetal.net.impl.account.PictureReq;
import com.caltezo.preciousmetal.net.impl.account.PictureResp;
import com.caltezo.preciousmetal.net.impl.account.PwdLoginReq;
import com.caltezo.preciousmetal.net.impl.account.ResetForgetPwdReq;
import com.caltezo.preciousmetal.net.impl.account.ResetPwdReq;
import com.caltezo.preciousmetal.net.impl.account.SendSecretReq;
import com.caltezo.preciousmetal.net.impl.account.SetPwdReq;
import com.caltezo.preciousmetal.net.impl.account.ThirdLoginReq;
import com.caltezo.preciousmetal.net.impl.trade.TradeBean;
import com.caltezo.preciousmetal.net.impl.trade.TradeLoginBean;
import com.caltezo.preciousmetal.net.impl.trade.TransferBean;

import rx.Observable;

public interface ApiService {

    /**
     * Uses key notification_setting with the same request and response beans as
     * downloadDeviceSystemSetting below, so the two methods differ only in their key. Swapping the
     * annotations would swap the server behaviour with no compile error.
     */
    @ApiEndpoint(key = "notification_setting")
    Observable<SystemSettingBean.UploadDeviceSystemSettingResp> uploadDeviceSystemSetting(SystemSettingBean.UploadDeviceSystemSettingReq req);

    /**
     * Shares UploadDeviceSystemSettingReq and UploadDeviceSystemSettingResp with the method above;
     * only update_notification_setting tells the server which operation is meant.
     */
    @ApiEndpoint(key = "update_notification_setting")
    Observable<SystemSettingBean.UploadDeviceSystemSettingResp> downloadDeviceSystemSetting(SystemSettingBean.UploadDeviceSystemSettingReq req);

    /**
     * This is the user-level counterpart of the device settings pair, using SystemSettingReq and
     * SystemSettingResp. Again the only difference from downloadUserSystemSetting is the key, here
     * system_setting.
     */
    @ApiEndpoint(key = "system_setting")
    Observable<SystemSettingBean.SystemSettingResp> uploadUserSystemSetting(SystemSettingBean.SystemSettingReq req);

    /**
     * Sends update_system_setting. The types match uploadUserSystemSetting exactly, so the
     * compiler cannot catch a call to the wrong one of the pair.
     */
    @ApiEndpoint(key = "update_system_setting")
    Observable<SystemSettingBean.SystemSettingResp> downloadUserSystemSetting(SystemSettingBean.SystemSettingReq req);

    /**
     * The key carries a _v2 suffix. Changing it to another version only works if
     * MarketBean.MarketResp still matches the shape of the reply, because that class is the result
     * type taken from the Observable.
     */
    @ApiEndpoint(key = "market_data_v2")
    Observable<MarketBean.MarketResp> loadMarket(MarketBean.MarketReq mMarketReq);

    /**
     * Loads the market data for the optional list under optional_market_data. It has its own
     * OptionalBean request and response, separate from loadMarket above.
     */
    @ApiEndpoint(key = "optional_market_data")
    Observable<OptionalBean.OptionalResp> loadOptional(OptionalBean.OptionalReq mOptionalReq);

    /**
     * index_market_data replies into QuotationBean.QuotationResp, which is a different bean from
     * the MarketResp used by loadMarket even though both are market feeds.
     */
    @ApiEndpoint(key = "index_market_data")
    Observable<QuotationBean.QuotationResp> loadQuotation(QuotationBean.QuotationReq mQuotationReq);

    /**
     * Uses the nested Resp class of EconomicCalendarBean as its result type rather than a class
     * named after the bean, as loadImportantNewsInfo below also does.
     */
    @ApiEndpoint(key = "economic_calendar")
    Observable<EconomicCalendarBean.Resp> loadCalendarInfo(EconomicCalendarBean.EconomicCalendarReq mEconomicCalendarReq);

    /**
     * The parameter is named mEconomicCalendarReq, but only its declared type,
     * ImportantNewsBean.ImportantNewsReq, governs what is sent; the reply is read as
     * ImportantNewsBean.Resp.
     */
    @ApiEndpoint(key = "bafang_news")
    Observable<ImportantNewsBean.Resp> loadImportantNewsInfo(ImportantNewsBean.ImportantNewsReq mEconomicCalendarReq);

    /**
     * 图形验证码
     */
    @ApiEndpoint(key = "get_captcha")
    Observable<PictureResp> loadPictureCode(PictureReq mPictureReq);

    /**
     * 发送短信验证码
     */
    @ApiEndpoint(key = "send_secret_code")
    Observable<Void> sendSecretCode(SendSecretReq mGetSecretReq);

    /**
     * 密码登入请求
     */
    @ApiEndpoint(key = "user_pass_login")
    Observable<LoginResp> loginPwd(PwdLoginReq mLoginPwdReq);

    /**
     * 验证码登入请求
     */
    @ApiEndpoint(key = "user_code_login")
    Observable<LoginResp> loginCode(CodeLoginReq mLoginCodeReq);

    /**
     * 登出请求
     */
    @ApiEndpoint(key = "login_out")
    Observable<LogoutResp> logout(LogoutReq mLogoutReq);

    /**
     * 三方登录
     */
    @ApiEndpoint(key = "third_party_login")
    Observable<LoginResp> thirdPartyLogin(ThirdLoginReq mThirdLoginReq);

    /**
     * third_create_account returns LoginResp, as loginPwd, loginCode and thirdPartyLogin above do,
     * so every login path hands the caller the same response bean. The password calls that follow
     * (setLoginPass, resetPwd, resetForgetPwd) instead declare Observable<Void> and carry no typed
     * payload.
     */
    @ApiEndpoint(key = "third_create_account")
    Observable<LoginResp> bindPhone(BindPhoneReq mBindPhoneReq);

    /**
     * 设置登陆密码
     */
    @ApiEndpoint(key = "set_bafang_pass")
    Observable<Void> setLoginPass(SetPwdReq mSetPwdReq);

    /**
     * 校验密码重置   旧密码
     */
    @ApiEndpoint(key = "modify_bafang_pass")
    Observable<Void> resetPwd(ResetPwdReq mResetPwdReq);

    /**
     * 重置密码  忘记密码
     */
    @ApiEndpoint(key = "reset_pass")
    Observable<Void> resetForgetPwd(ResetForgetPwdReq mResetForgetPwdReq);

    /**
     * 开平仓挂单请求
     */
    @ApiEndpoint(key = "place_entrust_order")
    Observable<TradeBean.PlaceEntrustOrderResp> commitOrder(TradeBean.PlaceEntrustOrderReq mPlaceEntrustOrderResp);

    /**
     * 获取历史委托单
     */
    @ApiEndpoint(key = "get_order_history")
    Observable<TradeBean.GetHistoryOrderResp> getHisOrders(TradeBean.GetHistoryOrderReq mGetHistoryOrderReq);

    /**
     * 撤单
     */
    @ApiEndpoint(key = "revoke_entrust_order")
    Observable<TradeBean.RevokeOrderResp> revokeOrder(TradeBean.RevokeOrderReq mRevokeOrderReq);

    /**
     * closePosition
     */
    @ApiEndpoint(key = "close_position")
    Observable<ClosePositionBean.LiquidationPreOrderResp> sendClosePosition(ClosePositionBean.ClosePositionReq mClosePositionReq);

    /**
     * 当日成交
     */
    @ApiEndpoint(key = "deal_order")
    Observable<DealOrderBean.DealOrderResp> loadDealOrder(DealOrderBean.DealOrderReq mDealOrderReq);

    /**
     * 全部委托单
     */
    @ApiEndpoint(key = "entrust_orders_all")
    Observable<DealOrderBean.DealOrderResp> loadAllOrder(AllOrderBean.AllOrderReq mAllOrderReq);

    /**
     * 历史收益
     */
    @ApiEndpoint(key = "profit_and_loss_history")
    Observable<HistoricalEarningsBean.HistoricalEarningsResp> loadHistoricalEarnings(HistoricalEarningsBean.HistoricalEarningsReq mHistoricalEarningsReq);

    /**
     * 查询持仓
     */
    @ApiEndpoint(key = "query_position_info")
    Observable<PositionBean.PositionResp> loadPositionInfo(PositionBean.PositionReq mPositionReq);

    /**
     * 止损止盈
     */
    @ApiEndpoint(key = "place_stop_order")
    Observable<ProfitLossBean.ProfitLossResp> sendProfitLossEntrust(ProfitLossBean.ProfitLossReq mProfitLossReq);

    /**
     * 止损止盈记录--未成交记录
     */
    @ApiEndpoint(key = "query_stop_order")
    Observable<ProfitStopBean.ProfitStopResp> loadProfitStop(ProfitStopBean.ProfitStopReq mProfitStopReq);

    /**
     * 止损止盈记录--详情
     */
    @ApiEndpoint(key = "query_entrust_order_detail")
    Observable<ProfitStopDetailBean.ProfitStopDetailResp> loadProfitStopDetail(ProfitStopDetailBean.ProfitStopDetailReq mProfitStopDetailReq);

    /**
     * 止损止盈记录--撤单
     */
    @ApiEndpoint(key = "revoke_stop_order")
    Observable<ProfitStopRepealBean.ProfitStopRepealResp> loadProfitStopRepeal(ProfitStopRepealBean.ProfitStopRepealReq mProfitStopRepealReq);

    /**
     * 止损止盈模块--查询代码
     */
    @ApiEndpoint(key = "place_stop_order_query")
    Observable<ProfitLossQueryBean.ProfitLossQueryResp> queryProfitLoss(ProfitLossQueryBean.ProfitLossQueryReq mProfitLossQueryReq);

    /**
     * 平仓模块--查询代码
     */
    @ApiEndpoint(key = "close_position_query")
    Observable<ClosePositionQueryBean.ClosePositionQueryResp> queryClosePosition(ClosePositionQueryBean.ClosePositionQueryReq mClosePositionQueryReq);


    /*获取交易所管理信息*/
    @ApiEndpoint(key = "exchange_management")
    Observable<ExchangeManageBean.Resp> loadExchangeInfo();

    /*获取环信配置信息*/
    @ApiEndpoint(key = "huanxin_config")
    Observable<HuanXinConfigBean.HuanXinConfigResp> loadHuanXinConfig(HuanXinConfigBean.HuanXinConfigReq mHuanXinConfigReq);

    /*获取分享信息*/
    @ApiEndpoint(key = "share_data")
    Observable<PreShareBean.ShareResp> loadShareInfo(PreShareBean.ShareReq mShareReq);

    /*获取融资费信息*/
    @ApiEndpoint(key = "query_financing_fee")
    Observable<FinancingFeeBean.FinancingFeeResp> loadFinancingFee(FinancingFeeBean.FinancingFeeReq mFinancingFeeReq);

    /*ad配置接口*/
    @ApiEndpoint(key = "screen_advertising")
    Observable<ScreenAdBean.ScreenAdResp> loadScreenAd(ScreenAdBean.ScreenAdReq mScreenAdReq);

    /*首页ad配置接口*/
    @ApiEndpoint(key = "screen_advertising_v2")
    Observable<ScreenAdBean.ScreenAdResp> loadHomeScreenAd(ScreenAdBean.ScreenAdReq mScreenAdReq);

    /*首页数据*/
    @ApiEndpoint(key = "index_data")
    Observable<HomeBean.HomeResp> loadHomeData(HomeBean.HomeReq mHomeReq);

    /*手续费详情列表*/
    @ApiEndpoint(key = "query_fin_goods_fee")
    Observable<GoodsFeeBean.GoodsFeeResp> loadGoodsFee(GoodsFeeBean.GoodsFeeReq mGoodsFeeReq);

    /**
     * 获取交易系统信息
     */
    @ApiEndpoint(key = "query_exchange_asset_info")
    Observable<ExchangeBean.ExchangeResp> loadExchangeInfo(ExchangeBean.ExchangeReq mTradeLoginReq);

    /**
     * login_account uses TradeLoginBean, which is separate from the LoginResp of the user login
     * calls. In the transfer group below, loadTransferIn and loadTransferOut take the same
     * TransferMoneyReq and both return Void. Only their keys, transfer_in and transfer_out, decide
     * the direction of the money movement, so mixing them up cannot be caught at compile time.
     */
    @ApiEndpoint(key = "login_account")
    Observable<TradeLoginBean.LoginResp> loadTradeLoginInfo(TradeLoginBean.LoginReq mTradeLoginReq);

    /**
     * 获取启动图片信息
     */
    @ApiEndpoint(key = "init_data")
    Observable<SplashPicBean.SplashPicResp> loadStartGraph(SplashPicBean.SplashPicReq mSplashPicReq);

    /**
     * 资金转账
     */
    @ApiEndpoint(key = "transfer_account")
    Observable<TransferBean.TransferResp> loadTransferInfo(TransferBean.TransferReq mTransferReq);

    /**
     * 转入
     */
    @ApiEndpoint(key = "transfer_in")
    Observable<Void> loadTransferIn(TransferBean.TransferMoneyReq mTransferMoneyReq);

    /**
     * 转出
     */
    @ApiEndpoint(key = "transfer_out")
    Observable<Void> loadTransferOut(TransferBean.TransferMoneyReq mTransferMoneyReq);

    /**
     * 当日资金记录
     */
    @ApiEndpoint(key = "transfer_records")
    Observable<TransferBean.RecordsResp> loadTransferRecords(TransferBean.TransferRecordsReq mTransferRecordsReq);

    /**
     * 资金转账-历史转账
     */
    @ApiEndpoint(key = "transfer_history")
    Observable<TransferBean.HistoryResp> loadTransferHistory(TransferBean.TransferHistoryReq mTransferHistoryReq);

    /**
     * 资金转账-历史资金记录
     */
    @ApiEndpoint(key = "transfer_records_all")
    Observable<TransferBean.AllTransferHistoryResp> loadAllTransferHistory(TransferBean.AllTransferHistoryReq mAllTransferHistoryReq);

    /**
     * 消息一级菜单接口
     */
    @ApiEndpoint(key = "message_notify")
    Observable<NotifyMenuBean.NotifyMenuResp> loadNotifyMenu(NotifyMenuBean.NotifyMenuReq mNotifyMenuReq);

    /**
     * 消息二级菜单接口
     */
    @ApiEndpoint(key = "message_notification")
    Observable<NotifyDesBean.NotifyDesResp> loadNotifyDes(NotifyDesBean.NotifyDesReq mNotifyDesReq);

    /**
     * 商品列表
     */
    @ApiEndpoint(key = "ware_list")
    Observable<WareListBean.Resp> loadWareList(WareListBean.Req wareListReq);


}
