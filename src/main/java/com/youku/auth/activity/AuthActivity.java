/*
 * Screen that checks for the client app needed for authorization and shows a prompt when that app
 * is missing or too old. When the app's auth activity exists, it fetches an auth sign through
 * AuthManager and hands the sign to that activity with startActivityForResult. onCreate chooses
 * the path: it either sets resultCode, message and buttonText for the prompt, or calls
 * requestAuth. The request callbacks, onActivityResult, the back key and the title-bar back button
 * each report to AuthManager.unionTokenResult and then close the screen. The prompt button opens
 * the store listing for the client app.
 */
package com.youku.auth.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.youku.auth.AuthManager;
import cn.dallevan.auth.youku_account.R;
import com.youku.auth.callback.ICallback;
import com.youku.auth.data.AuthSign;
import com.youku.auth.result.Result;
import com.youku.auth.result.TResult;
import com.youku.auth.utils.Logger;
import com.youku.auth.utils.SysUtil;

public class AuthActivity extends Activity implements View.OnClickListener {
    String unitId;
    String source;
    ProgressBar progressBar;
    private TextView contentText;
    private Button actionButton;
    private ImageView backButton;
    private LinearLayout authLayout;
    /**
     * Stays at the cancel code while the auth sign request runs, so leaving during the wait
     * reports a cancel; onCreate overwrites it only for the two prompt cases.
     */
    private int resultCode = Result.ERROR_CANCEL;
    /**
     * Used twice: shown in contentText on the prompt and passed as the result message when the
     * user leaves.
     */
    private String message;
    private String buttonText;

    /**
     * Resolves a resource by name through the application context's package, so layouts, views and
     * strings come from the host app's resources. Returns 0 when there is no application context
     * or no resource of that name; for example, a host without "yk_auth_waiting" gives 0 for that
     * id.
     */
    private int getResourceId(Context context, String type, String name) {
        int resId = 0;
        Context appContext = context.getApplicationContext();
        if (appContext == null) {
            return resId;
        }
        String packageName = appContext.getPackageName();
        Resources resources = appContext.getResources();
        resId = resources.getIdentifier(name, type, packageName);
        return resId;
    }

    private void readIntentExtras() {
        // 获取intent中参数
        unitId = getIntent().getStringExtra("unit_id");
        source = getIntent().getStringExtra("from");
    }

    /**
     * Shows the spinner, then asks AuthManager for an auth sign. Both outcomes are posted with
     * runOnUiThread, so the view changes, activity start and finish run on the UI thread.
     */
    public void requestAuth() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }

        AuthManager.getInstance().requestAuth(new ICallback() {
            public void handleSuccess(final TResult<AuthSign> result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressBar != null) {
                            progressBar.setVisibility(View.GONE);
                        }

                        // Only a non-empty sign continues; a null result, null data or empty sign
                        // reports ERROR_UNKNOWN and closes the screen.
                        if (result != null && result.data != null && !TextUtils.isEmpty(result.data.authSign)) {
                            String authSign = result.data.authSign;
                            String packageName = getPackageName();
                            String appName = SysUtil.getAppName(AuthActivity.this, packageName);
                            String appSign = SysUtil.getAppSign(getApplicationContext(), packageName);
                            //组装intent,准备启动授权界面
                            Intent intent = new Intent();
                            // Explicit component in the client app. The extras carry the sign,
                            // this host's package, signature and app name, plus the caller's unit
                            // and source. Request code 101 is the one matched in onActivityResult.
                            intent.setClassName("com.youku.phone",
                                    "com.youku.usercenter.passport.activity.PassportYKAuthActivity");
                            intent.putExtra("authSign", authSign);
                            intent.putExtra("authAppId", SysUtil.getAuthAppId());
                            intent.putExtra("mAuthAppPkg", packageName);
                            intent.putExtra("authAppSign", appSign);
                            intent.putExtra("appName", appName);
                            intent.putExtra("unitId", unitId);
                            intent.putExtra("from", source);
                            startActivityForResult(intent, 101);
                        } else {
                            AuthManager.getInstance().unionTokenResult(Result.ERROR_UNKNOWN, "response has no data");
                            finish();
                        }
                    }
                });
            }

            public void handleFailure(final TResult<AuthSign> result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressBar != null) {
                            progressBar.setVisibility(View.GONE);
                        }
                        // The error code and message from the request are passed through
                        // unchanged.
                        AuthManager.getInstance().unionTokenResult(result.getResultCode(), result.getResultMsg());
                        finish();
                    }
                });
            }

            // Both overrides cast the plain Result to TResult<AuthSign> before delegating, so a
            // Result of another class would fail the cast here.
            @Override
            public void onFailure(Result result) {
                handleFailure((TResult<AuthSign>) result);
            }

            @Override
            public void onSuccess(Result result) {
                handleSuccess((TResult<AuthSign>) result);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A RESULT_OK reply to request 101 reports its own code; any other reply to it reports a
        // cancel. Both finish here.
        if (101 == requestCode && Activity.RESULT_OK == resultCode) {
            if (data != null) {
                // If the reply lacks a "resultCode" extra, ERROR_UNKNOWN is reported; a RESULT_OK
                // reply with no data finishes without any report.
                int clientResultCode = data.getIntExtra("resultCode", Result.ERROR_UNKNOWN);
                String resultMsg = data.getStringExtra("resultMsg");
                AuthManager.getInstance().unionTokenResult(clientResultCode, resultMsg);
            }
            finish();
        } else if (101 == requestCode) {
            // The cancel message comes from the string resource, not from the reply.
            AuthManager.getInstance().unionTokenResult(Result.ERROR_CANCEL,
                    getResources().getString(R.string.passport_yk_auth_user_close_page));
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // resultCode is -105 (cancel) and message is null unless onCreate set -107 or -108. It is
        // reported before super closes the screen.
        AuthManager.getInstance().unionTokenResult(resultCode, message);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (actionButton != null && v == actionButton) {
            // 去应用商店下载优酷视频
            try {
                Uri uri = Uri.parse("market://details?id=com.youku.phone");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (Exception e) {
                SysUtil.showToast(AuthActivity.this, getResources().getString(R.string.passport_yk_auth_has_no_market));
            }
        } else if (backButton != null && v == backButton) {
            // 回退
            AuthManager.getInstance().unionTokenResult(resultCode, message);
            finish();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //没有传递intent
        if (getIntent() == null) {
            finish();
        }

        try {
            // The layout is looked up by name; an id of 0 makes setContentView throw, and the
            // error is only logged, which leaves every view null. That is why later view use
            // checks for null.
            setContentView(getResourceId(this, "layout", "passport_auth_precondition_layout"));
        } catch (Exception e) {
            Logger.error("layout getIdentifier exception");
        }

        //获取intent传递过来的参数
        readIntentExtras();

        // findViewById returns null for an id of 0. A null actionButton throws on
        // setOnClickListener, which skips the backButton listener; the exception is only logged.
        try {
            //初始化配置
            authLayout = findViewById(getResourceId(this, "id", "yk_auth_layout"));
            contentText = findViewById(getResourceId(AuthActivity.this, "id", "passport_yk_auth_pre_content"));
            actionButton = findViewById(getResourceId(AuthActivity.this, "id", "passport_yk_auth_pre_btn"));
            progressBar = findViewById(getResourceId(AuthActivity.this, "id", "yk_auth_waiting"));
            backButton = findViewById(getResourceId(AuthActivity.this, "id", "passport_titlebar_back"));
            actionButton.setOnClickListener(this);
            backButton.setOnClickListener(this);
        } catch (Exception e) {
            Logger.error("findViewById getIdentifier exception");
        }

        //判断是否有优酷客户端
        if (!SysUtil
                .isAppInstalled(AuthActivity.this, "com.youku.phone")) {
            // Client app not installed: the prompt shows with the store button, and this code is
            // what a back press reports.
            resultCode = Result.ERROR_NOT_INSTALL_YOUKU;
            if (authLayout != null) {
                authLayout.setVisibility(View.VISIBLE);
            }

            int messageResId = getResourceId(AuthActivity.this, "string", "passport_yk_auth_no_app");
            int buttonResId = getResourceId(AuthActivity.this, "string", "passport_yk_auth_no_app_button");
            // getString throws for an id of 0. If either lookup fails, both texts fall back to
            // empty strings, even when the button text was already read.
            try {
                buttonText = getResources().getString(buttonResId);
                message = getResources().getString(messageResId);
            } catch (Exception e) {
                buttonText = "";
                message = "";
                Logger.error("getIdentifier exception");
            }

            if (contentText != null) {
                contentText.setText(message);
            }

            if (actionButton != null) {
                actionButton.setText(buttonText);
            }
        } else {
            //判断版本号是否过低
            if (SysUtil
                    .hasActivity(AuthActivity.this, "com.youku.phone",
                            "com.youku.usercenter.passport.activity.PassportYKAuthActivity")) {
                //检查通过
                if (authLayout != null) {
                    // The target auth activity exists, so the prompt stays hidden and the sign
                    // request starts; resultCode stays at cancel for a back press during the wait.
                    authLayout.setVisibility(View.GONE);
                }
                //去请求AuthSign
                requestAuth();
            } else {
                //去更新版本
                resultCode = Result.ERROR_VERSION_NEED_UPDATE;
                if (authLayout != null) {
                    authLayout.setVisibility(View.VISIBLE);
                }

                int messageResId = getResourceId(AuthActivity.this, "string", "passport_yk_auth_not_new_version");
                int buttonResId = getResourceId(AuthActivity.this, "string", "passport_yk_auth_not_new_version_button");
                try {
                    buttonText = getResources().getString(buttonResId);
                    message = getResources().getString(messageResId);
                } catch (Exception e) {
                    buttonText = "";
                    message = "";
                    Logger.error("getIdentifier exception");
                }

                if (contentText != null) {
                    contentText.setText(message);
                }

                if (actionButton != null) {

                    actionButton.setText(buttonText);
                }
            }
        }
    }
}
