/*
 * Shows the user-centre gift list, with a detail panel that opens over it. Loading starts in
 * onActivityCreated through GiftController, which reports back through onGiftsLoaded,
 * onLoadFailed, onGiftEvent and onGiftError. A successful load or a gift event saves the list to
 * GiftCache and asks AtyUserCenter to refresh its title. Tapping a row shows GiftDetailView and
 * switches the title, and detailShowing records this so hideGiftDetail can undo it. Selecting a
 * gift either asks the presenter to receive it or, for a downloadable gift, installs it or offers
 * to download the app first.
 */
package com.brilatra.sdk.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.brilatra.sdk.manager.GiftCache;
import com.brilatra.sdk.manager.SdkCore;
import com.brilatra.sdk.d.GiftContract;
import com.brilatra.sdk.net.AppInfoManager;
import com.brilatra.sdk.net.response.GiftEvent;
import com.brilatra.sdk.net.response.GiftItem;
import com.brilatra.sdk.i.GiftController;
import com.brilatra.sdk.util.ApkInstaller;
import com.brilatra.sdk.util.Downloader;
import com.brilatra.sdk.util.Logger2;
import com.brilatra.sdk.util.ResUtils;
import com.brilatra.sdk.util.ToastUtil;
import com.brilatra.sdk.ui.a.GiftAdapter;
import com.brilatra.sdk.ui.activity.AtyUserCenter;
import com.brilatra.sdk.ui.view.GiftDetailView;
import com.brilatra.sdk.ui.view.UserCenterNetStateTipView;
import com.brilatra.sdk.ui.view.UserCenterTipView;

import java.io.File;
import java.util.Collections;
import java.util.List;

/**
 * 用户中心礼包fragment
 */

public class FrgGift extends FrgUserCenterTitleBase implements GiftContract.GiftView, GiftAdapter.GiftSelectListener {

    /**
     * Kept so that hideGiftDetail and the row-click listener can reset the title on the same view.
     */
    private View rootView;

    private GiftContract.GiftPresenter presenter = new GiftController(this);

    private ListView listView = null;//礼包列表
    private GiftAdapter giftAdapter;
    private TextView emptyTipView;//礼包为空的提示
    private GiftDetailView giftDetailView;//礼包详情
    /**
     * True from a row tap until hideGiftDetail runs; it gates the title reset and the live refresh
     * of the detail panel.
     */
    private boolean detailShowing = false;//详情是否显示着
    private UserCenterNetStateTipView netStateView;//网络状态图
    private UserCenterTipView downloadTipView;//游戏下载提示


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(ResUtils.getLayoutId(activity,"ml_fragment_gift"), null);
        this.rootView = rootView;
        initViews(rootView);
        return rootView;
    }

    @Override
    protected void hideGiftDetail(){
        // Does nothing when no detail is open, so the title is reset once for each detail that was
        // opened.
        if (detailShowing) {
            giftDetailView.hide();
            detailShowing = false;
            initTitle(rootView, "ml_gift", false);
        }
    }

    private void initViews(View rootView) {

        this.initTitle(rootView, "ml_gift", false);

        netStateView = (UserCenterNetStateTipView) rootView.findViewById(ResUtils.getIdId("tipv_netError"));

        listView = (ListView) rootView.findViewById(ResUtils.getIdId("lv_gift"));
        emptyTipView = (TextView) rootView.findViewById(ResUtils.getIdId("tv_noGiftTip"));

        giftDetailView = (GiftDetailView) rootView.findViewById(ResUtils.getIdId("v_giftDetail"));
        giftDetailView.setCallback(this);
        giftAdapter = new GiftAdapter(activity, this);
        listView.setAdapter(giftAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The flag is set together with the title change, so hideGiftDetail will undo
                // both.
                detailShowing = true;
                initTitle(FrgGift.this.rootView, "ml_gift_detail", true);
                GiftItem.GiftEntry gift = (GiftItem.GiftEntry) giftAdapter.getItem(position);
                giftDetailView.show(gift);
            }
        });

        netStateView.setCallback(new UserCenterTipView.Callback() {
            @Override
            public void onTipClick(UserCenterTipView tipView) {
                // A retry from the network-error tip reloads the list without showing the loading
                // state first.
                presenter.loadGifts();
            }
        });

        downloadTipView = (UserCenterTipView) rootView.findViewById(ResUtils.getIdId("tipv_giftDownload"));
        downloadTipView.setTipText(ResUtils.getFormattedString("ml_tip_download_hey_app", SdkCore.getConfig().getAppName()));
        downloadTipView.setCallback(new UserCenterTipView.Callback() {
            @Override
            public void onTipClick(UserCenterTipView view) {
                // The tip carries the selected gift as its tag, which onGiftSelected sets before
                // showing the tip.
                GiftItem.GiftEntry gift = (GiftItem.GiftEntry) view.getTag();
                Logger2.i("gift id:" + gift.getId() + " name: " + gift.getName());
                ToastUtil.showInfoToast(ResUtils.getString("ml_start_download_please_wait"));
                // The download is the app package URL from AppInfoManager, the same for every
                // gift; the gift id is used only when installing.
                Downloader.DownloadRequest downloadRequest = new Downloader.DownloadRequest(AppInfoManager.getInstance().getDownloadUrl());
                Downloader.getInstance().download(downloadRequest, new Downloader.DownloadCallback() {
                    @Override
                    public void onFailure(String message) {
                        ToastUtil.showInfoToast(message);

                    }

                    @Override
                    public void onSuccess(File savedFile) {
                        // The gift whose download was started, even if another was selected
                        // meanwhile.
                        Logger2.i("下载完成 保存路径--> " + savedFile.getAbsolutePath());
                        ApkInstaller.installFromPath(savedFile.getAbsolutePath(), gift.getId());
                    }

                    @Override
                    public void onError(int code, String message) {
                        ToastUtil.showInfoToast(message);
                    }
                }, false);

                // 隐藏游戏下载提示
                view.hide();
            }
        });

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // 显示"正在加载"的图案
        netStateView.showLoading();
        // The loading image is shown first, and onGiftsLoaded or onLoadFailed then replaces it.
        presenter.loadGifts();
    }

    @Override
    public void onGiftsLoaded(List<GiftItem.GiftEntry> gifts) {
        // Sorts the caller's list in place, by the entries' natural order, before the adapter
        // takes it.
        Collections.sort(gifts);
        giftAdapter.setGifts(gifts, true);
        // Zero entries in the adapter shows the empty tip, and any entry hides it.
        emptyTipView.setVisibility(giftAdapter.getCount()>0? View.GONE : View.VISIBLE);
        netStateView.hide();
        refreshUserCenter();
    }

    @Override
    public void onLoadFailed(String errorMessage) {
        netStateView.showNetError();
    }

    @Override
    public void onGiftEvent(GiftEvent event) {
        refreshGiftList();
    }

    private void refreshUserCenter(){
        // 保存本地的缓存
        GiftCache.save(giftAdapter.getGifts());
        // The title refresh casts the host to AtyUserCenter, so this fragment must live in that
        // activity; a null or finishing host is skipped, but the cache is saved either way.
        if(activity != null && !activity.isFinishing()) {
            ((AtyUserCenter)(activity)).refreshTitle();
        }
    }

    private void refreshGiftList() {
        // Redraws the rows from the adapter's current entries without loading the list again.
        giftAdapter.notifyDataSetChanged();

        // 刷新用户中心
        refreshUserCenter();

        // 实时更新giftDetailView的状态
        if (detailShowing)
            giftDetailView.refresh();
    }

    @Override
    public void onGiftError(String errorMessage, Integer code) {
        // Error code 33 also redraws the list and refreshes the user centre; every error shows its
        // message.
        if(code == 33){
            refreshGiftList();
        }
        ToastUtil.showToast(errorMessage);
    }

    @Override
    public void onGiftSelected(GiftItem.GiftEntry gift) {
        // Only gifts of type 1 react to selection; other types do nothing here.
        if (gift.getType() == 1) {
            if (gift.isDownloadable()) {
                // When ApkInstaller.canInstall is false, the gift is attached to the download tip
                // and the tip is shown; otherwise the gift is installed directly by id.
                if (!ApkInstaller.canInstall()) {
                    downloadTipView.setTag(gift);
                    downloadTipView.show();
                } else {
                    ApkInstaller.installGift(gift.getId());
                }
            } else {
                presenter.receiveGift(gift);
            }
        }
    }
}
