/*
 * Keeps the logged-in user's data as strings in one private SharedPreferences file. It offers key
 * constants, getters that substitute "" or "0" when a value is empty, and reflective saving of the
 * login and user center models, which writes each field under its own name. Logout passes the
 * token to UserDataManager.updateToken, blanks the session keys and can open the login screen.
 */
package com.albetia.lovebook.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.albetia.lovebook.LoginActivity;
import com.albetia.lovebook.data.UserDataManager;
import com.albetia.lovebook.ui.model.LoginModel;
import com.albetia.lovebook.ui.model.UserCenterModel;
import com.albetia.lovebook.ui.model.UserInfoModel;

import java.lang.reflect.Field;

public class UserInfoUtils {

    /**
     * Every method opens this same preferences file in private mode.
     */
    private static final String CONFIG_NAME = "LooBook";
    /**
     * The reflective saveUserInfo overloads use model field names as keys, so one of these
     * constants only reads such a value when it equals the field name.
     */
    public static final String USER_ID = "user_id", LNG = "lng", UPLOADING_ID = "uploading_id", USER_RONG_TOKEN = "user_rong_token",
            LOGIN_NAME = "login_name", ROLE_TYPE = "role_type", HEAD_IMAGE_LAST = "head_image_last", RONG_ERROR = "rong_error",
            HEAD_IMAGE = "head_image", NICK_NAME = "nick_name", USER_ACCOUNT_NAME = "user_account_name", LAT = "lat",
            USER_ACCOUNT_PWD = "user_account_pwd", LOGIN_NAME_LAST = "login_name_last", CLIENT_ID = "client_id",
            USER_FEES = "fees", USER_SEX = "sex", A_USER_ID = "a_user_id", USER_SIGNATURE = "signature", IS_BIND = "is_bind",
            TOKEN = "token", FIRST = "first";


    /**
     * 退出登录，清空用户信息文件
     *
     * @param context 应用程序上下文
     */
    public static void exitLogin(Context context, boolean isJumpActivity) {
        // The token is read before the reset and passed with "0"; resetUserInfo(context) does not
        // clear TOKEN.
        UserDataManager.updateToken(getToken(context), "0");
        resetUserInfo(context);
        if (isJumpActivity) {
            jumpToLoginActivity(context);
        }
    }

    /**
     * 将页面跳转到登录页面
     *
     * @param context 应用程序上下文
     */
    public static void jumpToLoginActivity(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        // CLEAR_TASK together with NEW_TASK empties the current task and starts the login screen
        // as its root; the caller is then cast to Activity and finished, so context must be an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        ((Activity) context).finish();
    }

    /**
     * 保存,或更新token
     *
     * @param context 应用程序上下文
     * @param token   token
     */
    public static void saveOrUpdateToken(Context context, String token) {
        SharedPreferences sp = context.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor spEd = sp.edit();
        // A null or empty token is not written, so the earlier token stays; commit still runs.
        if (!TextUtils.isEmpty(token)) {
            spEd.putString(TOKEN, token);
        }
        spEd.commit();
    }

    /**
     * 获取token
     *
     * @param context 应用程序上下文
     * @return 获取到想要的值，若没有则返回""
     */
    public static String getToken(Context context) {
        String paramInfo = getUserInfo(context, TOKEN);
        if (TextUtils.isEmpty(paramInfo)) {
            paramInfo = "";
        }
        return paramInfo;
    }

    /**
     * 获取a_user_id
     *
     * @param context 应用程序上下文
     * @return 获取到的值，若没有则返回"0"
     */
    public static String getAUserId(Context context) {
        String paramInfo = getUserInfo(context, A_USER_ID);
        if (TextUtils.isEmpty(paramInfo)) {
            paramInfo = "0";
        }
        return paramInfo;
    }

    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);
    }

    private static SharedPreferences.Editor getEditor(Context context) {
        return getSharedPreferences(context).edit();
    }


    /**
     * 判断用户是否登陆
     *
     * @param context 上下文对象
     * @return 若登陆返回true，没有登录，返回false
     */
    public static boolean isLogin(Context context) {
        // Login state depends only on USER_ID being non-empty, and logout blanks that key.
        SharedPreferences sp = getSharedPreferences(context);
        String userID = sp.getString(USER_ID, "");
        return !TextUtils.isEmpty(userID);
    }


    /**
     * 获取已保存的用户信息</strong><br/>
     * 根据传入的参数名返回对应的值，需要的信息请参照上面所列的键
     *
     * @param context   应用程序上下文
     * @param paramName 需要获取的用户信息的参数名
     * @return 获取到想要的值，若没有则返回""
     */
    public static String getUserInfo(Context context, String paramName) {
        SharedPreferences userInfo = getSharedPreferences(context);
        return userInfo.getString(paramName, "");
    }

    /**
     * 保存用户信息</strong><br/>
     * 根据传入的参数名，保存对应的值
     *
     * @param context    应用程序上下文
     * @param paramName  需要保存的用户信息的参数名
     * @param paramValue 需要保存的用户信息的参数名对应的值
     */
    public static void saveUserInfo(Context context, String paramName, String paramValue) {
        // commit writes synchronously and blocks the calling thread until the file is saved.
        SharedPreferences.Editor edit = getEditor(context);
        edit.putString(paramName, paramValue);
        edit.commit();
    }

    /**
     * 获取用户的名字和头像
     */
    public static UserInfoModel getNameAndHead(Context context) {
        SharedPreferences sp = getSharedPreferences(context);
        String headImg = sp.getString(HEAD_IMAGE, "");
        String nickName = sp.getString(NICK_NAME, "");
        String userId = sp.getString(USER_ID, "");
        UserInfoModel model = new UserInfoModel();
        model.setHead_img(headImg);
        model.setNick_name(nickName);
        model.setUser_id(userId);
        return model;
    }

    /**
     * 保存登录后的用户信息
     *
     * @param context 当前应用程序上下文
     * @param model   登录返回实体类
     */
    public static void saveUserInfo(Context context, LoginModel model) {
        if (model != null) {
            SharedPreferences preferences = context.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);
            // getDeclaredFields covers only fields declared on the model's own class, not
            // inherited ones. Null or empty values are skipped, so older stored values survive,
            // and every value is saved through toString. If reflection throws, the loop stops, but
            // the finally block still commits the fields already written.
            Field[] field = model.getClass().getDeclaredFields();
            SharedPreferences.Editor editor = preferences.edit();
            try {
                for (Field f : field) {
                    f.setAccessible(true);
                    if (f.get(model) != null && !TextUtils.isEmpty(f.get(model).toString())) {
                        editor.putString(f.getName(), f.get(model).toString());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                editor.commit();
            }
        }
    }

    /**
     * 保存用户中心的用户信息
     *
     * @param context 当前应用程序上下文
     * @param model   用户中心实体类
     */
    public static void saveUserInfo(Context context, UserCenterModel model) {
        if (model != null) {
            SharedPreferences preferences = context.getSharedPreferences(CONFIG_NAME,
                    Context.MODE_PRIVATE);
            // Same reflective save as the login overload: field names become keys and empty values
            // are skipped.
            Field[] field = model.getClass().getDeclaredFields();
            SharedPreferences.Editor editor = preferences.edit();
            try {
                for (Field f : field) {
                    f.setAccessible(true);
                    if (f.get(model) != null && !TextUtils.isEmpty(f.get(model).toString())) {
                        editor.putString(f.getName(), f.get(model).toString());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                editor.commit();
            }
        }
    }


    /**
     * 重置用户信息</strong><br/>
     * 将传入的参数名对应的值置空
     *
     * @param context   应用程序上下文
     * @param paramName 需要重置的用户信息的参数名
     */
    public static void resetUserInfo(Context context, String paramName) {
        SharedPreferences.Editor edit = getEditor(context);
        // Writes "" instead of removing the key; the getters treat "" the same as a missing key.
        edit.putString(paramName, "");
        edit.commit();
    }

    /**
     * 重置用户信息</strong><br/>
     *
     * @param mContext 应用程序上下文
     */
    public static void resetUserInfo(Context mContext) {
        // Only the listed session keys are blanked; TOKEN, location, CLIENT_ID and the other keys
        // keep their values.
        SharedPreferences sp = mContext.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor spEd = sp.edit();
        spEd.putString(USER_ID, "");
        spEd.putString(LOGIN_NAME, "");
        spEd.putString(HEAD_IMAGE, "");
        spEd.putString(NICK_NAME, "");
        spEd.putString(USER_SEX, "");
        spEd.putString(ROLE_TYPE, "");
        spEd.putString(IS_BIND, "");
        spEd.putString(A_USER_ID, "");
        spEd.putString(USER_RONG_TOKEN, "");
        // A splash-image path kept in the same file is cleared together with the session keys.
        spEd.putString("preference_splash_drawable_local_path", "");
        spEd.commit();
    }

    /**
     * 获取用户ID
     */
    public static String getUserID(Context context) {
        String paramInfo = getUserInfo(context, USER_ID);
        // "0" stands in for a missing user, unlike isLogin, which tests for an empty value.
        if (TextUtils.isEmpty(paramInfo)) {
            paramInfo = "0";
        }
        return paramInfo;
    }

    /**
     * 获取纬度
     */
    public static String getLa(Context context) {
        String paramInfo = getUserInfo(context, LAT);
        // Latitude and longitude are stored as text and default to "0" when absent.
        if (TextUtils.isEmpty(paramInfo)) {
            paramInfo = "0";
        }
        return paramInfo;
    }

    /**
     * 获取经度
     */
    public static String getLo(Context context) {
        String paramInfo = getUserInfo(context, LNG);
        if (TextUtils.isEmpty(paramInfo)) {
            paramInfo = "0";
        }
        return paramInfo;
    }
}
