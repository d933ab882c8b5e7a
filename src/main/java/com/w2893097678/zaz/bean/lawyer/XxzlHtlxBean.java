package com.w2893097678.zaz.bean.lawyer;

/**
 * 快速通道合同类型 Goodsva.showByid 的 data[] 一项（Gson）。律师主页只收集，不读任何字段。
 */
public class XxzlHtlxBean {
    private String id;
    private String name;
}
