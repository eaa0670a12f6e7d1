/*
 * Request and reply shapes for moving money in and out. TransferReq fetches TransferData, which
 * holds the bound card's details and transfer limits. TransferMoneyReq carries an amount and a
 * money password. The history and records requests return lists of entries with state, time,
 * amount and type, and the history requests also send a timestamp and a limit.
 */
package com.caltezo.preciousmetal.net.impl.trade;

import com.caltezo.preciousmetal.net.impl.ApiBean;

import java.util.ArrayList;

/**
 * 出入金
 */
public class TransferBean {
    /**
     * exchange_id sits on the wrapper, next to the DataResp payload.
     */
    public static class TransferResp extends ApiBean.DataResp<TransferData> {
        public int exchange_id;

    }

    public static class TransferData {
        // 银行卡手机号
        public String phone;
        // 转出限额
        public int limit_per_tx;
        // 可转出资金（不包含未结算资金）
        public double transfer_out_able;
        // 单日剩余额度（根据绑定的银行卡)
        public int limit_per_day;
        // 银行卡号
        public String bank_account_no;
        // 转入最小值
        public double minimum;
        // 是否首次提现
        public boolean initial;
        // 银行卡icon
        public String bank_icon;
        // 银行卡名称
        public String bank_name;

        public double transfer_out_unable;
        public String bank_code;

    }

    public static class TransferReq {
        public int exchange_id;// 交易所id

        public TransferReq(int exchangeId) {
            this.exchange_id = exchangeId;
        }
    }

    public static class TransferHistoryReq {
        public int exchange_id;// 交易所id
        public long timestamp;
        public int limit;

        public TransferHistoryReq(int exchangeId, long timestamp, int limit) {
            this.exchange_id = exchangeId;
            this.timestamp = timestamp;
            this.limit = limit;
        }
    }

    /**
     * The payload is a list of TransferHistoryResp entries, one per transfer, each with a unique
     * rid.
     */
    public static class HistoryResp extends ApiBean.DataResp<ArrayList<TransferHistoryResp>> {
    }

    public static class TransferHistoryResp {
        public String rid;// 申请转入的id(唯一)
        public String state;// 转账结果
        public long timestamp;// 转账时间
        public double amount;// 转账金额
        public String type;// 转账类型
    }

    public static class TransferRecordsReq {
        public int exchange_id;// 交易所id

        public TransferRecordsReq(int exchangeId) {
            this.exchange_id = exchangeId;
        }
    }

    /**
     * Same list shape as HistoryResp, but TransferRecordsResp entries carry no rid.
     */
    public static class RecordsResp extends ApiBean.DataResp<ArrayList<TransferRecordsResp>> {
    }

    public static class TransferRecordsResp {
        public String state;// 转账结果
        public long timestamp;// 转账时间
        public double amount;// 转账金额
        public String type;// 转账类型
    }

    public static class TransferMoneyReq {
        public int exchange_id;
        public String money_password;
        public double amount;

        public TransferMoneyReq(int exchangeId, String moneyPassword, double amount) {
            this.exchange_id = exchangeId;
            this.money_password = moneyPassword;
            this.amount = amount;
        }
    }

    public static class AllTransferHistoryReq {
        public int exchange_id;// 交易所id
        public long timestamp;
        public int limit;

        public AllTransferHistoryReq(int exchange_id, long timestamp, int limit) {
            this.exchange_id = exchange_id;
            this.timestamp = timestamp;
            this.limit = limit;
        }
    }

    /**
     * Does not extend DataResp; it declares exchange_id and the list of TransferHistoryResp
     * entries itself, reusing the entry type of HistoryResp.
     */
    public static class AllTransferHistoryResp {
        public int exchange_id;// 交易所id
        public ArrayList<TransferHistoryResp> data;
    }
}
