/*
 * A relay activity that runs one login or share through a ReqProxy recreated from its class name
 * and returns the outcome with setResult; the launching screen decodes it with parseAuth or
 * parseShare. Provider callbacks report through the static hand* methods into one static bundle.
 * From the second onResume on, that bundle is mapped to a result intent, cleared, and the relay
 * finishes. A login first tries the cached token through certifyToken and falls back to proxy.auth
 * when there is none or it fails.
 */
package com.meltavio.freelance.external;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.meltavio.framework.app.BaseActivity;
import com.meltavio.freelance.R;

public class ExternalRelay extends BaseActivity
{
    /**
     * One bundle is shared by every relay, and each hand* method clears it first, so only the
     * latest outcome is kept.
     */
    private static final Bundle bundle = new Bundle();
    /**
     * 0 is also the getInt default, so it means that no outcome was reported.
     */
    private static final int RESULT_TYPE_NOT = 0;
    private static final int RESULT_TYPE_COMPLETE = 1;
    private static final int RESULT_TYPE_ERROR = 2;
    private static final int RESULT_TYPE_CANCEL = 3;
    /**
     * Appears only in result intents; no hand* method stores it in the bundle.
     */
    private static final int RESULT_USER_COMPLETE = 4;

    private static final String INTENT_RESULT_TYPE = "resultType";
    private static final String INTENT_RESULT_ERROR_CODE = "errorCode";
    private static final String INTENT_RESULT_ERROR_MES = "errorMsg";
    private static final String INTENT_RESULT_INFO = "resultInfo";
    private static final String INTENT_RESULT_USER = "externalUser";

    private static final String INTENT_PROXY_NAME = "proxyCls";
    private static final String INTENT_LOGIN_AUTH_REQ = "authReq";
    private static final String INTENT_LOGIN_SHARE_REQ = "shareReq";
    private static final String INTENT_HAS_LOGIN = "login";

    public static void handResult(Bundle modelBundle)
    {
        bundle.clear();
        bundle.putInt(INTENT_RESULT_TYPE, RESULT_TYPE_COMPLETE);
        // The provider's bundle is kept for resultAuth, which passes it to pauseAuth.
        bundle.putBundle(INTENT_RESULT_INFO, modelBundle);
    }

    public static void handCancel()
    {
        bundle.clear();
        bundle.putInt(INTENT_RESULT_TYPE, RESULT_TYPE_CANCEL);
    }

    public static void handError(int code, String msg)
    {
        bundle.clear();
        bundle.putInt(INTENT_RESULT_TYPE, RESULT_TYPE_ERROR);
        bundle.putInt(INTENT_RESULT_ERROR_CODE, code);
        bundle.putString(INTENT_RESULT_ERROR_MES, msg);
    }

    private ReqProxy proxy;

    private AuthReq authReq;

    private ShareReq shareReq;

    private Handler handler = new Handler();

    private boolean first = true;

    /**
     * CLEAR_TOP with SINGLE_TOP reuses a relay already on top. The proxy class name is stored so
     * that createContentView can recreate the proxy by reflection, which needs an accessible
     * no-argument constructor.
     */
    public static Intent makeIntent(Context context, ReqProxy reqProxy, AuthReq authReq)
    {
        Intent intent = new Intent(context, ExternalRelay.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(INTENT_HAS_LOGIN, true);
        intent.putExtra(INTENT_LOGIN_AUTH_REQ, authReq);
        intent.putExtra(INTENT_PROXY_NAME, reqProxy.getClass().getName());
        return intent;
    }

    /**
     * Same launch setup as the login variant, but the login flag is false and a ShareReq is
     * attached.
     */
    public static Intent makeIntent(Context context, ReqProxy reqProxy, ShareReq shareReq)
    {
        Intent intent = new Intent(context, ExternalRelay.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(INTENT_HAS_LOGIN, false);
        intent.putExtra(INTENT_LOGIN_SHARE_REQ, shareReq);
        intent.putExtra(INTENT_PROXY_NAME, reqProxy.getClass().getName());
        return intent;
    }

    @Override
    protected void createContentView(Bundle savedInstanceState)
    {
        setContentView(R.layout.activity_external_relay);
        Intent intent = getIntent();
        String cls = intent.getStringExtra(INTENT_PROXY_NAME);
        try
        {
            // Any failure here, such as a null name, an unknown class, no usable constructor or a
            // wrong type, is caught and ends the relay as a cancel.
            Class<?> clazz = Class.forName(cls);
            proxy = (ReqProxy) clazz.newInstance();
            if (!proxy.hasValue())
            {
                Intent cancelIntent = new Intent();
                cancelIntent.putExtra(INTENT_RESULT_TYPE, RESULT_TYPE_CANCEL);
                // Cancels and errors are still returned with RESULT_OK, so callers must read
                // resultType rather than the result code.
                setResult(RESULT_OK, cancelIntent);
                finish();
                return;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Intent cancelIntent = new Intent();
            cancelIntent.putExtra(INTENT_RESULT_TYPE, RESULT_TYPE_CANCEL);
            setResult(RESULT_OK, cancelIntent);
            finish();
            return;
        }

        // An intent without the flag defaults to the share path.
        boolean has_login = intent.getBooleanExtra(INTENT_HAS_LOGIN, false);
        if (has_login)
        {
            shareReq = null;
            authReq = intent.getParcelableExtra(INTENT_LOGIN_AUTH_REQ);
            if (authReq == null)
            {
                // A missing AuthReq is replaced by a default one, which requests user info.
                authReq = new AuthReq();
            }
            // A recreated relay only waits for onResume to deliver the outcome.
            if (savedInstanceState != null)
            {
                return;
            }
            // The work is posted to the handler, so it runs after createContentView has returned
            // rather than inside it.
            handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    // Reuse a cached token when possible, otherwise fall back to a fresh authorization
                    if (proxy.isAuthValid())
                    {
                        // A false return means no token check was started, so a fresh auth begins
                        // at once; on true, the callback decides the outcome.
                        if (!proxy.certifyToken(new ReqProxy.CallBack<ExternalUser>()
                        {
                            @Override
                            public void onComplete(ExternalUser entity)
                            {
                                Intent intent = new Intent();
                                intent.putExtra(INTENT_RESULT_TYPE, RESULT_USER_COMPLETE);
                                intent.putExtra(INTENT_RESULT_USER, entity);
                                setResult(RESULT_OK, intent);
                                finish();
                            }

                            @Override
                            public void onError(int code, String msg)
                            {
                                // A failed token check falls back to a full authorization.
                                proxy.auth(ExternalRelay.this, authReq);
                            }
                        }))
                        {
                            proxy.auth(ExternalRelay.this, authReq);
                        }
                    }
                    else
                    {
                        proxy.auth(ExternalRelay.this, authReq);
                    }
                }
            });
        }
        else
        {
            authReq = null;
            // A share intent without a ShareReq ends as a cancel right away.
            shareReq = intent.getParcelableExtra(INTENT_LOGIN_SHARE_REQ);
            if (shareReq == null)
            {
                Intent cancelIntent = new Intent();
                cancelIntent.putExtra(INTENT_RESULT_TYPE, RESULT_TYPE_CANCEL);
                setResult(RESULT_OK, cancelIntent);
                finish();
            }
            else if (savedInstanceState == null)
            {
                // Only a first creation starts the share; a recreated relay waits for onResume.
                handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        proxy.share(ExternalRelay.this, shareReq);
                    }
                });
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // The proxy may be null when recreating it failed.
        if (proxy != null)
            proxy.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Saving the flag keeps a recreated relay treating its next resume as a return from the
        // external app.
        outState.putBoolean("first", first);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        first = savedInstanceState.getBoolean("first");
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // On return from the external app, deliver the result stored by the hand* callbacks
        if (!first)
        {
            // With nothing reported, type is 0, and both result methods map that to a cancel.
            int type = bundle.getInt(INTENT_RESULT_TYPE, RESULT_TYPE_NOT);
            // At most one of these is non-null, so at most one result method runs.
            if (authReq != null)
                resultAuth(type);
            if (shareReq != null)
                resultShare(type);
        }
        first = false;
    }

    /**
     * Maps the stored outcome to a share result; an unknown type becomes error 99999. It then
     * clears the bundle and finishes.
     */
    private void resultShare(int type)
    {
        Intent intent = new Intent();
        if (type == RESULT_TYPE_COMPLETE)
        {
            intent.putExtra(INTENT_RESULT_TYPE, RESULT_TYPE_COMPLETE);
        }
        else if (type == RESULT_TYPE_ERROR)
        {
            intent.putExtra(INTENT_RESULT_TYPE, RESULT_TYPE_ERROR);
            intent.putExtra(INTENT_RESULT_ERROR_CODE, bundle.getInt(INTENT_RESULT_ERROR_CODE, 0));
            intent.putExtra(INTENT_RESULT_ERROR_MES, bundle.getString(INTENT_RESULT_ERROR_MES));
        }
        else if (type == RESULT_TYPE_CANCEL)
        {
            intent.putExtra(INTENT_RESULT_TYPE, RESULT_TYPE_CANCEL);
        }
        else if (type == RESULT_TYPE_NOT)
        {
            intent.putExtra(INTENT_RESULT_TYPE, RESULT_TYPE_CANCEL);
        }
        else
        {
            intent.putExtra(INTENT_RESULT_TYPE, RESULT_TYPE_ERROR);
            intent.putExtra(INTENT_RESULT_ERROR_CODE, 99999);
            intent.putExtra(INTENT_RESULT_ERROR_MES, buildError("type error"));
        }
        // Clearing keeps a stale outcome from being read by a later relay.
        bundle.clear();
        setResult(RESULT_OK, intent);
        finish();
    }

    private void resultAuth(int type)
    {
        Intent intent = new Intent();
        // Turned off only when a completed auth supplied a bundle, because parseAuthSource then
        // finishes from its own callback.
        boolean handResult = true;
        if (type == RESULT_TYPE_COMPLETE)
        {
            Bundle temp = bundle.getBundle(INTENT_RESULT_INFO);
            // A completion without an info bundle is reported as error 99999.
            if (temp == null)
            {
                intent.putExtra(INTENT_RESULT_TYPE, RESULT_TYPE_ERROR);
                intent.putExtra(INTENT_RESULT_ERROR_CODE, 99999);
                intent.putExtra(INTENT_RESULT_ERROR_MES, buildError("Bundle error"));
            }
            else
            {
                handResult = false;
                parseAuthSource(temp);
            }
        }
        else if (type == RESULT_TYPE_ERROR)
        {
            intent.putExtra(INTENT_RESULT_TYPE, RESULT_TYPE_ERROR);
            intent.putExtra(INTENT_RESULT_ERROR_CODE, bundle.getInt(INTENT_RESULT_ERROR_CODE, 0));
            intent.putExtra(INTENT_RESULT_ERROR_MES, bundle.getString(INTENT_RESULT_ERROR_MES));
        }
        else if (type == RESULT_TYPE_CANCEL)
        {
            intent.putExtra(INTENT_RESULT_TYPE, RESULT_TYPE_CANCEL);
        }
        else if (type == RESULT_TYPE_NOT)
        {
            intent.putExtra(INTENT_RESULT_TYPE, RESULT_TYPE_CANCEL);
        }
        else
        {
            intent.putExtra(INTENT_RESULT_TYPE, RESULT_TYPE_ERROR);
            intent.putExtra(INTENT_RESULT_ERROR_CODE, 99999);
            intent.putExtra(INTENT_RESULT_ERROR_MES, buildError("type error"));
        }
        bundle.clear();
        if (handResult)
        {
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Prepends a fixed message prefix to the detail text.
     */
    private String buildError(String temp)
    {
        return String.format("授权失败%s", temp);
    }

    /**
     * Hands the provider's bundle to pauseAuth, which resolves it into an ExternalUser; the
     * AuthReq flag decides whether user info is fetched.
     */
    private void parseAuthSource(Bundle temp)
    {
        proxy.pauseAuth(ExternalRelay.this, temp, new ReqProxy.CallBack<ExternalUser>()
        {
            @Override
            public void onComplete(ExternalUser user)
            {
                Intent intent = new Intent();
                intent.putExtra(INTENT_RESULT_TYPE, RESULT_USER_COMPLETE);
                intent.putExtra(INTENT_RESULT_USER, user);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onError(int code, String msg)
            {
                Intent intent = new Intent();
                intent.putExtra(INTENT_RESULT_TYPE, RESULT_TYPE_ERROR);
                intent.putExtra(INTENT_RESULT_ERROR_CODE, code);
                intent.putExtra(INTENT_RESULT_ERROR_MES, buildError(msg));
                setResult(RESULT_OK, intent);
                finish();
            }
        }, authReq.userInfo);
    }

    /**
     * Decodes a relay's login result for the caller. A missing or unknown type becomes error
     * 99996, the user may be null if it is absent, and a null listener is ignored.
     */
    public static void parseAuth(Intent intent, OnAuthListener listener)
    {
        // The default 0 equals RESULT_TYPE_NOT, so an intent without a type reports error 99996.
        int result = intent.getIntExtra(INTENT_RESULT_TYPE, 0);
        if (result == RESULT_TYPE_NOT)
        {
            if (listener != null)
            {
                listener.onError(99996, "intent error");
            }
        }
        else if (result == RESULT_USER_COMPLETE)
        {
            ExternalUser user = intent.getParcelableExtra(INTENT_RESULT_USER);
            if (listener != null)
            {
                listener.onComplete(user);
            }
        }
        else if (result == RESULT_TYPE_CANCEL)
        {
            if (listener != null)
            {
                listener.onCancel();
            }
        }
        else if (result == RESULT_TYPE_ERROR)
        {
            int code = intent.getIntExtra(INTENT_RESULT_ERROR_CODE, 0);
            String msg = intent.getStringExtra(INTENT_RESULT_ERROR_MES);
            if (listener != null)
            {
                listener.onError(code, msg);
            }
        }
        else
        {
            if (listener != null)
            {
                listener.onError(99996, "intent error.");
            }
        }
    }

    /**
     * Decodes a relay's share result. A missing type gives 99996 and any other unknown type gives
     * 99997, including RESULT_USER_COMPLETE, which has no share branch.
     */
    public static void parseShare(Intent intent, OnShareListener listener)
    {
        int result = intent.getIntExtra(INTENT_RESULT_TYPE, 0);
        if (result == RESULT_TYPE_NOT)
        {
            if (listener != null)
            {
                listener.onError(99996, "intent error");
            }
        }
        else if (result == RESULT_TYPE_COMPLETE)
        {
            if (listener != null)
            {
                listener.onComplete();
            }
        }
        else if (result == RESULT_TYPE_CANCEL)
        {
            if (listener != null)
            {
                listener.onCancel();
            }
        }
        else if (result == RESULT_TYPE_ERROR)
        {
            int code = intent.getIntExtra(INTENT_RESULT_ERROR_CODE, 0);
            String msg = intent.getStringExtra(INTENT_RESULT_ERROR_MES);
            if (listener != null)
            {
                listener.onError(code, msg);
            }
        }
        else
        {
            if (listener != null)
            {
                listener.onError(99997, "intent error.");
            }
        }
    }

    public interface OnAuthListener
    {
        void onComplete(ExternalUser user);

        void onError(int code, String msg);

        void onCancel();
    }

    public interface OnShareListener
    {
        void onComplete();

        void onError(int code, String msg);

        void onCancel();
    }
}
