/*
 * Converts page layouts between lists of ModulePageInfoModel and the JSON text they are stored as,
 * using the same key names in both directions, so listToJson output can be read back by jsonToList
 * or, one page at a time, by jsonToModel. Each page holds flat string fields plus a list of image
 * boxes, a list of text boxes, one calendar box and one cover-effect box. The private get…/set…
 * helpers each map one kind of nested box in one direction, and the two readers share them.
 * Reading is lenient: missing keys become empty strings, and a parse error ends parsing with
 * whatever was built so far. Writing stops filling a page at its first error.
 */
package com.albetia.lovebook.utils;

import android.text.TextUtils;
import android.util.Log;

import com.albetia.hhbaseutils.HHLog;
import com.albetia.lovebook.second.model.module.ModuleCalendarModel;
import com.albetia.lovebook.second.model.module.ModuleCoverEffectModel;
import com.albetia.lovebook.second.model.module.ModuleImgModel;
import com.albetia.lovebook.second.model.module.ModulePageInfoModel;
import com.albetia.lovebook.second.model.module.ModuleTextModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All methods are static and the class keeps no fields.
 */
public class ModuleInfoUtils {

    // list转json
    public static String listToJson(List<ModulePageInfoModel> list) {
        //整体
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < list.size(); i++) {
            ModulePageInfoModel model = list.get(i);
            JSONObject jsonObject = new JSONObject();
            // Any exception inside this try is only logged. That includes a null image list, text
            // list, calendar box or cover-effect box reaching .size() or a set… helper. The page
            // object is still appended below, holding only the keys written before the failure.
            try {
                //背景设置
                jsonObject.putOpt("background_img", model.getBackground_img());
                jsonObject.putOpt("cover_url", model.getCover_url());
                jsonObject.putOpt("is_edit", model.getIs_edit());//是否可以编辑
                jsonObject.putOpt("page_name", model.getPage_name());//页面名称
                jsonObject.putOpt("page", model.getPage());//第几页
                jsonObject.putOpt("height", model.getHeight());//尺寸高度
                jsonObject.putOpt("width", model.getWidth());//尺寸宽度
                // calendar_type and effect_img are written as "" when null or empty. Unlike the
                // other page fields, these two keys are therefore present in every page that gets
                // this far.
                if (TextUtils.isEmpty(model.getCalendar_type())){
                    jsonObject.putOpt("calendar_type", "");//日历类型
                }else {
                    jsonObject.putOpt("calendar_type", model.getCalendar_type());//日历类型
                }

                if (TextUtils.isEmpty(model.getEffect_img())){
                    jsonObject.putOpt("effect_img", "");//特效图片
                }else {
                    jsonObject.putOpt("effect_img", model.getEffect_img());//特效图片
                }

                // 图片 list -->  arr
                JSONArray array = new JSONArray();
                ArrayList<ModuleImgModel> img_position = model.getImg_position();
                // Image boxes are written inline rather than through a helper, with the same seven
                // keys that jsonToList reads back.
                for (int j = 0; j < img_position.size(); j++) {
                    JSONObject object = new JSONObject();
                    object.putOpt("left", img_position.get(j).getLeft());
                    object.putOpt("upper", img_position.get(j).getUpper());
                    object.putOpt("width", img_position.get(j).getWidth());
                    object.putOpt("height", img_position.get(j).getHeight());
                    object.putOpt("img_url", img_position.get(j).getImg_url());
                    object.putOpt("img_url_show", img_position.get(j).getImg_url_show());
                    object.putOpt("title", img_position.get(j).getTitle());
                    array.put(object);
                }
                jsonObject.putOpt("img_position", array);

                // 日历 model -->  object
                JSONObject moduleCalendarJsonObject = setModuleCalendarJsonObject(model.getCalendar_position());
                jsonObject.putOpt("calendar_position", moduleCalendarJsonObject);

                // 文字 list -->  arr
                JSONArray wordArray = new JSONArray();
                ArrayList<ModuleTextModel> textList = model.getText_position();
                for (int j = 0; j < textList.size(); j++) {
                    JSONObject wordObject = setModuleTextJsonObject(textList.get(j));
                    wordArray.put(wordObject);
                }
                jsonObject.putOpt("text_position", wordArray);

                // 封面特效点 model -->  object
                JSONObject cover_effect_position = setModuleCoverEffectJsonObject(model.getCover_effect_position());
                jsonObject.putOpt("cover_effect_position", cover_effect_position);
                jsonObject.putOpt("cover_effect", model.getCover_effect());//封面特效

            } catch (Exception e) {
                e.printStackTrace();
                HHLog.i("wu", "listToJsonE==" + e.getMessage());
            }
            // Appended outside the try, so the output array keeps one entry per input page even
            // when a page failed part-way.
            jsonArray.put(jsonObject);
        }
        // The full JSON text is logged under the tag wu on every call.
        Log.i("wu", "listToJson==" + jsonArray.toString());
        return jsonArray.toString();
    }

    // json转list
    public static List<ModulePageInfoModel> jsonToList(String json) {
        List<ModulePageInfoModel> beanList = new ArrayList<>();
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONArray jsonArray = new JSONArray(json);
                for (int i = 0; i < jsonArray.length(); i++) {
                    // A non-object element makes optJSONObject return null, and the next optString
                    // call on it throws. The catch below then ends the loop and keeps the pages
                    // already added, so a bad element at index 2 yields a list of the first two
                    // pages.
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    ModulePageInfoModel bean = new ModulePageInfoModel();

                    // 页面
                    bean.setBackground_img(jsonObject.optString("background_img"));
                    bean.setCover_url(jsonObject.optString("cover_url"));
                    bean.setIs_edit(jsonObject.optString("is_edit"));
                    bean.setPage_name(jsonObject.optString("page_name"));
                    bean.setPage(jsonObject.optString("page"));
                    bean.setHeight(jsonObject.optString("height"));
                    bean.setWidth(jsonObject.optString("width"));
                    bean.setCalendar_type(jsonObject.optString("calendar_type"));
                    bean.setEffect_img(jsonObject.optString("effect_img"));
                    // 图片组
                    ArrayList<ModuleImgModel> imgModelList = new ArrayList<>();
                    JSONArray imgJsonArray = jsonObject.optJSONArray("img_position");
                    // A missing or non-array img_position leaves an empty image list rather than
                    // null. The same holds for text_position below.
                    if (imgJsonArray != null) {
                        for (int j = 0; j < imgJsonArray.length(); j++) {
                            ModuleImgModel imgModel = new ModuleImgModel();
                            imgModel.setLeft(imgJsonArray.optJSONObject(j).optString("left"));
                            imgModel.setUpper(imgJsonArray.optJSONObject(j).optString("upper"));
                            imgModel.setWidth(imgJsonArray.optJSONObject(j).optString("width"));
                            imgModel.setHeight(imgJsonArray.optJSONObject(j).optString("height"));
                            imgModel.setImg_url(imgJsonArray.optJSONObject(j).optString("img_url"));
                            // 没有 img_url_show 时显示 img_url
                            imgModel.setImg_url_show(imgJsonArray.optJSONObject(j).optString("img_url_show", imgModel.getImg_url()));
                            imgModel.setTitle(imgJsonArray.optJSONObject(j).optString("title"));
                            imgModelList.add(imgModel);
                        }
                    }
                    bean.setImg_position(imgModelList);

                    // 日历
                    JSONObject calendarJsonObject = jsonObject.optJSONObject("calendar_position");
                    // getModuleCalendarModel and getModuleCoverModel return a new model even when
                    // the nested object is missing. These fields are therefore set to a non-null
                    // model on every page that reaches them.
                    bean.setCalendar_position(getModuleCalendarModel(calendarJsonObject));
                    // 文字组
                    ArrayList<ModuleTextModel> textModelList = new ArrayList<>();
                    JSONArray textJsonArray = jsonObject.optJSONArray("text_position");
                    if (textJsonArray != null) {
                        for (int j = 0; j < textJsonArray.length(); j++) {
                            // A null text entry still adds a model, because getModuleTextModel
                            // handles null by returning an unfilled one, so list positions match
                            // array positions.
                            textModelList.add(getModuleTextModel(textJsonArray.optJSONObject(j)));
                        }
                    }
                    bean.setText_position(textModelList);

                    // 特效
                    JSONObject coverJsonObject = jsonObject.optJSONObject("cover_effect_position");
                    bean.setCover_effect_position(getModuleCoverModel(coverJsonObject));
                    bean.setCover_effect(jsonObject.optString("cover_effect"));

                    beanList.add(bean);
                }
            } catch (Exception e) {
                HHLog.i("wu", "e==" + e.getMessage());

            }
        }
        return beanList;
    }

    // json转model
    public static ModulePageInfoModel jsonToModel(String json) {
        ModulePageInfoModel bean = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                bean = new ModulePageInfoModel();

                // 页面
                bean.setBackground_img(jsonObject.optString("background_img"));
                bean.setCover_url(jsonObject.optString("cover_url"));
                bean.setIs_edit(jsonObject.optString("is_edit"));
                bean.setPage_name(jsonObject.optString("page_name"));
                bean.setPage(jsonObject.optString("page"));
                bean.setHeight(jsonObject.optString("height"));
                bean.setWidth(jsonObject.optString("width"));
                bean.setCalendar_type(jsonObject.optString("calendar_type"));
                bean.setEffect_img(jsonObject.optString("effect_img"));
                // 图片组
                ArrayList<ModuleImgModel> imgModelList = new ArrayList<>();
                JSONArray imgJsonArray = jsonObject.optJSONArray("img_position");
                if (imgJsonArray != null) {
                    for (int j = 0; j < imgJsonArray.length(); j++) {
                        ModuleImgModel imgModel = new ModuleImgModel();
                        imgModel.setLeft(imgJsonArray.optJSONObject(j).optString("left"));
                        imgModel.setUpper(imgJsonArray.optJSONObject(j).optString("upper"));
                        imgModel.setWidth(imgJsonArray.optJSONObject(j).optString("width"));
                        imgModel.setHeight(imgJsonArray.optJSONObject(j).optString("height"));
                        imgModel.setImg_url(imgJsonArray.optJSONObject(j).optString("img_url"));
                        // 没有 img_url_show 时显示 img_url
                        imgModel.setImg_url_show(imgJsonArray.optJSONObject(j).optString("img_url_show", imgModel.getImg_url()));
                        imgModel.setTitle(imgJsonArray.optJSONObject(j).optString("title"));
                        imgModelList.add(imgModel);
                    }
                }
                bean.setImg_position(imgModelList);

                // 日历
                JSONObject calendarJsonObject = jsonObject.optJSONObject("calendar_position");
                bean.setCalendar_position(getModuleCalendarModel(calendarJsonObject));

                // 文字组
                ArrayList<ModuleTextModel> textModelList = new ArrayList<>();
                JSONArray textJsonArray = jsonObject.optJSONArray("text_position");
                if (textJsonArray != null) {
                    for (int j = 0; j < textJsonArray.length(); j++) {
                        textModelList.add(getModuleTextModel(textJsonArray.optJSONObject(j)));
                    }
                }
                bean.setText_position(textModelList);

                // 特效
                JSONObject coverJsonObject = jsonObject.optJSONObject("cover_effect_position");
                bean.setCover_effect_position(getModuleCoverModel(coverJsonObject));
                bean.setCover_effect(jsonObject.optString("cover_effect"));

            } catch (Exception e) {
                HHLog.i("wu", "e==" + e.getMessage());

            }
        }
        return bean;
    }

    // 得文字
    private static ModuleTextModel getModuleTextModel(JSONObject object) {

        ModuleTextModel bean = new ModuleTextModel();
        if (object != null) {
            bean.setUpper(object.optString("upper", ""));
            bean.setLeft(object.optString("left", ""));
            bean.setWidth(object.optString("width", ""));
            bean.setHeight(object.optString("height", ""));
            bean.setSize(object.optString("size", ""));
            bean.setColor(object.optString("color", ""));
            bean.setText(object.optString("text", ""));
            bean.setText_type(object.optString("text_type", ""));
            bean.setTitle(object.optString("title", ""));
            bean.setLine_spacing(object.optString("line_spacing", ""));
            bean.setColumn_spacing(object.optString("column_spacing", ""));
            bean.setTypeface(object.optString("typeface", ""));
            bean.setColumn_num(object.optString("column_num", ""));
        }
        return bean;
    }

    // 文字model转json
    private static JSONObject setModuleTextJsonObject(ModuleTextModel bean) throws JSONException {
        JSONObject object = new JSONObject();
        object.putOpt("upper", bean.getUpper());
        object.putOpt("left", bean.getLeft());
        object.putOpt("width", bean.getWidth());
        object.putOpt("height", bean.getHeight());
        object.putOpt("size", bean.getSize());
        object.putOpt("color", bean.getColor());
        object.putOpt("text", bean.getText());
        object.putOpt("text_type", bean.getText_type());
        object.putOpt("title", bean.getTitle());
        object.putOpt("line_spacing", bean.getLine_spacing());
        object.putOpt("column_num", bean.getColumn_num());
        object.putOpt("column_spacing", bean.getColumn_spacing());
        object.putOpt("typeface", bean.getTypeface());

        return object;
    }

    // 得到日历model
    private static ModuleCalendarModel getModuleCalendarModel(JSONObject object) {

        ModuleCalendarModel bean = new ModuleCalendarModel();
        if (object != null) {
            bean.setUpper(object.optString("upper", ""));
            bean.setLeft(object.optString("left", ""));
            bean.setWidth(object.optString("width", ""));
            bean.setHeight(object.optString("height", ""));
            bean.setImg_url(object.optString("img_url", ""));
            bean.setDiary_time(object.optString("diary_time", ""));
        }
        return bean;
    }

    // 日历model转json
    private static JSONObject setModuleCalendarJsonObject(ModuleCalendarModel bean) throws JSONException {
        JSONObject object = new JSONObject();
        object.putOpt("upper", bean.getUpper());
        object.putOpt("left", bean.getLeft());
        object.putOpt("width", bean.getWidth());
        object.putOpt("height", bean.getHeight());
        object.putOpt("img_url", bean.getImg_url());
        object.putOpt("diary_time", bean.getDiary_time());
        return object;
    }

    //特效model
    private static ModuleCoverEffectModel getModuleCoverModel(JSONObject object) {

        ModuleCoverEffectModel model = new ModuleCoverEffectModel();
        if (object != null) {
            model.setUpper(object.optString("upper", ""));
            model.setLeft(object.optString("left", ""));
            model.setWidth(object.optString("width", ""));
            model.setHeight(object.optString("height", ""));
        }
        return model;
    }

    /**
     * Inverse of getModuleCoverModel with the same four keys. model must be non-null.
     */
    private static JSONObject setModuleCoverEffectJsonObject(ModuleCoverEffectModel model) throws JSONException {
        JSONObject object = new JSONObject();
        object.putOpt("upper", model.getUpper());
        object.putOpt("left", model.getLeft());
        object.putOpt("width", model.getWidth());
        object.putOpt("height", model.getHeight());
        return object;
    }
}
