/*
 * Drives a settings dialog that labels its views, opens the language picker, toggles notifications
 * in local preferences, opens a feedback message and logs out. It also lets the user rename their
 * king when the server's canChangeUsername is 1. initializeViews wires the listeners and ends with
 * refreshPage, which GETs profile/settings. onResponseOK then fills the name, language and world
 * parts from the SettingsDto. Saving a new name POSTs to profile/change_username, and that
 * response runs refreshPage again, so the next settings response decides whether the edit row
 * still shows.
 */
package strategy.mmo.ramses.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Debug;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import strategy.mmo.ramses.R;
import strategy.mmo.ramses.customViews.WkButton;
import strategy.mmo.ramses.customViews.WkTextView;
import strategy.mmo.ramses.ds.Language;
import strategy.mmo.ramses.ds.WkService;
import strategy.mmo.ramses.dtos.BaseDto;
import strategy.mmo.ramses.dtos.SettingsDto;
import strategy.mmo.ramses.enums.HTTPRequestType;
import strategy.mmo.ramses.utils.LanguageUtil;
import strategy.mmo.ramses.utils.PreferenceUtil;
import strategy.mmo.ramses.utils.ScreenUtil;

public class SettingsActivity extends BaseActivity {

    /**
     * Form key under which the new name is posted to profile/change_username.
     */
    private static final String CHANGE_USERNAME = "username";

    /**
     * Latest settings from the server; a null response closes the screen.
     */
    private SettingsDto dto;
    private Button logout;
    private Button feedback;

    /**
     * Request code passed when starting LanguageSelectorActivity; onActivityResult does not check
     * it and acts on the result code alone.
     */
    public final int LANGUAGE_SELECTION = 56;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.className = this.getClass().getName();
        this.backgroundRes = R.drawable.bg_modalbox;

        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);

        initializeViews();
    }
    
    /**
     * Most views are null-checked before use, but logout, feedback and the close image are used
     * directly. The settings layout must therefore contain button1, button2 and imageView2.
     */
    private void initializeViews() {
        LinearLayout language_layout = (LinearLayout) findViewById(R.id.language_layout);
        
        language_layout.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View view) {
                Intent i = new Intent(SettingsActivity.this, LanguageSelectorActivity.class);
                startActivityForResult(i, LANGUAGE_SELECTION);                
            }
        });

        logout = (Button) findViewById(R.id.button1);
        feedback = (Button) findViewById(R.id.button2);

        WkTextView settings_title = (WkTextView) findViewById(R.id.textView1);
        if (settings_title != null) {
            settings_title.setText(LanguageUtil.getValue(database.db, "label.settings", getString(R.string.settings)));
        }

        WkTextView language = (WkTextView) findViewById(R.id.textView2);
        if (language != null) {
            language.setText(LanguageUtil.getValue(database.db, "label.language", getString(R.string.language)));
        }
        WkTextView send_feedback = (WkTextView) findViewById(R.id.textView4);
        if (send_feedback != null) {
            send_feedback.setText(LanguageUtil.getValue(database.db, "label.feedback", getString(R.string.send_feedback)));
        }
        if (feedback != null){
            feedback.setText(LanguageUtil.getValue(database.db, "send feedback", getString(R.string.send_feedback)));
        }

        WkTextView worlds = (WkTextView) findViewById(R.id.textView5);
        if (worlds != null) {
            worlds.setText(LanguageUtil.getValue(database.db, "worlds", getString(R.string.worlds)));
        }

        WkTextView notifications = (WkTextView) findViewById(R.id.textView6);
        if (notifications != null) {
            notifications.setText(LanguageUtil.getValue(database.db, "label.notifications", getString(R.string.notifications)));
        }
        
        CheckBox notifs = (CheckBox) findViewById(R.id.checkBox1);
        if (notifs != null) {
            // The bold font is loaded from assets only when ScreenUtil reports a size other than
            // SMALL; otherwise the checkbox keeps its default typeface.
            if (ScreenUtil.getScreenSizeName(this) != ScreenUtil.SMALL) {
                notifs.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/roboto_bold.ttf"));
            }
            notifs.setText(LanguageUtil.getValue(database.db, "label.notifications", getString(R.string.notifications)));
            // The box starts checked only when the stored flag for the last world equals "1"; any
            // other value leaves it unchecked.
            if (PreferenceUtil.isNotificationsAvailable(this, PreferenceUtil.getLastWorld(this, "test.")).equals("1")) {
                notifs.setChecked(true);
            }
            notifs.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Each toggle writes "1" or "0" to preferences at once; nothing is sent to the
                    // server.
                    if (isChecked) {
                        PreferenceUtil.setNotificationsAvailable(SettingsActivity.this, "1");
                    } else {
                        PreferenceUtil.setNotificationsAvailable(SettingsActivity.this, "0");
                    }
                }
            });
        }

        logout.setText(LanguageUtil.getValue(database.db, "label.logout", getString(R.string.logout)));
        
        logout.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Logout is a GET to login/logout; the move to MainActivity happens only when
                // onResponseOK sees that response.
                clearServices();
                addService(HTTPRequestType.GET, null, BaseDto.class, "login/logout");
                startServiceRequest();
                
            }
        });
        feedback.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent i = new Intent(SettingsActivity.this, ComposeMessageActivity.class);
                // Opens a message composer addressed to user id 1 named RAMSES TEAM. The literal
                // 1l makes the extra a long rather than an int.
                i.putExtra("with_user_id", 1l);
                i.putExtra("with_user_name", "RAMSES TEAM");
                startActivity(i);
                
            }
        });

        ImageView close = (ImageView) findViewById(R.id.imageView2);
        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        refreshPage();
    }

    /**
     * Clears queued services before adding the settings GET, so only this request runs per
     * refresh.
     */
    private void refreshPage() {
        clearServices();
        addService(HTTPRequestType.GET, null, SettingsDto.class, "profile/settings");
        startServiceRequest();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_OK from the language picker closes this screen. RESULT_CANCELED, which Android
        // returns when the picker is left with Back, fetches settings again. Any other result code
        // does nothing.
        if (resultCode == Activity.RESULT_OK) {
            finish();
        }
        else if (resultCode == Activity.RESULT_CANCELED){
            refreshPage();
        }
    }
    
    @Override
    protected void timerClick() {
    }

    @Override
    protected void onResponseError() {
    }

    @Override
    protected void onResponseOK(Object resultObject, WkService activityService) {
        if (activityService.url.startsWith("profile/settings")) {
            dto = (SettingsDto) resultObject;
            // A null body leaves nothing to show, so the dialog closes before any dto field below
            // is read.
            if (dto == null) {
                finish();
                return;
            }
            // Only the exact value 1 enables renaming; any other value takes the read-only branch
            // that hides the edit row.
            if (dto.canChangeUsername == 1) {
                WkButton change = (WkButton) findViewById(R.id.button3);
                change.setText(LanguageUtil.getValue(database.db, "label.save", getString(R.string.save)));
                // The click reads editText1 at that moment and posts its untrimmed text. The
                // listener is set again on every settings response with renaming enabled,
                // replacing the previous one.
                change.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
                        EditText name = (EditText) findViewById(R.id.editText1);
                        parameters.add(new BasicNameValuePair(CHANGE_USERNAME, name.getText().toString()));
                        clearServices();
                        addService(HTTPRequestType.POST, parameters, BaseDto.class, "profile/change_username");
                        startServiceRequest();
                    }
                });

                LinearLayout newUserName = (LinearLayout) findViewById(R.id.newUserName);
                if (newUserName != null) {
                    newUserName.setVisibility(View.VISIBLE);
                }
                
                WkTextView kingname = (WkTextView) findViewById(R.id.textView8);
                if (kingname != null) {
                    kingname.setText(LanguageUtil.getValue(database.db, "label.kingname", getString(R.string.kingname)));
                }
                
                WkTextView change_only_one = (WkTextView) findViewById(R.id.textView9);
                if (change_only_one != null) {
                    change_only_one.setText(LanguageUtil.getValue(database.db, "label.change_username_only_once", getString(R.string.change_username_only_once)));
                    change_only_one.setVisibility(View.VISIBLE);
                }
                
                EditText newName = (EditText) findViewById(R.id.editText1);
                if (newName != null) {
                    // Prefills the field with the current username, so the user edits the existing
                    // name rather than typing from empty.
                    newName.setText(dto.username);
                }

            }
            else {
                WkTextView kingname = (WkTextView) findViewById(R.id.textView8);
                if (kingname != null) {
                    // With a debugger attached, the label also shows logged_user_id on a second
                    // line. For example, label "Name", username "Ra" and id 42 give "Name: Ra"
                    // with "42" below. Otherwise only the name follows the colon.
                    if(Debug.isDebuggerConnected()){
                    kingname.setText(new StringBuilder(String.valueOf(LanguageUtil.getValue(database.db, "label.kingname", getString(R.string.kingname)))).append(": ").append(dto.username).append("\n").append(dto.logged_user_id).toString());
                    }
                    else{
                    kingname.setText(new StringBuilder(String.valueOf(LanguageUtil.getValue(database.db, "label.kingname", getString(R.string.kingname)))).append(": ").append(dto.username).toString());
                    }
                }
                
                LinearLayout newUserName = (LinearLayout) findViewById(R.id.newUserName);
                if (newUserName != null) {
                    newUserName.setVisibility(View.GONE);
                }
                
                WkTextView change_only_one = (WkTextView) findViewById(R.id.textView9);
                if (change_only_one != null) {
                    change_only_one.setVisibility(View.GONE);
                }
            }

            ImageView lang_img = (ImageView) findViewById(R.id.imageView1);
            String lang = dto.lang;
            // When the server sends a null or empty language, the code from
            // LanguageUtil.getLanguage is used, so the flag and language name are still filled.
            if (lang == null || lang.length() == 0) {
                lang = LanguageUtil.getLanguage(this);
            }
            if (lang_img != null) {
                lang_img.setImageResource(Language.getFlagImage(lang));
            }
            
            WkTextView lang_text = (WkTextView) findViewById(R.id.textView3);
            if (lang_text != null) {
                lang_text.setText(Language.getLanguageName(this, lang));
            }
            
            WkTextView world_name = (WkTextView) findViewById(R.id.textView7);
            if (world_name != null) {
                world_name.setText(dto.world);
            }
        }
        else if (activityService.url.startsWith("profile/change_username")) {
            // A rename response only triggers refreshPage; the shown name and the edit row's
            // visibility come from the next settings response.
            refreshPage();
        }
        else if(activityService.url.startsWith("login/logout")){
            Intent myIntent = new Intent (this, MainActivity.class);
            // CLEAR_TOP removes activities above an existing MainActivity in the back stack, and
            // NEW_TASK is added alongside it for the start.
            myIntent.addFlags (Intent.FLAG_ACTIVITY_CLEAR_TOP);
            myIntent.addFlags (Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(myIntent);
        }
    }

}
