package com.norribex.ui.irimage;

/**
 * 报警类型
 */
public enum AlarmType {
    None,       //不报警
    /**
     * The spelling Hight is part of name() and valueOf(String), so renaming it changes those
     * results.
     */
    Hight,      //高温报警
    Low,        //低温报警
    HightLow    //高低温均报警
}
