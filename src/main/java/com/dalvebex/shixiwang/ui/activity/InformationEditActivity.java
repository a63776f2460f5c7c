/*
 * Edits the signed-in user's profile. onCreate builds the avatar popup, binds the form, then loads
 * the resume from the server with the stored token_userid appended to the URL, and onAfter fills
 * the form. Gender taps, the birthday dialog and the avatar flow update sex, the birthday label
 * and photo. The save branch of onClick reads these together with the text fields and posts them
 * back. The avatar flow runs through onActivityResult: a camera image (request 1) or an album
 * image (request 2) goes to the crop activity (request 3). Its 200×200 bitmap is written to
 * temp.jpg and uploaded, and the returned save_path becomes photo.
 */
package com.dalvebex.shixiwang.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalvebex.shixiwang.R;
import com.dalvebex.shixiwang.app.MyApplication;
import com.dalvebex.shixiwang.bean.ResumeBean;
import com.dalvebex.shixiwang.dialog.DateDialog;
import com.dalvebex.shixiwang.ui.fragment.MineFragment;
import com.dalvebex.shixiwang.ui.view.CircleImageView;
import com.dalvebex.shixiwang.utils.CityUtil;
import com.dalvebex.shixiwang.utils.JsonUtils;
import com.dalvebex.shixiwang.utils.NetWork;
import com.dalvebex.shixiwang.utils.SharePrefUtils;
import com.dalvebex.shixiwang.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONException;

public class InformationEditActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView mTvSave;
    private EditText mEtEmail, mEtHome;
    private EditText mEtPhone;
    private EditText mEtName;
    private CircleImageView mAvatar;
    private TextView mMaxEdu;
    private ImageView mIvWoman;
    private ImageView mIvMan;
    private ProgressBar bar;
    /**
     * Profile values from the last load. sex holds "1" or "2" once loaded or tapped. birth stays
     * null until a load succeeds, and the save branch uses that to refuse saving.
     */
    private String sex, max_edu, residence, email, fullname, birth, telephone;
    private TextView mTvBirthday;
    /**
     * show_photo is the avatar URL to display. The separate field photo is the server-side path
     * sent as "photo" when saving; both start from the intent extra and are replaced by the load,
     * and photo also by uploads.
     */
    private String show_photo;
    /**
     * Popup content inflated once in initImageSelect; its camera, album and cancel items send
     * their clicks to this activity's onClick.
     */
    private View view;
    /**
     * Created on the first avatar tap by showCameraPopWindow and reused after that.
     */
    private PopupWindow window;
    private TextView tv_camera;
    private TextView tv_album;
    private TextView tv_cancel;
    private File file;
    private String photo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information_edit);
        // Must come before any avatar tap, because the popup is built around the view inflated
        // here.
        initImageSelect();
        initView();
        getDataFromNet();
    }

    private void getDataFromNet() {
        // Offline, the form stays on its layout defaults and birth stays null, so saving is
        // refused; the load is attempted only from onCreate.
        if (!NetWork.isNetworkConnected(this)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.show(InformationEditActivity.this, "网络异常，请设置网络");
                }
            });
        } else {
            // The user id is appended directly to the path, with no separator or query key.
            OkHttpUtils.get().url("https://www.portal.example/appresume/index"
                    + SharePrefUtils.getString(this, "token_userid", "")).build().execute(new StringCallback() {
                // Set only on result code 1. onAfter runs after onResponse and fills the views
                // only when this is non-null, so the form keeps its layout defaults on any
                // failure, and saving is refused until they are filled.
                private ResumeBean resumebean;

                @Override
                public void onError(Call call, Exception e) {
                    ToastUtils.show(InformationEditActivity.this, "网络错误");
                }

                @Override
                public void onResponse(String response) {
                    try {
                        int resultCode = JsonUtils.getResultCode(response);
                        if (resultCode == 1) {
                            resumebean = JsonUtils.getResultObject(response);
                        } else if (resultCode == 2) {
                            ToastUtils.show(InformationEditActivity.this, JsonUtils.getResultMsg(response));
                        } else if (resultCode == 3) {
                            ToastUtils.show(InformationEditActivity.this, "登录已过期,请重新登录");
                            SharePrefUtils.putString(InformationEditActivity.this, "token", "");
                            startActivity(new Intent(InformationEditActivity.this, LoginActivity.class));
                            MineFragment.mActivity.finish();
                            finish();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAfter() {
                    // Runs once the request has finished and hides the progress bar that onBefore
                    // showed.
                    bar.setVisibility(View.GONE);
                    if (resumebean != null) {
                        initData(resumebean);
                    }
                }

                @Override
                public void onBefore(Request request) {
                    bar.setVisibility(View.VISIBLE);
                }
            });
        }

    }

    private void initView() {
        // The photo values from the intent extra seed photo, so a save still sends a photo value
        // even if the network load never returns.
        ResumeBean resumebean = (ResumeBean) getIntent().getSerializableExtra("resumebean");
        if (resumebean != null) {
            show_photo = resumebean.getShow_photo();
            photo = resumebean.getPhoto();
        }
        mEtHome = (EditText) findViewById(R.id.et_home);
        mEtEmail = (EditText) findViewById(R.id.et_email);
        mEtPhone = (EditText) findViewById(R.id.et_phone);
        mTvBirthday = (TextView) findViewById(R.id.tv_birthday);
        mIvWoman = (ImageView) findViewById(R.id.iv_woman);
        mIvMan = (ImageView) findViewById(R.id.iv_man);
        mEtName = (EditText) findViewById(R.id.et_name);
        mMaxEdu = (TextView) findViewById(R.id.tv_max_edu);
        mTvSave = (TextView) findViewById(R.id.tv_clean_all);

        findViewById(R.id.tv_avatar).setOnClickListener(this);
        mAvatar = (CircleImageView) findViewById(R.id.iv_avatar);
        bar = (ProgressBar) findViewById(R.id.probar);
        findViewById(R.id.iv_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText("个人资料");


        mIvMan.setOnClickListener(this);
        mIvWoman.setOnClickListener(this);
        mTvBirthday.setOnClickListener(this);
        mTvSave.setOnClickListener(this);
        mTvSave.setText("保存");
    }

    private void initData(ResumeBean resumebean) {
        fullname = resumebean.getFullname();
        sex = resumebean.getSex();
        // Joined as year-month, e.g. 1995 and 6 give "1995-6". This string is shown in the
        // birthday label and sent back unchanged unless the user picks a new date.
        birth = resumebean.getBirthyear() + "-" + resumebean.getBirthmonth();
        telephone = resumebean.getTelephone();
        email = resumebean.getEmail();
        max_edu = resumebean.getMax_education_cn();
        residence = resumebean.getResidence();
        show_photo = resumebean.getShow_photo();
        photo = resumebean.getPhoto();

        mEtName.setText(fullname);
        mMaxEdu.setText(max_edu);
        // With no display URL, the bundled default head image is shown instead.
        if (TextUtils.isEmpty(show_photo)) {
            Glide.with(MyApplication.context).load(R.mipmap.icon_head).asBitmap().
                    into(mAvatar);
        } else {
            Glide.with(MyApplication.context).load(show_photo).asBitmap().into(mAvatar);
        }
        // Any other sex value leaves both gender icons as the layout drew them.
        if (TextUtils.equals(sex, "1")) {
            mIvMan.setImageResource(R.mipmap.button_gender_selected);
            mIvWoman.setImageResource(R.mipmap.button_gender);
        } else if ((TextUtils.equals(sex, "2"))) {
            mIvMan.setImageResource(R.mipmap.button_gender);
            mIvWoman.setImageResource(R.mipmap.button_gender_selected);
        }

        mTvBirthday.setText(birth);
        mEtPhone.setText(telephone);
        mEtEmail.setText(email);
        mEtHome.setText(residence);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_avatar:
                // The storage permission request is asynchronous and its outcome is not awaited;
                // the popup opens either way.
                checkPermiss();
                showCameraPopWindow();
                break;
            case R.id.iv_man:
                // Each tap stores the code and swaps the two icons, so exactly one of them shows
                // as selected.
                sex = "1";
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
                final AlertDialog alertDialog = dialog.showDialog(this);
                // The confirm button is part of the dialog's layout, so it is looked up on the
                // returned AlertDialog. Its handler copies the picked date into the birthday
                // label, which is what save reads.
                alertDialog.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        String date = dialog.getDate();
                        mTvBirthday.setText(date);
                        alertDialog.dismiss();
                    }
                });
                break;

            case R.id.tv_album:
                // Opens the gallery for any image type; the picked URI comes back with request
                // code 2.
                Intent picIntent = new Intent(Intent.ACTION_PICK, null);
                picIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(picIntent, 2);
                window.dismiss();
            case R.id.tv_cancel:
                window.dismiss();
                break;
            case R.id.tv_camera:
                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                // The camera writes the photo to temp.jpg at the external storage root.
                // onActivityResult reads the same path for request 1, so it needs no data intent.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp.jpg")));
                startActivityForResult(intent, 1);
                window.dismiss();
                break;
            case R.id.tv_clean_all:
                // ------------保存更改的数据----------
                // The field birth is set only once the profile has loaded; before that the form holds
                // the layout's defaults, which would overwrite the saved profile.
                if (this.birth == null) {
                    ToastUtils.show(this, "网络错误");
                    break;
                }
                // The form is read at save time. This local birth is the label text and shadows
                // the field of the same name.
                String name = mEtName.getText().toString().trim();
                String birth = mTvBirthday.getText().toString().trim();
                String phone = mEtPhone.getText().toString().trim();
                String email = mEtEmail.getText().toString().trim();
                String live_city = mEtHome.getText().toString().trim();
                // Only the part after the first "/" is looked up, e.g. "Province/City" becomes
                // "City".
                if (live_city.contains("/")) {
                    live_city = live_city.substring(live_city.indexOf("/") + 1);
                }
                // CityUtil maps the city name to a code; when no code is found, "1" is sent.
                String cityCode = CityUtil.getCityCode(this, live_city);
                if (cityCode == null) {
                    cityCode = "1";
                }
                // photo is either the server save_path from the latest avatar upload or the photo
                // from the loaded resume. sex may still be null if no gender was loaded or tapped.
                OkHttpUtils.post().url("https://www.portal.example/appresume/info"
                        + SharePrefUtils.getString(this, "token_userid", ""))
                        .addParams("photo", photo)
                        .addParams("fullname", name)
                        .addParams("sex", sex)
                        .addParams("birthday", birth)
                        .addParams("live_city", cityCode)
                        .addParams("telephone", phone)
                        .addParams("email", email)
                        .build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtils.show(InformationEditActivity.this, "网络错误");
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            int resultCode = JsonUtils.getResultCode(response);
                            // On success the server's message is shown and the screen closes.
                            if (resultCode == 1) {
                                ToastUtils.show(InformationEditActivity.this, JsonUtils.getResultMsg(response));
                                finish();
                            } else if (resultCode == 2) {
                                ToastUtils.show(InformationEditActivity.this, JsonUtils.getResultMsg(response));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                break;
        }
    }

    private void initImageSelect() {
        view = View.inflate(this, R.layout.camera_option_pop, null);
        tv_camera = (TextView) view.findViewById(R.id.tv_camera);
        tv_album = (TextView) view.findViewById(R.id.tv_album);
        tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        tv_camera.setOnClickListener(this);
        tv_album.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);

    }

    private void showCameraPopWindow() {
        // Built on first use and reused; a tap while it is showing closes it instead.
        if (window == null) {
            initCameraPopWindow();
        }
        if (window.isShowing()) {
            window.dismiss();
        } else {
            window.showAtLocation(view, Gravity.BOTTOM, 0, 0);
            window.update();
        }
    }

    private void initCameraPopWindow() {
        // Full width and content height, and focusable so it takes key input such as back.
        window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setAnimationStyle(R.style.dialog_anim);
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
    }

    private void checkPermiss() {
        // Requests write access to external storage, where the camera and crop images go as
        // temp.jpg. The answer is only passed to super in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 703);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * The most recent cropped avatar, kept after it is shown and saved to file.
     */
    private Bitmap bitmap = null;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes are 1 for camera, 2 for album and 3 for crop. The camera result is read
        // from its output file, so it needs no data. Album and crop results need a non-null data
        // intent, and for them resultCode is not checked.
        if (requestCode != 0) {
            if (requestCode == 1 && resultCode == RESULT_OK) { // 相机返回结果
                File picture = new File(Environment.getExternalStorageDirectory() + "/temp.jpg");
                startPhotoZoom(Uri.fromFile(picture));
            }

            if (data != null) {
                if (requestCode == 2) // 相册返回结果
                    startPhotoZoom(data.getData());

                if (requestCode == 3) { // 剪切图片返回结果
                    if (data != null) {
                        Bundle extras = data.getExtras();
                        if (extras != null) {
                            // The crop intent asks for return-data, so the cropped bitmap comes
                            // back in the extras under "data" rather than as a file.
                            bitmap = extras.getParcelable("data");
                            mAvatar.setImageBitmap(bitmap);
                            // The crop overwrites the same temp.jpg the camera used. That file is
                            // sent as the multipart field avatar with the file name "1.jpg".
                            File file = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
                            File file1 = savePic(bitmap, file);
                            Log.e("file", file1.length() + "");
                            // 上传图片
                            OkHttpUtils
                                    .post()
                                    .url("https://www.portal.example/appresume/avatar"
                                            + SharePrefUtils.getString(this, "token_userid", ""))
                                    .addFile("avatar", "1.jpg", file1).build()
                                    .execute(new StringCallback() {
                                        @Override
                                        public void onError(Call call, Exception e) {
                                            ToastUtils.show(InformationEditActivity.this, "网络错误");
                                        }

                                        @Override
                                        public void onResponse(String response) {
                                            try {
                                                // Only save_path is kept. It becomes photo and is
                                                // sent as "photo" on the next save. show_path is
                                                // read and not stored.
                                                String save_path = JsonUtils.getResultStr(response, "save_path");
                                                JsonUtils.getResultStr(response, "show_path");
                                                setPath(save_path);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                        }
                    }

                }
            }

        }

    }

    /**
     * Stores the uploaded avatar's server path so the next save sends it as photo. The displayed
     * avatar is already the local bitmap.
     */
    private void setPath(String string) {
        photo = string;
    }

    /**
     * save the bitmap to file
     *
     * @param bm
     * @param file
     */
    private File savePic(Bitmap bm, File file) {
        // Compresses into memory first, then writes all the bytes to the file in one call.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos); // 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
        byte[] bytes = baos.toByteArray();
        try {
            FileOutputStream fos = new FileOutputStream(file);
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            bos.write(bytes);
            if (baos != null) {
                baos.close();
            }
            if (bos != null) {
                bos.close();
            }
            if (fos != null) {
                fos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns the same File it was given whether or not the write succeeded; exceptions are
        // only printed.
        return file;
    }

    /**
     * 裁剪
     *
     * @param uri
     */
    public void startPhotoZoom(Uri uri) {
        // Asks the system crop activity for a 1:1 selection scaled to 200×200 pixels and returned
        // inline (return-data). The result under request 3 therefore carries the bitmap itself.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 3);
    }

}
