/*
 * Runs real-name verification for the current user. loadData requests the auth profile, then fills
 * the name and ID fields from the shared EntityAuthBean held by SDK, and shows the photo button
 * only when that bean's uploadIcon is set. The photo button opens a picker, and a RESULT_OK reply
 * marks a photo as chosen. Submit posts the name and ID directly, or, when a photo is required,
 * uploads it first and posts with the returned key. On success the bean is updated, the result is
 * RESULT_OK and the screen finishes; while mustAuth holds, Back is ignored.
 */
package com.garnorio.ccpay.app.user;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garnorio.ccpay.R;
import com.garnorio.ccpay.app.base.BaseTitleFragmentActivity;
import com.garnorio.ccpay.bean.EntityAuthBean;
import com.garnorio.ccpay.network.KeyValuePair;
import com.garnorio.ccpay.network.SimpleIProtocolListener;
import com.garnorio.ccpay.network.protocols.ProtocolSdkGetUserAuthProfile;
import com.garnorio.ccpay.network.protocols.ProtocolSdkUserAddAuth;
import com.garnorio.ccpay.network.protocols.ProtocolUploadImg;
import com.garnorio.ccpay.sdk.SDK;
import com.garnorio.ccpay.utils.ToastUtils;
import com.garnorio.ccpay.utils.startactivity.ActivityUtils;


/**
 * 实名认证界面：读取认证资料，提交真实姓名与身份证号（资料要求时先上传证件照），成功返回RESULT_OK
 */
public class UserAuthActivity extends BaseTitleFragmentActivity implements View.OnClickListener {

    /** 选择照片的请求码，同ActivityUtils.startChoicePhotoActivity */
    private static final int REQUEST_CHOICE_PHOTO = 1300;

    /** 真实姓名 */
    private EditText mNameEt;
    /** 身份证号 */
    private EditText mCardEt;
    /** 证件照 */
    private TextView mPhotoTv;
    /** 提交 */
    private TextView mSubmitTv;
    /** 是否已选择证件照 */
    private boolean mHasPhoto;

    @Override
    protected int getLayoutId() {
        return R.layout.lion_activity_user_auth;
    }

    @Override
    protected void initViews_BaseTitleFragmentActivity() {
        mNameEt = (EditText) findViewById(R.id.lion_activity_user_auth_name);
        mCardEt = (EditText) findViewById(R.id.lion_activity_user_auth_card);
        mPhotoTv = (TextView) findViewById(R.id.lion_activity_user_auth_photo);
        mSubmitTv = (TextView) findViewById(R.id.lion_activity_user_auth_submit);
        mPhotoTv.setOnClickListener(this);
        mSubmitTv.setOnClickListener(this);
    }

    @Override
    protected void loadData(Context context) {
        // The profile callback ignores its response and reads the shared bean from SDK instead.
        // The fields therefore show whatever that bean holds when the callback runs, and
        // uploadIcon also decides later whether submit demands a photo.
        new ProtocolSdkGetUserAuthProfile(context, new SimpleIProtocolListener() {
            @Override
            public void onSuccess(Object response) {
                EntityAuthBean bean = SDK.getInstance().getEntityAuthBean();
                mNameEt.setText(bean.userName);
                mCardEt.setText(bean.userCard);
                mPhotoTv.setVisibility(bean.uploadIcon ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(int code, String message) {
                ToastUtils.showShortToast(mContext, message);
            }
        }).postRequest();
    }

    @Override
    public void onClick(View v) {
        if (v == mPhotoTv) {
            ActivityUtils.startChoicePhotoActivity(this);
        } else if (v == mSubmitTv) {
            submit();
        }
    }

    /**
     * 提交认证：资料要求证件照时先上传，再带上图片key提交
     */
    private void submit() {
        // Both values are trimmed, so input of only spaces is sent as an empty string; accepting
        // or rejecting the values is left to the server's reply.
        final String name = mNameEt.getText().toString().trim();
        final String card = mCardEt.getText().toString().trim();
        // The photo requirement is read from the shared bean at submit time. When no photo is
        // needed, the request goes out with a null photo key.
        if (!SDK.getInstance().getEntityAuthBean().uploadIcon) {
            addAuth(name, card, null);
            return;
        }
        // Only onActivityResult sets mHasPhoto, so until a photo has been picked a toast asks for
        // one and nothing is uploaded.
        if (!mHasPhoto) {
            ToastUtils.showShortToast(mContext, getString(R.string.lion_text_user_auth_photo_none));
            return;
        }
        ProtocolUploadImg.upload(this, new SimpleIProtocolListener() {
            @Override
            public void onSuccess(Object response) {
                // The upload's response is a KeyValuePair whose second holds the image key, which
                // addAuth sends as the photo URL.
                final String key = ((KeyValuePair<Integer, String>) response).second;
                // 上传的加载弹窗在此回调之后关闭，提交放到其后
                mSubmitTv.post(new Runnable() {
                    @Override
                    public void run() {
                        addAuth(name, card, key);
                    }
                });
            }

            @Override
            public void onFailure(int code, String message) {
                ToastUtils.showShortToast(mContext, message);
            }
        });
    }

    private void addAuth(final String name, final String card, String photoKey) {
        // The loading dialog opened here is closed in onFinish rather than in each branch, so
        // success and failure share one close.
        showDlgLoading(getString(R.string.lion_text_user_auth_submitting));
        // Name, ID and photo key are chained onto the request before postRequest; photoKey is null
        // when no photo is needed.
        new ProtocolSdkUserAddAuth(this, new SimpleIProtocolListener() {
            @Override
            public void onSuccess(Object response) {
                // The shared bean takes the values just sent, so mustAuth turns false once both
                // are non-empty and Back works again elsewhere. The toast shows the server's text
                // from the pair's second.
                EntityAuthBean bean = SDK.getInstance().getEntityAuthBean();
                bean.userName = name;
                bean.userCard = card;
                ToastUtils.showShortToast(mContext, ((KeyValuePair<Integer, String>) response).second);
                // RESULT_OK tells the caller that verification succeeded; a failure leaves the
                // result unset and the screen open.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(int code, String message) {
                // 被拒绝时提示原因，留在本界面
                ToastUtils.showShortToast(mContext, message);
            }

            @Override
            public void onFinish() {
                closeDlgLoading();
            }
        }).setRealName(name).setId_card_number(card).setId_photo_url(photoKey).postRequest();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker's request code with RESULT_OK counts. A cancelled pick leaves mHasPhoto
        // as it was, so an earlier choice stays valid.
        if (requestCode == REQUEST_CHOICE_PHOTO && resultCode == RESULT_OK) {
            mHasPhoto = true;
            mPhotoTv.setText(R.string.lion_text_user_auth_photo_chosen);
        }
    }

    @Override
    public void onBackPressed() {
        // 必须实名认证时不能离开（标题栏的关闭也已隐藏）
        if (!SDK.getInstance().getEntityAuthBean().mustAuth()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void release_BaseTitleFragmentActivity() {
        // The views are cleared in the base class's release step so they are not held after the
        // screen goes away.
        mNameEt = null;
        mCardEt = null;
        mPhotoTv = null;
        mSubmitTv = null;
    }
}
