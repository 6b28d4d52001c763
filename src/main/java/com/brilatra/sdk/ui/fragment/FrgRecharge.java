/*
 * Hosts the recharge flow in a child-fragment container managed by RechargeRouter. Once the
 * activity is created, the router places the wallet page. The black-bean detail page is pushed
 * over it on the child back stack, and popBack returns to the wallet. Activity results received by
 * this fragment are forwarded to whichever child the router last showed.
 */
package com.brilatra.sdk.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brilatra.sdk.util.ResUtils;

/**
 * 用户充值
 */
public class FrgRecharge extends FrgBase {

    /**
     * The router is an inner class and uses this fragment's child FragmentManager for every
     * transaction.
     */
    private RechargeRouter router = new RechargeRouter();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResUtils.getLayoutId(activity, "ml_fragment_recharge"), null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The wallet is not placed when the activity is already finishing.
        if (!activity.isFinishing()) {
            router.showWallet();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding is how FrgMyWallet or FrgBlackBeanRechargeDetail receive results for requests
        // made from this screen.
        router.dispatchActivityResult(requestCode, resultCode, data);
    }

    public RechargeRouter getRouter() {
        return router;
    }

    public class RechargeRouter {
        private FrgMyWallet walletFragment;
        private FrgBlackBeanRechargeDetail blackBeanDetailFragment;
        private Fragment currentFragment;
        /**
         * The container id is resolved once, when the router is built during this fragment's field
         * initialisation.
         */
        private int containerId = ResUtils.getIdId("flyt_recharge_container");
        /**
         * 显示我的钱包
         */
        public void showWallet() {
            // The wallet instance is created once and reused on later calls.
            if (walletFragment == null) {
                walletFragment = new FrgMyWallet();
            }
            currentFragment = walletFragment;
            // The wallet is added without a back-stack entry, so popBack can only return to it.
            // commitAllowingStateLoss lets the commit go through after state is saved, at the cost
            // that the change may not be restored.
            getChildFragmentManager()
                    .beginTransaction()
                    .replace(containerId, walletFragment)
                    .commitAllowingStateLoss();
        }

        /**
         * 显示充值详情
         */
        public void showBlackBeanDetail() {
            if (blackBeanDetailFragment == null) {
                blackBeanDetailFragment = new FrgBlackBeanRechargeDetail();
            }
            // popBack sets currentFragment back to the wallet, which the detail page sits on.
            currentFragment = blackBeanDetailFragment;
            // The detail page is added to the back stack, so one back step or popBack returns to
            // the wallet.
            getChildFragmentManager()
                    .beginTransaction()
                    .replace(containerId, blackBeanDetailFragment)
                    .addToBackStack(null)
                    .commitAllowingStateLoss();
        }

        public void popBack() {
            // With an empty back stack nothing is popped and currentFragment stays unchanged.
            if (getChildFragmentManager().getBackStackEntryCount() > 0) {
                getChildFragmentManager().popBackStack();
                currentFragment = walletFragment;
            }
        }

        public void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
            // currentFragment is null until showWallet or showBlackBeanDetail has run, so a result
            // arriving earlier fails here.
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
