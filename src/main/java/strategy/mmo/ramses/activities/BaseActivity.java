/*
 * Gives every screen one base for calling the game's HTTP services, showing their replies and
 * running a few shared screen features. A subclass queues calls with addService, after onCreate
 * has opened the database and created the handler, and runs them with startServiceRequest. Each
 * call then runs in its own ServiceTask off the UI thread, and its result is posted to
 * BaseHandler, which applies the shared BaseDto fields before passing the reply to onResponseOK. A
 * failed call reruns the whole batch a few times before onResponseError is called. The class also
 * runs a one-second timer that calls timerClick, decodes and frees the background bitmap as the
 * screen starts and stops, builds the header bar, and pulses a highlight over the view named by
 * the current guide step.
 */
package strategy.mmo.ramses.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;

import strategy.mmo.ramses.R;
import strategy.mmo.ramses.adapters.BaseAdapter;
import strategy.mmo.ramses.customViews.WkImageView;
import strategy.mmo.ramses.customViews.WkRelativeLayout;
import strategy.mmo.ramses.customViews.WkTextView;
import strategy.mmo.ramses.db.WkDatabase;
import strategy.mmo.ramses.ds.WkGuide;
import strategy.mmo.ramses.ds.WkService;
import strategy.mmo.ramses.dtos.BaseAdapterDto;
import strategy.mmo.ramses.dtos.BaseDto;
import strategy.mmo.ramses.dtos.WeakReferenceHandler;
import strategy.mmo.ramses.enums.HTTPRequestType;
import strategy.mmo.ramses.utils.GuideUtil;
import strategy.mmo.ramses.utils.LanguageUtil;
import strategy.mmo.ramses.utils.PreferenceUtil;
import strategy.mmo.ramses.utils.ScreenUtil;
import strategy.mmo.ramses.utils.ServiceUtil;

/**
 * Subclasses must implement onResponseOK, onResponseError and timerClick. onCreate must run before
 * startServiceRequest, because it opens the database that the dialog texts come from and creates
 * the handler that receives results.
 */
public abstract class BaseActivity extends Activity {

    public static final int SELECT_WORLD = 50;
    public static final int PANEL = 51;
    public static final int REGISTER = 52;

    // update UI upon finishing calls
    private static final int RUNNABLE_OK = 0;
    private static final int RUNNABLE_ERROR = 1;

    /**
     * Set true by onStart and false by onStop, and overwritten by the active argument of each
     * startServiceRequest. When it is false, no progress dialog is shown for that run.
     */
    public boolean active = false; // indicates this activity is active thus
                                   // progress indicator should be updated

    public int backgroundRes = 0;
    /**
     * initDrawables decodes backgroundAsset when it is set, and otherwise backgroundRes when it is
     * nonzero, into pan_back. freeDrawables recycles the bitmap in onStop. With neither field set,
     * no background is applied.
     */
    public Bitmap pan_back = null;
    public String backgroundAsset = null;

    /**
     * The adapter, list and areaDynamic are read by the guide lookup in onWindowFocusChanged to
     * find the row whose item type matches the guide step.
     */
    public BaseAdapter adapter;
    public ListView list;
    public LinearLayout areaHeader;
    public LinearLayout areaDynamic;
    public LinearLayout areaFooter;

    /**
     * stopTimer sets both fields to null so that startTimer builds new ones, because a cancelled
     * Timer cannot be scheduled again.
     */
    private Timer timer;
    private BaseTimerTask timerTask;

    private BaseHandler guiHandler; // successful results are returned to this
                                    // handler
    private ProgressDialog pd; // displayed while service responses are being
                               // handled
    protected List<WkService> activityServiceList = new ArrayList<WkService>(); // Input
                                                                                // parameters
                                                                                // for
                                                                                // service
                                                                                // request
    private List<Object> activityResultList = new ArrayList<Object>(); // Output
                                                                       // results
                                                                       // for
                                                                       // service
                                                                       // request
    private boolean lastRunnable = true; // settings of the latest request run,
    private boolean lastDefaultContext = false; // reused when it is retried
    private boolean lastActive = true;
    /**
     * One counter is shared by every request in the list rather than kept per request, so failures
     * of different requests add to the same count. clearServices sets it back to 0, and so does
     * the final failure.
     */
    private int activityTryCounts = 0; // Number of tries for a failed service
                                       // request
    private List<Boolean> activityCompleteds = new ArrayList<Boolean>(); // Completion
                                                                         // flags
                                                                         // of requests
                                                                         // sent
                                                                         // by
                                                                         // activity

    private boolean conn_error = false; // Indicates whether connection
                                        // unsuccessful
    protected boolean isServiceRequestsCompleted = false; // Indicates whether
                                                         // service requests are
                                                         // completed
    public WkDatabase database; // database handler for activity
    public String className = null;
    /**
     * Holds only the task started last. Earlier tasks of the same run are reachable only through
     * their results.
     */
    protected ServiceTask serviceTask;
    /**
     * Stays null until the first addHeader call, which is what makes later calls only change the
     * title text.
     */
    protected WkRelativeLayout navigationBar = null;

    // guide animation
    private ImageView image;// guide animation image
    /**
     * Ensures that the guide setup in onWindowFocusChanged runs at most once for each activity
     * instance.
     */
    private boolean windowAdded = false;
    public Animation fadeIn;
    public Animation fadeOut;
    /**
     * The constructor sets the pulse range of the highlight, from alpha 0.25 up to 1.0.
     */
    private float fadeMax;
    private float fadeMin;

    /**
     * Stays -1 until a guide step is shown. After that it holds the step number, which onResume
     * compares with the stored guide indicator.
     */
    private int guideNo = -1;

    public BaseActivity() {
        // animation initializations
        fadeMax = 1.0f;
        fadeMin = 0.25f;

        // database initializations
        database = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The database is created only if it is still null. It is opened here and again in
        // onResume, and closed in onDestroy.
        if (database == null){
            database = new WkDatabase(this);
        }
        database.open();

        // ServiceTask.onPostExecute sends results only when this handler exists, so results of
        // tasks started before onCreate would be dropped.
        guiHandler = new BaseHandler(this);
    }

    public void startServiceRequest() {
        startServiceRequest(true);
    }

    /**
     * The no-argument form hides the guide first. Both forms run with UI updates on, against the
     * non-default server (default_context false) and with the progress dialog shown.
     */
    public void startServiceRequest(boolean hideGuide) {
        if (hideGuide) {
            showGuide(false);
        }
        startServiceRequest(true, false, true);
    }

    /**
     * Starts the service requests with given properties. GUI updates are
     * enabled when runnable is true. Progress indicator is enabled when active
     * is true.
     *
     * @param runnable
     *            whether ui updates are enabled
     * @param default_context
     *            whether default server is used
     * @param active
     *            whether progress indicator is displayed
     */
    public void startServiceRequest(boolean runnable, boolean default_context, boolean active) {


        // Records the settings of this run so that onResponseErrorInner can rerun the batch with
        // the same settings.
        this.isServiceRequestsCompleted = false;
        this.conn_error = false;
        this.active = active;
        this.lastRunnable = runnable;
        this.lastDefaultContext = default_context;
        this.lastActive = active;

        if (this.activityServiceList != null) {
            // New lists are built for every run. Tasks from an earlier run still hold the old
            // result list, so the handler can tell their messages apart and drop them. Filling
            // them with placeholders sizes the lists so that set(order) works. For example, 3
            // queued services give [Object, Object, Object] and [false, false, false].
            this.activityResultList = new ArrayList<Object>();
            this.activityCompleteds = new ArrayList<Boolean>();

            int i;
            for (i = 0; i < this.activityServiceList.size(); i++) {
                this.activityResultList.add(new Object());
                this.activityCompleteds.add(false);
            }

            if (runnable) {
                // The earlier dialog is dismissed before a new one is shown, so repeated runs and
                // retries do not stack dialogs.
                if (this.pd != null) {
                    this.pd.dismiss();
                }

                String wait = LanguageUtil.getValue(database.db, "label.wait", getString(R.string.please_wait));
                String loading = LanguageUtil.getValue(database.db, "label.loading", getString(R.string.loading));
                if (this.active) {
                    try {
                        this.pd = ProgressDialog.show(this, wait, loading, true, true);
                        this.pd.setCancelable(true);
                    } catch (Exception e) {
                    }
                }
            }

            // One AsyncTask is started per service. The index i ties each task to its slot in the
            // result and completion lists, because tasks can finish in any order.
            for (i = 0; i < this.activityServiceList.size(); i++) {
                serviceTask = new ServiceTask(i, default_context);
                serviceTask.execute();
            }
        }
    }

    /**
     * Call this before queueing a new batch, or the old services run again with it. The completion
     * flags are not touched here, because the next startServiceRequest rebuilds them.
     */
    public void clearServices() {
        this.activityResultList = new ArrayList<Object>();
        this.activityTryCounts = 0;
        this.activityServiceList = new ArrayList<WkService>();
    }

    /**
     * Adds a new service request information to the internal list.
     *
     * @param method
     *            HTTPRequestType
     * @param params
     *            List<NameValuePair>
     * @param returnDto
     *            Class<?>
     * @param url
     *            String
     */
    public void addService(HTTPRequestType method, List<NameValuePair> params, Class<?> returnDto, String url) {
        // Each name/value pair is copied into the WkService by name and value. A null params list
        // is allowed and adds no parameters.
        WkService service = new WkService();
        service.methodType = method;
        service.returnDto = returnDto;
        service.url = url;
        if (params != null) {
            for (NameValuePair nv : params) {
                service.addParameter(nv.getName(), nv.getValue());
            }
        }
        this.activityServiceList.add(service);
    }

    /**
     * The first tick comes at once and then one every 1000 ms. It runs timerClick on the Timer's
     * own thread, not on the UI thread. A second startTimer without stopTimer reuses the scheduled
     * task, which Timer rejects. That exception is swallowed, so the second call has no effect.
     */
    public void startTimer() {
        if (this.timerTask == null) {
            this.timerTask = new BaseTimerTask();
        }
        if (this.timer == null) {
            this.timer = new Timer();
        }

        try {
            this.timer.scheduleAtFixedRate(this.timerTask, 0, 1000);
        } catch (Exception e) {
        }
    }

    /**
     * cancel stops future ticks and purge drops the cancelled task from the queue.
     */
    public void stopTimer() {
        if (this.timer != null) {
            this.timer.cancel();
            this.timer.purge();
        }
        this.timer = null;
        this.timerTask = null;
    }

    protected abstract void onResponseError();

    protected void onResponseErrorInner(int order) {
        // Up to three retries, each re-issuing the whole request list with the settings of the
        // latest startServiceRequest call. Only after the third retry does the failing request
        // count as complete and onResponseError run.
        if (this.activityTryCounts < 3) {
            activityTryCounts++;
            startServiceRequest(lastRunnable, lastDefaultContext, lastActive);
        } else {
            activityTryCounts = 0;
            // Worked count: the first failure moves the count from 0 to 1 and reruns, and the
            // failures at 1 and 2 rerun as well. A failure with the count at 3 lands here, so a
            // request gets four attempts in all. Marking its slot complete lets isTasksCompleted
            // become true even though this request failed.
            activityCompleteds.set(order, true);
            isTasksCompleted();

            if (this.pd != null) {
                this.pd.dismiss();
            }

            // conn_error is set by a task that found no network or got a null result, so the toast
            // appears only for those causes.
            if (this.conn_error) {
                Toast.makeText(this, LanguageUtil.getValue(database.db, "error.connection_error", ""), Toast.LENGTH_LONG)
                        .show();
            }
            onResponseError();

        }
    }

    protected abstract void onResponseOK(Object result, WkService service);

    /**
     * The first call inflates the header and inserts it at index 0 of TopViewL; later calls only
     * change the title text. Back sets RESULT_CANCELED and finishes this screen. Home opens
     * PanelActivity with CLEAR_TOP and NEW_TASK, which clears the screens above it.
     */
    protected void addHeader(String subText) {
        ViewGroup topView = (ViewGroup) findViewById(R.id.TopViewL);
        if (navigationBar == null) {

            navigationBar = (WkRelativeLayout) ((LayoutInflater) this
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.header, null, false);

            View backView = navigationBar.findViewById(R.id.headerback);
            backView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    setResult(RESULT_CANCELED);
                    finish();

                }
            });
            View homeView = navigationBar.findViewById(R.id.headerhome);
            homeView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    Intent myIntent = new Intent(BaseActivity.this, PanelActivity.class);
                    myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(myIntent);

                }
            });
            WkTextView tex = (WkTextView) navigationBar.findViewById(R.id.headerText);
            tex.setText(subText);

            topView.addView(navigationBar, 0);
        } else {
            WkTextView tex = (WkTextView) navigationBar.findViewById(R.id.headerText);
            tex.setText(subText);
        }

    }

    /**
     * Works like the single-argument form, but places extraButton to the left of the home button.
     * The button is added only when the bar is first built; on later calls it is ignored.
     */
    protected void addHeader(String subText, WkImageView extraButton) {
        ViewGroup topView = (ViewGroup) findViewById(R.id.TopViewL);
        if (navigationBar == null) {

            navigationBar = (WkRelativeLayout) ((LayoutInflater) this
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.header, null, false);

            View backView = navigationBar.findViewById(R.id.headerback);
            backView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    setResult(RESULT_CANCELED);
                    finish();

                }
            });
            View homeView = navigationBar.findViewById(R.id.headerhome);
            homeView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    Intent myIntent = new Intent(BaseActivity.this, PanelActivity.class);
                    myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(myIntent);

                }
            });
            WkTextView tex = (WkTextView) navigationBar.findViewById(R.id.headerText);
            tex.setText(subText);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // The button sits left of the home button, vertically centred.
            lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            lp.addRule(RelativeLayout.LEFT_OF, homeView.getId());

            extraButton.setLayoutParams(lp);
            navigationBar.addView(extraButton);
            topView.addView(navigationBar, 0);
        } else {
            WkTextView tex = (WkTextView) navigationBar.findViewById(R.id.headerText);
            tex.setText(subText);
        }

    }

    /**
     * Returns true when every flag is set, and also when the list is null or empty. It only ever
     * sets isServiceRequestsCompleted to true. startServiceRequest is what clears it.
     */
    private boolean isTasksCompleted() {
        if (activityCompleteds != null) {
            for (int i = 0; i < activityCompleteds.size(); i++) {
                if (!activityCompleteds.get(i)) {
                    return false;
                }
            }
        }
        isServiceRequestsCompleted = true;
        return true;
    }

    /**
     * Each message carries the task's result code in what, the request index in arg1 and the
     * result list the task wrote into in obj. The activity itself arrives through
     * WeakReferenceHandler.
     */
    private static class BaseHandler extends WeakReferenceHandler<BaseActivity> {

        public BaseHandler(BaseActivity reference) {
            super(reference);
        }

        @Override
        protected void handleMessage(BaseActivity reference, Message msg) {
            // A reply of an earlier run, which a new startServiceRequest discarded, is dropped.
            if (msg.obj != reference.activityResultList) {
                return;
            }
            // Once every request is marked complete, any reply closes the dialog before it is
            // handled.
            if (reference.isServiceRequestsCompleted) {
                if (reference.pd != null) {
                    try {
                        reference.pd.dismiss();
                    } catch (Exception e) {

                    }
                }
            }

            switch (msg.what) {
                case RUNNABLE_OK:

                    // The slot is marked and completion is checked again. The dialog is then
                    // dismissed on each OK reply, even while other requests of the batch are still
                    // pending.
                    reference.activityCompleteds.set(msg.arg1, true);
                    reference.isTasksCompleted();

                    if (reference.pd != null) {
                        try {
                            reference.pd.dismiss();
                        } catch (Exception e) {

                        }

                    }
                    // Each BaseDto field is handled in its own try block. A result that is not a
                    // BaseDto, or a failing step, skips only that step and not the ones after it.
                    // A non-empty flash message takes priority over top_notifications.
                    try {
                        String flash = ((BaseDto) reference.activityResultList.get(msg.arg1)).flash;
                        if (flash != null && flash.length() > 0) {
                            Toast.makeText(reference, flash, Toast.LENGTH_LONG).show();
                        } else {
                            String topNotification = ((BaseDto) reference.activityResultList.get(msg.arg1)).top_notifications;
                            if (topNotification != null && topNotification.length() > 0) {
                                Toast.makeText(reference, topNotification, Toast.LENGTH_LONG).show();
                            }
                        }
                    } catch (ClassCastException e) {
                    } catch (Exception e) {
                    }
                    try {
                        // A non-empty user id from the reply is stored in the preferences.
                        String logged_userId = ((BaseDto) reference.activityResultList.get(msg.arg1)).logged_user_id;
                        if (logged_userId != null && logged_userId.length() > 0) {
                            PreferenceUtil.setUserId(reference, logged_userId);
                        }
                    } catch (Exception e) {
                    }
                    try {
                        String lastRequestTime = ((BaseDto) reference.activityResultList.get(msg.arg1)).lastRequestTime;
                        if (lastRequestTime != null && lastRequestTime.length() > 0) {
                            PreferenceUtil.setLastRequestTime(reference, lastRequestTime);
                        }
                    } catch (ClassCastException e) {
                    } catch (Exception e) {
                    }

                    // When game_finish is true, the toast joins the conquered, rule and redirect
                    // messages with blank lines between them, and MainActivity is opened with the
                    // stack above it cleared.
                    try {
                        if (((BaseDto) reference.activityResultList.get(msg.arg1)).game_finish != null
                                && ((BaseDto) reference.activityResultList.get(msg.arg1)).game_finish) {
                            Toast.makeText(
                                    reference,
                                    ((BaseDto) reference.activityResultList.get(msg.arg1)).conquered_message + "\n\n"
                                            + ((BaseDto) reference.activityResultList.get(msg.arg1)).rule_message + "\n\n"
                                            + ((BaseDto) reference.activityResultList.get(msg.arg1)).redirect_message,
                                    Toast.LENGTH_LONG).show();
                            Intent i = new Intent(reference, MainActivity.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            reference.startActivity(i);
                        }
                    } catch (ClassCastException e) {
                    } catch (Exception e) {
                    }

                    try {
                        // A reply without a user id sends the user to MainActivity, unless this
                        // screen is already MainActivity, which would otherwise restart itself.
                        if (((BaseDto) reference.activityResultList.get(msg.arg1)).logged_user_id == null) {
                            if (!(reference instanceof MainActivity)) {
                                Intent i = new Intent(reference, MainActivity.class);
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                reference.startActivity(i);
                            }
                        }
                    } catch (ClassCastException e) {
                    } catch (Exception e) {
                    }

                    try {
                        // A non-null ios_task_finished sets the guide indicator back to -1 and
                        // opens TasksActivity.
                        if (((BaseDto) reference.activityResultList.get(msg.arg1)).ios_task_finished != null) {
                            PreferenceUtil.setGuideIndicator(reference, -1);
                            Intent i = new Intent(reference, TasksActivity.class);
                            reference.startActivity(i);
                        }
                    } catch (Exception e) {

                    }

                    try {
                        String status = ((BaseDto) reference.activityResultList.get(msg.arg1)).user_status;
                        // A banned user closes this screen. The break leaves the switch, so
                        // onResponseOK is not called for this reply.
                        if (status != null && status.equals("banned")) { //user is banned
                            reference.setResult(RESULT_CANCELED);
                            reference.finish();
                            break;
                        }
                    } catch (Exception e) {

                    }

                    if (reference.activityResultList.get(msg.arg1) == null) {
                        reference.onResponseErrorInner(msg.arg1);
                    }

                    // The subclass gets the result together with the WkService at the same index,
                    // so it can tell which request this reply belongs to.
                    reference.onResponseOK(reference.activityResultList.get(msg.arg1), reference.activityServiceList.get(msg.arg1));

                    break;
                case RUNNABLE_ERROR:

                    reference.onResponseErrorInner(msg.arg1);

                    break;
                default:
                    break;
            }

        }

    }

    /**
     * Declared as an inner class so that run can reach timerClick on the enclosing activity.
     */
    class BaseTimerTask extends TimerTask {

        public BaseTimerTask() {
        }

        @Override
        public void run() {
            BaseActivity.this.timerClick();
        }

    }

    protected abstract void timerClick();

    /**
     * The task keeps its service and the result list that was current when it was built. A later
     * startServiceRequest replaces the field but not this reference, and the handler compares this
     * list to spot stale replies.
     */
    public class ServiceTask extends AsyncTask<Void, Long, Integer> {
        private WkService activityService;
        private List<Object> results;
        private int order;
        private boolean fromDefaultServer = false;

        public ServiceTask(int ord, boolean def_server_swch) {

            this.activityService = BaseActivity.this.activityServiceList.get(ord);
            this.results = BaseActivity.this.activityResultList;
            this.order = ord;
            fromDefaultServer = def_server_swch;
        }

        @Override
        protected Integer doInBackground(Void... params) {
            // The codes 0 and 1 match RUNNABLE_OK and RUNNABLE_ERROR, because onPostExecute uses
            // them as msg.what. For example, with no network, conn_error is set and 1 is returned,
            // so the handler goes to onResponseErrorInner. Any exception also gives 1.
            int result = 1;
            try {
                if (!BaseActivity.this.isOnline()) {
                    BaseActivity.this.conn_error = true;
                    result = 1;
                } else {
                    Object result_ = ServiceUtil.call(BaseActivity.this, activityService.url, activityService.params,
                            activityService.methodType, activityService.returnDto, fromDefaultServer);

                    if (result_ != null) {
                        result = 0;
                        // Only a non-null result overwrites the placeholder in slot order. This
                        // write happens on the background thread.
                        results.set(order, result_);
                    } else {
                        BaseActivity.this.conn_error = true;
                        result = 1;
                    }
                }
            } catch (Exception e) {
                Log.e("ServiceTask", e.getMessage(), e);
                result = 1;
            }
            return result;
        }

        @Override
        protected void onPostExecute(Integer res) {
            // onPostExecute runs on the UI thread, so the message is handed to the handler from
            // there.
            Message mes = new Message();
            mes.what = res;
            mes.arg1 = order;
            mes.obj = results;

            if (guiHandler != null) {
                guiHandler.sendMessage(mes);
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (database != null)
            database.close();
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // onStart and onStop mirror each other. onStop also stops the timer, so timerClick does
        // not fire while the screen is not visible.
        active = true;
        initDrawables();
    }

    @Override
    protected void onStop() {
        super.onStop();
        active = false;
        freeDrawables();
        stopTimer();
    }

    @Override
    protected void onResume() {
        // WkApplication.isRunning is true only between onResume and onPause of a screen built on
        // this class.
        WkApplication.isRunning = true;
        super.onResume();
        initDrawables();

        if (database == null) {
            database = new WkDatabase(this);
        }
        database.open();

        int indicator = PreferenceUtil.getGuideIndicator(this);

        // For example, with guideNo 3 and a stored indicator of 4, the guide has moved past this
        // screen's step and the highlight is hidden. A guideNo of -1 never hides anything here.
        if (this.guideNo != -1 && this.guideNo < indicator) {
            showGuide(false);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onPause() {
        WkApplication.isRunning = false;
        super.onPause();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Losing focus hides the highlight. The guide lookup below still runs, but the windowAdded
        // check keeps it from being set up again.
        if (!hasFocus) {
            showGuide(false);
        }

        WkGuide gd = GuideUtil.getGuide(this);

        if (gd != null) {
            // Setup happens only when the window gains focus, because the target views have been
            // measured by then, and only once per instance.
            if (!windowAdded && hasFocus) {
				windowAdded = true;
				if (gd.text != null && gd.text.length() > 0) {
					Toast.makeText(this, gd.text, Toast.LENGTH_LONG).show();
				}
				// if map , preprocess
				if (gd.className.equals("MapActivity")) {
					// For a MapActivity step without an id, the ids are swapped so that the map
					// view becomes TopView and the old top view becomes guide2. The step then
					// targets id/guide1.
					if (gd.id == null || gd.id.equals("")) {
						View oldtop = ((MapActivity) this).findViewById(R.id.TopView);
						oldtop.setId(R.id.guide2); // just change id of top view
						((MapActivity) this).map.setId(R.id.TopView);
						// and map is root view here
						gd.id = "id/guide1";
					}
				}

				this.guideNo = Integer.valueOf(gd.no);
				// gd.id is a "type/name" string, which getIdentifier resolves in this app's
				// package.
				int id = this.getResources().getIdentifier(gd.id, null, this.getPackageName());
				View _v = null;
				// building type and list
				if (gd.type != null && !gd.type.equals("")) {
                    this.fadeMax = 1.0f;
					// list header ref to areaDynamic
					if (this.adapter != null) {
						if (!this.adapter.isAdapterBusy()) {
							if (areaDynamic != null) {
								for (int i = 0; i < this.adapter.getCount(); i++) {
									BaseAdapterDto adto = this.adapter.getItem(i);
									if (adto.type != null && adto.type.equals(gd.type)) {
										ViewGroup vg = (ViewGroup) areaDynamic.getChildAt(i);
                                        _v = vg.findViewById(this.getResources().getIdentifier(
                                                gd.id, null, this.getPackageName()));
                                    }
								}
							} else if (list != null) {
								// one by one
								for (int i = 0; i < this.adapter.getCount(); i++) {
									BaseAdapterDto adto = this.adapter.getItem(i);
									if (adto.type != null && adto.type.equals(gd.type)) {
										// found
										int headerTotal = list.getHeaderViewsCount();
										ViewGroup vg = (ViewGroup) list.getChildAt(i + headerTotal);

                                        _v = vg.findViewById(this.getResources().getIdentifier(
                                                gd.id, null, this.getPackageName()));

                                    }
								}
							}
						} else {
							String buildingBusy = LanguageUtil.getValue(database.db,
                                    "label.building_is_busy", this.getString(R.string.building_is_busy));
                            String pleaseWait = LanguageUtil.getValue(database.db, "label.wait",
                                    this.getString(R.string.please_wait));
							Toast.makeText(this, buildingBusy + ". " + pleaseWait, Toast.LENGTH_LONG).show();
						}
					}
				} else {
					_v = this.findViewById(id);
				}
				if (_v != null) {
					// The highlight is an ImageView with the target's measured size. Its margins
					// are the target's offsets within TopView, and it is added to TopView so that
					// it lies over the target.
					int wd = _v.getMeasuredWidth();
					int hd = _v.getMeasuredHeight();
					int top = ScreenUtil.getRelativeTop(_v, R.id.TopView);
					int left = ScreenUtil.getRelativeLeft(_v, R.id.TopView);

					ViewGroup vg = (ViewGroup) this.findViewById(R.id.TopView);
					_v.getLayoutParams();

                    image = new ImageView(this);
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(wd, hd);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    lp.setMargins(left, top, 0, 0);
                    image.setLayoutParams(lp);
                    image.setScaleType(ScaleType.FIT_XY);
                    image.setImageResource(R.drawable.notifier);

                    // fadeIn goes from 0.25 to 1.0 alpha over 500 ms, and its end starts fadeOut,
                    // which goes back down. Each end starts the other, so one pulse takes one
                    // second. The loop stops once showGuide(false) sets both animations to null.
                    fadeIn = new AlphaAnimation(this.fadeMin, this.fadeMax);
                    fadeIn.setInterpolator(new DecelerateInterpolator());
                    fadeIn.setDuration(500);
                    fadeIn.setAnimationListener(new Animation.AnimationListener() {
                        public void onAnimationEnd(Animation animation) {
                            if (fadeOut != null) {
                                image.startAnimation(fadeOut);
                            }
                        }

                        public void onAnimationRepeat(Animation animation) {
                        }

                        public void onAnimationStart(Animation animation) {
                        }
                    });

                    fadeOut = new AlphaAnimation(this.fadeMax, this.fadeMin);
                    fadeOut.setInterpolator(new AccelerateInterpolator());
                    fadeOut.setDuration(500);
                    fadeOut.setAnimationListener(new Animation.AnimationListener() {
                        public void onAnimationEnd(Animation animation) {
                            // Call fadein again
                            if (fadeIn != null) {
                                image.startAnimation(fadeIn);
                            }
                        }

                        public void onAnimationRepeat(Animation animation) {
                        }

                        public void onAnimationStart(Animation animation) {
                        }
                    });

                    image.startAnimation(fadeIn);
                    image.setId(R.id.action_settings);
                    vg.addView(image);
                }
			}
        }
    }

    /**
     * Returns true while the active network is connected or still connecting, and false when there
     * is no active network.
     */
    protected boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Does nothing when no view has focus, because the window token is taken from the focused
     * view.
     */
    public void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // check if no view has focus:
        View focused = getCurrentFocus();
        if (focused != null) {
            inputManager.hideSoftInputFromWindow(focused.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void initDrawables() {
        // Does nothing once pan_back holds a bitmap, so the calls from both onStart and onResume
        // decode only once. An asset name, when set, is used instead of backgroundRes.
        if (this.pan_back == null && this.backgroundAsset == null && this.backgroundRes != 0) {
            this.pan_back = BitmapFactory.decodeResource(getResources(), this.backgroundRes);
            View ll = findViewById(R.id.RootView);
            if (ll != null) {
                Drawable d = new BitmapDrawable(getResources(), this.pan_back);
                ll.setBackgroundDrawable(d);
            }
        } else if (this.pan_back == null && this.backgroundAsset != null) {
            InputStream istr = null;
            try {
                AssetManager mngr = getAssets();
                istr = mngr.open(this.backgroundAsset);
                this.pan_back = BitmapFactory.decodeStream(istr);
            } catch (Exception ex) {
            } finally {
                if (istr != null) {
                    try {
                        istr.close();
                    } catch (IOException ex) {
                    }
                }
            }

            View ll = findViewById(R.id.RootView);
            if (ll != null) {
                Drawable d = new BitmapDrawable(getResources(), this.pan_back);
                ll.setBackgroundDrawable(d);
            }
        }
    }

    /**
     * The bitmap is recycled and set to null, and the root view's background is cleared, so the
     * next initDrawables decodes it again.
     */
    private void freeDrawables() {
        if (this.pan_back != null) {
            this.pan_back.recycle();
            this.pan_back = null;
        }

        View ll = findViewById(R.id.RootView);
        if (ll != null) {
            ll.setBackgroundDrawable(null);
        }
    }

    /**
     * Shows the guide animation
     *
     * @param set
     *            show or hide the animation
     */
    public void showGuide(boolean set) {
        // Does nothing before a guide image exists. Passing false cancels, resets and drops both
        // animations, so their listeners stop restarting each other, and leaves a transparent
        // image. Passing true only makes the image visible and does not restart the pulse.
        if (this.image != null) {
            if (!set) {
                if (this.fadeIn != null) {
                    this.fadeIn.cancel();
                    this.fadeIn.reset();
                }
                if (this.fadeOut != null) {
                    this.fadeOut.cancel();
                    this.fadeOut.reset();
                }
                this.image.clearAnimation();

                this.fadeIn = null;
                this.fadeOut = null;

                this.image.invalidate();
                this.image.setImageResource(android.R.color.transparent);
            } else {
                this.image.setVisibility(ImageView.VISIBLE);
            }
        }
    }
}
