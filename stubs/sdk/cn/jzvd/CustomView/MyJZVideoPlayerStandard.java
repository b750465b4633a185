// Stand-in for the app's customised JiaoZi player view (cn.jzvd.CustomView, not part of the
// published player): the player's standard view (cn.jzvd:jiaozivideoplayer), which the play
// screen's layout names.
package cn.jzvd.CustomView;

import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.JZVideoPlayerStandard;

public class MyJZVideoPlayerStandard extends JZVideoPlayerStandard {
    public MyJZVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
