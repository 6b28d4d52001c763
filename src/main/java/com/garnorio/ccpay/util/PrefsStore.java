/*
 * Wraps the app's default SharedPreferences. putString stages values on one editor that is kept
 * across calls; saveString stages its value, commits the whole editor and then drops it, so the
 * next put starts a new one. Listeners are notified from onSharedPreferenceChanged only while
 * listening is true.
 */
package com.garnorio.ccpay.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 只应由这个类来管理应用的本地保存信息<br>
 * 它采用了SharedPreferences来达至目的
 */
public class PrefsStore implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * 本地保存信息变化监听
     */
    public interface PreferenceListener {

        /**
         * 当采用SharedPreferenceChangeListener来监听时，
         * 会引发此事件，来通知用户
         *
         * @param sp  变化对象
         * @param key 变化的键值
         */
        public void onPreferenceChanged(SharedPreferences sp, String key);

    }

    // 监听者列表
    private List<PreferenceListener> listeners = null;
    // 是否执行监听
    private boolean listening = false;
    // 系统本地保存信息的接口
    private SharedPreferences prefs = null;
    // 本地保存信息的编辑对象
    private SharedPreferences.Editor editor = null;

    public PrefsStore(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        listeners = new ArrayList<PrefsStore.PreferenceListener>();
    }

    // 获取一个Sting值
    public String getString(String key, String value) {
        return prefs.getString(key, value);
    }

    // 提交一个String值，注意，putString方法调用后，必需调用commit才能生效
    public void putString(String key, String value) {
        // The editor persists between calls, so several putString values accumulate until a
        // saveString commits them together with its own.
        if (editor == null) {
            editor = prefs.edit();
        }
        editor.putString(key, value);
    }

    /**
     * 直接保存一个String值
     *
     * @param key
     * @param value
     */
    public void saveString(String key, String value) {
        putString(key, value);
        // commit writes synchronously on the calling thread and also flushes any earlier putString
        // values.
        editor.commit();
        editor = null;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * android.content.SharedPreferences.OnSharedPreferenceChangeListener#
     * onSharedPreferenceChanged(android.content.SharedPreferences,
     * java.lang.String)
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sp, String key) {
        // Both checks return before any listener is called, so an empty list or a false listening
        // flag makes the callback do nothing.
        if (!listening)
            return;
        if (listeners == null || listeners.isEmpty())
            return;
        // Walks from the end of the list, so the listener added last is called first.
        for (int i = listeners.size() - 1; i >= 0; i--) {
            listeners.get(i).onPreferenceChanged(sp, key);
        }

    }

}
