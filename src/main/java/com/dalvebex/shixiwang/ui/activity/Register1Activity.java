/*
 * First registration step. It collects name, sex, birthday, home city, phone and email, and checks
 * that none of them is empty. It then passes them as extras to Register2Activity and closes
 * itself. Sex is stored in a field set by the two gender images, the birthday comes from
 * DateDialog, and the city name is turned into a code with CityUtil before it is sent.
 */
package com.dalvebex.shixiwang.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvebex.shixiwang.R;
import com.dalvebex.shixiwang.dialog.DateDialog;
import com.dalvebex.shixiwang.utils.CityUtil;
import com.dalvebex.shixiwang.utils.ToastUtils;

/**
 * 注册第一步: 基本资料, 交给Register2Activity(教育经历)一并提交
 */
public class Register1Activity extends AppCompatActivity implements View.OnClickListener {

    private EditText mEtName;
    private EditText mEtHome;
    private EditText mEtPhone;
    private EditText mEtEmail;
    private TextView mTvBirthday;
    private ImageView mIvMan;
    private ImageView mIvWoman;
    /**
     * Null until a gender image is tapped, so the empty check also catches an unchosen sex. "1"
     * means man and "2" means woman.
     */
    private String sex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register1);
        initView();
    }

    private void initView() {
        mEtName = (EditText) findViewById(R.id.et_name);
        mEtHome = (EditText) findViewById(R.id.et_home);
        mEtPhone = (EditText) findViewById(R.id.et_phone);
        mEtEmail = (EditText) findViewById(R.id.et_email);
        mTvBirthday = (TextView) findViewById(R.id.tv_birthday);
        mIvMan = (ImageView) findViewById(R.id.iv_man);
        mIvWoman = (ImageView) findViewById(R.id.iv_woman);
        // The phone field starts with the number passed in as "telephone" but stays editable. A
        // missing extra leaves the field blank.
        mEtPhone.setText(getIntent().getStringExtra("telephone"));

        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.btn_next).setOnClickListener(this);
        mIvMan.setOnClickListener(this);
        mIvWoman.setOnClickListener(this);
        mTvBirthday.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_man:
                sex = "1";
                // Both images are swapped together, so exactly one of them shows as selected.
                mIvMan.setImageResource(R.mipmap.button_gender_selected);
                mIvWoman.setImageResource(R.mipmap.button_gender);
                break;
            case R.id.iv_woman:
                sex = "2";
                mIvMan.setImageResource(R.mipmap.button_gender);
                mIvWoman.setImageResource(R.mipmap.button_gender_selected);
                break;
            case R.id.tv_birthday:
                final DateDialog dialog = new DateDialog();
                // The confirm button is looked up on the dialog that showDialog returns, so that
                // dialog has to be shown already. The birthday text changes only when confirm is
                // pressed.
                final AlertDialog alertDialog = dialog.showDialog(this);
                alertDialog.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The text view holds the date text itself, and that text is what gets
                        // sent as birth.
                        mTvBirthday.setText(dialog.getDate());
                        alertDialog.dismiss();
                    }
                });
                break;
            case R.id.btn_next:
                String name = mEtName.getText().toString().trim();
                String birth = mTvBirthday.getText().toString().trim();
                String live_city = mEtHome.getText().toString().trim();
                String telephone = mEtPhone.getText().toString().trim();
                String email = mEtEmail.getText().toString().trim();
                // The values are trimmed first, so a field containing only spaces counts as empty.
                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(sex) || TextUtils.isEmpty(birth)
                        || TextUtils.isEmpty(live_city) || TextUtils.isEmpty(telephone) || TextUtils.isEmpty(email)) {
                    ToastUtils.show(this, "请完善您的资料");
                    // The break leaves the user on this screen with the typed fields still in
                    // place.
                    break;
                }
                // 居住城市按城市代码提交, 查不到的城市名按"1"提交(同个人资料页)
                String cityCode = CityUtil.getCityCode(this, live_city);
                if (cityCode == null) {
                    cityCode = "1";
                }
                Intent intent = new Intent(this, Register2Activity.class);
                intent.putExtra("photo", "");
                intent.putExtra("name", name);
                intent.putExtra("sex", sex);
                intent.putExtra("birth", birth);
                intent.putExtra("live_city", cityCode);
                intent.putExtra("telephone", telephone);
                intent.putExtra("email", email);
                startActivity(intent);
                // Because this screen finishes here, pressing back in step two does not return to
                // this form.
                finish();
                break;
        }
    }
}
