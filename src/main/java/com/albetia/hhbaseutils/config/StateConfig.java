/*
 * A single static HashMap, shared by every caller, that maps each load state to its StateMessage.
 */
package com.albetia.hhbaseutils.config;

import com.albetia.hhbaseutils.model.LoadState;
import com.albetia.hhbaseutils.model.StateMessage;

import java.util.HashMap;
import java.util.Map;

/**
 * 全局的加载状态显示内容，页面没有单独设置时使用
 */
public class StateConfig {
    public static final Map<LoadState, StateMessage> stateInfos = new HashMap<>();
}
