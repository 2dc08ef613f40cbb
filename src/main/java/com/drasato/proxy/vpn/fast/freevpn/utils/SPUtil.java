/*
 * Wraps the app's default SharedPreferences in a shared instance and stores or reads each value by
 * its runtime type. getPreferences builds the instance on first use, and again whenever the static
 * preferences field is still null, as happens when the app context was missing. put and get can
 * also load the preferences from a passed Context when no editor exists yet. Every write goes
 * through SharedPreferencesCompat, which uses apply when reflection finds it and commit otherwise.
 */
package com.drasato.proxy.vpn.fast.freevpn.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.drasato.proxy.vpn.fast.freevpn.VPNApp;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public class SPUtil {

    public final static String FILE_NAME = "share_data";
    private static SPUtil mPreferences;
    /**
     * Static and shared by every instance, while each instance has its own editor; getPreferences
     * checks this field to decide whether to rebuild.
     */
    private static SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;

    /**
     * With no app context both fields stay null until put or get is called with a non-null
     * Context.
     */
    public SPUtil() {
      if (VPNApp.getContext() != null) {
          mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(VPNApp.getContext());
          mEditor = mSharedPreferences.edit();
      }
    }

    public static synchronized SPUtil getPreferences() {
        if (mPreferences == null || mSharedPreferences == null) {
            mPreferences = new SPUtil();
        }
        return mPreferences;
    }

    /**
     * 写入数据的方法
     *
     * @param context 内容区域
     * @param key     键
     * @param object  存储的对象
     */
    public void put(Context context, String key, Object object) {
        // A null value is ignored, so it cannot delete a key; remove does that.
        if (object == null) {
            return;
        }
        if (mEditor == null && context != null) {
            mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
            mEditor = mSharedPreferences.edit();
        }
        if (object instanceof String) {
            mEditor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            mEditor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            mEditor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            mEditor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            mEditor.putLong(key, (Long) object);
        } else {
            // Any other type, such as Double, is stored as its toString text and must be read back
            // with a String default.
            mEditor.putString(key, object.toString());
        }
        SharedPreferencesCompat.apply(mEditor);
    }

    /**
     * 读取数据的方法
     *
     * @param context       内容区域
     * @param key           键
     * @param defaultObject 默认的存储的对象
     * @return 返回
     */
    public Object get(Context context, String key, Object defaultObject) {
        if (mEditor == null && context != null) {
            mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
            mEditor = mSharedPreferences.edit();
        }
        // With no preferences loaded, the default is returned unchanged.
        if (mSharedPreferences == null) {
            return defaultObject;
        }
        // The default's type picks the getter; a null default, or a type outside these five, gives
        // null. If the key holds a different type, the getter throws ClassCastException.
        if (defaultObject instanceof String) {
            return mSharedPreferences.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return mSharedPreferences.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return mSharedPreferences.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return mSharedPreferences.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return mSharedPreferences.getLong(key, (Long) defaultObject);
        }
        return null;
    }

    /**
     * 移除某个key值已经对应的值
     */
    public void remove(String key) {
        // Needs an editor made by the constructor or by an earlier put or get call.
        mEditor.remove(key);
        SharedPreferencesCompat.apply(mEditor);
    }

    /**
     * 清除所有数据
     */
    public void clear() {
        mEditor.clear();
        SharedPreferencesCompat.apply(mEditor);
    }

    /**
     * 查询某个key是否存在
     */
    public boolean contains(String key) {
        return mSharedPreferences.contains(key);
    }

    /**
     * 返回所有的键值对
     */
    public Map<String, ?> getAll(Context context) {
        return mSharedPreferences.getAll();
    }

    /**
     * 创建一个解决SharedPreferencesCompat.apply方法的一个兼容类
     */
    private static class SharedPreferencesCompat {
        /**
         * Looked up once when the class loads, and null if Editor has no public apply.
         */
        private static final Method sApplyMethod = findApplyMethod();

        /**
         * 反射查找apply的方法
         */
        private static Method findApplyMethod() {
            try {
                Class<SharedPreferences.Editor> cls = SharedPreferences.Editor.class;
                return cls.getMethod("apply");
            } catch (NoSuchMethodException e) {
            }
            return null;
        }

        /**
         * 如果找到则使用apply执行，否则使用commit
         */
        public static void apply(SharedPreferences.Editor editor) {
            try {
                if (sApplyMethod != null) {
                    sApplyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException e) {
            }
            // Reached when apply is missing or its call failed; commit writes synchronously.
            editor.commit();
        }
    }

}
