/*
 * Background service that checks connectivity every three seconds while the app is in the
 * foreground, and shows a system-level alert when the connection is lost. The Timer thread only
 * measures and posts a Message to networkErrorHandler, with what 0 for offline and 1 for online.
 * That handler runs on the main thread and owns noNetworkAlert. The alert's single button logs the
 * user out, and on either outcome of the logout call opens LoginActivity on a fresh task and
 * clears user data. onStartCommand must create the handler before it starts the timer, and
 * onDestroy cancels the timer.
 */
package com.telletia.utility;

import android.app.AlertDialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.WindowManager;

import com.wellevel.appengine.account.callback.LogoutSuccessCallback;
import com.wellevel.appengine.account.response.ReturnCodeResponse;
import com.wellevel.appengine.callback.WellevelErrorCallback;
import com.wellevel.appengine.exception.WellevelError;
import com.telletia.it500v2.R;
import com.telletia.it500v2.SalusApplication;
import com.telletia.it500v2.account.LoginActivity;
import com.telletia.it500v2.framework.manager.AccountManager;
import com.telletia.model.SalusModel;

import java.util.Timer;
import java.util.TimerTask;

public class ConnectionDetectorService extends Service
{
    /**
     * Replaced on every onStartCommand; the timer task reads this field on each run, so it posts
     * to the latest handler.
     */
    public Handler networkErrorHandler;
    private Timer connectionDetectorTimer;
    /**
     * Stays null until the first offline message; after the button dismisses the alert the
     * reference remains but isShowing is false, so the next offline message builds a new one.
     */
    private AlertDialog noNetworkAlert = null;

    @Override
    public IBinder onBind(Intent intent)
    {
        // TODO: Return the communication channel to the service.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    /**
     * The application context is not an Activity, so FLAG_ACTIVITY_NEW_TASK is required; together
     * with CLEAR_TASK it removes the existing activities, so Back cannot return to them. User data
     * is cleared after the start request is issued.
     */
    private void startLoginActivity()
    {
        Intent i = new Intent(SalusApplication.getAppContext(), LoginActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        SalusApplication.getAppContext().startActivity(i);
        AccountManager.getInstance().clearUserData();
    }

    private void logoutUserRequest()
    {
        // Both the success callback and the error callback open the login screen, so the user is
        // signed out locally even when the logout call fails.
        SalusModel.getAccountMgmt().logout(new LogoutSuccessCallback()
        {
            @Override
            public void onResponse(ReturnCodeResponse returnCodeResponse)
            {
                startLoginActivity();
            }
        }, new WellevelErrorCallback()
        {
            @Override
            public void onResponse(WellevelError wellevelError)
            {
                startLoginActivity();
            }
        });
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId)
    {
        // new Handler() binds to the looper of the calling thread; onStartCommand runs on the main
        // thread, so the dialog calls in handleMessage run there too.
        this.networkErrorHandler = new Handler()
        {
            public void handleMessage(Message img)
            {
                super.handleMessage(img);

                if (img.what == 0) // Network Not Available
                {
                    // Reduces to: no alert, or an alert that is not showing, and the login screen
                    // not in front. Because the timer posts every three seconds, this stops a
                    // second alert being stacked on a visible one.
                    if(((noNetworkAlert == null) || (noNetworkAlert != null && !noNetworkAlert.isShowing())) && (!SalusApplication.isLoginActivityForeground))
                    {
                        // The application context has no activity window; the TYPE_SYSTEM_ALERT
                        // window type set below is what lets the dialog appear, and that type
                        // needs the system-alert-window permission.
                        noNetworkAlert = new AlertDialog.Builder(getApplicationContext()).create();
                        noNetworkAlert.setTitle(getResources().getString(R.string
                                .error));
                        noNetworkAlert.setMessage(getResources().getString(R.string.no_internet_connection));
                        noNetworkAlert.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.mng_acc_logout_btn), new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                dialog.dismiss();
                                // Checked again at click time, because the login screen may have
                                // come to the front while the alert was open.
                                if (!SalusApplication.isLoginActivityForeground)
                                {
                                    logoutUserRequest();
                                }
                            }
                        });
                        noNetworkAlert.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                        // Back presses and outside taps leave the alert up; it closes only through
                        // its button or when an online message arrives.
                        noNetworkAlert.setCancelable(false);
                        noNetworkAlert.show();
                    }

                }
                else
                {
                    // Any what other than 0, which here means 1 from the timer, hides a visible
                    // alert and drops the reference.
                    if(noNetworkAlert != null && noNetworkAlert.isShowing())
                    {
                        noNetworkAlert.hide();
                        noNetworkAlert = null;
                    }
                }
            }
        };

        // The handler must exist before this call, because the first task run has zero delay.
        startConnectionDetectorTimer();
        // START_STICKY asks the system to recreate the service after it is killed; the intent
        // argument is never read, so a null intent on restart does not matter.
        return Service.START_STICKY;
    }

    private void startConnectionDetectorTimer()
    {
        // Cancels any earlier timer, so repeated start commands never leave two timers posting.
        stopConnectionDetectorTimer();

        connectionDetectorTimer = new Timer();
        // Fixed-delay schedule: the first run happens at once, then each later run about 3*1000 =
        // 3000 ms after the one before.
        connectionDetectorTimer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                // Outside the foreground no message is sent, so the alert is left in whatever
                // state it was in.
                if (SalusApplication.isRunningForeground(getApplicationContext()))
                {
                    ConnectionDetector connectionDetector = new ConnectionDetector(SalusApplication.getAppContext());
                    Message message = Message.obtain();

                    if (connectionDetector.isConnectedToInternet())
                    {
                        message.what = 1; /*Network is available*/
                    } else
                    {
                        message.what = 0; /*Network is not available*/
                    }
                    networkErrorHandler.sendMessage(message);
                }
            }
        }, 0, 3*1000);
    }

    private void stopConnectionDetectorTimer()
    {
        if(connectionDetectorTimer != null)
        {
            // cancel stops future runs and purge removes the cancelled tasks from the queue. A
            // cancelled Timer cannot be scheduled again, so the field is nulled and the next start
            // creates a new one.
            connectionDetectorTimer.cancel();
            connectionDetectorTimer.purge();
            connectionDetectorTimer = null;
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Stops further polling, so no new messages are posted once the service ends.
        stopConnectionDetectorTimer();
    }
}
