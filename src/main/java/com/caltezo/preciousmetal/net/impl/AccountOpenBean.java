/*
 * Groups the account-opening calls and the beans sent and received for them. The nested interface
 * maps each step to a server key. Each request class starts with exchange_id set to EX_ID_NJ, and
 * since that field is public a caller can change it. SecretBean's bank_sign_id is the same field
 * that BankReq sends back with the code. Responses extend ApiBean.DataResp, so each payload is
 * read from data; BankResp and InfoResp declare Void as their payload.
 */
package com.caltezo.preciousmetal.net.impl;

import com.caltezo.preciousmetal.net.api.ApiEndpoint;
import com.caltezo.preciousmetal.optional.DeviceIdentity;

import java.util.ArrayList;

import rx.Observable;

/**
 * 开户相关接口类型
 */

public class AccountOpenBean {

    public interface AccountOpenApiService {
        /**
         * 银行卡验证码
         */
        @ApiEndpoint(key = "bank_sign_apply")
        Observable<SecretResp> getSecret(SecretReq accountOpenReq);

        /**
         * 验证阶段
         */
        @ApiEndpoint(key = "bank_sign_info")
        Observable<StateResp> getState(StateReq accountOpenReq);

        /**
         * 验证银行卡
         */
        @ApiEndpoint(key = "bank_sign")
        Observable<BankResp> updateBank(BankReq accountOpenReq);

        /**
         * 实名认证
         */
        @ApiEndpoint(key = "make_base_info")
        Observable<InfoResp> updateInfo(InfoReq accountOpenReq);

        /**
         * 设置交易密码和资金密码
         */
        @ApiEndpoint(key = "create_account")
        Observable<PwdResp> updatePwd(PwdReq accountOpenReq);

        /**
         * 可通道的银行
         */
        @ApiEndpoint(key = "bank_list")
        Observable<BankListResp> getBankList(BankListReq accountOpenReq);
    }

    /*获取交易流水信息*/
    public static class SecretReq {
        /* 交易所 */
        public int exchange_id = EX_ID_NJ;
        public String real_name;
        public String bank_code;
        public String bank_account_no;
        public String phone;

        /**
         * exchange_id is not a parameter here, so every SecretReq built through this constructor
         * carries 1 (EX_ID_NJ) until the field is reassigned.
         */
        public SecretReq(String real_name, String bank_code, String bank_account_no, String phone) {
            this.real_name = real_name;
            this.bank_code = bank_code;
            this.bank_account_no = bank_account_no;
            this.phone = phone;
        }
    }

    public static class SecretBean {
        /**
         * Read from getSecret's response and passed into BankReq for the bank_sign step.
         */
        public String bank_sign_id;//流水号
    }

    public static class SecretResp extends ApiBean.DataResp<SecretBean> {
    }

    /*获取开户流程信息*/
    public static class StateReq {
        /* 交易所 */
        public int exchange_id = EX_ID_NJ;

    }

    public static class StateBean {

        /**
         * FAIL (4) is numerically above SIGNED (3), so a check such as sign_status >= SIGNED would
         * also accept a failed flow; compare against the exact constant instead.
         */
        public static final int NOME = 0;       //未开始流程
        public static final int SECRET = 1;     //流水信息正确
        public static final int SIGNING = 2;    //银行卡已绑定，证件信息/设置登陆密码未完成
        public static final int SIGNED = 3;     //绑定银行卡/认证信息/设置登陆密码均完成
        public static final int FAIL = 4;       //流水信息不正确

        /**
         * Holds one of the codes above as the server returns it; no range check is done here.
         */
        public int sign_status;
    }

    public static class StateResp extends ApiBean.DataResp<StateBean> {
    }

    /*--------------交易所id，默认为新界--------------*/
    public static final int EX_ID_NJ = 1;


    /*绑定银行卡*/
    public static class BankReq {
        /* 交易所 */
        public int exchange_id = EX_ID_NJ;
        public String bank_sign_id;
        public String code;
        /* IMEI，IOS时间戳 */
        public String device_id;
        /* bssid/ios mac. 必填 */
        public String bssid;

        /**
         * bssid and device_id are copied from the DeviceIdentity singleton when this object is
         * built, not when it is sent, so they hold whatever that singleton had at construction.
         */
        public BankReq(String bank_sign_id, String code) {
            this.bank_sign_id = bank_sign_id;
            this.code = code;
            this.bssid = DeviceIdentity.getInstance().mac;
            this.device_id = DeviceIdentity.getInstance().imei;
        }
    }

    public static class BankResp extends ApiBean.DataResp<Void> {
    }

    /*实名认证*/
    public static class InfoReq {
        /* 交易所 */
        public int exchange_id = EX_ID_NJ;
        public String idno;
        public String name;

        /**
         * Both parameters are Strings, so swapping idno and name still compiles and sends the
         * wrong values.
         */
        public InfoReq(String idno, String name) {
            this.idno = idno;
            this.name = name;
        }
    }

    public static class InfoResp extends ApiBean.DataResp<Void> {
    }

    /*设置交易密码和资金密码*/
    public static class PwdReq {
        /* 交易所 */
        public int exchange_id = EX_ID_NJ;
        public String trade_pwd;
        public String money_pwd;

        /**
         * Same hazard as InfoReq: the two password Strings are positional, and passing them in the
         * wrong order compiles without warning.
         */
        public PwdReq(String trade_pwd, String money_pwd) {
            this.trade_pwd = trade_pwd;
            this.money_pwd = money_pwd;
        }
    }

    public static class PwdBean {
        /**
         * Returned by create_account inside PwdResp.data once both passwords are set.
         */
        public String trader_id;
    }

    public static class PwdResp extends ApiBean.DataResp<PwdBean> {
    }

    /*可通道的银行列表*/
    public static class BankListReq {
        /* 交易所 */
        public int exchange_id = EX_ID_NJ;
    }

    /**
     * data holds the whole list of banks; an empty list is still a valid ArrayList here.
     */
    public static class BankListResp extends ApiBean.DataResp<ArrayList<BankBean>> {
    }

    public static class BankBean {

        public String bank_code;
        public String bank_fullname;
        public String bank_icon;
        public String bank_shortname;
        public int limit_per_day;
        public int limit_per_tx;
    }
}
