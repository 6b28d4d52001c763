/*
 * Hosts the personal-centre area as a container that swaps child fragments inside
 * flyt_me_container. The nested FragmentNavigator keeps one lazily created instance of each child
 * screen and replaces the container's content with it. The personal centre is the base screen,
 * shown from onActivityCreated, while every other screen is pushed onto the child back stack.
 * currentFragment records the last screen opened through the navigator, and goBack pops one entry
 * and resets it to the personal centre.
 */
package com.brilatra.sdk.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brilatra.sdk.util.ResUtils;

/**
 * "我"界面
 */

public class FrgMe extends FrgBase {

    /**
     * Built together with the fragment, so the container id is looked up as soon as FrgMe is
     * created; its transactions use this fragment's child manager and therefore need the fragment
     * attached.
     */
    private FragmentNavigator switcher = new FragmentNavigator();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResUtils.getLayoutId(activity,"ml_fragment_me"), null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Opens the personal centre as the base screen only if the activity is not closing, and
        // not over the screens restored with saved state.
        if(savedInstanceState == null && !activity.isFinishing())
            switcher.showPersonalCenter();
    }

    public FragmentNavigator getSwitcher() {
        return switcher;
    }

    public class FragmentNavigator {

        private int containerId;
        /**
         * showPersonalCenter does not set this field, so it stays null until another screen is
         * opened or goBack runs.
         */
        private Fragment currentFragment;
        private FrgModifyPassword modifyPasswordFragment;
        private FrgPersonalCenter personalCenterFragment;
        private FrgUpdateUserInfo updateUserInfoFragment;
        private FrgContactUs contactUsFragment;
        private FrgCertification certificationFragment;
        private FrgBindPhone bindPhoneFragment;

        public FragmentNavigator() {
            containerId = ResUtils.getIdId("flyt_me_container");
        }

        public void showContactUs() {
            if (contactUsFragment == null) {
                contactUsFragment = new FrgContactUs();
            }
            currentFragment = contactUsFragment;
            // replace removes the current child and addToBackStack lets a pop return to it;
            // commitAllowingStateLoss commits even after state has been saved, with the risk that
            // the change is lost when state is restored.
            getChildFragmentManager().beginTransaction()
                    .replace(containerId, contactUsFragment)
                    .addToBackStack(null)
                    .commitAllowingStateLoss();
        }

        public void showCertification() {
            if (certificationFragment == null) {
                certificationFragment = new FrgCertification();
            }
            currentFragment = certificationFragment;
            getChildFragmentManager().beginTransaction()
                    .replace(containerId, certificationFragment)
                    .addToBackStack(null)
                    .commitAllowingStateLoss();
        }

        public void showBindPhone() {
            if (bindPhoneFragment == null) {
                bindPhoneFragment = new FrgBindPhone();
            }
            currentFragment = bindPhoneFragment;
            getChildFragmentManager().beginTransaction()
                    .replace(containerId, bindPhoneFragment)
                    .addToBackStack(null)
                    .commitAllowingStateLoss();
        }

        public void showPersonalCenter() {
            if (personalCenterFragment == null) {
                personalCenterFragment = new FrgPersonalCenter();
            }
            // No back-stack entry is added, so goBack never pops this base screen.
            getChildFragmentManager().beginTransaction()
                    .replace(containerId, personalCenterFragment)
                    .commitAllowingStateLoss();
        }

        public void showModifyPassword() {
            if (modifyPasswordFragment == null) {
                modifyPasswordFragment = new FrgModifyPassword();
            }
            currentFragment = modifyPasswordFragment;
            getChildFragmentManager().beginTransaction()
                    .replace(containerId, modifyPasswordFragment)
                    .addToBackStack(null)
                    .commitAllowingStateLoss();
        }

        public void showUpdateUserInfo() {
            if (updateUserInfoFragment == null) {
                updateUserInfoFragment = new FrgUpdateUserInfo();
            }
            currentFragment = updateUserInfoFragment;
            getChildFragmentManager().beginTransaction()
                    .replace(containerId, updateUserInfoFragment)
                    .addToBackStack(null)
                    .commitAllowingStateLoss();
        }

        public void goBack() {
            // Nothing happens on an empty back stack; otherwise one entry is popped and the
            // personal centre is recorded as current, whatever screen lay below.
            if(getChildFragmentManager().getBackStackEntryCount()>0) {
                getChildFragmentManager().popBackStack();
                currentFragment = personalCenterFragment;
            }
        }

    }
}
