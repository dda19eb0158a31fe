/*
 * Collects feedback text and a contact string and submits both to the server in a GET request.
 * onCreate wires the back button and makes both fields hide their hint while focused. On send it
 * hides the keyboard, checks that neither field is blank after trimming, builds the query URL and
 * sends it through a lazily created HTTP client. The JSON reply is parsed into UploadInfoRes. A
 * status of 1 shows thanks and closes the screen; any other status, or a network failure, shows a
 * retry message.
 */
package com.prirorio.face;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.prirorio.face.common.RTValues;
import com.prirorio.face.model.UploadInfoRes;
import com.prirorio.face.utils.DeviceHelper;
import com.prirorio.face.utils.JSonHelper;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import org.apache.http.Header;

public class FeedbackActivity extends Activity {

    /**
     * 联系方式
     */
    private static final String KEY_UMENG_CONTACT_INFO_PLAIN_TEXT = "plain";

    private String urlString = "http://face-api.example/trunk/index.php/add_user_feedback?";

    /**
     * Created on the first send that passes validation. Later sends reuse it after cancelling this
     * activity's pending requests.
     */
    private AsyncHttpClient client = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        findViewById(R.id.feedback_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        final EditText contentView = (EditText) findViewById(R.id.feedback_content);
        contentView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                    EditText _v = (EditText) v;
                if (!hasFocus) {
                    // The tag holds the hint that was saved when the field gained focus, so focus
                    // must have been gained before it is lost; losing focus puts that hint back.
                    _v.setHint(_v.getTag().toString());
                } else {
                    // On focus the hint is stored in the view's tag and then cleared, so the field
                    // shows no placeholder while the user types.
                    String hint = _v.getHint().toString();
                    _v.setTag(hint);
                    _v.setHint("");
                }
            }
        });

        final EditText contactView = (EditText) findViewById(R.id.feedback_contact);
        contactView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                  EditText _v = (EditText) v;
                if (!hasFocus) {
                    _v.setHint(_v.getTag().toString());
                } else {
                    String hint = _v.getHint().toString();
                    _v.setTag(hint);
                    _v.setHint("");
                }
            }
        });

        findViewById(R.id.feedback_send).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The keyboard is dismissed for each field's window token separately, and failures
                // are only printed, so validation and sending still run.
                InputMethodManager imm = (InputMethodManager) FeedbackActivity.this.getSystemService(INPUT_METHOD_SERVICE);
                try {
                    imm.hideSoftInputFromWindow(contentView.getWindowToken(), 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    imm.hideSoftInputFromWindow(contactView.getWindowToken(), 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Content is checked before contact, so if both are blank only the content message
                // appears; text made only of whitespace counts as blank.
                if (TextUtils.isEmpty(contentView.getText().toString().trim())) {
                    Toast.makeText(FeedbackActivity.this, getResources().getText(R.string.feedback_content_null), Toast.LENGTH_LONG).show();
                } else if (TextUtils.isEmpty(contactView.getText().toString().trim())) {
                    Toast.makeText(FeedbackActivity.this, getResources().getText(R.string.feedback_contact_null), Toast.LENGTH_LONG).show();
                } else {
                    if (client != null) {
                        // Cancelling this activity's requests stops an earlier submission that is
                        // still pending from also finishing and reporting its own result.
                        client.cancelRequests(FeedbackActivity.this, true);
                    } else {
                        client = com.prirorio.face.utils.HttpUtil.getClient();
                    }
                    // Only content and contact are escaped with Uri.encode; app version, device
                    // info and network name are appended unchanged, and type is fixed at 1.
                    urlString = "http://bq-api.example/index.php/addUserFeedback?content=" + Uri.encode(contentView.getText().toString()) + "&type=1&appVer=" + RTValues.apk_version + "&sysVer=" + DeviceHelper.getDeviceInfo() + "&netName=" + DeviceHelper.getNetworkTypeName(FeedbackActivity.this) + "&contact=" + Uri.encode(contactView.getText().toString());
                    client.get(FeedbackActivity.this, urlString, new BaseJsonHttpResponseHandler<UploadInfoRes>() {
                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String s, UploadInfoRes uploadInfoRes) {
                            Toast.makeText(FeedbackActivity.this,"提交反馈失败，请您稍后重试！",Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onSuccess(int i, Header[] headers, String s, UploadInfoRes uploadInfoRes) {
                            // onSuccess only means the HTTP request succeeded. The server's status
                            // field still decides the outcome, and only 1 counts as accepted.
                            if (uploadInfoRes.getStatus() == 1) {
                                Toast.makeText(FeedbackActivity.this,"感谢您的反馈",Toast.LENGTH_SHORT).show();
                                FeedbackActivity.this.finish();
                            } else {
                                Toast.makeText(FeedbackActivity.this,"提交反馈失败，请您稍后重试！",Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        protected UploadInfoRes parseResponse(String s, boolean b) throws Throwable {
                            // Converts the raw reply body into UploadInfoRes before it is handed
                            // to onSuccess or onFailure.
                            return JSonHelper.DeserializeJsonToObject(UploadInfoRes.class, s);
                        }
                    });
                }
            }
        });
    }

}
