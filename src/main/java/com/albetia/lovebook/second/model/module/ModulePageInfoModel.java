/*
 * Describes one editable page for creative, diary and template editing. It holds the page name,
 * number and size, the background image and its alternatives, calendar placement and calendar
 * text, image and text slots, the effect image, and cover-effect settings. Sizes, the page number
 * and flags such as is_edit and cover_show are kept as strings. A page is filled either through
 * setters or by the copy constructor, which shares the source's list and calendar objects instead
 * of duplicating them.
 */
package com.albetia.lovebook.second.model.module;

import com.albetia.hhbaseutils.imp.Ignore;
import com.albetia.hhbaseutils.imp.InstanceModel;
import com.albetia.lovebook.second.model.creative.CreativeCalendarTextModel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 创意,日志,模板编辑详情的Model
 */
public class ModulePageInfoModel implements Serializable,Cloneable {
    private String page_name;
    private String calendar_type;
    private String cover_url;
    private String page;
    /**
     * Page height and width are kept as strings, so any numeric use needs parsing first.
     */
    private String height;
    private String width;
    private String background_img;

    @InstanceModel
    private ModuleCalendarModel calendar_position;//日历的信息

    @Ignore
    private ArrayList<CreativeCalendarTextModel> calendarTextList;//日历文字的信息

    /**
     * The getters for this list and the other lists return the stored list itself, so a caller's
     * changes alter this page directly.
     */
    private ArrayList<ModuleImgModel> img_position;//图片信息列表
    private ArrayList<ModuleTextModel> text_position;//文字信息列表

    private ArrayList<ModuleBackgroundImgModel> background_img_list;//准备制作可选的背景图片
    private String is_edit;//是否可以编辑背景图

    private String effect_img;//制作的效果图

    private String cover_show;//是否可以显示封面效果

    private String cover_effect;//封面效果选中状态


    @InstanceModel
    private ModuleCoverEffectModel cover_effect_position;//制作封面装饰效果信息

    /**
     * Leaves every field null until the setters fill them.
     */
    public ModulePageInfoModel() {
    }

    /**
     * Copies thirteen fields from model by assignment, so both pages share the same img_position,
     * text_position, background_img_list and calendar_position objects; editing a slot through one
     * page shows in the other. calendarTextList, cover_show, cover_effect and
     * cover_effect_position are not copied and stay null in the new page. model must be non-null.
     */
    public ModulePageInfoModel(ModulePageInfoModel model) {
        img_position = model.getImg_position();
        text_position = model.getText_position();
        calendar_position = model.getCalendar_position();
        background_img_list = model.getBackground_img_list();
        background_img = model.getBackground_img();
        cover_url = model.getCover_url();
        is_edit = model.getIs_edit();
        page_name = model.getPage_name();
        page = model.getPage();
        height = model.getHeight();
        width = model.getWidth();
        calendar_type = model.getCalendar_type();
        effect_img = model.getEffect_img();
    }

    public String getBackground_img() {
        return background_img;
    }

    public ArrayList<ModuleBackgroundImgModel> getBackground_img_list() {
        return background_img_list;
    }

    /**
     * Returns null until setCalendarTextList is called, since neither constructor assigns this
     * field.
     */
    public ArrayList<CreativeCalendarTextModel> getCalendarTextList() {
        return calendarTextList;
    }

    public ModuleCalendarModel getCalendar_position() {
        return calendar_position;
    }

    public String getCalendar_type() {
        return calendar_type;
    }

    public String getCover_effect() {
        return cover_effect;
    }

    /**
     * Returns null unless setCover_effect_position was called, because the copy constructor leaves
     * this field out.
     */
    public ModuleCoverEffectModel getCover_effect_position() {
        return cover_effect_position;
    }

    public String getCover_show() {
        return cover_show;
    }

    public String getCover_url() {
        return cover_url;
    }

    public String getEffect_img() {
        return effect_img;
    }

    public String getHeight() {
        return height;
    }

    public ArrayList<ModuleImgModel> getImg_position() {
        return img_position;
    }

    public String getIs_edit() {
        return is_edit;
    }

    public String getPage() {
        return page;
    }

    public String getPage_name() {
        return page_name;
    }

    public ArrayList<ModuleTextModel> getText_position() {
        return text_position;
    }

    public String getWidth() {
        return width;
    }

    /**
     * 设置背景图
     */
    public void setBackground_img(String background_img) {
        this.background_img = background_img;
    }

    /**
     * 设置背景图列表
     */
    public void setBackground_img_list(ArrayList<ModuleBackgroundImgModel> background_img_list) {
        this.background_img_list = background_img_list;
    }

    public void setCalendarTextList(ArrayList<CreativeCalendarTextModel> calendarTextList) {
        this.calendarTextList = calendarTextList;
    }

    /**
     * 设置日历信息类
     */
    public void setCalendar_position(ModuleCalendarModel calendar_position) {
        this.calendar_position = calendar_position;
    }

    /**
     * 设置日历类型
     */
    public void setCalendar_type(String calendar_type) {
        this.calendar_type = calendar_type;
    }

    /**
     * 设置封面装饰选择状态
     */
    public void setCover_effect(String cover_effect) {
        this.cover_effect = cover_effect;
    }

    /**
     * 设置封面装饰效果信息类
     */
    public void setCover_effect_position(ModuleCoverEffectModel cover_effect_position) {
        this.cover_effect_position = cover_effect_position;
    }

    /**
     * 设置封面是否可见
     */
    public void setCover_show(String cover_show) {
        this.cover_show = cover_show;
    }

    /**
     * 设置封面图地址
     */
    public void setCover_url(String cover_url) {
        this.cover_url = cover_url;
    }

    /**
     * 设置效果图地址
     */
    public void setEffect_img(String effect_img) {
        this.effect_img = effect_img;
    }

    /**
     * 设置高
     */
    public void setHeight(String height) {
        this.height = height;
    }

    /**
     * 设置图片位置信息类
     */
    public void setImg_position(ArrayList<ModuleImgModel> img_position) {
        this.img_position = img_position;
    }

    /**
     * 设置是否可编辑
     */
    public void setIs_edit(String is_edit) {
        this.is_edit = is_edit;
    }

    /**
     * 设置页码
     */
    public void setPage(String page) {
        this.page = page;
    }

    /**
     * 设置页面名称
     */
    public void setPage_name(String page_name) {
        this.page_name = page_name;
    }

    /**
     * 设置文字位置信息类
     */
    public void setText_position(ArrayList<ModuleTextModel> text_position) {
        this.text_position = text_position;
    }

    /**
     * 设置宽度
     */
    public void setWidth(String width) {
        this.width = width;
    }
}
