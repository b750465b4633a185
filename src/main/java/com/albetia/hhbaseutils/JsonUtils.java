/*
 * Turns response text shaped as {"code":…,"msg":…,"result":…} into model objects by reflection.
 * getModel and getModelList check the code key and hand the result object or array to fill or
 * fillList. fill walks the model's fields and calls setField for each one. setField converts
 * values through text and recurses into fill or fillList for nested objects and lists. newInstance
 * creates every model through its no-argument constructor, and the other public names only forward
 * to getModel or getModelList.
 */
package com.albetia.hhbaseutils;

import android.text.TextUtils;

import com.albetia.hhbaseutils.imp.Ignore;
import com.albetia.hhbaseutils.imp.InstanceModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 接口返回报文的解析：{"code":100,"msg":"...","result":...}
 * <p>
 * 取模型/列表时先读codeKey：报文为空或不是JSON时返回null；code不是100时返回空模型/空列表；
 * code为100时从resultKey取出对象（模型）或数组（列表），按字段名反射填充。
 * decode为true时，结果中每个文本值都是UTF-8文本的Base64，填充前解码（数字、布尔值原样使用）。
 * 字段规则：static/final字段和带@Ignore的字段跳过；JSON中没有的字段保留默认值；
 * String和基本类型（及其包装类）直接填；List/ArrayList字段按泛型元素类型从数组填；
 * 带@InstanceModel的对象字段从子对象递归填充；其他类型的字段不填。
 * 只传(Class, json)的方法等同于 ("code", "result", Class, json, true)。
 */
public class JsonUtils {

    /**
     * Only a code equal to this counts as success; any other number, a missing key or non-numeric
     * text leaves the model empty.
     */
    private static final int SUCCESS_CODE = 100;

    /**
     * 报文的code，报文为空或不是JSON、没有code时为-1
     */
    public static int parseCode(String json) {
        JSONObject object = toObject(json);
        // Always reads the fixed key "code", whatever codeKey the model methods are given. optInt
        // also accepts numeric text such as "100".
        return object == null ? -1 : object.optInt("code", -1);
    }

    /**
     * 报文的msg，取不到时为空串
     */
    public static String parseMessage(String json) {
        JSONObject object = toObject(json);
        return object == null ? "" : object.optString("msg");
    }

    public static <T> T getModel(String codeKey, String resultKey, Class<T> c, String json, boolean decode) {
        JSONObject object = toObject(json);
        if (object == null) {
            return null;
        }
        T model = newInstance(c);
        // A class that cannot be constructed gives null even for a successful response, the same
        // as unparsable text. A failed code, or a result that is missing or not an object, gives
        // an instance with the field values its constructor set.
        if (model != null && object.optInt(codeKey, -1) == SUCCESS_CODE) {
            JSONObject result = object.optJSONObject(resultKey);
            if (result != null) {
                fill(model, result, decode);
            }
        }
        return model;
    }

    public static <T> ArrayList<T> getModelList(String codeKey, String resultKey, Class<T> c, String json, boolean decode) {
        JSONObject object = toObject(json);
        if (object == null) {
            return null;
        }
        ArrayList<T> list = new ArrayList<>();
        if (object.optInt(codeKey, -1) == SUCCESS_CODE) {
            JSONArray result = object.optJSONArray(resultKey);
            if (result != null) {
                // The list is created without any model, so a class that cannot be constructed
                // gives an empty list instead of null.
                fillList(list, c, result, decode);
            }
        }
        return list;
    }

    public static <T> T getModel(Class<T> c, String json) {
        // decode is true here, so every string value in the result goes through Base64 decoding.
        return getModel("code", "result", c, json, true);
    }

    public static <T> ArrayList<T> getModelList(Class<T> c, String json) {
        return getModelList("code", "result", c, json, true);
    }

    // 以下是同一解析的其他名字

    public static <T> T parseModel(String codeKey, String resultKey, Class<T> c, String json, boolean decode) {
        return getModel(codeKey, resultKey, c, json, decode);
    }

    public static <T> T parseModel(Class<T> c, String json, boolean decode) {
        return getModel("code", "result", c, json, decode);
    }

    public static <T> T parseModel(Class<T> c, String json) {
        return getModel(c, json);
    }

    public static <T> T parseObject(String codeKey, String resultKey, Class<T> c, String json, boolean decode) {
        return getModel(codeKey, resultKey, c, json, decode);
    }

    public static <T> T parseObject(Class<T> c, String json) {
        return getModel(c, json);
    }

    public static <T> T parseObjectWithCode(String codeKey, String resultKey, Class<T> c, String json, boolean decode) {
        return getModel(codeKey, resultKey, c, json, decode);
    }

    public static <T> T getResponseModel(String codeKey, String resultKey, Class<T> c, String json, boolean decode) {
        return getModel(codeKey, resultKey, c, json, decode);
    }

    public static <T> ArrayList<T> parseList(String codeKey, String resultKey, Class<T> c, String json, boolean decode) {
        return getModelList(codeKey, resultKey, c, json, decode);
    }

    public static <T> ArrayList<T> parseList(Class<T> c, String json) {
        return getModelList(c, json);
    }

    public static <T> ArrayList<T> parseModelList(String codeKey, String resultKey, Class<T> c, String json, boolean decode) {
        return getModelList(codeKey, resultKey, c, json, decode);
    }

    public static <T> ArrayList<T> parseModelList(Class<T> c, String json) {
        return getModelList(c, json);
    }

    public static <T> ArrayList<T> parseListWithCode(String codeKey, String resultKey, Class<T> c, String json, boolean decode) {
        return getModelList(codeKey, resultKey, c, json, decode);
    }

    public static <T> ArrayList<T> getResponseList(String codeKey, String resultKey, Class<T> c, String json, boolean decode) {
        return getModelList(codeKey, resultKey, c, json, decode);
    }

    public static <T> ArrayList<T> parseResponseList(String codeKey, String resultKey, Class<T> c, String json, boolean decode) {
        return getModelList(codeKey, resultKey, c, json, decode);
    }

    // 填充

    private static JSONObject toObject(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }

    private static <T> T newInstance(Class<T> c) {
        try {
            // setAccessible lets a private no-argument constructor be used. A class without one,
            // such as a non-static inner class, fails and is logged.
            Constructor<T> constructor = c.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception e) {
            LogUtil.error("JsonUtils", "cannot create " + c.getName(), e);
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> void fillList(List<T> list, Class<T> c, JSONArray array, boolean decode) {
        for (int i = 0; i < array.length(); i++) {
            Object item = array.opt(i);
            // String lists keep numbers and booleans as their text and drop JSON nulls.
            if (c == String.class) {
                if (item != null && item != JSONObject.NULL) {
                    list.add((T) text(item, decode));
                }
            } else if (item instanceof JSONObject) {
                T model = newInstance(c);
                if (model != null) {
                    fill(model, (JSONObject) item, decode);
                    list.add(model);
                }
            }
        }
    }

    private static void fill(Object model, JSONObject object, boolean decode) {
        // Walks up the superclasses so that inherited fields are filled too. A field redeclared
        // with the same name in a subclass gets the same JSON value at both levels.
        for (Class<?> c = model.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                // Synthetic fields, such as the hidden outer-instance reference of an inner class,
                // have no JSON counterpart and are skipped.
                if (Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers) || field.isSynthetic()
                        || field.isAnnotationPresent(Ignore.class)) {
                    continue;
                }
                Object value = object.opt(field.getName());
                // Missing keys and JSON null keep whatever value the constructor left.
                if (value == null || value == JSONObject.NULL) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    setField(model, field, value, decode);
                } catch (Exception e) {
                    // 值与字段类型不符（如数字字段收到非数字文本）时保留默认值
                }
            }
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void setField(Object model, Field field, Object value, boolean decode) throws Exception {
        Class<?> type = field.getType();
        if (type == String.class) {
            field.set(model, text(value, decode));
        } else if (type == int.class || type == Integer.class) {
            // Numbers are converted through their text. Example: JSON 18 or "18" sets 18, but 3.0
            // becomes "3.0", Integer.valueOf throws, and the field keeps its value.
            field.set(model, Integer.valueOf(text(value, decode).trim()));
        } else if (type == long.class || type == Long.class) {
            field.set(model, Long.valueOf(text(value, decode).trim()));
        } else if (type == double.class || type == Double.class) {
            field.set(model, Double.valueOf(text(value, decode).trim()));
        } else if (type == float.class || type == Float.class) {
            field.set(model, Float.valueOf(text(value, decode).trim()));
        } else if (type == boolean.class || type == Boolean.class) {
            String s = text(value, decode).trim();
            // Only "true" in any letter case and "1" give true; "yes" or "0" give false.
            field.set(model, "true".equalsIgnoreCase(s) || "1".equals(s));
        } else if (type.isAssignableFrom(ArrayList.class) && value instanceof JSONArray) {
            Type generic = field.getGenericType();
            if (generic instanceof ParameterizedType) {
                Type element = ((ParameterizedType) generic).getActualTypeArguments()[0];
                if (element instanceof Class) {
                    ArrayList list = new ArrayList();
                    fillList(list, (Class) element, (JSONArray) value, decode);
                    field.set(model, list);
                }
            }
        } else if (field.isAnnotationPresent(InstanceModel.class) && value instanceof JSONObject) {
            // The nested class needs a no-argument constructor like any model; when construction
            // fails, the field keeps its value.
            Object child = newInstance(type);
            if (child != null) {
                fill(child, (JSONObject) value, decode);
                field.set(model, child);
            }
        }
    }

    /**
     * 文本值（decode时做Base64解码，不是Base64的文本原样使用）；数字、布尔值、对象转为文本
     */
    private static String text(Object value, boolean decode) {
        if (value instanceof String) {
            String s = (String) value;
            // Passing s as the fallback keeps text that the Base64 decoder rejects; text the
            // decoder accepts is replaced by its decoded UTF-8 form.
            return decode ? HHEncryptUtils.decodeBase64(s, s) : s;
        }
        // JSONObject and JSONArray values become their JSON text, so a String field that receives
        // an object holds that text.
        return String.valueOf(value);
    }
}
