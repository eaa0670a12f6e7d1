/*
 * Groups several feeds into one response: HomeReq pages by startIndex, and HomeResp holds an
 * action image link, a profit block, banners, news, strategies and tips. News items reuse
 * ImportantNewsBean.ImportantNewsResp, so they share the shape of the standalone news list.
 * Per-item flags travel with the data: the profit block has isShowProfitList beside its
 * profitlist, banners carry isNeedLogin and strategies carry isShowBlur.
 */
package com.caltezo.preciousmetal.net.bean;

import java.util.List;

public class HomeBean {
    public static class HomeReq {

        public int startIndex;

        public HomeReq(int startIndex) {
            this.startIndex = startIndex;
        }
    }

    public static class HomeResp {

        public ActionBean action;
        public ProfitBean profit;
        public List<BannersBean> banners;
        public List<ImportantNewsBean.ImportantNewsResp> news;
        public List<StrategysBean> strategys;
        public List<TipBean> tips;


        public static class ActionBean {

            public String imgUrl;
            public String linktoUrl;

        }

        public static class ProfitBean {

            public boolean isShowProfitList;
            public List<ProfitListBean> profitlist;


        }

        public static class ProfitListBean {

            public int id;
            public String name;
            /**
             * profitAmount and profitRate are strings, so any arithmetic on them needs parsing
             * first.
             */
            public String profitAmount;
            public String profitRate;

        }

        public static class BannersBean {

            public int id;
            public String title;
            public String imageUrl;
            public String linktoUrl;
            public boolean isNeedLogin;

        }

        public static class StrategysBean {

            public int id;
            public String title;
            public String name;
            public String position;
            public String body;
            public String publishTime;
            public String headImg;
            public String detailUrl;
            public boolean isShowBlur;

        }

        public static class TipBean {

            public int tipsId;
            public String title;
            public String content;
            public String linktoUrl;

        }
    }
}
