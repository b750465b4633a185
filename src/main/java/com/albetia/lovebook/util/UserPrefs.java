/*
 * Reads and writes user data in one private SharedPreferences file named "LooBook". The login and
 * user-center models are saved by reflection as one string entry per non-empty declared field,
 * keyed by the field name, and the getters read keys such as user_id from that same file.
 * clearUser blanks a fixed list of keys rather than removing them. Login state depends only on
 * user_id being non-empty, and the id and location getters replace missing values with "0".
 */
package com.albetia.lovebook.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.albetia.lovebook.ui.model.LoginModel;
import com.albetia.lovebook.ui.model.UserCenterModel;

import java.lang.reflect.Field;

/**
 * 缓存工具类
 */
public class UserPrefs {

    /**
     * user_id 登陆用户 user_id
     *
     * @param context 应用上下文
     * @return user_id
     */
    public static String getUserId(Context context) {
        String userId = getString(context, "user_id");
        if (TextUtils.isEmpty(userId)) {
            // A missing or blank id comes back as "0"; isLoggedIn checks the raw value instead.
            userId = "0";
        }
        return userId;
    }

    /**
     * A_user_id 登陆用户 user_id
     *
     * @param context 应用上下文
     * @return A_user_id
     */
    public static String getAUserId(Context context) {
        String userId = getString(context, "a_user_id");
        if (TextUtils.isEmpty(userId)) {
            userId = "0";
        }
        return userId;
    }

    /**
     * vip_state 会员申请状态，随用户中心数据保存
     */
    public static String getVipState(Context context) {
        // Returns the raw stored value, "" when absent, with no "0" fallback.
        return getString(context, "vip_state");
    }

    /**
     * lat 地理位置--纬度
     *
     * @param context 应用上下文
     * @return lat
     */
    public static String getLat(Context context) {
        String lat = getString(context, "lat");
        if (TextUtils.isEmpty(lat)) {
            lat = "0";
        }
        return lat;
    }

    /**
     * lng 地理位置--经度
     *
     * @param context 应用上下文
     * @return lng
     */
    public static String getLng(Context context) {
        String lng = getString(context, "lng");
        if (TextUtils.isEmpty(lng)) {
            lng = "0";
        }
        return lng;
    }

    /**
     * 通过key取得字符串值
     *
     * @param context 应用上下文
     * @param key     值对应的key
     * @return 对应的值，不存在时为空字符串
     */
    public static String getString(Context context, String key) {
        SharedPreferences preferences = getPrefs(context);
        // With "" as the default, a missing key and a key blanked by clearUser read the same.
        return preferences.getString(key, "");
    }

    /**
     * 获取偏好设置对象
     *
     * @param context 应用上下文
     * @return 偏好设置对象
     */
    private static SharedPreferences getPrefs(Context context) {
        // Every method here uses this one file name; the save and clear methods open the same file
        // directly.
        return context.getSharedPreferences("LooBook", Context.MODE_PRIVATE);

    }

    /**
     * 获取偏好编辑对象
     *
     * @param context 应用上下文
     * @return 编辑对象
     */
    private static SharedPreferences.Editor getEditor(Context context) {
        return getPrefs(context).edit();
    }

    /**
     * 保存登录model
     */
    public static void saveLoginModel(Context context, LoginModel loginModel) {
        if (loginModel != null) {
            SharedPreferences preferences = context.getSharedPreferences("LooBook", Context.MODE_PRIVATE);
            // getDeclaredFields returns only the fields declared in the model's own class, not
            // inherited ones.
            Field[] fields = loginModel.getClass().getDeclaredFields();
            SharedPreferences.Editor edit = preferences.edit();

            try {
                // 遍历所有字段
                for (Field field : fields) {
                    // Allows private fields to be read.
                    field.setAccessible(true);
                    // 若字段值不为空
                    if (field.get(loginModel) != null
                            && !TextUtils.isEmpty(field.get(loginModel).toString())) {
                        // 放入数据中心
                        edit.putString(field.getName(), field.get(loginModel).toString());
                    }
                }
            } catch (Exception e) {
                // An exception stops the loop, but the finally block still commits the entries put
                // before it.
                e.printStackTrace();
            } finally {
                // commit writes synchronously on the calling thread.
                edit.commit();
            }
        }
    }

    /**
     * 保存用户model
     */
    public static void saveUserCenterModel(Context context, UserCenterModel userCenterModel) {
        if (userCenterModel != null) {
            SharedPreferences preferences = context.getSharedPreferences("LooBook", Context.MODE_PRIVATE);
            Field[] fields = userCenterModel.getClass().getDeclaredFields();
            SharedPreferences.Editor edit = preferences.edit();

            try {
                // 遍历所有字段
                for (Field field : fields) {
                    // Same field-by-field copy as saveLoginModel; user-center field names that
                    // match login keys overwrite them.
                    field.setAccessible(true);
                    // 若字段值不为空
                    if (field.get(userCenterModel) != null
                            && !TextUtils.isEmpty(field.get(userCenterModel).toString())) {
                        // 放入数据中心
                        edit.putString(field.getName(), field.get(userCenterModel).toString());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                edit.commit();
            }
        }
    }

    /**
     * 存储String类型
     */
    public static void putString(Context context, String key, String value) {
        SharedPreferences.Editor editor = getEditor(context);
        editor.putString(key, value);
        // Writes synchronously on the calling thread.
        editor.commit();
    }


    /**
     * 判断是否登录
     */

    public static boolean isLoggedIn(Context context) {

        SharedPreferences preferences = getPrefs(context);
        // Only user_id decides; after clearUser it is "", so this returns false.
        return !TextUtils.isEmpty(preferences.getString("user_id", ""));

    }


    /**
     * 清除登录信息
     *
     * @param context 应用上下文
     */
    public static void clearUser(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("LooBook", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        // Keys are set to "" instead of removed; getUserId and getAUserId then return "0". Saved
        // model fields not listed here keep their values.
        edit.putString("user_id", "");
        edit.putString("login_name", "");
        edit.putString("head_image", "");
        edit.putString("nick_name", "");
        edit.putString("sex", "");
        edit.putString("role_type", "");
        edit.putString("is_bind", "");
        edit.putString("a_user_id", "");
        // 清除融云令牌
        edit.putString("user_rong_token","");
        // 清除闪屏图片本地路径
        edit.putString("preference_splash_drawable_local_path", "");

        edit.commit();
    }
}
