/*
 * Shows the settings screen where the user picks the output file format and the bitrate quality,
 * both kept as strings in shared preferences under Const.KEY_TYPE_FORMAT and
 * Const.KEY_TYPE_QUALITY. On creation the stored values are read, set to .mp3 and 128 kbps when
 * empty, and shown in two labels. All three bound rows send their clicks to onViewClicked. The
 * format row switches between .mp3 and .wav and saves the new value at once. The quality row opens
 * a dialog that holds the radio choice in typeQuality and saves it only when the setup button is
 * pressed.
 */
package com.zenvivel.pitchchanger.activities;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.appbar.AppBarLayout;
import com.zenvivel.pitchchanger.R;
import com.zenvivel.pitchchanger.base.BaseActivity;
import com.zenvivel.pitchchanger.utils.Const;
import com.zenvivel.pitchchanger.utils.SharePreferenceUtils;

public class SettingActivity extends BaseActivity {

    @BindView(R.id.img_left)
    ImageView imgLeft;
    @BindView(R.id.ln_left)
    LinearLayout lnLeft;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.edt_search)
    EditText edtSearch;
    @BindView(R.id.img_clear)
    ImageView imgClear;
    @BindView(R.id.ln_edt_search)
    RelativeLayout lnEdtSearch;
    @BindView(R.id.img_right)
    ImageView imgRight;
    @BindView(R.id.ln_right)
    LinearLayout lnRight;
    @BindView(R.id.rlHeaderBar)
    RelativeLayout rlHeaderBar;
    @BindView(R.id.app_bar_question)
    AppBarLayout appBarQuestion;
    @BindView(R.id.relay_file_format)
    RelativeLayout relayFileFormat;
    @BindView(R.id.relay_file_quality)
    RelativeLayout relayFileQuality;
    @BindView(R.id.img_search_hint)
    ImageView imgSearchHint;
    @BindView(R.id.edt_search_audio)
    EditText edtSearchAudio;
    @BindView(R.id.img_clear_audio)
    ImageView imgClearAudio;
    @BindView(R.id.rl_edt_search)
    RelativeLayout rlEdtSearch;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.rl_search)
    RelativeLayout rlSearch;
    @BindView(R.id.tv_quality)
    TextView tvQuality;
    @BindView(R.id.tv_type_format)
    TextView tvTypeFormat;
    /**
     * Set to this activity in initViews and used as the Context for preferences and the dialog.
     */
    private Activity mActivity;
    /**
     * Holds either the last stored quality or a dialog pick that hasn't been saved yet, so it can
     * differ from the preference after Cancel.
     */
    private String typeQuality;
    private String typeFormat;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void createView() {
        initViews();
        initData();
    }


    private void initViews() {
        mActivity = this;

        tvTitle.setText("Settings");
        lnRight.setVisibility(View.GONE);

        typeQuality = SharePreferenceUtils.getStringData(mActivity, Const.KEY_TYPE_QUALITY);
        typeFormat = SharePreferenceUtils.getStringData(mActivity, Const.KEY_TYPE_FORMAT);


        // An empty stored string means no format was ever saved. The default is written first and
        // then read back, so the field and the preference hold the same text.
        if (typeFormat.isEmpty()) {
            SharePreferenceUtils.insertStringData(mActivity, Const.KEY_TYPE_FORMAT, ".mp3");
            typeFormat = SharePreferenceUtils.getStringData(mActivity, Const.KEY_TYPE_FORMAT);

        }

        // Same defaulting as for the format: an empty quality becomes "128 kbps" in both the
        // preference and the field.
        if (typeQuality.isEmpty()) {
            SharePreferenceUtils.insertStringData(mActivity, Const.KEY_TYPE_QUALITY, "128 kbps");
            typeQuality = SharePreferenceUtils.getStringData(mActivity, Const.KEY_TYPE_QUALITY);
        }

        tvQuality.setText(typeQuality);
        tvTypeFormat.setText(typeFormat);

    }

    private void initData() {

    }

    @OnClick({R.id.ln_left, R.id.relay_file_format, R.id.relay_file_quality})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ln_left:
                onBackPressed();
                break;
            case R.id.relay_file_format:
                // A two-state toggle keyed on the displayed text: ".mp3" becomes ".wav", and any
                // other text becomes ".mp3". The label and the preference change together so they
                // stay equal.
                if (tvTypeFormat.getText().toString().equals(".mp3")) {
                    tvTypeFormat.setText(".wav");
                    SharePreferenceUtils.insertStringData(mActivity, Const.KEY_TYPE_FORMAT, ".wav");
                } else {
                    tvTypeFormat.setText(".mp3");
                    SharePreferenceUtils.insertStringData(mActivity, Const.KEY_TYPE_FORMAT, ".mp3");
                }
                break;
            case R.id.relay_file_quality:
                showDialogQuality();
                break;
        }

    }

    private void showDialogQuality() {
        Dialog dialog = new Dialog(mActivity);
        dialog.setContentView(R.layout.dialog_file_quality);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // The dialog is 90% of the screen width; for example, 1080 px becomes 972 px. Its height
        // wraps the content.
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.9f);
        // Because the dialog can't be cancelled, Back and outside touches do nothing, so only
        // Cancel or Setup close it.
        dialog.setCancelable(false);
        dialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);

        RadioGroup radioGroup = dialog.findViewById(R.id.radio_group);
        TextView btnCancel = dialog.findViewById(R.id.btn_cancel);
        TextView btnSetup = dialog.findViewById(R.id.btn_setup);

        RadioButton radio128 = dialog.findViewById(R.id.radio_128);
        RadioButton radio192 = dialog.findViewById(R.id.radio_192);
        RadioButton radio256 = dialog.findViewById(R.id.radio_256);
        RadioButton radio320 = dialog.findViewById(R.id.radio_320);

        // Reread from preferences so that a pick left in typeQuality by an earlier Cancel doesn't
        // preselect the wrong button.
        typeQuality = SharePreferenceUtils.getStringData(mActivity, Const.KEY_TYPE_QUALITY);

        // Preselects the radio whose label equals the stored text. A value that matches none of
        // the first three, such as an unknown string, checks the 320 button.
        if (radio128.getText().toString().equals(typeQuality)) {
            radio128.setChecked(true);
        } else if (radio192.getText().toString().equals(typeQuality)) {
            radio192.setChecked(true);
        } else if (radio256.getText().toString().equals(typeQuality)) {
            radio256.setChecked(true);
        } else {
            radio320.setChecked(true);
        }

        // Each change only updates typeQuality in memory, and nothing is saved until Setup. Any
        // checked id other than the first three maps to 320 kbps.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                int id = radioGroup.getCheckedRadioButtonId();
                switch (id) {
                    case R.id.radio_128:
                        typeQuality = "128 kbps";
                        break;
                    case R.id.radio_192:
                        typeQuality = "192 kbps";
                        break;
                    case R.id.radio_256:
                        typeQuality = "256 kbps";
                        break;
                    default:
                        typeQuality = "320 kbps";
                        break;
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        btnSetup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saves the picked quality, then sets the label from the stored value so the
                // screen shows what was actually saved.
                SharePreferenceUtils.insertStringData(mActivity, Const.KEY_TYPE_QUALITY, typeQuality);
                tvQuality.setText(SharePreferenceUtils.getStringData(mActivity, Const.KEY_TYPE_QUALITY));
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();


    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Fills the @BindView fields and hooks onViewClicked to this activity's views. The fields
        // stay null until this call.
        ButterKnife.bind(this);
    }
}
