/*
 * Shows the outcome of a phone-number real-name check. It reads the phone number, name, ID number,
 * a timestamp, a result code and a caller tag from the launching Intent, binds them to the layout,
 * and picks consistency labels, frame images and explanation texts from the result code. The
 * caller tag in source decides which buttons are visible and what leaving the screen does: "phone"
 * starts the search screen with a back marker, and "record" only finishes. bindViews must fill the
 * extras and views before updateResult runs, because updateResult uses them all.
 */
package com.ALLEVEX.identity.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ALLEVEX.identity.R;
import com.ALLEVEX.identity.Utils.LogUtil;
import com.ALLEVEX.identity.Utils.Util;

/**
 * FileName : CheckResultActivity.java
 */
public class CheckResultActivity extends Activity {
    /**
     * Result code from the int "type" inside the "bundle" extra. 1 means name and ID both match, 2
     * means the name differs but the ID matches, 3 means the name matches but the ID differs, and
     * 4 means both differ. Any other value matches no case, so the labels keep the texts set in
     * the layout.
     */
    private int resultType;
    private String time;
    private String phoneNum;
    private String name;
    private String idCard;
    /**
     * Only "phone" and "record" are acted on. With any other value the buttons keep their layout
     * visibility, and returnToPrevious does nothing.
     */
    private String source;  // 从哪个Activity跳转来的?
    private ImageView frame;
    private ImageView frame2;
    private TextView msgConsistent;
    private TextView msgConsistent2;
    private TextView phoneNumber;
    private TextView phoneNumber2;
    private TextView userName;
    private TextView idCardView;
    private TextView analysis;
    private TextView analysis2;
    private LinearLayout llConsistent;
    private LinearLayout llConsistent2;
    private LinearLayout llAnalysis;
    /**
     * Layout params of the analysis block, edited during updateResult and written back at its end.
     * The weight is 0.32 in the two-row state and 0.21 when only the name row is shown.
     */
    private LinearLayout.LayoutParams analysisParams;
    private FrameLayout llLayout;
    private ImageView backButton;
    private TextView finishButton;
    private TextView dataTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.check_result);
        bindViews();
    }

    private void bindViews() {
        time = getIntent().getStringExtra("time");
        // The raw "time" extra is reformatted by Util.getStrTime. The dataTime view that shows it
        // is only made visible when source is "record".
        time = Util.getStrTime(time);
        Intent intent = getIntent();
        // The result code travels in a nested Bundle under "bundle", not as a top-level extra.
        Bundle b = intent.getBundleExtra("bundle");
        resultType = b.getInt("type");
        phoneNum = getIntent().getStringExtra("phoneNum");
        name = getIntent().getStringExtra("name");
        idCard = getIntent().getStringExtra("idCard");
        source = getIntent().getStringExtra("source");  //  从哪个Activity跳转过来?

        msgConsistent = (TextView) findViewById(R.id.msg_consistent);
        msgConsistent2 = (TextView) findViewById(R.id.msg_consistent2);
        phoneNumber = (TextView) findViewById(R.id.phone_number);
        phoneNumber2 = (TextView) findViewById(R.id.phone_number2);
        userName = (TextView) findViewById(R.id.name);
        idCardView = (TextView) findViewById(R.id.id_card);
        analysis = (TextView) findViewById(R.id.analysis);
        analysis2 = (TextView) findViewById(R.id.analysis2);
        llConsistent = (LinearLayout) findViewById(R.id.ll_consistent);
        llConsistent2 = (LinearLayout) findViewById(R.id.ll_consistent2);
        frame = (ImageView) findViewById(R.id.iv_frame);
        frame2 = (ImageView) findViewById(R.id.iv_frame2);
        // The ID row starts visible. updateResult hides it again only for codes 2 to 4 when the ID
        // number is empty.
        llConsistent2.setVisibility(View.VISIBLE);
        analysis2.setVisibility(View.VISIBLE);
        llAnalysis = (LinearLayout) findViewById(R.id.ll_analysis);
        llLayout = (FrameLayout) findViewById(R.id.ll);
        backButton = (ImageView) findViewById(R.id.back);
        finishButton = (TextView) findViewById(R.id.finish);
        dataTime = (TextView) findViewById(R.id.data_time);

        // "phone" shows only the finish button and hides the timestamp. "record" shows the back
        // arrow and the timestamp.
        if (source.equals("phone")) {
            dataTime.setVisibility(View.GONE);
            backButton.setVisibility(View.GONE);
            finishButton.setVisibility(View.VISIBLE);
        } else if (source.equals("record")) {
            finishButton.setVisibility(View.GONE);
            backButton.setVisibility(View.VISIBLE);
            dataTime.setVisibility(View.VISIBLE);
        }
        // Called after every view is bound, since updateResult writes to all of them.
        updateResult();
        LogUtil.e("type", phoneNum + "," + name + "," + idCard);
    }

    private void updateResult() {
        // Resets to the two-row state so each call starts from the same baseline before the switch
        // narrows it.
        llConsistent2.setVisibility(View.VISIBLE);
        analysis2.setVisibility(View.VISIBLE);
        llLayout.setVisibility(View.GONE);
        // A height of 0 with a weight lets the parent LinearLayout share out its free space. The
        // 40 dp side margins are converted to pixels for the device density.
        analysisParams = (LinearLayout.LayoutParams) llAnalysis.getLayoutParams();
        analysisParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        analysisParams.height = 0;
        analysisParams.weight = (float) 0.32;
        analysisParams.leftMargin = Util.convertDIP2PX(getApplicationContext(), 40);
        analysisParams.rightMargin = Util.convertDIP2PX(getApplicationContext(), 40);
        phoneNumber.setText(phoneNum);
        userName.setText(name);
        phoneNumber2.setText(phoneNum);
        idCardView.setText(idCard);
        dataTime.setText(time);
        // Worked case: code 3 with idCard "" hides the ID row and its analysis, shows llLayout and
        // lowers the weight to 0.21. The name row then reads as consistent.
        switch (resultType) {
            case 1:
                frame.setImageDrawable(getResources().getDrawable(R.drawable.similarity_frame));
                frame2.setImageDrawable(getResources().getDrawable(R.drawable.similarity_frame));
                msgConsistent.setText("信息一致");
                msgConsistent2.setText("信息一致");
                analysis.setText("手机号与姓名一致,此手机号实名时采用此姓名进行实名(请考虑重名情况)");
                analysis2.setText("手机号与身份证一致,此手机号实名时采用此身份证证件进行实名");
                break;
            case 2:
                // An empty ID number means only the name was checked, so the ID row is hidden. The
                // frame2 and second-row texts set below still change, but they stay invisible.
                if (idCard.equals("")) {
                    llConsistent2.setVisibility(View.GONE);
                    analysis2.setVisibility(View.GONE);
                    analysis.setText("手机号与姓名不一致,此手机号未用此姓名进行实名");
                    llLayout.setVisibility(View.VISIBLE);
                    analysisParams.weight = (float) 0.21;
                }
                frame.setImageDrawable(getResources().getDrawable(R.drawable.inconsistent_information_frame));
                frame2.setImageDrawable(getResources().getDrawable(R.drawable.similarity_frame));
                msgConsistent.setText("信息不一致");
                msgConsistent2.setText("信息一致");
                analysis.setText("手机号与姓名不一致,此手机号未用此姓名进行实名");
                analysis2.setText("手机号与身份证一致,此手机号实名时采用此身份证证件进行实名");
                break;
            case 3:
                if (idCard.equals("")) {
                    llConsistent2.setVisibility(View.GONE);
                    analysis2.setVisibility(View.GONE);
                    analysis.setText("手机号与姓名一致,此手机号实名时采用此姓名进行实名(请考虑重名情况)");
                    llLayout.setVisibility(View.VISIBLE);
                    analysisParams.weight = (float) 0.21;
                }
                frame.setImageDrawable(getResources().getDrawable(R.drawable.similarity_frame));
                frame2.setImageDrawable(getResources().getDrawable(R.drawable.inconsistent_information_frame));
                msgConsistent.setText("信息一致");
                msgConsistent2.setText("信息不一致");
                analysis.setText("手机号与姓名一致,此手机号实名时采用此姓名进行实名(请考虑重名情况)");
                analysis2.setText("手机号与身份证不一致,此手机号未用此身份证证件进行实名");
                break;
            case 4:
                if (idCard.equals("")) {
                    llConsistent2.setVisibility(View.GONE);
                    analysis2.setVisibility(View.GONE);
                    analysis.setText("手机号与姓名不一致,此手机号未用此姓名进行实名");
                    llLayout.setVisibility(View.VISIBLE);
                    analysisParams.weight = (float) 0.21;
                }
                frame.setImageDrawable(getResources().getDrawable(R.drawable.inconsistent_information_frame));
                frame2.setImageDrawable(getResources().getDrawable(R.drawable.inconsistent_information_frame));
                msgConsistent.setText("信息不一致");
                msgConsistent2.setText("信息不一致");
                analysis.setText("手机号与姓名不一致,此手机号未用此姓名进行实名");
                analysis2.setText("手机号与身份证不一致,此手机号未用此身份证证件进行实名");
                break;
        }
        // Writing the params back is what makes the width, weight and margin changes take effect.
        llAnalysis.setLayoutParams(analysisParams);
    }

    /**
     * 点击了返回按钮
     */
    public void finish(View view) {
        // Takes a View so it can serve as a click handler. It overloads, and does not replace, the
        // no-argument Activity.finish() that returnToPrevious calls.
        returnToPrevious();
    }

    /**
     * 点击了手机物理键的返回
     */
    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour, so the hardware back key follows the same
        // source-based route as the on-screen buttons.
        returnToPrevious();
    }

    /**
     * 点击了"前手机号"
     */
    public void clickFormerAccount(View view) {
        returnToPrevious();
    }

    /**
     * 跳转回从哪边跳转来的Activity
     */
    private void returnToPrevious() {
        // From "phone", it starts a new SearchAndPhoneActivity with backFrom 1 in a Bundle under
        // the "back" extra, then finishes this screen with the left-in/right-out animation. From
        // "record" it only finishes, revealing whatever lies below on the stack.
        if (source.equals("phone")) {
            Intent intent = new Intent();
            Bundle back = new Bundle();
            back.putInt("backFrom", 1);
            intent.putExtra("back", back);
            intent.setClass(CheckResultActivity.this, SearchAndPhoneActivity.class);
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
        } else if (source.equals("record")) {
            finish();
        }
    }
}
