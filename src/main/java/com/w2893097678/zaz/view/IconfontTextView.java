package com.w2893097678.zaz.view;

import android.content.Context;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 图标文字：显示 R.string.icon_* 的字形（资源里是普通字符，不带图标字体），可用渐变色绘制。
 */
public class IconfontTextView extends TextView {

    public IconfontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Paints the text with the shader instead of the text colour (KSZXAdapter1 passes a vertical
     * LinearGradient).
     */
    public void setShader(Shader shader) {
        getPaint().setShader(shader);
        invalidate();
    }
}
