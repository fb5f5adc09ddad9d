/*
 * Builds a private-message form that posts a subject and body to "msg/send/<recipient id>" and
 * closes itself when that request succeeds. The recipient id and name come from the launching
 * intent's extras under WITH_USER_ID and WITH_USER_NAME. When the id is 1, the free-text subject
 * is hidden and a category spinner replaces it, with rows drawn by the inner adapter. In that mode
 * the body area appears only after a real category is picked. Sending clears the service queue,
 * adds one POST and starts it, and onResponseOK finishes the activity on the matching reply.
 */
package strategy.mmo.ramses.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import strategy.mmo.ramses.R;
import strategy.mmo.ramses.customViews.WkTextView;
import strategy.mmo.ramses.ds.WkService;
import strategy.mmo.ramses.dtos.BaseDto;
import strategy.mmo.ramses.enums.HTTPRequestType;
import strategy.mmo.ramses.utils.LanguageUtil;

public class ComposeMessageActivity extends BaseActivity
{
    /**
     * Intent extra keys read in onCreate; the caller supplies the id as a long and the name as a
     * string.
     */
    public static final String WITH_USER_ID = "with_user_id";
    public static final String WITH_USER_NAME = "with_user_name";
    
    /**
     * Parameter names for the POST body.
     */
    private final String SUBJECT = "subject";
    private final String BODY = "body";
    
    private long with_user_id;
    private String with_user_name;
    
    private EditText subject;
    private EditText body;
    private LinearLayout messagePart;
    private Spinner spinner;
    private WkTextView spinnerInfo;
    
    /**
     * Localized labels filled in onCreate, in the same order as titlesEng and titleImages; all
     * three arrays are indexed by spinner position 0 to 4, and 0 is the "select a category"
     * placeholder.
     */
    private String[] titles = new String[5];
    /**
     * English category names; in spinner mode these, not the localized titles, are sent as the
     * subject, so choosing position 2 posts subject "Payment Issue" whatever language the labels
     * show.
     */
    private String[] titlesEng = new String[] { "Select a category", "Report a Player", "Payment Issue", "Report an Error", "Other" };
    private int[] titleImages = new int[] { R.drawable.feedback_select_category, R.drawable.feedback_complaint, R.drawable.feedback_visa, R.drawable.feedback_error, R.drawable.feedback_other };
    
    private Button send;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // className and backgroundRes are assigned before the base onCreate runs, so they are
        // already set during it.
        className = getClass().getName();
        backgroundRes = R.drawable.bg_page;
        
        super.onCreate(savedInstanceState);
        setContentView(R.layout.composemessage);
        
        // Each label looks up its key in the language table held by the database and falls back to
        // the English text given here.
        titles[0] = LanguageUtil.getValue(database.db, "label.select_category", "Select a category");
        titles[1] = LanguageUtil.getValue(database.db, "label.report_a_player", "Report a Player");
        titles[2] = LanguageUtil.getValue(database.db, "label.payment_issue", "Payment Issue");
        titles[3] = LanguageUtil.getValue(database.db, "label.report_error", "Report an Error");
        titles[4] = LanguageUtil.getValue(database.db, "label.other", "Other");
        
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        with_user_id = bundle.getLong(WITH_USER_ID);
        with_user_name = bundle.getString(WITH_USER_NAME);
        
        addHeader(LanguageUtil.getValue(database.db, "label.send_pm", getString(R.string.send_pm)));
        
        subject = (EditText) findViewById(R.id.editText1);
        body = (EditText) findViewById(R.id.editText2);
        
        messagePart = (LinearLayout) findViewById(R.id.messagePart);
        spinner = (Spinner) findViewById(R.id.messageTitleSpinner);
        spinnerInfo = (WkTextView) findViewById(R.id.textView4);
        
        send = (Button) findViewById(R.id.button1);
        send.setText(LanguageUtil.getValue(database.db, "label.send", getString(R.string.send)));
        send.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                List<NameValuePair> param = new ArrayList<NameValuePair>();
                // For id 1 the category picker decides the subject; position 0 is only the
                // placeholder, so no request is made and the prompt text is shown in spinnerInfo
                // instead.
                if (with_user_id == 1)
                {
                    if (spinner.getSelectedItemPosition() != 0)
                    {
                        param.add(new BasicNameValuePair(SUBJECT, titlesEng[spinner.getSelectedItemPosition()]));
                        param.add(new BasicNameValuePair(BODY, body.getText().toString()));
                        
                        // The queue is cleared, the POST added, and only then started;
                        // onResponseOK recognises the reply by its "msg/send" url prefix.
                        clearServices();
                        addService(HTTPRequestType.POST, param, BaseDto.class, "msg/send/" + with_user_id);
                        startServiceRequest();
                    }
                    else
                    {
                        spinnerInfo.setVisibility(View.VISIBLE);
                        spinnerInfo.setText(titles[0]);
                    }
                }
                else
                {
                    // Other recipients get the typed subject as it stands; an empty subject or
                    // body is still sent.
                    param.add(new BasicNameValuePair(SUBJECT, subject.getText().toString()));
                    param.add(new BasicNameValuePair(BODY, body.getText().toString()));
                    
                    clearServices();
                    addService(HTTPRequestType.POST, param, BaseDto.class, "msg/send/" + with_user_id);
                    startServiceRequest();
                }
            }
        });
        
        WkTextView textView = (WkTextView) findViewById(R.id.textView1);
        textView.setText(LanguageUtil.getValue(database.db, "label.to", getString(R.string.to)) + ": " + with_user_name);
        
        textView = (WkTextView) findViewById(R.id.textView2);
        textView.setText(LanguageUtil.getValue(database.db, "label.subject", getString(R.string.subject)));
        
        textView = (WkTextView) findViewById(R.id.textView3);
        textView.setText(LanguageUtil.getValue(database.db, "label.your_message", getString(R.string.your_message)) + " (" + LanguageUtil.getValue(database.db, "label.character_max", getString(R.string.character_max)) + ")");
        
        // In category mode messagePart starts hidden and is revealed by the selection listener;
        // otherwise the subject field is shown and both the spinner and its info text stay hidden.
        if (with_user_id == 1)
        {
            messagePart.setVisibility(View.GONE);
            subject.setVisibility(View.GONE);
            spinner.setVisibility(View.VISIBLE);
            MyAdapter myAdapter = new MyAdapter(ComposeMessageActivity.this, R.layout.feedback_row, titles);
            spinner.setAdapter(myAdapter);
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
            {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
                {
                    String text = null;
                    // Position 0 returns early, so the body stays hidden and the hint is cleared;
                    // positions 1 to 4 each pick a localized hint, and the code after the switch
                    // shows the body and that hint. For example, choosing 3 reveals the body with
                    // the error-report hint.
                    switch (position)
                    {
                        case 0:
                            messagePart.setVisibility(View.GONE);
                            spinnerInfo.setVisibility(View.GONE);
                            return;
                        
                        case 1:
                            text = LanguageUtil.getValue(database.db, "label.report_player_info", "You can report a player for playing against rules.");
                            break;
                        
                        case 2:
                            text = LanguageUtil.getValue(database.db, "label.payment_info", "Please give us information about your purchase information.");
                            break;
                        
                        case 3:
                            text = LanguageUtil.getValue(database.db, "label.report_error_info", "You can report an error from the application with details.");
                            break;
                        
                        case 4:
                            text = LanguageUtil.getValue(database.db, "label.other_info", "You can ask any other questions from here.");
                            break;
                    }
                    
                    messagePart.setVisibility(View.VISIBLE);
                    spinnerInfo.setVisibility(View.VISIBLE);
                    spinnerInfo.setText(text);
                }
                
                @Override
                public void onNothingSelected(AdapterView<?> parent)
                {
                }
                
            });
        }
        else
        {
            subject.setVisibility(View.VISIBLE);
            spinner.setVisibility(View.GONE);
            spinnerInfo.setVisibility(View.GONE);
        }
    }
    
    @Override
    protected void timerClick()
    {
    }
    
    @Override
    protected void onResponseError()
    {
    }
    
    @Override
    protected void onResponseOK(Object resultObject, WkService activityService)
    {
        // Only replies to a send request close the screen; onResponseError is empty, so a failed
        // send leaves the form open with its text.
        if (activityService.url.startsWith("msg/send"))
        {
            finish();
        }
    }
    
    /**
     * Spinner adapter that renders both the closed spinner and its drop-down list with
     * feedback_row, pairing titles[position] with titleImages[position].
     */
    public class MyAdapter extends ArrayAdapter<String>
    {
        public MyAdapter(Context context, int textViewResourceId, String[] objects)
        {
            super(context, textViewResourceId, objects);
        }
        
        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent)
        {
            return getCustomView(position, convertView, parent);
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            return getCustomView(position, convertView, parent);
        }
        
        public View getCustomView(int position, View convertView, ViewGroup parent)
        {
            LayoutInflater inflater = getLayoutInflater();
            // A recycled row is reused and only a missing one is inflated; label and icon are set
            // every time because a reused row still shows another position's content.
            if (convertView == null)
            {
                convertView = inflater.inflate(R.layout.feedback_row, parent, false);
            }
            
            TextView label = (TextView) convertView.findViewById(R.id.title);
            label.setText(titles[position]);
            
            ImageView icon = (ImageView) convertView.findViewById(R.id.image);
            icon.setImageResource(titleImages[position]);
            
            return convertView;
        }
    }
}
