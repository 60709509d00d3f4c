/*
 * Lets the user pick small, medium or large text, stored as 0, 1 or 2. onCreate loads the saved
 * level, sizes the title and radio buttons with it, and checks the matching button before the
 * change listener is attached. Each later choice resizes this screen at once and saves the level
 * through UserInfoUtil. The back button therefore only has to close the screen.
 */
package com.drabenia.ty.android;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabenia.ty.android.tool.TextSizeUtil;
import com.drabenia.ty.android.tool.UserInfoUtil;
import com.drabenia.ty.android.tool.ViewLocationTool;

/**
 * 字体设置界面
 */
public class SetTextsizeActivity extends Activity {

    private RelativeLayout rlTop;//顶部设置栏布局
    private RelativeLayout btnReturn;//返回按钮
    private TextView tvTopTitle;//页面title
    private RadioGroup mRadioGroup;//点选框
    private RadioButton smallTextsize;//小字体
    private RadioButton middleTextsize;//中字体
    private RadioButton bigTextsize;//大字体
    private ImageView ivShadow1;//分隔线
    private ImageView ivShadow4;
    private ImageView ivShadow2;
    private ImageView ivShadow3;

    /**
     * This is read only at creation, to set the first sizes and the checked option. Later choices
     * go straight to setTextsize and storage without updating this field.
     */
    private int textsize;//当前界面字体大小

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_set_textsize);//界面布局
        //获取当前的字体大小
        textsize = UserInfoUtil.getTextSize(SetTextsizeActivity.this);
        //初始化页面
        initView();
    }
    /**
     * 初始化视图
     */
    private void initView() {
        rlTop = (RelativeLayout) findViewById(R.id.rl_top);
        btnReturn = (RelativeLayout) rlTop.findViewById(R.id.rl_btn_image);
        btnReturn.setVisibility(View.VISIBLE);
        tvTopTitle = (TextView) rlTop.findViewById(R.id.tv_title);
        tvTopTitle.setText("字体设置");

        mRadioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        smallTextsize = (RadioButton) findViewById(R.id.radiobutton_small);
        middleTextsize = (RadioButton) findViewById(R.id.radiobutton_middle);
        bigTextsize = (RadioButton) findViewById(R.id.radiobutton_big);

        ivShadow1 = (ImageView) findViewById(R.id.iv_shadow1);
        ivShadow4 = (ImageView) findViewById(R.id.iv_shadow4);
        ivShadow2 = (ImageView) findViewById(R.id.iv_shadow2);
        ivShadow3 = (ImageView) findViewById(R.id.iv_shadow3);

        // 设置字体
        setTextsize(textsize);
        // 设置控件参数
        setControls();

        //选择当前的字体大小选项
        switch (textsize){
            // Checking happens before setOnCheckedChangeListener is attached below, so restoring
            // the saved choice triggers no resize and no save.
            case 0:
                smallTextsize.setChecked(true);
                break;
            case 1:
                middleTextsize.setChecked(true);
                break;
            case 2:
                bigTextsize.setChecked(true);
                break;
            // A saved value outside 0 to 2 lands here and leaves no option checked.
            default:
                break;

        }

        //返回按钮监听事件，关闭页面
        btnReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing needs saving on exit, because each choice was already stored when it was
                // made.
                finish();
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            }
        });

        //字体大小选点筐事件监听
       mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
           @Override
           public void onCheckedChanged(RadioGroup group, int checkedId) {
               // checkedId is the newly checked button's id. The screen is resized first so it
               // shows the choice at once, and then the same number is saved.
               switch (checkedId){
                   case R.id.radiobutton_small://小字体

                       setTextsize(0);//页面字体为小字体，数字表示字体大小0/1/2 。小--中--大(后面几个也是一样的)
                       UserInfoUtil.savaTextSize(SetTextsizeActivity.this,0);//保存当前系统字体大小为全部字体大小，大小为0（小）

                       break;
                   case R.id.radiobutton_middle:
                       setTextsize(1);
                       UserInfoUtil.savaTextSize(SetTextsizeActivity.this,1);//大小为1（中）
                       break;
                   case R.id.radiobutton_big:
                       setTextsize(2);
                       UserInfoUtil.savaTextSize(SetTextsizeActivity.this,2);//大小为2（大）
                       break;

                   // Also reached with -1 if the group's selection is cleared. Nothing is resized
                   // or saved then.
                   default:
                       break;

               }
           }
       });
    }

    /**
     * 界面字体设置
     * @param textsize:字体大小
     */
    private void setTextsize(int textsize) {
        // Only the 14sp group is used here, so all four labels follow the chosen level together.
        TextView[] text14sp = {tvTopTitle,smallTextsize,middleTextsize,bigTextsize};
        TextSizeUtil.setText14sp(SetTextsizeActivity.this, textsize, text14sp);
    }

    /**
     * 控件布局
     */
    private void setControls() {
        ViewLocationTool.setLinearLayoutV(mRadioGroup, 1080, 0);
        ViewLocationTool.setLinearLayoutV(smallTextsize, 1000, 132, 0);
        ViewLocationTool.setLinearLayoutV(middleTextsize, 1000, 132, 0);
        ViewLocationTool.setLinearLayoutV(bigTextsize, 1000, 132, 0);
        ViewLocationTool.setLinearLayoutV(ivShadow1, 1080, 3, 35);
        ViewLocationTool.setLinearLayoutV(ivShadow2, 1080, 3, 0);
        ViewLocationTool.setLinearLayoutV(ivShadow3, 1080, 3, 0);
        ViewLocationTool.setLinearLayoutV(ivShadow4, 1080, 3, 0);
    }

}
