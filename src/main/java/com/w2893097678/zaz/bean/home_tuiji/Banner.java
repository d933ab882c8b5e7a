package com.w2893097678.zaz.bean.home_tuiji;

/**
 * 轮播图 data.banner[] 的一条（Gson）。tag 为 fwy_content / other / fwy_lawyer / reg，决定点开 inner_link 还是 outside_link。
 */
public class Banner {
    private String picturepath;
    private String tag;
    private String inner_link;
    private String outside_link;

    public String getPicturepath() { return picturepath; }
    public String getTag() { return tag; }
    public String getInner_link() { return inner_link; }
    public String getOutside_link() { return outside_link; }
}
