package com.albetia.lovebook.second.model.module;

import java.io.Serializable;

/**
 * 页面可选的背景图片
 * 页面模型只把列表整体带着走, 不读其中的字段
 */
public class ModuleBackgroundImgModel implements Serializable {
}
