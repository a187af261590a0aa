/*
 * Singleton that starts account requests through a new ArrReqResolver each time and relays success
 * or failure to caller-supplied listeners. For login, results also go to every registered
 * UILoginListener held by BaseManager. It also wipes stored user preferences while keeping a few
 * values, and keeps demo-mode state and demo credentials in memory only.
 */
package com.telletia.it500v2.framework.manager;

import com.wellevel.appengine.account.callback.UpdateAccountSuccessCallback;
import com.wellevel.appengine.account.callback.UserLoginSuccessCallback;
import com.wellevel.appengine.account.response.ReturnCodeResponse;
import com.wellevel.appengine.account.response.UsersInfoResponse;
import com.wellevel.appengine.utils.FileUtils;
import com.telletia.it500v2.SalusApplication;
import com.telletia.it500v2.framework.http.ArrReqResolver;
import com.telletia.it500v2.framework.http.error.PrettyWellevelError;
import com.telletia.it500v2.framework.http.error.SalusArrErrorCallback;
import com.telletia.it500v2.framework.http.request.ForgotPwdRequest;
import com.telletia.it500v2.framework.http.request.LoginRequest;
import com.telletia.it500v2.framework.http.request.account.UpdateUserInfoRequest;
import com.telletia.utility.Constants;

import java.util.HashMap;

public class AccountManager extends BaseManager
{
    private static final String TAG = AccountManager.class.getName();
    /**
     * Created lazily by getInstance and reused afterwards; the demo fields live here, so they last
     * only as long as this instance does.
     */
    private static AccountManager sInstance;
    private boolean isDemoMode = false;
    private String demoEmail;
    private String demoPassword;

    private AccountManager() { }

    public static AccountManager getInstance()
    {
        if (sInstance == null)
            sInstance = new AccountManager();

        return sInstance;
    }

    public interface UILoginListener extends UIRequestListener
    {
        void onLoginSuccess(UsersInfoResponse response);

        void onLoginFailed(PrettyWellevelError arrError);
    }

    public interface UIForgotPwdSuccessListener extends UIRequestListener
    {
        void onSuccess();
    }

    public interface UIForgotPwdFailListener extends UIRequestListener
    {
        void onFailed(PrettyWellevelError arrError);
    }

    public interface UIUpdateUserInfoListener
    {
        void onUserInfoUpdateSuccess();

        void onUserInfoUpdateFailed(PrettyWellevelError arrError);
    }

    public void login(final String email, final String password, final UILoginListener singleListener)
    {
        ArrReqResolver resolver = new ArrReqResolver();
        resolver.resolveRequest(new LoginRequest(email, password),
                new UserLoginSuccessCallback()
                {
                    @Override
                    public void onResponse(UsersInfoResponse response)
                    {
                        // The caller's own listener is told first, then each registered
                        // UILoginListener; registered listeners of other types are skipped.
                        if (singleListener != null)
                            singleListener.onLoginSuccess(response);

                        // Iterating over a toArray snapshot means a listener that unregisters
                        // itself inside the callback does not disturb this loop.
                        for (UIRequestListener l : getRegisteredUIListeners().toArray(new UIRequestListener[0]))
                            if (l instanceof UILoginListener)
                                ((UILoginListener) l).onLoginSuccess(response);
                    }
                },
                new SalusArrErrorCallback()
                {
                    @Override
                    public void onResponse(PrettyWellevelError arrError)
                    {
                        if (singleListener != null)
                            singleListener.onLoginFailed(arrError);

                        for (UIRequestListener l : getRegisteredUIListeners().toArray(new UIRequestListener[0]))
                            if (l instanceof UILoginListener)
                                ((UILoginListener) l).onLoginFailed(arrError);
                    }
                });
    }

    public void forgotPassword(final String email,
                               final UIForgotPwdSuccessListener listener,
                               final UIForgotPwdFailListener failListener)
    {
        ArrReqResolver resolver = new ArrReqResolver();
        // The success listener goes to the resolver as-is, while failures are wrapped.
        // failListener is called without a null check, so callers must pass a non-null one.
        resolver.resolveRequest(new ForgotPwdRequest(email), listener,
                new SalusArrErrorCallback()
                {
                    @Override
                    public void onResponse(PrettyWellevelError arrError)
                    {
                        failListener.onFailed(arrError);
                    }
                });
    }

    public void updateUserInfo(HashMap<String, String> paraList, final UIUpdateUserInfoListener listener)
    {
        ArrReqResolver resolver = new ArrReqResolver();
        // The response body is ignored and only success or failure reaches the listener; a null
        // listener simply drops both outcomes.
        resolver.resolveRequest(new UpdateUserInfoRequest(paraList), new UpdateAccountSuccessCallback()
        {
            @Override
            public void onResponse(ReturnCodeResponse response)
            {
                if (listener != null)
                    listener.onUserInfoUpdateSuccess();
            }
        }, new SalusArrErrorCallback()
        {
            @Override
            public void onResponse(PrettyWellevelError arrError)
            {
                if (listener != null)
                    listener.onUserInfoUpdateFailed(arrError);
            }
        });
    }

    /**
     * Reads the values that must outlive the wipe before clearAll, since they cannot be read
     * afterwards, then writes them back, clears the device list and leaves demo mode. If no
     * FileUtils instance exists it returns at once, so the device list and demo flag stay as they
     * were.
     */
    public void clearUserData()
    {
        FileUtils fu = SalusApplication.getFileUtilInstance();
        if (fu == null) return;

        String userName = fu.getString("username", "");
        String password = fu.getString("password", "");
        // An unset remember flag counts as true, so stored credentials are kept unless remembering
        // was explicitly turned off.
        boolean isRemember = fu.getBoolean(Constants.IS_REMEMBER, true);
        boolean walkthroughShown = fu.getBoolean("walkthrough_shown", false);
        int overviewDeviceId = fu.getInt(Constants.OVERVIEW_DEVICE_ID, -1);

        fu.clearAll();

        // Restore the values that must survive clearing the user data
        if (isRemember)
        {
            // With remembering on, username and password are written back as read and
            // already_encrypt is set true. With it off they are dropped, but the false flag itself
            // is still stored below.
            fu.setString("username", userName);
            fu.setString("password", password);
            fu.setBoolean("already_encrypt", true);
        }
        fu.setBoolean(Constants.IS_REMEMBER, isRemember);
        fu.setBoolean("walkthrough_shown", walkthroughShown);
        // An unset device id is read as -1 and stored back as -1.
        fu.setInt(Constants.OVERVIEW_DEVICE_ID, overviewDeviceId);
        DeviceManager.getInstance().clearDeviceList();

        setIsDemoMode(false);
    }

    public boolean isDemoMode()
    {
        return isDemoMode;
    }

    public void setIsDemoMode(boolean isDemoMode)
    {
        this.isDemoMode = isDemoMode;
    }

    /**
     * Kept only in these fields and never written to FileUtils; clearUserData does not clear them
     * and resets only the demo flag.
     */
    public void saveDemoCredentials(String email, String password)
    {
        demoEmail = email;
        demoPassword = password;
    }

    public String getDemoEmail()
    {
        return demoEmail;
    }

    public String getDemoPassword()
    {
        return demoPassword;
    }
}
