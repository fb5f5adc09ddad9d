/*
 * Launch screen that fetches the active server list, shows which world will be entered and sends
 * the connect request that opens the game. The list request goes out in onCreate, and the reply
 * arrives in onResponseOK, which sets mainDto, the default and selected servers, and the device
 * ID. Until mainDto is set, the Worlds button only shows a toast, and enterWorld and
 * onActivityResult close the screen. enterWorld posts device, mail and sensor details; the connect
 * reply closes the screen, opens RegisterActivity or PanelActivity, or resends the request under
 * the old session ID. LanguageServiceTask loads the word table in the background and reports to
 * MainHandler, which dismisses langPd; accelerometer samples gathered in onSensorChanged feed the
 * sensorinfo parameter.
 */
package strategy.mmo.ramses.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import strategy.mmo.ramses.R;
import strategy.mmo.ramses.customViews.WkButton;
import strategy.mmo.ramses.customViews.WkTextView;
import strategy.mmo.ramses.db.WkDatabase;
import strategy.mmo.ramses.ds.WkService;
import strategy.mmo.ramses.dtos.BaseDto;
import strategy.mmo.ramses.dtos.MainDto;
import strategy.mmo.ramses.dtos.ServerDto;
import strategy.mmo.ramses.dtos.WeakReferenceHandler;
import strategy.mmo.ramses.enums.HTTPRequestType;
import strategy.mmo.ramses.utils.AccountUtil;
import strategy.mmo.ramses.utils.AppRater;
import strategy.mmo.ramses.utils.BatteryUtil;
import strategy.mmo.ramses.utils.LanguageUtil;
import strategy.mmo.ramses.utils.MCrypt;
import strategy.mmo.ramses.utils.PreferenceUtil;
import strategy.mmo.ramses.utils.ScreenUtil;
import strategy.mmo.ramses.utils.SensorUtil;

/**
 * Replies from BaseActivity's service queue arrive in onResponseOK and are told apart by the
 * request URL, and this class is also the accelerometer listener.
 */
public class MainActivity extends BaseActivity implements SensorEventListener {

    /**
     * Request code for the Play Services error dialog; onActivityResult has no case for it, so
     * once mainDto is set its result reaches the default branch and is ignored.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST     = 9000;

    /**
     * Result codes that LanguageServiceTask puts in Message.what; MainHandler acts only on
     * RUNNABLE_ERROR, and both codes dismiss the progress dialog.
     */
    private static final int     RUNNABLE_OK      = 0;
    private static final int     RUNNABLE_ERROR   = 1;
    /**
     * Created at the end of onCreate and handed to every LanguageServiceTask this screen starts.
     */
    private        MainHandler langGuiHandler = null;

    /**
     * Intent extra holding a world link; when present, the server list reply selects that world
     * with "." appended and enters it at once.
     */
    public static final String NOTIFICATION_WORLD = "notification_world";
    /**
     * GCM sender ID (project number).
     */
    String         SENDER_ID        = "YOUR_GCM_SENDER_ID";

    public static final String EXTRA_MESSAGE = "message";

    private AtomicInteger    msgId            = new AtomicInteger();

    /**
     * Push registration ID, read from preferences in onCreate and overwritten from the background
     * thread in registerInBackground.
     */
    private String    regid            = null;

    /**
     * Progress dialog shown while words load; onResponseOK dismisses an earlier one before showing
     * a new one, and MainHandler dismisses it when the task ends.
     */
    private ProgressDialog langPd      = null;

    /**
     * Receives the LanguageServiceTask result and passes it to the activity it was built with.
     */
    private static class MainHandler extends WeakReferenceHandler<MainActivity> {

        public MainHandler(MainActivity reference) {
            super(reference);
        }

        @Override
        protected void handleMessage(MainActivity reference, Message msg) {
            // Any exception from dismissing is swallowed, so the error branch below still runs.
            try {
                if (reference.langPd != null)
                    reference.langPd.dismiss();
            } catch (Exception e) {
            }
            switch (msg.what) {
                case RUNNABLE_ERROR:
                    // LanguageServiceTask never sets arg1, so this call gets 0.
                    reference.onResponseErrorInner(msg.arg1);
                    break;
            }
        }
    }

    /**
     * Null until the server list reply arrives; both buttons and onActivityResult check it.
     */
    private MainDto      mainDto      = null;
    /**
     * Server whose link matches the list's default_server; enterWorld falls back to it when
     * selectedServer is null.
     */
    private ServerDto    defaultServer;
    /**
     * Set from the notification world, the last saved world or the world selector, in that order
     * of checks within onResponseOK and onActivityResult.
     */
    private ServerDto    selectedServer;
    private SharedPreferences prefs= null;
    private String            mail = null;
    public Bitmap pan_back;
    private GoogleCloudMessaging gcm;
    private String notificationWorld;
    
    private SensorManager sensorMan;
    private Sensor accelerometer;
    private float[] mGravity;
    /**
     * High-pass-filtered change in acceleration magnitude; each sample keeps 90 percent of the old
     * value and adds the newest change.
     */
    private float mAccel;
    /**
     * Current and previous magnitudes start at standard gravity, so a device at rest gives a first
     * change of about zero.
     */
    private float mAccelCurrent;
    private float mAccelLast;
    /**
     * Ten slots, matching the sensorIndex limit in onSensorChanged; enterWorld reads them through
     * SensorUtil.
     */
    private float[] sensorData;

    /**
     * This screen does nothing on BaseActivity timer ticks.
     */
    @Override
    protected void timerClick() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Class name and background asset are set before super.onCreate runs, so they are in place
        // for whatever BaseActivity does there.
        className = this.getClass().getName();
        if (ScreenUtil.getScreenSizeName(this) != ScreenUtil.SMALL) {
            backgroundAsset = "drawable/intromain3.jpeg";

        } else {
            backgroundAsset = "drawable/intromain_small.jpeg";
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Clears the task notifier flag on each launch of this screen.
        PreferenceUtil.setTaskNotifierShown(this, false);
        WkButton worldsButton;
        WkButton enterButton;

        Log.d("Screen size:", getString(R.string.screen));

        // Short-circuit order means checkPlayServices, and any error dialog it shows, runs only on
        // devices that are neither Kindle nor Samsung.
        if (!AccountUtil.isDeviceKindle(this) && !AccountUtil.isDeviceSamsung(this) && checkPlayServices()) {
            gcm = GoogleCloudMessaging.getInstance(this);
            regid = PreferenceUtil.getRegistrationId(getApplicationContext());

            // Registration runs only when no ID is stored, whether it is null or empty; a stored
            // ID is reused.
            if (regid == null || regid.length() < 1) {
                registerInBackground();
            }
        } else {
            Log.i("gcm", "No valid Google Play Services APK found.");
        }

        List<NameValuePair> param = new ArrayList<NameValuePair>();

        worldsButton = (WkButton) findViewById(R.id.btn_Worlds);
        // Button labels come from the local word table, with the bundled resource strings as
        // fallback.
        worldsButton.setText(LanguageUtil.getValue(database.db, "worlds", getString(R.string.worlds)));
        enterButton = (WkButton) findViewById(R.id.btn_Enter);
        enterButton.setText(LanguageUtil.getValue(database.db, "enter", getString(R.string.enter)));

        // Sent only with the server list request; the connect request builds its own list.
        param.add(new BasicNameValuePair("confirm_box", "1"));



        // The account address is saved to preferences, and enterWorld later encrypts it for the
        // connect request.
        mail =  AccountUtil.getAccountAddress(this);
        PreferenceUtil.setMail(this, mail);
        Log.d("mail", "::" + mail);


        // When the word table has not been loaded yet, the path gains a trailing "/1";
        // onResponseOK matches both forms by prefix. Each branch clears the queue first, so only
        // this request is sent.
        if (PreferenceUtil.isLanguageLoaded(this)) {
            mainDto = null;
            clearServices();
            addService(HTTPRequestType.GET, param, MainDto.class, "home/get_active_servers");
            super.startServiceRequest(true, true, true);
        } else {
            mainDto = null;

            clearServices();
            addService(HTTPRequestType.GET, param, MainDto.class, "home/get_active_servers/1");
            super.startServiceRequest(true, true, true);

        }

        worldsButton = (WkButton) findViewById(R.id.btn_Worlds);
        worldsButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A tap before the list arrives shows the "label.wait" text, with an empty
                // fallback.
                if (mainDto == null) {

                    Toast.makeText(MainActivity.this, LanguageUtil.getValue(database.db, "label.wait", ""),
                            Toast.LENGTH_LONG).show();
                } else {
                    Intent worldsIntent = new Intent(MainActivity.this, WorldSelectorActivity.class);
                    // The chosen world is read back under SELECT_WORLD in onActivityResult.
                    startActivityForResult(worldsIntent, SELECT_WORLD);
                }
            }
        });

        enterButton = (WkButton) findViewById(R.id.btn_Enter);
        enterButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                enterWorld();

            }
        });

        AppRater.app_launched(this);

        // Created here, after the server list request has been queued.
        langGuiHandler = new MainHandler(this);
        
        sensorMan = (SensorManager)getSystemService(SENSOR_SERVICE);
        // Only the default accelerometer is used; it is registered in onResume and unregistered in
        // onPause.
        accelerometer = sensorMan.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        
        mAccel = 0.00f;
        mAccelCurrent = SensorManager.GRAVITY_EARTH;
        mAccelLast = SensorManager.GRAVITY_EARTH;
        
        sensorData = new float[10];
        

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Resets the guide indicator to -1 on every focus change, both when focus is gained and
        // when it is lost.
        PreferenceUtil.setGuideIndicator(this, -1);
        


    }

    private boolean connect() {
        return false;
    }

    /**
     * Without a server list the screen just closes; otherwise it saves the chosen world, builds
     * the connect parameters and queues a POST to android/android_connect/ plus the stored device
     * ID, whose reply is handled at the end of onResponseOK.
     */
    private void enterWorld() {

        String uri = null;
        if (mainDto == null) {
            finish();
        } else {
            // The selected world wins over the default; with neither set, the last saved world
            // stays as it was.
            if (selectedServer != null) {
                PreferenceUtil.setLastWorld(MainActivity.this, selectedServer.link);
                WkApplication.lastWorld = selectedServer.link;
            } else if (defaultServer != null) {
                PreferenceUtil.setLastWorld(MainActivity.this, defaultServer.link);
                WkApplication.lastWorld = defaultServer.link;
            }

            clearServices();
            List<NameValuePair> parameters = new ArrayList<NameValuePair>();

            MCrypt mcrypt = new MCrypt();
            String mmail = mail;
            try {
                // The address is encrypted and hex-encoded; if encryption throws, mmail keeps the
                // plain address and that is sent.
                mmail = mcrypt.bytesToHex(mcrypt.encrypt(mail));

            } catch (Exception e) {
                
            }

            String regID = PreferenceUtil.getRegistrationId(this);


            // The push token is sent only when registration has stored a non-empty ID.
            if (regID != null && regID.length() > 0) {
                parameters.add(new BasicNameValuePair("pushToken", regID));
            }

            {

                // The WKID is generated once and saved, so every later connect sends the same
                // phoneid.
                String wkid = PreferenceUtil.getWKID(MainActivity.this);
                if (wkid == null) {
                    wkid = AccountUtil.getWKID(MainActivity.this);
                    PreferenceUtil.setWKID(this, wkid);
                }
                parameters.add(new BasicNameValuePair("phoneid", wkid));
            }
            parameters.add(new BasicNameValuePair("mail", mmail));
            parameters.add(new BasicNameValuePair("device_name", AccountUtil.getDeviceName()));


            // sensorinfo is "2" when SensorUtil reports no sensor and "1" when a sensor exists but
            // checkSensorValuesDifference fails on the collected samples; otherwise it is left
            // out.
            if (!SensorUtil.isSensorAvailable(this) ) {

                parameters.add(new BasicNameValuePair("sensorinfo","2"));

            } else {
                if (sensorData != null
                        && !SensorUtil.checkSensorValuesDifference(sensorData)) {

                    parameters.add(new BasicNameValuePair("sensorinfo","1"));

                }
            }

            // Battery details are sent only while on an AC charger with the battery at full.
            if (BatteryUtil.isChargerAC(this) && BatteryUtil.isBatteryPercentHoundred(this))
                parameters.add(new BasicNameValuePair("batteryinfo",BatteryUtil.getBatteryInfo(this)));


            boolean isRefererSent = PreferenceUtil.getRefererSent(MainActivity.this);
            String referer = PreferenceUtil.getReferer(MainActivity.this);
            // The device ID comes from the session_id saved on the first server list reply, or
            // from old_session_id after a "2" connect reply.
            uri = "android/android_connect/" + PreferenceUtil.getDeviceID(MainActivity.this);
            String worlds = PreferenceUtil.getWorldLanguage(this);
            String language = LanguageUtil.getLanguage(MainActivity.this);
            // The world-language preference is one concatenated string of world links. When the
            // last world, or the resource default if none is saved, is not a substring of it, the
            // link is appended and the language is sent. For example, stored "AB" with last world
            // "C" becomes "ABC". An empty language appends nothing, so the same check repeats on
            // the next entry.
            if (worlds.indexOf(PreferenceUtil.getLastWorld(MainActivity.this,
                    getString(R.string.default_server_pre))) < 0) {
                if (language != null && language.length() > 0) {
                    
                        PreferenceUtil.setWorldLanguage(MainActivity.this, "" + worlds
                            + PreferenceUtil.getLastWorld(MainActivity.this, getString(R.string.default_server_pre)));

                    parameters.add(new BasicNameValuePair("language", language));
                    Log.d("Dil degismis", "gonderiliyor");
                }
            }

            // The referer goes out only once; the sent flag is set as soon as it is added, before
            // any reply arrives.
            if (!isRefererSent) {
                if (referer != null && referer.length() > 0) {

                    Log.d("Referal var", "var iste");
                    parameters.add(new BasicNameValuePair("android_ref", referer));
                    PreferenceUtil.setRefererSent(this, true);

                }

            }

            // clearServices earlier in this method leaves this connect request as the only one
            // queued.
            this.addService(HTTPRequestType.POST, parameters, MainDto.class, uri);

            startServiceRequest();

        }
    }

    /**
     * Registers with GCM on a background thread and saves the returned ID; an IOException only
     * changes the message string, which onPostExecute ignores, so nothing is saved and the next
     * launch tries again. The outer catch swallows any failure to start the task.
     */
    private void registerInBackground() {
    	
    	try {
        new AsyncTask<Void, Void, String>() {
             @Override
             protected String doInBackground(Void... params) {
                 String msg = "";
                 try {
                     if (gcm == null) {
                         gcm = GoogleCloudMessaging.getInstance(getApplicationContext());
                     }
                     regid = gcm.register(SENDER_ID);
                     msg = "Device registered, registration ID=" + regid;
                     PreferenceUtil.setRegistrationId(getApplicationContext(), regid);
                 } catch (IOException ex) {
                     msg = "Error :" + ex.getMessage();
                 }
                 return msg;
             }

             @Override
             protected void onPostExecute(String msg) {
             }

			
         }.execute(null, null, null);
    	} catch (Exception e) {
    		
    	}
      }

    /**
     * Request failures get no extra handling on this screen.
     */
    @Override
    protected void onResponseError() {

    }

    @Override
    protected void onResponseOK(Object resultObject, WkService activityService) {

        // The server list reply, from either the plain or the "/1" path, is handled here.
        if (activityService != null && activityService.url != null && activityService.url.startsWith("home/get_active_servers")) {
            notificationWorld = getIntent().getStringExtra(NOTIFICATION_WORLD);

            mainDto = ((MainDto) resultObject);
            this.defaultServer = ((MainDto) resultObject).getServerWithLink(((MainDto) resultObject).default_server);
            // The notification path enters at once and returns, skipping the label, device ID,
            // word loading and version check below; if no server matches, enterWorld falls back to
            // the default.
            if (this.notificationWorld != null) {
                this.selectedServer = ((MainDto) resultObject).getServerWithLink(this.notificationWorld + ".");
                enterWorld();
                return;
            }

            // With no notification, the last saved world is looked up; a null link is passed when
            // none is saved.
            this.selectedServer = ((MainDto) resultObject).getServerWithLink(PreferenceUtil.getLastWorld(this, null));
            
            ((MainDto) resultObject).refreshServers(this.database);
            
            
            // Both branches show the buttons; they differ only in which name is shown, and with
            // neither server found the world text is left unchanged.
            if (defaultServer != null && this.selectedServer == null) {

                setWorldText(this, this.defaultServer.name);

                ((WkButton) findViewById(R.id.btn_Worlds)).setVisibility(View.VISIBLE);
                ((WkButton) findViewById(R.id.btn_Enter)).setVisibility(View.VISIBLE);

            } else {
                if (this.selectedServer != null) {
                    setWorldText(this, this.selectedServer.name);
                }

                ((WkButton) findViewById(R.id.btn_Worlds)).setVisibility(View.VISIBLE);
                ((WkButton) findViewById(R.id.btn_Enter)).setVisibility(View.VISIBLE);
            }

            // The session ID is stored only when no device ID exists yet, so later replies never
            // overwrite it.
            saveDeviceIDIfNotSetted(((MainDto) resultObject).session_id);


            // A non-cancelable progress dialog covers the word download; LanguageServiceTask
            // reports through langGuiHandler, which dismisses it.
            if (PreferenceUtil.isLanguageLoaded(this) == false) {
                try {
                    if (langPd != null) {
                        langPd.dismiss();
                    }
                    String wait = LanguageUtil.getValue(database.db, "label.wait", getString(R.string.please_wait));
                    String loading = LanguageUtil.getValue(database.db, "label.loading", getString(R.string.loading));
                    langPd = ProgressDialog.show(this, wait, loading, true, true);
                    langPd.setCancelable(false);
                } catch (Exception e) {
                }

                LanguageServiceTask langTask = new LanguageServiceTask(this, mainDto, langGuiHandler, database);
                langTask.execute();

            } 
            
            // When the app is older than the server's minimum, the screen shows the update text
            // and opens the store listing. It uses the market scheme first and falls back to the
            // web page when no app handles it, then closes with RESULT_CANCELED.
            if(checkVersion() == false) {
                Toast in = Toast.makeText(MainActivity.this, LanguageUtil.getValue(database.db, "label.you_must_update", "Please update your application!"), Toast.LENGTH_LONG);
                in.show();
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=strategy.mmo.ramses")));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=strategy.mmo.ramses")));

                }
                this.setResult(BaseActivity.RESULT_CANCELED);
                this.finish();
            }

        }

        // Handles the connect response. is_emulator true closes the screen, success "1" opens the
        // panel with request 51 (registration with 52 for a player without a name), and success "2"
        // retries the connect request. Any other value does nothing.
        if(activityService != null && activityService.url != null && activityService.url.startsWith("android/android_connect")) {
            // The emulator flag is checked before success, so an emulator reply closes the screen
            // whatever success holds.
            if(((MainDto) resultObject).is_emulator != null && ((MainDto) resultObject).is_emulator) {
                finish();
            } else if(((BaseDto) resultObject).success != null && ((BaseDto) resultObject).success.equals("1")) {
                // A player without a name registers first; RegisterActivity opens the panel itself.
                boolean unnamed = ((BaseDto) resultObject).username == null || ((BaseDto) resultObject).username.length() == 0;
                Intent i = new Intent(this, unnamed ? RegisterActivity.class : PanelActivity.class);
                startActivityForResult(i, unnamed ? REGISTER : PANEL);
            } else if(((BaseDto) resultObject).success != null && ((BaseDto) resultObject).success.equals("2")) {
                    // The reply's old session ID replaces the stored device ID; this local mainDto
                    // is the reply and hides the field of the same name.
                    BaseDto mainDto = (((BaseDto) resultObject));
                    PreferenceUtil.setDeviceID(MainActivity.this,mainDto.old_session_id);

                            

                            // The retry sends only the push token, referer, phoneid and mail,
                            // without device_name, sensorinfo, batteryinfo or language.
                            clearServices();
                            List<NameValuePair> parameters = new ArrayList<NameValuePair>();

                            MCrypt mcrypt = new MCrypt();
                            String mmail = mail;
                            try {
                                mmail = mcrypt.bytesToHex(mcrypt.encrypt(mail));

                            } catch (Exception e) {
                                
                            }

                            String regID = PreferenceUtil.getRegistrationId(this);

                            if (regID != null && regID.length() > 0) {
                                parameters.add(new BasicNameValuePair("pushToken", regID));
                            }

                            boolean isRefererSent = PreferenceUtil.getRefererSent(MainActivity.this);
                            String referer = PreferenceUtil.getReferer(MainActivity.this);
                            // The path uses the device ID saved just above, so the retry goes to
                            // the old session.
                            String uri = "android/android_connect/" + PreferenceUtil.getDeviceID(MainActivity.this);



                            if (!isRefererSent) {
                                if (referer != null && referer.length() > 0) {

                                    Log.d("Referal var", "var iste");
                                    parameters.add(new BasicNameValuePair("android_ref", referer));
                                    PreferenceUtil.setRefererSent(this, true);

                                }

                            }
                        String wkid = PreferenceUtil.getWKID(MainActivity.this);
                        if (wkid == null) {
                            wkid = AccountUtil.getWKID(MainActivity.this);
                            PreferenceUtil.setWKID(this, wkid);
                        }
                        parameters.add(new BasicNameValuePair("phoneid", wkid));

                            parameters.add(new BasicNameValuePair("mail", mmail));
                            this.addService(HTTPRequestType.POST, parameters, MainDto.class, uri);
                            startServiceRequest();

            }
            

        }

    }


    /**
     * Returns true only when Play Services reports SUCCESS. A user-fixable problem also shows the
     * error dialog, and a NoClassDefFoundError or any other exception from the check returns
     * false.
     */
    private boolean checkPlayServices() {
        try {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } 
            return false;
        }
        return true;
        } catch (NoClassDefFoundError e) {
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Writes the given name into the selected-world label of the given activity.
     */
    private void setWorldText(Activity con, String text) {
        WkTextView worldTV = (WkTextView) con.findViewById(R.id.tv_selectedWorld);
        worldTV.setText(text);

    }

    /**
     * Request codes: SELECT_WORLD is the world selector, PANEL is the panel, REGISTER is handled
     * like PANEL. For PANEL and REGISTER any result other than OK closes this screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        String res = null;
        // Without a server list, every returning screen closes this one.
        if (mainDto == null) {
            finish();
            return;
        }

        switch (requestCode) {
            case SELECT_WORLD:
                if (resultCode == Activity.RESULT_OK) {
                    // Reads the world the selector saved in preferences; a cancelled selection
                    // skips this and keeps the current choice.
                    res = PreferenceUtil.getWorld(MainActivity.this);
                    selectedServer = mainDto.getServerWithLink(res);
                    // A link with no matching server, or a server with an empty name, closes the
                    // screen.
                    if (selectedServer != null && selectedServer.name != null && selectedServer.name.length() >= 1) {
                        setWorldText(MainActivity.this, selectedServer.name);
                    } else {
                        finish();
                        break;
                    }
                    WkButton bt1 = ((WkButton) findViewById(R.id.btn_Worlds));
                    if (bt1 != null) {
                        bt1.setVisibility(View.VISIBLE);
                    } else {
                        finish();
                        break;
                    }
                    WkButton bt2 = ((WkButton) findViewById(R.id.btn_Enter));
                    if (bt2 != null) {
                        bt2.setVisibility(View.VISIBLE);
                    } else {
                        finish();
                        break;
                    }
                }
                break;
            case PANEL:
                if(resultCode != Activity.RESULT_OK) {
                    finish();
                }
                break;
            case REGISTER:
                if(resultCode != Activity.RESULT_OK) {
                    finish();
                }
                break;

            default:
                break;
        }

    }

    /**
     * Compares versions part by part as whole numbers, so "1.9" against a minimum of "1.10" fails
     * because 9 < 10, and a missing part counts as 0. A missing or unparseable server version
     * leaves the minimum at 0, so the check passes.
     */
    private boolean checkVersion() {
        // Stays "0" when the package lookup fails.
        String appVersion = "0";
        try {
            PackageInfo pInfo = this.getPackageManager().getPackageInfo(getPackageName(), 0);
            appVersion = pInfo.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String minVersion = "0";
        try {
        
        // Accepted only when it is digits separated by single dots, as "2.3.1". A null version
        // throws here and is caught, so the minimum stays "0".
        if (mainDto.version.matches("\\d+(\\.\\d+)*")) {
            minVersion = mainDto.version;
        }
        } catch (Exception e) {
            
        }
        String[] appParts = appVersion.split("\\.");
        String[] minParts = minVersion.split("\\.");
        // Parts are compared in order until one differs. For example, app "1.2" against minimum
        // "1.2.0" compares 1=1, 2=2 and 0=0, so the loop ends and equal versions pass.
        for (int i = 0; i < Math.max(appParts.length, minParts.length); i++) {
            int appPart = i < appParts.length ? Integer.parseInt(appParts[i]) : 0;
            int minPart = i < minParts.length ? Integer.parseInt(minParts[i]) : 0;
            if (appPart != minPart) {
                return appPart > minPart;
            }
        }
        return true;

    }

    /**
     * Returns true only when no device ID was stored and the given one was saved; onResponseOK
     * ignores the result.
     */
    private boolean saveDeviceIDIfNotSetted(String id) {
        boolean isStored = false;
        String deviceID = PreferenceUtil.getDeviceID(this);
        if (deviceID == null) {
            PreferenceUtil.setDeviceID(this, id);
            isStored = true;
        }
        return isStored;
    }

    /**
     * Static, so it keeps only the references passed to its constructor. It fetches the word table
     * into the database in the background and marks the language as loaded.
     */
    public static class LanguageServiceTask extends AsyncTask<Void, Long, Integer> {
        private BaseActivity activity = null;
        private MainDto      mainDto  = null;
        private Handler      langGuiHandler  = null;
        private WkDatabase database = null;
        private boolean      fromLangActivity = false;

        public LanguageServiceTask(BaseActivity act, MainDto dto, Handler handler, WkDatabase db) {
            this.activity = act;
            this.mainDto = dto;
            this.langGuiHandler = handler;
            this.database = db;
        }

        @Override
        protected Integer doInBackground(Void... mainActivityIn) {
            try {
                    
                    // On first load, words are fetched and the flag is set. When already loaded,
                    // all stored values are cleared first, then refetched, and the servers are
                    // refreshed against the new table.
                    if (PreferenceUtil.isLanguageLoaded(activity) == false) {

                        LanguageUtil.getWords(database, mainDto);
                        PreferenceUtil.setLanguageLoaded(activity);
                    } else {
                        
                        LanguageUtil.clearAllLangValues(database);
                        LanguageUtil.getWords(database, mainDto);
                        PreferenceUtil.setLanguageLoaded(activity);
                        mainDto.refreshServers(database);
                    }
                
                // Any exception is logged and turned into RUNNABLE_ERROR, so the handler always
                // gets one of the two codes.
                return RUNNABLE_OK;
            } catch (Exception e) {
                
                Log.e("LanguageServiceTask", e.getMessage(), e);
            } 
            return RUNNABLE_ERROR;
        }

        @Override
        protected void onPostExecute(Integer res) {

            Message mes = new Message();
            // The result code goes in what, and arg1 stays 0; with no handler the result is
            // dropped.
            mes.what = res;
            if (this.langGuiHandler != null) {
                this.langGuiHandler.sendMessage(mes);
            }
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Registered at UI rate on every resume; onSensorChanged unregisters itself once its ten
        // samples are taken.
        sensorMan.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
    }

        @Override
    protected void onPause() {
        super.onPause();
        sensorMan.unregisterListener(this);
    }
    
    /**
     * Count of stored samples, never reset; after ten, each event that arrives after a later
     * resume only unregisters the listener again.
     */
    private int sensorIndex = 0;

    @Override
    public void onSensorChanged(SensorEvent event) {

        if(event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // The values are copied because the framework may reuse the event's array.
            mGravity = event.values.clone();
            float x = mGravity[0];
            float y = mGravity[1];
            float z = mGravity[2];
            mAccelLast = mAccelCurrent;
            // Magnitude of the acceleration vector; about 9.81 when the device is at rest.
            mAccelCurrent = (float) Math.sqrt(x*x + y*y + z*z);
            float delta = mAccelCurrent - mAccelLast;
            // At rest the change is 0, so mAccel decays toward 0. A jump from 9.81 to 12.81 gives
            // 3.0, and a following sample at 12.81 gives 3.0 × 0.9 + 0 = 2.7.
            mAccel = mAccel * 0.9f + delta; // perform low-cut filter

            // collect the first 10 samples, then stop listening
            if(sensorIndex < 10) {
                sensorData[sensorIndex] = mAccel;
                sensorIndex += 1;
            } else {
                // The first event after ten samples stops the listener.
                sensorMan.unregisterListener(this);
            }
        }

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

}
