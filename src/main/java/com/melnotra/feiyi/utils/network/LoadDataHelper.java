/*
 * Drives paged list loading: it keeps the request parameters with the page number in slot 0, posts
 * them to one URL through ApiRequest, and reports results through CallBack. loadData(1) restarts
 * at page 1, while loadData(2) moves to the next page only when the last response said more pages
 * remain. The isloadingData flag, set on entry and cleared in onFinish, keeps one request in
 * flight per helper.
 */
package com.melnotra.feiyi.utils.network;

import android.content.Context;

import com.melnotra.feiyi.ui.model.PageListModel;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.KeyValue;

/**
 * 加载列表分页数据
 */

public class LoadDataHelper {

    private Context context;

    private CallBack callBack;

    /**
     * Set while a request is in flight; cleared only in onFinish or on the no-more-data early
     * return.
     */
    private boolean isloadingData = false;
    /**
     * Starts false, so a load-more before the first successful response goes straight to
     * onNoMoreData.
     */
    private boolean haveMoreData = false;//是否还有更多数据
    private String url;
    private List<KeyValue> keyValues;
    private int pageIndex = 1;


    public LoadDataHelper(Context context, String url, List<KeyValue> keyValues, CallBack callBack) {
        this.context = context;
        this.callBack = callBack;
        this.url = url;
        // pageNo must stay at index 0 because loadData overwrites slot 0 with the current page;
        // pageSize is fixed at 20 in slot 1.
        this.keyValues = new ArrayList<>();
        this.keyValues.add(new KeyValue("pageNo", pageIndex));
        this.keyValues.add(new KeyValue("pageSize", 20));
        addData(keyValues);
    }

    /**
     * An incoming entry that equals an existing one (by KeyValue.equals, through indexOf) replaces
     * it in place; the others are appended after the existing entries in their given order.
     */
    public void addData(List<KeyValue> keyValues) {
        if (keyValues != null && this.keyValues != null) {
            List<KeyValue> temps = new ArrayList<>();
            for (KeyValue keyValue : keyValues) {
                int index = this.keyValues.indexOf(keyValue);
                if (-1 == index) {
                    temps.add(keyValue);
                } else {
                    this.keyValues.set(index, keyValue);
                }
            }
            this.keyValues.addAll(temps);
        }
    }

    // type: 1 刷新, 2 加载更多
    public void loadData(final int type) {
        if (isloadingData == false) {
            isloadingData = true;

            if (type == 1) {
                pageIndex = 1;
            } else if (type == 2) {
                if (haveMoreData == false) {
                    callBack.onNoMoreData();
                    callBack.onFinishLoadMore();
                    isloadingData = false;
                    return;
                } else {
                    pageIndex++;
                }
            }

            // A type other than 1 or 2 reuses the current page and later gets no data or finish
            // callback from this helper.
            keyValues.set(0, new KeyValue("pageNo", pageIndex));

            ApiRequest apiRequest = new ApiRequest();
            apiRequest.post(keyValues, url, new ApiResponseHandlerImpl<PageListModel>(context, false) {

                @Override
                public void onSuccess(PageListModel pageListModel) {
                    super.onSuccess(pageListModel);

                    // For example, page 2 of totalPage 3 means more data remains, while page 3 of
                    // 3 means there is none.
                    if (pageIndex < pageListModel.getTotalPage()) {
                        haveMoreData = true;
                    } else {
                        haveMoreData = false;
                    }

                    switch (type) {
                        case 1:
                            callBack.onRefreshData(pageListModel);
                            break;
                        case 2:
                            callBack.onAddData(pageListModel);
                            break;
                    }
                }

                @Override
                public void onFailureMsg(String msg) {
                    super.onFailureMsg(msg);
                    // A failed load-more gives its page back, so the next load-more asks for it
                    // again.
                    if (type == 2) {
                        pageIndex--;
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();

                    if (type == 1) {
                        callBack.onFinishRefresh();
                    } else if (type == 2) {
                        callBack.onFinishLoadMore();
                    }

                    isloadingData = false;
                }
            });

        } else {
            // A call made while a request is running sends nothing and only ends the caller's
            // refresh or load-more indicator.
            if (type == 1) {
                callBack.onFinishRefresh();
            } else if (type == 2) {
                callBack.onFinishLoadMore();
            }
        }
    }


    public interface CallBack {
        void onRefreshData(PageListModel pageListModel);

        void onAddData(PageListModel pageListModel);

        void onNoMoreData();

        void onFinishRefresh();

        void onFinishLoadMore();
    }


}
