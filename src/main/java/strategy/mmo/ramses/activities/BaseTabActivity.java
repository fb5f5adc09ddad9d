/*
 * Provides a TabActivity base for game screens. It builds tab indicators with optional number
 * badges, a shared header bar, a background bitmap, a one-second timer and a pulsing guide
 * highlight. Subclasses queue requests with addService and then call startServiceRequest; each
 * request runs in its own ServiceTask, whose result is stored by index in activityResultList and
 * handed back to the UI thread through BaseTabHandler. On success the handler shows server
 * notices, may redirect or finish the screen, and then calls onResponseOK; on failure
 * onResponseErrorInner retries before calling onResponseError. The database is opened in onCreate
 * and onResume and closed in onDestroy.
 */
package strategy.mmo.ramses.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.Toast;

import com.neopixl.pixlui.components.textview.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;

import strategy.mmo.ramses.R;
import strategy.mmo.ramses.customViews.WkBadgeView;
import strategy.mmo.ramses.customViews.WkImageView;
import strategy.mmo.ramses.customViews.WkRelativeLayout;
import strategy.mmo.ramses.customViews.WkTextView;
import strategy.mmo.ramses.db.WkDatabase;
import strategy.mmo.ramses.ds.WkGuide;
import strategy.mmo.ramses.ds.WkService;
import strategy.mmo.ramses.dtos.BaseDto;
import strategy.mmo.ramses.dtos.WeakReferenceHandler;
import strategy.mmo.ramses.enums.HTTPRequestType;
import strategy.mmo.ramses.utils.GuideUtil;
import strategy.mmo.ramses.utils.LanguageUtil;
import strategy.mmo.ramses.utils.NumberBadgeUtil;
import strategy.mmo.ramses.utils.ServiceUtil;

/**
 * Subclasses supply timerClick, onResponseOK and onResponseError, and may set backgroundRes or
 * backgroundAsset before onStart to get a background for the tab host.
 */
@SuppressWarnings("deprecation")
public abstract class BaseTabActivity extends TabActivity{

    // constants        
	private static final int RUNNABLE_OK = 0;
	/**
	 * Both values travel as Message.what from ServiceTask.onPostExecute to BaseTabHandler.
	 */
	private static final int RUNNABLE_ERROR = 1;	
	
	public static final int SELECT_WORLD = 50;
	public static final int PANEL = 51;
	public static final int REGISTER = 52;
	
	//public variables
	public int backgroundRes = 0;
	/**
	 * Decoded from backgroundRes, or else from backgroundAsset, by initDrawables and recycled by
	 * freeDrawables; while it is non-null no new decode happens.
	 */
	public Bitmap pan_back = null;
	public String backgroundAsset = null;
	/**
	 * True between onStart and onStop; startServiceRequest also overwrites it with its isActive
	 * argument, and the progress dialog is shown only when it is true.
	 */
	public boolean active=false;
	public String className = null;
	
	
	// tab components
    protected TabHost tabHost;
    
    // services
    protected List<WkService> activityServiceList = new ArrayList<WkService>();
    /**
     * One slot per queued service, filled by ServiceTask; each run replaces the whole list, and
     * the handler compares Message.obj to it by identity.
     */
    private List<Object> activityResultList = new ArrayList<Object>();
    /**
     * Failure count shared by all services of the current run; it is reset to 0 on any success and
     * after a service gives up.
     */
    private int activityTryCounts = 0;
    /**
     * Completion flag per service index, set on success or after the final failure.
     */
    private List<Boolean> activityCompleteds = new ArrayList<Boolean>();        
    /**
     * Indexed like the tabs: addTab appends null and setNumberBadget creates the badge on first
     * use.
     */
    protected List<WkBadgeView> badges=new ArrayList<WkBadgeView>();
    protected boolean isServiceRequestsCompleted = false;
    
    // gui components
    private ProgressDialog pd;
    protected WkRelativeLayout navigationBar=null;        
    
    // background worker
    protected ServiceTask serviceTask;
    
    // timer
    private Timer timer;
    /**
     * stopTimer nulls both timer and timerTask so the next startTimer builds fresh ones, because a
     * cancelled Timer cannot schedule again.
     */
    private BaseTimerTask timerTask;
    
    // timer task class
    class BaseTimerTask extends TimerTask {
        /**
         * Runs on the Timer's background thread, not the UI thread, once per second while
         * scheduled.
         */
        public void run() {
            timerClick();
        }
    }
    
    // DB
    protected WkDatabase database=null;
    
    // is connection error ?
    private boolean conn_error=false;
    
    
    // GUI HANDLER
    private BaseTabHandler guiHandler;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
	    super.onCreate(savedInstanceState);
	    // Opened here and again in onResume; closed in onDestroy.
	    if(database==null)database=new WkDatabase(this);
		database.open();
	    // Created on the UI thread, so replies posted to it are handled there; a reply arriving
	    // before this line is dropped by onPostExecute.
	    guiHandler = new BaseTabHandler(this);
	}	
	
	/**
	 * Receives each ServiceTask outcome on the UI thread, with arg1 as the service index and obj
	 * as the result list of that run.
	 */
	private static class BaseTabHandler extends WeakReferenceHandler<BaseTabActivity> {
		public BaseTabHandler(BaseTabActivity reference) {
			super(reference);
		}
		@Override
		protected void handleMessage(BaseTabActivity reference, Message msg) {
			// A reply of an earlier run, which a new startServiceRequest discarded, is dropped.
			if(msg.obj!=reference.activityResultList) return;
			try{
				// The dialog is dismissed on every reply, even while other services of the run are
				// still pending.
				if(reference.pd!=null)reference.pd.dismiss();
			}catch (Exception e) {
			}
			 switch (msg.what) {
			 case RUNNABLE_ERROR:{
				// Goes to the retry logic, which may start a new task for the same index.
				reference.onResponseErrorInner(msg.arg1);				
				 }
			 break;			 
			 case RUNNABLE_OK:{
				 // Marks this index done and resets the shared failure counter.
				 reference.activityCompleteds.set(msg.arg1, true);
				 reference.activityTryCounts = 0;
				 if(reference.pd!=null)
					try{
						reference.pd.dismiss();
					}catch (Exception e) {
					}
					try{
						// Each check below sits in its own try, so a result that is not a BaseDto
						// only makes that check's cast throw and skips it. flash takes priority;
						// top_notifications is shown only when flash is null or empty.
						String flash=((BaseDto)reference.activityResultList.get(msg.arg1)).flash;
						if(flash!=null && flash.length()>0)Toast.makeText(reference, flash, Toast.LENGTH_LONG).show();
						else{
							flash=((BaseDto)reference.activityResultList.get(msg.arg1)).top_notifications;
							if(flash!=null && flash.length()>0)Toast.makeText(reference, flash, Toast.LENGTH_LONG).show();
						}
					}catch (Exception e) {}
					
					try{
						// When game_finish is true and logged_user_id is null, the three messages
						// are joined with blank lines into one toast and MainActivity is started
						// with CLEAR_TOP.
						if(((BaseDto)reference.activityResultList.get(msg.arg1)).game_finish!=null &&
							((BaseDto)reference.activityResultList.get(msg.arg1)).game_finish==true &&
							((BaseDto)reference.activityResultList.get(msg.arg1)).logged_user_id==null){
							Toast.makeText(reference,((BaseDto)reference.activityResultList.get(msg.arg1)).conquered_message+
				    				"\n\n"+
				    				((BaseDto)reference.activityResultList.get(msg.arg1)).rule_message+
				    				"\n\n"+
				    				((BaseDto)reference.activityResultList.get(msg.arg1)).redirect_message,Toast.LENGTH_LONG).show();
							
							Intent i = new Intent(reference,MainActivity.class);
							i.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
							i.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );					
							reference.startActivity(i);
						}
					}catch (Exception e) {}
					
					try{
						// Any non-null ios_task_finished value opens TasksActivity on top of this
						// screen.
						if(((BaseDto)reference.activityResultList.get(msg.arg1)).ios_task_finished!=null){
							Intent i = new Intent(reference,TasksActivity.class);			
							reference.startActivity(i);
						}							
					}catch (Exception e) {}
					
					try{
						String us=((BaseDto)reference.activityResultList.get(msg.arg1)).user_status;
						
						// A banned user closes this screen with RESULT_CANCELED; the break leaves
						// the switch, so onResponseOK is not called.
						if(us!=null && us.equals("banned")){
							reference.setResult(Activity.RESULT_CANCELED);
							reference.finish();
							break;
						}
					}catch (Exception e) {}
					
					// A null slot also starts the error path; onResponseOK is then called with the
					// slot and its matching WkService.
					if(reference.activityResultList.get(msg.arg1)==null) reference.onResponseErrorInner(msg.arg1);
					reference.onResponseOK(reference.activityResultList.get(msg.arg1),reference.activityServiceList.get(msg.arg1));
				 }
			 break;
			 
			 }
		}
	}
	
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
	
		super.onWindowFocusChanged(hasFocus);
		// Adds the pulsing notifier at most once, on the first focus gain while a guide exists; by
		// then the target view has been measured, so its size and window position are known.
		WkGuide guide=GuideUtil.getGuide(this);
		if(guide!=null && !windowAdded && hasFocus){
			windowAdded=true;
			// Resolves guide.id as a resource name in this package; with a null type argument, the
			// name must carry its own type.
			int id=getResources().getIdentifier(guide.id,null,getPackageName());
			View guideButton=findViewById(id);
			int wd=guideButton.getMeasuredWidth();
			int hd=guideButton.getMeasuredHeight();
			int[] xd=new int[2];
			guideButton.getLocationInWindow(xd);
			// get the layout to place the notifier into
			ViewGroup vg = (ViewGroup) findViewById(R.id.TopView);
			// add notifier
			guideButton.getLayoutParams();
			image=new ImageView(this);
			
			RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(wd,hd);
			lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			// The target's window coordinates become left and top margins inside TopView, and the
			// notifier gets the target's measured size.
			lp.setMargins(xd[0], xd[1], 0, 0);
			image.setLayoutParams(lp);
			image.setScaleType(ImageView.ScaleType.FIT_XY);
			image.setImageResource(R.drawable.notifier);
			
			// fade 0.25->1.0 with deceleration in 500ms, then back again
			fadeIn = new AlphaAnimation(0.25f, 1.0f);
			fadeIn.setInterpolator(new DecelerateInterpolator());
			fadeIn.setDuration(500);

			// Each animation's end starts the other, so the notifier pulses between 25% and full
			// opacity with no end.
			fadeIn.setAnimationListener(new Animation.AnimationListener(){
	            @Override
	            public void onAnimationStart(Animation animation) {} 
	            @Override
	            public void onAnimationRepeat(Animation animation) {}
	            @Override
	            public void onAnimationEnd(Animation animation) {
	                image.startAnimation(fadeOut);
	            }
	        });

	        fadeOut = new AlphaAnimation(1.0f, 0.25f);
	        fadeOut.setInterpolator(new AccelerateInterpolator());
	        fadeOut.setDuration(500);

	        fadeOut.setAnimationListener(new Animation.AnimationListener(){
	            @Override
	            public void onAnimationStart(Animation animation) {} 
	            @Override
	            public void onAnimationRepeat(Animation animation) {}
	            @Override
	            public void onAnimationEnd(Animation animation) {
	                image.startAnimation(fadeIn);
	            }
	        });

	        image.startAnimation(fadeIn);
			// add notifier to layout
			vg.addView(image);			
		}
	}
	
	
	
	    /**
	     * Builds a tab whose indicator is a RelativeLayout with the given id holding a centered
	     * text label, and whose content is an activity started from tabActivityClass; tabNick
	     * becomes the tab tag.
	     */
	    protected void addTab(Class<?> tabActivityClass,String tabNick,String tabText,int id) 
	    {
	        tabHost = getTabHost();
	        
	        Intent intent = new Intent().setClass(this, tabActivityClass);
	        
	        RelativeLayout ll=new RelativeLayout(this);
	        ll.setId(id);
	        
	        TextView t=new TextView(this);
	        t.setLayoutParams(new RelativeLayout.LayoutParams(
	        		RelativeLayout.LayoutParams.FILL_PARENT,
	        		RelativeLayout.LayoutParams.FILL_PARENT));
	        t.setTextAppearance(this, R.style.ContentTextStyle);
	        t.setGravity(Gravity.CENTER);
	        t.setText(tabText);
	        t.setTextColor(getResources().getColor(R.color.default_text_color));
	        t.setBackgroundResource(R.drawable.tabs);
	        t.setCustomFont(this,"roboto_bold.ttf");	        
	        ll.addView(t);
	        
	        TabHost.TabSpec spec = tabHost.newTabSpec(tabNick).setContent(intent).setIndicator(ll);
	        tabHost.addTab(spec);	
	        // Keeps the badges index aligned with the tab index for setNumberBadget.
	        badges.add(null);
	    }
	    
	    /**
	     * Inflates the header once and inserts it as the first child of TopViewL; later calls only
	     * change the title. Back finishes with RESULT_CANCELED, and home brings PanelActivity
	     * forward with CLEAR_TOP.
	     */
	    protected void addHeader(String text) 
	    {
	        // main view
	        ViewGroup vg = (ViewGroup) findViewById(R.id.TopViewL);
	        if(navigationBar==null){
		        navigationBar=(WkRelativeLayout)((LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.header, null, false); 
		        View back = navigationBar.findViewById(R.id.headerback);	  
		        back.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						setResult(Activity.RESULT_CANCELED);
				    	finish();
					}
				});
		        View home = navigationBar.findViewById(R.id.headerhome);	        
		        home.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Intent myIntent = new Intent(BaseTabActivity.this, PanelActivity.class);
						myIntent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
						myIntent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
						BaseTabActivity.this.startActivity(myIntent);						
					}
				});
		        WkTextView textView = (WkTextView)navigationBar.findViewById(R.id.headerText);
		        textView.setText(text);		        
		        vg.addView(navigationBar, 0);
	        }
	        else{
		        WkTextView textView = (WkTextView)navigationBar.findViewById(R.id.headerText);
		        textView.setText(text);	        	
	        }
	    }
	    /**
	     * Works like addHeader(String) but also places extraButton in the bar; the button is added
	     * only on the first call, and later calls ignore it.
	     */
	    protected void addHeader(String text,WkImageView extraButton) 
	    {
	        // main view
	        ViewGroup vg = (ViewGroup) findViewById(R.id.TopViewL);
	        if(navigationBar==null){
		        navigationBar=(WkRelativeLayout)((LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.header, null, false); 
		        View back = navigationBar.findViewById(R.id.headerback);	  
		        back.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						setResult(Activity.RESULT_CANCELED);
				    	finish();
					}
				});
		        View home = navigationBar.findViewById(R.id.headerhome);	        
		        home.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Intent myIntent = new Intent(BaseTabActivity.this, PanelActivity.class);
						myIntent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
						myIntent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
						BaseTabActivity.this.startActivity(myIntent);						
					}
				});
		        WkTextView textView = (WkTextView)navigationBar.findViewById(R.id.headerText);
		        textView.setText(text);	
		        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		        // The extra button sits just left of the home button.
		        params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		        params.addRule(RelativeLayout.LEFT_OF, home.getId());
		        extraButton.setLayoutParams(params);	        
		        navigationBar.addView(extraButton);
		        vg.addView(navigationBar, 0);
	        }
	        else{
		        WkTextView textView = (WkTextView)navigationBar.findViewById(R.id.headerText);
		        textView.setText(text);	        	
	        }
	    }    
	    
	    /**
	     * Shortcut for a call from the UI thread with the progress dialog enabled.
	     */
	    public void startServiceRequest(){
	    	
	    	startServiceRequest(true, true);
	    }
	    
	    /**
	     * isFromGuiThread must be false when called off the UI thread, since only then is the
	     * dialog skipped; isActive decides whether the dialog appears at all.
	     */
	    public void startServiceRequest(boolean isFromGuiThread, boolean isActive){
	    	
	    	isServiceRequestsCompleted = false;
	    	
	    	// init error connection flag
	    	conn_error=false;	    	
	    	
	    	//start the progress box
	    	active=isActive;
	    	
	    	if(activityServiceList != null){
				// Fresh lists make pending replies from an earlier run fail the handler's identity
				// check. Slots start as placeholder Objects and the flags start as false.
				activityResultList = new ArrayList<Object>();
				activityCompleteds = new ArrayList<Boolean>();
				for (int i=0;i<activityServiceList.size();i++){
					activityResultList.add(new Object());
					activityCompleteds.add(false);
				}
				if(isFromGuiThread){
					if(pd!=null)pd.dismiss();
					String wait=LanguageUtil.getValue(database.db, "label.wait",getString(R.string.please_wait));
					String loading=LanguageUtil.getValue(database.db, "label.loading", getString(R.string.loading));
					if(active){
						// Indeterminate and cancelable, so the user can dismiss it with back.
						pd = ProgressDialog.show(this,wait,loading,true,true);
		    			pd.setCancelable(true);
					}
				}
				// One task per service, all started at once; serviceTask keeps a reference to the
				// last one only.
				for (int i=0;i<activityServiceList.size();i++){
					serviceTask = new ServiceTask(i);
					serviceTask.execute();
				}
		    }
	    }
	    
	    /**
	     * Empties the queue and the result slots; replies still pending then no longer match
	     * activityResultList and are dropped.
	     */
	    public void clearServices(){
	    	activityResultList = new ArrayList<Object>();
			activityTryCounts = 0;
			activityServiceList = new ArrayList<WkService>();
	    }
	    
	    /**
	     * Runs one queued service off the UI thread and reports the outcome together with its
	     * index.
	     */
	    public class ServiceTask extends AsyncTask<Void, Long, Integer> {
			
	    	private WkService activityService;
	    	private List<Object> results;
	    	private int order = 0;
			
			public ServiceTask(int order){
				this.activityService = activityServiceList.get(order);
				// Captures the current list, so the reply and any retry are matched to the run
				// that started them.
				this.results = activityResultList;
				this.order = order;
			}
			
			@Override
			protected Integer doInBackground( Void... params) {
				try{
					// Being offline, a null result and an exception all give RUNNABLE_ERROR;
					// conn_error is set in the first two cases and later decides whether the
					// connection toast is shown.
					if(!isOnline()){
						conn_error=true;
						return RUNNABLE_ERROR;
					}					
					Object resultObject = ServiceUtil.call(BaseTabActivity.this,activityService.url, activityService.params, activityService.methodType, activityService.returnDto);
					if(resultObject!=null){
						results.set(order, resultObject);
						return RUNNABLE_OK;
					}
					else conn_error=true;
				}catch (Exception e) {
					Log.e("ServiceTask",e.getMessage(), e);
				}
				return RUNNABLE_ERROR;
			}
	 
			@Override
			protected void onPostExecute(Integer res){				
				// Runs on the UI thread; obj carries the captured list for the handler's staleness
				// check.
				Message mes=new Message();
				mes.what=res;
				mes.arg1=order;
				mes.obj=results;
				if(guiHandler!=null)guiHandler.sendMessage(mes);
			}
	 
		}
	    /**
	     * Shows value on the badge of tab i and creates the badge on first use; null or "0" hides
	     * it. An i outside the tab range throws, and the exception is only logged.
	     */
	    public void setNumberBadget(String value,int i){
	    	try{
	    		WkBadgeView badge=badges.get(i);
				TabWidget tabs=(TabWidget)findViewById(android.R.id.tabs);
				if(badge==null){
					badge=new WkBadgeView(this, tabs, i);
					badges.set(i, badge);
				}
				if(value!=null && !value.equals("0")){
					NumberBadgeUtil.setBadgeNumber(badge, value);
				}
				else if(badge!=null)badge.hide();
			}
			catch (Exception e) {
				Log.e("badge error!", e.getMessage(), e);
			}
	    	
  	   }
	    
	    
	    /**
	     * A network that is still connecting counts as online.
	     */
	    protected boolean isOnline() {
	    	 ConnectivityManager cm =
	    	   (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    	 NetworkInfo netInfo = cm.getActiveNetworkInfo();
	    	 if (netInfo != null && netInfo.isConnectedOrConnecting()) {
	    	   return true;
	    	 }
	    	 return false;
    	}
	    
	    /**
	     * Queues a request description at the next index; it runs only on the next
	     * startServiceRequest.
	     */
	    public void addService(HTTPRequestType type, List<NameValuePair> parameters, Class<?> returnType,String url){
	    	WkService service = new WkService();
	    	service.methodType = type;
			service.params = parameters;
			service.returnDto = returnType;
			service.url = url;
			activityServiceList.add(service);
		}
	    
	    /**
	     * Fires timerClick at once and then every 1000 ms at a fixed rate. onStop calls stopTimer,
	     * so ticks resume only if startTimer is called again.
	     */
	    public void startTimer(){
	    	if(timerTask==null)timerTask = new BaseTimerTask();
	        if(timer==null) timer = new Timer();
	        timer.scheduleAtFixedRate(timerTask, 0, 1000);
	    }
	    
	    public void stopTimer(){
	    	if (timer != null) {
	            timer.cancel();
	            timer.purge();
	        }
	    	timer=null;
	    	timerTask=null;
	    }
	    
	    // how to handle services response error, max trys is 3...
	    protected void onResponseErrorInner(int order) {
	    	// no connexion for 3 times ??
	    	if (activityTryCounts < 3){
	    		// With the counter at 0, the first failure retries and sets it to 1, then to 2,
	    		// then to 3; the fourth failure finds 3, so a service gets four attempts before
	    		// onResponseError, as long as no other service changes the shared counter
	    		// meanwhile.
	    		activityTryCounts++;
	    		serviceTask = new ServiceTask(order);
	    		serviceTask.execute();
	    	}
	    	else{
	        	activityTryCounts=0;
	        	// A failed service still counts as completed; the toast text comes from the
	        	// language table with an empty default.
	        	activityCompleteds.set(order, true);
	        	if(isServiceRequestsCompleted && pd!=null) pd.dismiss();
	        	if(conn_error)Toast.makeText(this, LanguageUtil.getValue(database.db, "error.connection_error",""), Toast.LENGTH_LONG).show();
	        	onResponseError();	        	
	    	}
	    }
	    
	    /**
	     * True when every flag is set, or when the list is null or empty; in that case it also
	     * sets isServiceRequestsCompleted.
	     */
	    private boolean isTasksCompleted(){
	    	if(activityCompleteds != null){
	    		for (int i=0;i<activityCompleteds.size();i++){
	    			if (activityCompleteds.get(i) == false) return false;
	    		}
	    	}
	    	isServiceRequestsCompleted = true;
	    	return true;
	    }
	    
	    // Destroy
	    @Override
	    protected void onDestroy() {
	    	if(database!=null)database.close(); 
	        super.onDestroy();
	    }	    
	    
	    @Override
		protected void onStart() {
			super.onStart();
			// onStart sets active, while onStop clears it, stops the timer and frees the
			// background.
			active=true;
			initDrawables();
		}

		@Override
		protected void onStop() {
			super.onStop();
			active=false;
			freeDrawables();
			stopTimer();	
		}

		@Override
	    protected void onResume() {
	        super.onResume(); 
	        // Does not decode again when onStart already set pan_back; the database is reopened
	        // here as well.
	        initDrawables();
	        	if(database==null)database=new WkDatabase(this);
	    		database.open();	    		
	    }
	    
	    @Override
		protected void onRestart() {
			super.onRestart();
		}

		@Override
		protected void onPause() {
			super.onPause();
		}	    

		@Override
		protected void onActivityResult(int requestCode, int resultCode,
				Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
		}
		
		public void hideKeyboard(){
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		}
		
		private void initDrawables() {
			// A resource id takes precedence over an asset name; nothing happens if pan_back is
			// already loaded or neither source is set.
			if(pan_back==null && backgroundRes!=0){
				pan_back=BitmapFactory.decodeResource(getResources(),backgroundRes); 				
				View ll=findViewById(android.R.id.tabhost);
		        if (ll!=null) {
		        	Drawable d=new BitmapDrawable(getResources(),pan_back);
		        	ll.setBackgroundDrawable(d);
		        }
		    }
			else if(pan_back==null && backgroundAsset!=null){
				// Any failure while opening or decoding the asset leaves pan_back null, and the
				// stream is closed in either case.
				InputStream bitmap=null;
				try {
					bitmap=getAssets().open(backgroundAsset);
			        pan_back=BitmapFactory.decodeStream(bitmap);
			    } 
			    catch(Exception ex) {}
				finally{
					try{
						if(bitmap!=null)bitmap.close();
					}
					catch (IOException e) {
					}
					
				}
				View ll=findViewById(android.R.id.tabhost);
		        if (ll!=null) {
		        	Drawable d=new BitmapDrawable(getResources(),pan_back);
		        	ll.setBackgroundDrawable(d);
		        }
			}
		}
		
		private void freeDrawables() {
	        View ll=findViewById(android.R.id.tabhost);
	        if (ll != null) 
	        {
	           // The background is detached before the recycle, so the view never draws a recycled
	           // bitmap.
	           ll.setBackgroundDrawable(null);
	        }
			if (pan_back != null) 
			{
			   pan_back.recycle();
			   pan_back = null;
			}
		}
		
		/**
		 * Stays true for the life of the activity, so the notifier is added only once.
		 */
		private boolean windowAdded=false;
		private ImageView image;
		public Animation fadeIn;
		public Animation fadeOut;
		
		
	    /**
	     * Called each second on the Timer thread once startTimer runs.
	     */
	    protected abstract void timerClick();
	    /**
	     * Called on the UI thread with the stored result of one service and its WkService
	     * description.
	     */
	    protected abstract void onResponseOK(Object result,WkService service);
	    /**
	     * Called on the UI thread once a service has used up its retries.
	     */
	    protected abstract void onResponseError();
}
