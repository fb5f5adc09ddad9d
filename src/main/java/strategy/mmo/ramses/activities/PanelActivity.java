/*
 * Drives the game's main city panel. On each resume it asks the server for the player's panel
 * data, then fills resource counters, badges and per-building progress bars from the reply. Each
 * button, or each building tapped on the background, opens its own screen. Background taps go
 * through a GestureDetector and are matched against seven building regions given as fractions of
 * the screen size. The overridden timerClick posts message codes to PanelHandler, which counts
 * down protection, rotates the last-actions text on every third call and advances the building
 * progress bars. panelDto is replaced by each panel reply, and the progress ticks change its
 * process entries in place.
 */
package strategy.mmo.ramses.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import java.util.Iterator;
import java.util.Map.Entry;

import strategy.mmo.ramses.R;
import strategy.mmo.ramses.customViews.WkBadgeView;
import strategy.mmo.ramses.customViews.WkLinearLayout;
import strategy.mmo.ramses.customViews.WkRelativeLayout;
import strategy.mmo.ramses.customViews.WkTextView;
import strategy.mmo.ramses.ds.PanelBuilding;
import strategy.mmo.ramses.ds.WkService;
import strategy.mmo.ramses.dtos.BaseDto;
import strategy.mmo.ramses.dtos.PanelDto;
import strategy.mmo.ramses.dtos.WeakReferenceHandler;
import strategy.mmo.ramses.enums.Buildings;
import strategy.mmo.ramses.enums.HTTPRequestType;
import strategy.mmo.ramses.utils.LanguageUtil;
import strategy.mmo.ramses.utils.NumberBadgeUtil;
import strategy.mmo.ramses.utils.PreferenceUtil;
import strategy.mmo.ramses.utils.ScreenUtil;
import strategy.mmo.ramses.utils.TextConvertUtil;

/**
 * Every server exchange of this screen goes through the BaseActivity service queue (clearServices,
 * addService, startServiceRequest). Replies come back through the onResponseOK and onResponseError
 * overrides.
 */
public class PanelActivity extends BaseActivity {
	public Bitmap pan_back;

	/**
	 * Protection countdown label. It is looked up again with findViewById on every countdown tick
	 * and every panel reply, so it holds whatever was found last, possibly null.
	 */
	private WkTextView protection;

	/** Panel Dto. */
	private PanelDto panelDto = null;

	/** Artık korumanın. */
	private long protectionSecondsLeft = -1;

	// Last actions cycle
	private int recycleTimer = 0;
	/**
	 * Index into panelDto.api_last_action of the entry to show next. It carries over between panel
	 * replies, and trigger_last_actions_cycle clamps it back to 0 when a new list is shorter.
	 */
	private int recycleOrder = 0;
	/**
	 * Single line that shows one last-action entry at a time, rotated by
	 * trigger_last_actions_cycle.
	 */
	private WkTextView last_actions;

	/**
	 * Receives the activity's touch events through onTouchEvent; its listener turns short taps
	 * into building clicks.
	 */
	private GestureDetector gdetector;
	/**
	 * Screen size in pixels, used to turn raw tap coordinates into the 0..1 fractions that
	 * PanelBuilding.isClicked compares against.
	 */
	private Point screenSize;
	/**
	 * Raw coordinates of the last touch-down, saved so onSingleTapUp can measure how far the
	 * finger moved before lifting.
	 */
	private double x_start;
	private double y_start;
	/**
	 * Receives the message codes posted by timerClick and calls the matching trigger method on
	 * this activity.
	 */
	private PanelHandler handler;
	/**
	 * Message codes for PanelHandler.handleMessage. The four values 0 to 3 must stay distinct
	 * because the switch dispatches on them.
	 */
	private static final int COUNTDOWN_TIMER = 0;
	private static final int LAST_ACTIONS_CYCLE = 1;
	private static final int REFRESH = 2;
	/**
	 * Package-private, unlike the other three codes, so other classes in this package can also
	 * post a progress update.
	 */
	static final int PROGRESS_BAR = 3;
	/////// BADGES
	private WkBadgeView newsBadge = null;
	/**
	 * Each badge field stays null until the first reply that needs it, then is reused, so repeated
	 * replies update one badge per button instead of adding new ones.
	 */
	private WkBadgeView processBadge = null;
	private WkBadgeView newAgeBadge = null;
	private WkBadgeView taskBadge = null;
	private WkBadgeView logsBadge = null;
	private WkBadgeView forumBadge = null;
	private WkBadgeView militaryBadge = null;
	private int refreshTimer = 120;
	
	/**
	 * Whether the protection description panel is open. Tapping the protection label flips it;
	 * tapping the description closes it.
	 */
	private boolean isProtectionDescOpen = false;
	
	/**
	 * Set on every market tick while the market process still has time left, and cleared when it
	 * reaches zero. The protection description toggle reads it to decide whether to hide or
	 * restore the market progress block.
	 */
	private boolean isMarketProgressVisible = false;
	
	/**
	 * Tap regions of the seven buildings, built from the Buildings start and end points.
	 * onSingleTapUp checks them in field order, so if regions overlap, the first match wins.
	 */
	private PanelBuilding market = new PanelBuilding(
			Buildings.MARKET.getStartPoint(), Buildings.MARKET.getEndPoint()); 
	private PanelBuilding castle = new PanelBuilding(
			Buildings.CASTLE.getStartPoint(), Buildings.CASTLE.getEndPoint()); 
	private PanelBuilding academy = new PanelBuilding(
			Buildings.ACADEMY.getStartPoint(), Buildings.ACADEMY.getEndPoint()); 
	private PanelBuilding siegeworkshop = new PanelBuilding(
			Buildings.SIEGEWORKSHOP.getStartPoint(), Buildings.SIEGEWORKSHOP.getEndPoint()); 
	private PanelBuilding barracks = new PanelBuilding(
			Buildings.BARRACKS.getStartPoint(), Buildings.BARRACKS.getEndPoint()); 
	private PanelBuilding citywall = new PanelBuilding(
			Buildings.CITY_WALL.getStartPoint(), Buildings.CITY_WALL.getEndPoint());
	private PanelBuilding village = new PanelBuilding(
			Buildings.VILLAGE.getStartPoint(), Buildings.VILLAGE.getEndPoint());
		
	/**
	 * Sets nine visible labels from LanguageUtil lookups in the local database, by key, with the
	 * bundled string resource of each label passed alongside. onResume calls it each time, so the
	 * labels follow the current database content.
	 */
	private void setLanguageTexts() {
		WkTextView militaryTV = (WkTextView) findViewById(R.id.textView1);
		militaryTV.setText( LanguageUtil.getValue(database.db, "label.military", getString(R.string.military) ) );
		
		WkTextView logsTV = (WkTextView) findViewById(R.id.textView2);
		logsTV.setText( LanguageUtil.getValue(database.db, "label.logs", getString(R.string.logs) ) );

		WkTextView inoxTV = (WkTextView) findViewById(R.id.wktv_inbox);
		inoxTV.setText( LanguageUtil.getValue(database.db, "label.inbox", getString(R.string.inbox) ) );

		WkTextView mapTV = (WkTextView) findViewById(R.id.textView3);
		mapTV.setText( LanguageUtil.getValue(database.db, "label.map", getString(R.string.map) ) );
		
		WkTextView allianceTV = (WkTextView) findViewById(R.id.textView4);
		allianceTV.setText( LanguageUtil.getValue(database.db, "label.alliance", getString(R.string.alliance) ) );

		WkTextView leaderboardTV = (WkTextView) findViewById(R.id.textView5);
		leaderboardTV.setText( LanguageUtil.getValue(database.db, "label.leaderboard", getString(R.string.leaderboard) ) );
		
		WkTextView tasksTV = (WkTextView) findViewById(R.id.textView6);
		tasksTV.setText( LanguageUtil.getValue(database.db, "label.tasks", getString(R.string.tasks) ) );
		
		WkTextView storeTV = (WkTextView) findViewById(R.id.textView7);
		storeTV.setText( LanguageUtil.getValue(database.db, "store", getString(R.string.store) ) );
		
		WkTextView processesTV = (WkTextView) findViewById(R.id.wktv_processes);
		processesTV.setText( LanguageUtil.getValue(database.db, "label.processes", getString(R.string.processes) ) );
	}

	/**
	 * Picks the background, wires every navigation button, and builds the gesture detector and
	 * handler. No server request is made here; the first panel request goes out from onResume.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// className and backgroundAsset are set before super.onCreate runs, so any use of them
		// inside the base class's onCreate sees these values.
		className = this.getClass().getName();
		

		// Every size class except SMALL gets pan_back.jpg; small screens get pan_back2.jpg.
		if( ScreenUtil.getScreenSizeName(this) != ScreenUtil.SMALL ){
			// Large, xlarge, normal?
			backgroundAsset = "drawable/pan_back.jpg";
		}else{
			// Small.
			backgroundAsset = "drawable/pan_back2.jpg";
		}
		
		// The layout must be set before any findViewById below, or those lookups return null.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.panel);
		
		last_actions = (WkTextView)  findViewById(R.id.wktv_last_actions);

		// Each button from here down to settings only starts its own activity, without extras. The
		// panel is not finished, so it stays below the new screen.
		View military = findViewById(R.id.military);
		military.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(PanelActivity.this,
						MilitaryActivity.class);
				PanelActivity.this.startActivity(i);
			}
		});

		View logs = findViewById(R.id.logs);
		logs.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(PanelActivity.this,
						LogsActivity.class);
				PanelActivity.this.startActivity(i);
			}
		});

		View inbox = findViewById(R.id.inbox);
		inbox.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(PanelActivity.this,
						InboxActivity.class);
				PanelActivity.this.startActivity(i);
			}
		});
		
		View map = findViewById(R.id.map);
		map.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(PanelActivity.this,
						MapActivity.class);
				PanelActivity.this.startActivity(i);
			}
		});
		
		View alliance = findViewById(R.id.alliance);
		alliance.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(PanelActivity.this,
						AllianceActivity.class);
				PanelActivity.this.startActivity(i);
			}
		});

		View leaderboard = findViewById(R.id.leaderboard);
		leaderboard.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(PanelActivity.this,
						LeaderboardActivity.class);
				PanelActivity.this.startActivity(i);
			}
		});

		
		View kingdomInfo = findViewById(R.id.topSecond);
		kingdomInfo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(PanelActivity.this,
						KingdomInfoActivity.class);
				PanelActivity.this.startActivity(i);
			}
		});

		
		View embassy = findViewById(R.id.embassy_news);
		embassy.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(PanelActivity.this,
						EmbassyNewsActivity.class);
				PanelActivity.this.startActivity(i);
			}
		});
		
		
		View shop = findViewById(R.id.imageButton1);
		shop.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(PanelActivity.this,
						StoreActivity.class);
				PanelActivity.this.startActivity(i);
			}
		});

		View tasks = findViewById(R.id.imageButton2);
		tasks.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(PanelActivity.this,
						TasksActivity.class);
				PanelActivity.this.startActivity(i);
			}
		});

		View challengeWorld = findViewById(R.id.imageButton4);
		challengeWorld.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Without challenges the button opens the armageddon: its countdown or its signs.
				Intent i = new Intent(PanelActivity.this, panelDto.challenges != null
						? ViewChallengeWorldActivity.class : ArmageddonActivity.class);
				PanelActivity.this.startActivity(i);
			}
		});
		
		
		View diamond = findViewById(R.id.diamond);
		diamond.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(PanelActivity.this,
						DiamondActivity.class);
				PanelActivity.this.startActivity(i);
			}
		});
		
		View process = findViewById(R.id.process);
		process.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(PanelActivity.this,
						ProcessesActivity.class);
				PanelActivity.this.startActivity(i);
			}
		});

		View settings = findViewById(R.id.settings);
		settings.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(PanelActivity.this,
						SettingsActivity.class);
				PanelActivity.this.startActivity(i);
			}
		});

		// Only onDown and onSingleTapUp do work; the other callbacks are empty or return false.
		gdetector = new GestureDetector(this, new GestureDetector.OnGestureListener() {
			// Saves the raw touch-down position for the movement check in onSingleTapUp.
			public boolean onDown(MotionEvent e) {
				x_start = e.getRawX();
				y_start = e.getRawY();
				return false;
			}

			public void onShowPress(MotionEvent e) {
			}

			// Turns a short tap into a click on one building region, or nothing.
			public boolean onSingleTapUp(MotionEvent e) {
				float x_end = e.getRawX();
				float y_end = e.getRawY();

				// Only a tap that barely moved counts as a click on a building
				if ( Math.abs(x_start - x_end) < 15 && Math.abs( y_start - y_end) < 15 ){
					// Normalises the tap to screen fractions. For example, a raw x of 540 on a
					// 1080-pixel-wide screen gives 0.5, whatever the device resolution.
					double x_perc = e.getRawX() / (double) screenSize.x;
					double y_perc = e.getRawY() / (double) screenSize.y;

					// Checked in a fixed order: market, castle, academy, siege workshop, barracks,
					// city wall, village. At most one screen opens per tap.
					if( market.isClicked(x_perc, y_perc) ){
						Intent i = new Intent(PanelActivity.this, MarketActivity.class);
						startActivity(i);
					}else if( castle.isClicked(x_perc, y_perc) ){
						Intent i = new Intent(PanelActivity.this, CastleActivity.class);
						startActivity(i);
					}else if( academy.isClicked(x_perc, y_perc) ){
						Intent i = new Intent(PanelActivity.this, AcademyActivity.class);
						startActivity(i);
					}else if( siegeworkshop.isClicked(x_perc, y_perc) ){
						Intent i = new Intent(PanelActivity.this, WorkshopActivity.class);
						startActivity(i);
					}else if( barracks.isClicked(x_perc, y_perc) ){
						Intent i = new Intent(PanelActivity.this, BarrackActivity.class);
						startActivity(i);
					}else if( citywall.isClicked(x_perc, y_perc) ){
						Intent i = new Intent(PanelActivity.this, CityWallActivity.class);
						startActivity(i);
					}else if( village.isClicked(x_perc, y_perc) ){
						Intent i = new Intent(PanelActivity.this, VillageActivity.class);
						startActivity(i);
					}else{
						// A tap outside every region only logs.
						Log.d("touched", "none");
					}
				}
				return false;
			}

			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				return false;
			}

			public void onLongPress(MotionEvent e) {
			}

			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
					float velocityY) {
				return false;
			}
		});
		// Read once at creation; taps afterwards are measured against this size.
		screenSize = ScreenUtil.getScreenSize(this);

		// Created last, after the views exist, because its messages call methods that look up
		// views.
		handler = new PanelHandler(this);
	}
	
	/**
	 * Rebuilds the seven building progress blocks from a fresh panelDto. All of them are hidden
	 * first, then only those whose building is busy are shown and filled. It reads panelDto, so it
	 * may only run after a panel reply has been stored.
	 */
	private void startProgresses(){
		WkLinearLayout img1 = (WkLinearLayout) findViewById(R.id.progressImage);
		WkLinearLayout img2 = (WkLinearLayout) findViewById(R.id.progressImage2);
		WkLinearLayout progressImage3 = (WkLinearLayout) findViewById(R.id.progressImage3);
		WkLinearLayout progressImage4 = (WkLinearLayout) findViewById(R.id.progressImage4);
		WkLinearLayout progressImage5 = (WkLinearLayout) findViewById(R.id.progressImage5);
		WkLinearLayout progressImage6 = (WkLinearLayout) findViewById(R.id.progressImage6);
		WkLinearLayout progressImage7 = (WkLinearLayout) findViewById(R.id.progressImage7);
		
		img1.setVisibility(View.INVISIBLE);
		img2.setVisibility(View.INVISIBLE);
		progressImage3.setVisibility(View.INVISIBLE);
		progressImage4.setVisibility(View.INVISIBLE);
		progressImage5.setVisibility(View.INVISIBLE);
		progressImage6.setVisibility(View.INVISIBLE);
		progressImage7.setVisibility(View.INVISIBLE);
		
		PanelDto.BuildingProcess process;
		// Same steps for each building: show its block, print the remaining time, set the bar to
		// the finished percentage, and show either the unit count or nothing for an upgrade.
		if( panelDto.isVillageBusy() ){
			
			process = panelDto.building_processes.get("village");
			img1.setVisibility(View.VISIBLE);
			// totalTime arrives as a string and is parsed here. remainingTime is used directly as
			// a number.
			double totalTime = Double.parseDouble(process.totalTime);
			WkTextView tv2 = (WkTextView) findViewById(R.id.villageProgress_tv2);
			tv2.setText( TextConvertUtil.convertSecondsToString(process.remainingTime) );
			// Finished share as a percentage. For totalTime "600" and remainingTime 150, the
			// result is (600 - 150) / 600 = 0.75, so the bar is set to 75.
			double ratio = (totalTime - process.remainingTime) / totalTime;
			ratio *= 100;
			ProgressBar pb = (ProgressBar) findViewById(R.id.villageProgress_pb);
			pb.setProgress( (int) ratio );
			// An isUpgrade value of "1" hides the unit count. Any other value shows how many units
			// are left.
			if( process.isUpgrade.equals("1") ){
				WkTextView tv1 = (WkTextView) findViewById(R.id.villageProgress_tv1);
				tv1.setVisibility( View.INVISIBLE);
			}else{
				// Units still queued, counting the one in progress. With remainingTime 125 and
				// unitTime 30, the result is 125 / 30 = 4, plus 1, so "x5" is shown.
				int count = (int) (process.remainingTime / process.unitTime) + 1;
				WkTextView tv1 = (WkTextView) findViewById(R.id.villageProgress_tv1);
				tv1.setText( "x" + count );
			}
		}
		if( panelDto.isCastleBusy() ){

			process = panelDto.building_processes.get("castle");
			img2.setVisibility(View.VISIBLE);
			double totalTime = Double.parseDouble( process.totalTime);
			WkTextView tv2 = (WkTextView) findViewById(R.id.castleProgress_tv2);
			tv2.setText( TextConvertUtil.convertSecondsToString(process.remainingTime ) );
			double ratio = (totalTime - process.remainingTime) / totalTime;
			ratio *= 100;
			ProgressBar pb = (ProgressBar) findViewById(R.id.castleProgress_pb);
			pb.setProgress( (int) ratio );
			if( process.isUpgrade.equals("1") ){
				WkTextView tv1 = (WkTextView) findViewById(R.id.castleProgress_tv1);
				tv1.setVisibility( View.INVISIBLE);
			}else{
				int count = (int) (process.remainingTime / process.unitTime) + 1;
				WkTextView tv1 = (WkTextView) findViewById(R.id.castleProgress_tv1);
				tv1.setText( "x" + count );
			}
		}
		if( panelDto.isMarketBusy() ){

			process = panelDto.building_processes.get("market");
			progressImage3.setVisibility(View.VISIBLE);
			double totalTime = Double.parseDouble( process.totalTime);
			WkTextView tv2 = (WkTextView) findViewById(R.id.marketProgress_tv2);
			tv2.setText( TextConvertUtil.convertSecondsToString(process.remainingTime ) );
			double ratio = (totalTime - process.remainingTime) / totalTime;
			ratio *= 100;
			ProgressBar pb = (ProgressBar) findViewById(R.id.marketProgress_pb);
			pb.setProgress( (int) ratio );
			if( process.isUpgrade.equals("1") ){
				WkTextView tv1 = (WkTextView) findViewById(R.id.marketProgress_tv1);
				tv1.setVisibility( View.INVISIBLE);
			}else{
				int count = (int) (process.remainingTime / process.unitTime) + 1;
				WkTextView tv1 = (WkTextView) findViewById(R.id.marketProgress_tv1);
				tv1.setText( "x" + count );
			}
		}
		if( panelDto.isAcademyBusy() ){

			process = panelDto.building_processes.get("academy");
			progressImage4.setVisibility(View.VISIBLE);
			double totalTime = Double.parseDouble( process.totalTime);
			WkTextView tv2 = (WkTextView) findViewById(R.id.academyProgress_tv2);
			tv2.setText( TextConvertUtil.convertSecondsToString(process.remainingTime ) );
			double ratio = (totalTime - process.remainingTime) / totalTime;
			ratio *= 100;
			ProgressBar pb = (ProgressBar) findViewById(R.id.academyProgress_pb);
			pb.setProgress( (int) ratio );
			if( process.isUpgrade.equals("1") ){
				WkTextView tv1 = (WkTextView) findViewById(R.id.academyProgress_tv1);
				tv1.setVisibility( View.INVISIBLE);
			}else{
				int count = (int) (process.remainingTime / process.unitTime) + 1;
				WkTextView tv1 = (WkTextView) findViewById(R.id.academyProgress_tv1);
				tv1.setText( "x" + count );
			}
		}
		if( panelDto.isSiegeWorkshopBusy() ){

			process = panelDto.building_processes.get("siegeworkshop");
			progressImage5.setVisibility(View.VISIBLE);
			double totalTime = Double.parseDouble( process.totalTime);
			WkTextView tv2 = (WkTextView) findViewById(R.id.workshopProgress_tv2);
			tv2.setText( TextConvertUtil.convertSecondsToString(process.remainingTime ) );
			double ratio = (totalTime - process.remainingTime) / totalTime;
			ratio *= 100;
			ProgressBar pb = (ProgressBar) findViewById(R.id.workshopProgress_pb);
			pb.setProgress( (int) ratio );
			if( process.isUpgrade.equals("1") ){
				WkTextView tv1 = (WkTextView) findViewById(R.id.workshopProgress_tv1);
				tv1.setVisibility( View.INVISIBLE);
			}else{
				int count = (int) (process.remainingTime / process.unitTime) + 1;
				WkTextView tv1 = (WkTextView) findViewById(R.id.workshopProgress_tv1);
				tv1.setText( "x" + count );
			}
		}
		if( panelDto.isBarrackBusy() ){

			process = panelDto.building_processes.get("barracks");
			progressImage6.setVisibility(View.VISIBLE);
			double totalTime = Double.parseDouble( process.totalTime);
			WkTextView tv2 = (WkTextView) findViewById(R.id.barracksProgress_tv2);
			tv2.setText( TextConvertUtil.convertSecondsToString(process.remainingTime ) );
			double ratio = (totalTime - process.remainingTime) / totalTime;
			ratio *= 100;
			ProgressBar pb = (ProgressBar) findViewById(R.id.barracksProgress_pb);
			pb.setProgress( (int) ratio );
			if( process.isUpgrade.equals("1") ){
				WkTextView tv1 = (WkTextView) findViewById(R.id.barracksProgress_tv1);
				tv1.setVisibility( View.INVISIBLE);
			}else{
				int count = (int) (process.remainingTime / process.unitTime) + 1;
				WkTextView tv1 = (WkTextView) findViewById(R.id.barracksProgress_tv1);
				tv1.setText( "x" + count );
			}
		}
		if( panelDto.isCityWallBusy() ){

			process = panelDto.building_processes.get("citywall");
			progressImage7.setVisibility(View.VISIBLE);
			double totalTime = Double.parseDouble( process.totalTime);
			WkTextView tv2 = (WkTextView) findViewById(R.id.cityWallProgress_tv2);
			tv2.setText( TextConvertUtil.convertSecondsToString(process.remainingTime ) );
			double ratio = (totalTime - process.remainingTime) / totalTime;
			ratio *= 100;
			ProgressBar pb = (ProgressBar) findViewById(R.id.cityWallProgress_pb);
			pb.setProgress( (int) ratio );
			if( process.isUpgrade.equals("1") ){
				WkTextView tv1 = (WkTextView) findViewById(R.id.cityWallProgress_tv1);
				tv1.setVisibility( View.INVISIBLE);
			}else{
				int count = (int) (process.remainingTime / process.unitTime) + 1;
				WkTextView tv1 = (WkTextView) findViewById(R.id.cityWallProgress_tv1);
				tv1.setText( "x" + count );
			}
		}
	}

	/**
	 * Every touch the activity receives goes to the gesture detector, and its result is returned
	 * as this method's result.
	 */
	public boolean onTouchEvent(MotionEvent event) { 
		return gdetector.onTouchEvent(event);
	}

	private boolean connect(){
		return false;
	}

	/**
	 * Empty override: a failed request leaves the panel showing whatever it showed before.
	 */
	@Override
	protected void onResponseError(){
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.panel, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the logout item is handled. It queues a GET of login/logout, and onResponseOK
		// finishes the screen when that reply arrives.
		int id = item.getItemId();

		switch (id) {
		case R.id.panel_logout:
			// Clears the queue first, so only the logout request is sent.
			clearServices();
			this.addService(HTTPRequestType.GET, null, BaseDto.class, "login/logout");
			startServiceRequest();
			break;
		default:
			break;
		}
		// Returns false in every case, including after a logout has been queued.
		return false;
	}

	/**
	 * Each call posts up to three messages, so all view work happens when PanelHandler processes
	 * them. recycleTimer runs 0, 1, 2: the third call posts LAST_ACTIONS_CYCLE and resets it to 0,
	 * so the text changes on every third call.
	 */
	@Override
	protected void timerClick(){
		// The countdown is posted while protection seconds remain, and once more at zero so the
		// layout is removed. The progress update further down is posted on every tick.
		if( protectionSecondsLeft >= 0 ){
			handler.sendEmptyMessage( COUNTDOWN_TIMER );
		}
		// Trace from zero: calls one and two raise recycleTimer to 1 and 2, call three posts the
		// cycle and sets it back to 0.
		if( recycleTimer == 2 ){
			handler.sendEmptyMessage( LAST_ACTIONS_CYCLE );
			recycleTimer = 0;
		}else{
			recycleTimer++;
		}
		handler.sendEmptyMessage(PROGRESS_BAR);
		
	}

	/**
	 * Moves each running building process on by one unit per call and redraws its block. A process
	 * that reaches zero has its block hidden, and its age points are added to the displayed total.
	 */
	private void trigger_progress_bar_increment(){
			
			// Nothing to advance before the first reply, or when the reply lists no processes.
			if(panelDto == null || panelDto.building_processes == null || panelDto.building_processes.size() <= 0){
				return;
			}
			PanelDto.BuildingProcess process;
			// Only the seven known keys have a branch below; any other key in the map is passed
			// over.
			Iterator<Entry<String, PanelDto.BuildingProcess>> itr = panelDto.building_processes.entrySet().iterator();
			while( itr.hasNext() ){
				Entry<String, PanelDto.BuildingProcess> entry = itr.next();
				process = entry.getValue();

			// The value is shown before the decrement, so the label reads the count as it stood at
			// the start of this tick.
			long tempRemainingTime;

			// The village branch sets the pattern used by every building below: while time is
			// left, redraw and decrement; at zero, hide the block and credit the age points.
			if (entry.getKey().equals("village")) {
				tempRemainingTime = process.remainingTime;
				if (tempRemainingTime != 0) {
					double totalTime = Double.parseDouble(process.totalTime);
					WkTextView tv2 = (WkTextView) findViewById(R.id.villageProgress_tv2);
					tv2.setText(TextConvertUtil.convertSecondsToString(tempRemainingTime));
					double ratio = (totalTime - tempRemainingTime) / totalTime;
					ratio *= 100;
					ProgressBar pb = (ProgressBar) findViewById(R.id.villageProgress_pb);
					pb.setProgress((int) ratio);
					if (process.isUpgrade.equals("1")) {
						WkTextView tv1 = (WkTextView) findViewById(R.id.villageProgress_tv1);
						tv1.setVisibility(View.INVISIBLE);
					} else {
						int count = (int) (tempRemainingTime / process.unitTime) + 1;
						WkTextView tv1 = (WkTextView) findViewById(R.id.villageProgress_tv1);
						tv1.setText("x" + count);
					}
					// Changes the shared process entry in place, so the next tick and later code
					// see the lower value until a new reply replaces panelDto.
					process.remainingTime -= 1;
				} else {
					LinearLayout village = (LinearLayout) findViewById(R.id.progressImage);
					village.setVisibility(View.GONE);
					// age_point is kept as a string, so it is parsed, summed and turned back into
					// text. With age_point "120" and agePoint 15, it becomes "135".
					panelDto.age_point = (Integer.parseInt(panelDto.age_point) + process.agePoint)
							+ "";

					WkTextView points = (WkTextView) findViewById(R.id.wktv_age_point);
					points.setText("" + panelDto.age_point);

					// The zero branch runs again on every later tick because remainingTime stays
					// 0. Zeroing agePoint makes those later runs add nothing, so the points are
					// credited once.
					process.agePoint = 0;
				}
			}

			// Castle process, same steps as the village one.
			if (entry.getKey().equals("castle")) {
				tempRemainingTime = process.remainingTime;
				if (tempRemainingTime != 0) {
					double totalTime = Double.parseDouble(process.totalTime);
					WkTextView tv2 = (WkTextView) findViewById(R.id.castleProgress_tv2);
					tv2.setText(TextConvertUtil.convertSecondsToString(tempRemainingTime));

					double ratio = (totalTime - tempRemainingTime) / totalTime;
					ratio *= 100;
					ProgressBar pb = (ProgressBar) findViewById(R.id.castleProgress_pb);
					pb.setProgress((int) ratio);
					if (process.isUpgrade.equals("1")) {
						WkTextView tv1 = (WkTextView) findViewById(R.id.castleProgress_tv1);
						tv1.setVisibility(View.INVISIBLE);
					} else {
						int count = (int) (tempRemainingTime / process.unitTime) + 1;
						WkTextView tv1 = (WkTextView) findViewById(R.id.castleProgress_tv1);
						tv1.setText("x" + count);
					}
					process.remainingTime -= 1;
				} else {
					// Hides progressImage2, the castle block that startProgresses showed.
					LinearLayout market = (LinearLayout) findViewById(R.id.progressImage2);
					market.setVisibility(View.GONE);
					panelDto.age_point = (Integer.parseInt(panelDto.age_point) + process.agePoint)
							+ "";

					WkTextView points = (WkTextView) findViewById(R.id.wktv_age_point);
					points.setText("" + panelDto.age_point);

					process.agePoint = 0;
				}
			}

			// Market process. Besides the usual steps, it keeps isMarketProgressVisible in step
			// with whether its block should be showing.
			if (entry.getKey().equals("market")) {
				tempRemainingTime = process.remainingTime;
				if (tempRemainingTime != 0) {
					// Set again on each tick so the protection description toggle knows the market
					// block is in use.
					isMarketProgressVisible = true;
					double totalTime = Double.parseDouble(process.totalTime);
					WkTextView tv2 = (WkTextView) findViewById(R.id.marketProgress_tv2);
					tv2.setText(TextConvertUtil.convertSecondsToString(tempRemainingTime));
					double ratio = (totalTime - tempRemainingTime) / totalTime;
					ratio *= 100;
					ProgressBar pb = (ProgressBar) findViewById(R.id.marketProgress_pb);
					pb.setProgress((int) ratio);
					if (process.isUpgrade.equals("1")) {
						WkTextView tv1 = (WkTextView) findViewById(R.id.marketProgress_tv1);
						tv1.setVisibility(View.INVISIBLE);
					} else {
						int count = (int) (tempRemainingTime / process.unitTime) + 1;
						WkTextView tv1 = (WkTextView) findViewById(R.id.marketProgress_tv1);
						tv1.setText("x" + count);
					}
					process.remainingTime -= 1;
				} else {
					// Cleared at zero so that closing the protection description no longer brings
					// back the finished market block.
					isMarketProgressVisible = false;
					// Hides progressImage3, the market block.
					LinearLayout academy = (LinearLayout) findViewById(R.id.progressImage3);
					academy.setVisibility(View.GONE);
					panelDto.age_point = (Integer.parseInt(panelDto.age_point) + process.agePoint)
							+ "";

					WkTextView points = (WkTextView) findViewById(R.id.wktv_age_point);
					points.setText("" + panelDto.age_point);

					process.agePoint = 0;
				}
			}

			// Academy process, same steps as the village one, using progressImage4.
			if (entry.getKey().equals("academy")) {
				tempRemainingTime = process.remainingTime;
				if (tempRemainingTime != 0) {
					double totalTime = Double.parseDouble(process.totalTime);
					WkTextView tv2 = (WkTextView) findViewById(R.id.academyProgress_tv2);
					tv2.setText(TextConvertUtil.convertSecondsToString(tempRemainingTime));
					double ratio = (totalTime - tempRemainingTime) / totalTime;
					ratio *= 100;
					ProgressBar pb = (ProgressBar) findViewById(R.id.academyProgress_pb);
					pb.setProgress((int) ratio);
					if (process.isUpgrade.equals("1")) {
						WkTextView tv1 = (WkTextView) findViewById(R.id.academyProgress_tv1);
						tv1.setVisibility(View.INVISIBLE);
					} else {
						int count = (int) (tempRemainingTime / process.unitTime) + 1;
						WkTextView tv1 = (WkTextView) findViewById(R.id.academyProgress_tv1);
						tv1.setText("x" + count);
					}
					process.remainingTime -= 1;
				} else {
					LinearLayout academy = (LinearLayout) findViewById(R.id.progressImage4);
					academy.setVisibility(View.GONE);
					panelDto.age_point = (Integer.parseInt(panelDto.age_point) + process.agePoint)
							+ "";

					WkTextView points = (WkTextView) findViewById(R.id.wktv_age_point);
					points.setText("" + panelDto.age_point);

					process.agePoint = 0;
				}
			}

			// Siege workshop process, stored under the key "siegeworkshop" and drawn with the
			// workshopProgress views and progressImage5.
			if (entry.getKey().equals("siegeworkshop")) {
				tempRemainingTime = process.remainingTime;
				if (tempRemainingTime != 0) {
					double totalTime = Double.parseDouble(process.totalTime);
					WkTextView tv2 = (WkTextView) findViewById(R.id.workshopProgress_tv2);
					tv2.setText(TextConvertUtil.convertSecondsToString(tempRemainingTime));
					double ratio = (totalTime - tempRemainingTime) / totalTime;
					ratio *= 100;
					ProgressBar pb = (ProgressBar) findViewById(R.id.workshopProgress_pb);
					pb.setProgress((int) ratio);
					if (process.isUpgrade.equals("1")) {
						WkTextView tv1 = (WkTextView) findViewById(R.id.workshopProgress_tv1);
						tv1.setVisibility(View.INVISIBLE);
					} else {
						int count = (int) (tempRemainingTime / process.unitTime) + 1;
						WkTextView tv1 = (WkTextView) findViewById(R.id.workshopProgress_tv1);
						tv1.setText("x" + count);
					}
					process.remainingTime -= 1;
				} else {
					LinearLayout siegeworkshop = (LinearLayout) findViewById(R.id.progressImage5);
					siegeworkshop.setVisibility(View.GONE);
					panelDto.age_point = (Integer.parseInt(panelDto.age_point) + process.agePoint)
							+ "";

					WkTextView points = (WkTextView) findViewById(R.id.wktv_age_point);
					points.setText("" + panelDto.age_point);

					process.agePoint = 0;
				}
			}

			// Barracks process, same steps, using progressImage6.
			if (entry.getKey().equals("barracks")) {
				tempRemainingTime = process.remainingTime;
				if (tempRemainingTime != 0) {
					double totalTime = Double.parseDouble(process.totalTime);
					WkTextView tv2 = (WkTextView) findViewById(R.id.barracksProgress_tv2);
					tv2.setText(TextConvertUtil.convertSecondsToString(tempRemainingTime));
					double ratio = (totalTime - tempRemainingTime) / totalTime;
					ratio *= 100;
					ProgressBar pb = (ProgressBar) findViewById(R.id.barracksProgress_pb);
					pb.setProgress((int) ratio);
					if (process.isUpgrade.equals("1")) {
						WkTextView tv1 = (WkTextView) findViewById(R.id.barracksProgress_tv1);
						tv1.setVisibility(View.INVISIBLE);
					} else {
						int count = (int) (tempRemainingTime / process.unitTime) + 1;
						WkTextView tv1 = (WkTextView) findViewById(R.id.barracksProgress_tv1);
						tv1.setText("x" + count);
					}
					process.remainingTime -= 1;
				} else {
					LinearLayout barracks = (LinearLayout) findViewById(R.id.progressImage6);
					barracks.setVisibility(View.GONE);
					panelDto.age_point = (Integer.parseInt(panelDto.age_point) + process.agePoint)
							+ "";

					WkTextView points = (WkTextView) findViewById(R.id.wktv_age_point);
					points.setText("" + panelDto.age_point);

					process.agePoint = 0;
				}
			}

			// City wall process, stored under "citywall" and drawn with the cityWallProgress views
			// and progressImage7.
			if (entry.getKey().equals("citywall")) {
				tempRemainingTime = process.remainingTime;
				if (tempRemainingTime != 0) {
					double totalTime = Double.parseDouble(process.totalTime);
					WkTextView tv2 = (WkTextView) findViewById(R.id.cityWallProgress_tv2);
					tv2.setText(TextConvertUtil.convertSecondsToString(tempRemainingTime));
					double ratio = (totalTime - tempRemainingTime) / totalTime;
					ratio *= 100;
					ProgressBar pb = (ProgressBar) findViewById(R.id.cityWallProgress_pb);
					pb.setProgress((int) ratio);
					if (process.isUpgrade.equals("1")) {
						WkTextView tv1 = (WkTextView) findViewById(R.id.cityWallProgress_tv1);
						tv1.setVisibility(View.INVISIBLE);
					} else {
						int count = (int) (tempRemainingTime / process.unitTime) + 1;
						WkTextView tv1 = (WkTextView) findViewById(R.id.cityWallProgress_tv1);
						tv1.setText("x" + count);
					}
					process.remainingTime -= 1;
				} else {
					LinearLayout citywall = (LinearLayout) findViewById(R.id.progressImage7);
					citywall.setVisibility(View.GONE);
					panelDto.age_point = (Integer.parseInt(panelDto.age_point) + process.agePoint)
							+ "";

					WkTextView points = (WkTextView) findViewById(R.id.wktv_age_point);
					points.setText("" + panelDto.age_point);

					process.agePoint = 0;
				}
			}
		}
	}
	
	/** Geri sayım sayacı. */
	private void trigger_countdown_timer(){
		// While seconds remain, the label shows the time, padded with four leading spaces. At
		// zero, the whole protection layout is taken out of its parent instead of hidden.
		if( protectionSecondsLeft > 0 ){
			protection = (WkTextView) findViewById(R.id.textView10);
			if( protection != null){
				protection.setText( "    "+TextConvertUtil.convertSecondsToString( protectionSecondsLeft ) );
			}
		}else{
			// After removal, findViewById no longer finds wklo_protection, which is why this
			// branch and onResponseOK check the lookup for null.
			View lo_protection = findViewById(R.id.wklo_protection);
			if( lo_protection != null){
				View parent = (View) lo_protection.getParent();
				((ViewGroup)parent).removeView(lo_protection);
			}
		}

		// Always decrements. Starting from 2, three handled messages show 2, show 1, then remove
		// the layout and leave -1, after which timerClick stops posting the countdown.
		protectionSecondsLeft--;
	}

	/** Son yapılan işlemlerin döngüsü. */
	private void trigger_last_actions_cycle(){
		// Shows the entry at recycleOrder and moves the index on, wrapping to 0 after the last
		// entry. Does nothing while there is no reply or the list is empty.
		if( panelDto != null && panelDto.api_last_action != null && panelDto.api_last_action.size() > 0){
			// recycleOrder carries over when a new response replaces panelDto, so it restarts at 0
			// when the new list is shorter.
			if( recycleOrder >= panelDto.api_last_action.size() ){
				recycleOrder = 0;
			}
			String ord = panelDto.api_last_action.get(recycleOrder);
			last_actions.setText(ord);
			// With a list of 3 entries the index goes 0, 1, 2, 0, and so on; with a single entry
			// it stays 0.
			if( recycleOrder+1 != panelDto.api_last_action.size() ){
				recycleOrder++;
			}else{
				recycleOrder = 0;
			}
		}
	}

	/**
	 * Handles the two request kinds sent from here, told apart by URL prefix: the logout reply
	 * closes the screen, and the panel reply redraws everything. Replies with any other URL, or no
	 * URL, are ignored.
	 */
	@Override
	protected void onResponseOK(Object o, WkService wkService){
		// setResult(RESULT_OK) lets the activity that started the panel tell a logout apart from a
		// plain back press.
		if( wkService.url != null && wkService.url.startsWith("login/logout") ){
			setResult(RESULT_OK);
			finish();
		}else if( wkService.url != null && wkService.url.startsWith("panel/index") ){
			// The reply object is cast straight to PanelDto because the panel request was queued
			// with PanelDto.class.
			PanelDto p = (PanelDto) o;
			panelDto = p;
			// Stores the user name and id from the reply. onResume and the REFRESH message read
			// the id back to build the next panel URL.
			PreferenceUtil.setUserName(this, panelDto.username);
			PreferenceUtil.setUserId(this, panelDto.logged_user_id);
			
			View tasks = findViewById(R.id.imageButton2);
	        // notask set to true hides both the tasks button and its label. A null or false value
	        // shows them.
	        if( panelDto.notask != null && panelDto.notask ) {
				tasks.setVisibility(View.GONE);
				WkTextView task_label = (WkTextView) findViewById(R.id.textView6);
				if( task_label != null){
					task_label.setVisibility(View.GONE);
				}
			}else{
				tasks.setVisibility(View.VISIBLE);
				WkTextView task_label = (WkTextView) findViewById(R.id.textView6);
				if( task_label != null){
					task_label.setVisibility(View.VISIBLE);
				}
			}
			// Must come after panelDto is stored, because startProgresses reads the new process
			// data.
			startProgresses();

			// Everything from resources down to the tutorial check runs only when the reply
			// carries resources.
			if( panelDto != null && panelDto.resources != null ){
				WkTextView diamond = (WkTextView) findViewById(R.id.wktv_diamonds);
				if( diamond != null){
					diamond.setText( TextConvertUtil.getThreeDecimalNumber(panelDto.resources.diamond+"") );
				}

				WkTextView gold = (WkTextView) findViewById(R.id.wktv_golds);
				if( gold != null){
					// Gold, food and wood are passed to shortenInteger as int values, while
					// diamonds and age points go through getThreeDecimalNumber as strings.
					gold.setText( TextConvertUtil.shortenInteger( panelDto.resources.gold.intValue() ) );
				}

				WkTextView food = (WkTextView) findViewById(R.id.wktv_food);
				if( food != null){
					food.setText( TextConvertUtil.shortenInteger( panelDto.resources.food.intValue() ) );
				}

				WkTextView wood = (WkTextView) findViewById(R.id.wktv_wood);
				if( wood != null){
					wood.setText( TextConvertUtil.shortenInteger( panelDto.resources.wood.intValue() ) );
				}

				WkTextView points = (WkTextView) findViewById(R.id.wktv_age_point);
				if( points != null){
					points.setText( TextConvertUtil.getThreeDecimalNumber( panelDto.age_point+"") );
				}

				// Heading and body of the protection text, separated by a blank line.
				WkTextView protection_description = (WkTextView) findViewById(R.id.wktv_protection_description);
				if( protection_description != null){
					protection_description.setText( 
							panelDto.protection_mode_text_head + "\n\n" + 
							panelDto.protection_mode_text_desc
							);
				}
				
				// The news badge is set whenever the count is zero or more, so a zero count is
				// passed on too rather than skipped.
				if (panelDto.getNewsCount() >= 0) {
					View inbox = findViewById(R.id.inbox);
		            if(newsBadge == null) {
		            	newsBadge = NumberBadgeUtil.addBadgeToView(this, inbox);
		            }
		            NumberBadgeUtil.setBadgeNumber(newsBadge, String.valueOf(panelDto.getNewsCount()+""));
		        }
				
				// The military badge gets "1" when colonization equals "1", and "0" otherwise.
				if( panelDto.colonization != null && panelDto.colonization.equals("1")){
					View militarybutton  = findViewById(R.id.military);
					if (militaryBadge == null) {
						militaryBadge = NumberBadgeUtil.addBadgeToView(this, militarybutton);
					}
					NumberBadgeUtil.setBadgeNumber(militaryBadge,  "1" );
				}else{
					View militarybutton  = findViewById(R.id.military);
					if (militaryBadge == null) {
						militaryBadge = NumberBadgeUtil.addBadgeToView(this, militarybutton);
					}
					NumberBadgeUtil.setBadgeNumber(militaryBadge,  "0" );
				}
				
				
				
				if (panelDto.getOngoingProcessCount() >= 0) {
					View process = findViewById(R.id.process);
		            if(processBadge == null) {
		            	processBadge = NumberBadgeUtil.addBadgeToView(this, process);
		            }
		            NumberBadgeUtil.setBadgeNumber(processBadge, String.valueOf(panelDto.getOngoingProcessCount()+""));
		        }
				
				// Any non-null new_age_available value sets the badge on the resource bar to 1;
				// null sets it to 0.
				if(panelDto.new_age_available != null){
					View resBar = findViewById(R.id.topSecond);
		            if(newAgeBadge == null) {
		            	newAgeBadge = NumberBadgeUtil.addBadgeToView(this, resBar);
		            }
		            NumberBadgeUtil.setBadgeNumber(newAgeBadge, String.valueOf(1+""));
		        }else{
		        	View resBar = findViewById(R.id.topSecond);
		            if(newAgeBadge == null) {
		            	newAgeBadge = NumberBadgeUtil.addBadgeToView(this, resBar);
		            }
		            NumberBadgeUtil.setBadgeNumber(newAgeBadge, String.valueOf(0+""));
		        }
				
				// Mirrors the notask check above: with no tasks the badge is hidden, otherwise it
				// is set to 1.
				if( panelDto.notask != null && panelDto.notask ) {
					NumberBadgeUtil.hideBadgeNumber(taskBadge);
				}else{
					View resBar = findViewById(R.id.imageButton2);
		            if(taskBadge == null) {
		            	taskBadge = NumberBadgeUtil.addBadgeToView(this, resBar);
		            }
		            NumberBadgeUtil.setBadgeNumber(taskBadge, String.valueOf(1+""));
				}
				
				// The logs and forum badges are only touched when their counts are present. A
				// missing count leaves the previous badge number in place.
				if(panelDto.notify_logs_count != null) {
					View logs = findViewById(R.id.logs);
		            if( logsBadge == null) {
		            	logsBadge = NumberBadgeUtil.addBadgeToView(this, logs);
		            }
		            NumberBadgeUtil.setBadgeNumber(logsBadge, String.valueOf(panelDto.notify_logs_count +""));
				}

                if(panelDto.forum_unreads != null){
                    View alliance = findViewById(R.id.alliance);
                    if(forumBadge == null) {
                        forumBadge = NumberBadgeUtil.addBadgeToView(this, alliance);
                    }
                    NumberBadgeUtil.setBadgeNumber(forumBadge, String.valueOf(panelDto.forum_unreads + ""));
                }


				// Stores the age as a number; age must parse as an int.
				PreferenceUtil.setAge( this, Integer.parseInt(panelDto.age));
				
				// protection_mode is either the text "false" or a number of seconds as text. Any
				// other value reaches Long.parseLong.
				if(!panelDto.protection_mode.equals("false")){
					// A new reply restarts the countdown from the server's value, replacing
					// whatever the previous countdown had reached.
					protectionSecondsLeft = Long.parseLong( panelDto.protection_mode );
					final WkTextView tv_protection = (WkTextView) findViewById(R.id.textView10);
					final WkRelativeLayout lo_protection = (WkRelativeLayout) findViewById(R.id.wklo_protection);
					final WkLinearLayout wklo_protection_desc = (WkLinearLayout) findViewById(R.id.wklo_protection_desc);

					// Listeners are attached only while the protection layout is still in the view
					// tree.
					if( lo_protection != null ){
						lo_protection.setVisibility(View.VISIBLE);
						// Tapping the label toggles the description. While it is open, the market
						// progress block is hidden if it is in use, and it is restored when the
						// description closes.
						tv_protection.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								
								if(isProtectionDescOpen){
									wklo_protection_desc.setVisibility( View.GONE );
									isProtectionDescOpen = false;
									if(isMarketProgressVisible){
										LinearLayout marketProgress = (LinearLayout) findViewById(R.id.progressImage3);
										marketProgress.setVisibility(View.VISIBLE);
									}
								}else{
									wklo_protection_desc.setVisibility( View.VISIBLE );
									isProtectionDescOpen = true;
									if(isMarketProgressVisible){
										LinearLayout marketProgress = (LinearLayout) findViewById(R.id.progressImage3);
										marketProgress.setVisibility(View.GONE);
									}
								}
							}
						});
						// Tapping the description itself closes it and restores the market block
						// in the same way.
						wklo_protection_desc.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								wklo_protection_desc.setVisibility( View.GONE );
								if(isMarketProgressVisible){
									LinearLayout marketProgress = (LinearLayout) findViewById(R.id.progressImage3);
									marketProgress.setVisibility(View.VISIBLE);
								}
								isProtectionDescOpen = false;
							}
						});
					}

					// Started again here in case protection has just begun.
					startTimer();
					protection = (WkTextView) findViewById(R.id.textView10);
					if( protection != null ){
						// Draws the starting value at once instead of waiting for the first
						// countdown tick.
						protection.setText( "    "+TextConvertUtil.convertSecondsToString( panelDto.protection_mode ) );
					}
				}else{
					View lo_protection = findViewById(R.id.wklo_protection);
					if( lo_protection != null){
						lo_protection.setVisibility(View.GONE);
					}
				}
				// Stores the alliance id from each panel reply.
				PreferenceUtil.setAllianceId( this, panelDto.alliance_id );

				// Shows one last-action entry at once instead of leaving the line empty until the
				// third timer call.
				trigger_last_actions_cycle();

				// The animated button appears if any of challenges, armageddon or armageddonSigns
				// is present. Its click handler picks the screen from challenges alone.
				if( panelDto.challenges != null || panelDto.armageddon != null || panelDto.armageddonSigns != null){
					ImageView iamge = (ImageView) findViewById(R.id.imageButton4);
					iamge.setVisibility( View.VISIBLE);
					// The button's background is cast to AnimationDrawable, and the animation is
					// started from a posted Runnable so it runs after the current layout pass.
					final AnimationDrawable challangeAnimation =  (AnimationDrawable) iamge.getBackground();
					iamge.post( new Runnable() {
						public void run() {
							if(challangeAnimation != null){
								challangeAnimation.start();	
							}
						}
					});
				}
				
				// The war alert is shown for any non-null, non-zero war_alert and hidden
				// otherwise.
				if( panelDto.war_alert != null && panelDto.war_alert != 0 ){
					ImageView iamge = (ImageView) findViewById(R.id.wkiv_warAlert);
					if(iamge != null){
						iamge.setVisibility( View.VISIBLE);
					}
				}else{
					ImageView iamge = (ImageView) findViewById(R.id.wkiv_warAlert);
					if(iamge != null){
						iamge.setVisibility( View.GONE );
					}
				}
				// A firstShow value of 1 opens the tutorial over the panel.
				if( panelDto.firstShow != null && panelDto.firstShow == 1){
					Intent i  = new Intent(this, PanelTutorialActivity.class);
					startActivity(i);
				}
			}
		}
	}
	
	

	/**
	 * Runs on each return to the panel, so data refreshed on other screens appears here. It
	 * restarts the timer, relabels the views and requests panel/index for the stored user id.
	 */
	@Override
	protected void onResume(){
		super.onResume();
		startTimer();
		setLanguageTexts();
		clearServices();
		// Clearing first ensures only this panel request is in the queue.
		this.addService(HTTPRequestType.GET, null, PanelDto.class, "panel/index/"+PreferenceUtil.getUserId(this) );
		startServiceRequest(false);
	}

	/**
	 * WeakReferenceHandler sınıfından implement edilmiş bir handler sınıfıdır.
	 * 
	 */
	private static class PanelHandler extends WeakReferenceHandler<PanelActivity> {
		/**
		 * Kurucu metodu.
		 * 
		 * @param reference Nesne referansı.
		 */
		public PanelHandler(PanelActivity reference) {
			// Being a static nested class, PanelHandler holds no implicit reference to the
			// activity; it reaches it only through WeakReferenceHandler.
			super(reference);
		}

		/**
		 * Turns each message code into one call on the activity. An unknown code is ignored.
		 */
		@Override
		protected void handleMessage(PanelActivity reference, Message msg) {
			switch( msg.what ){
			case COUNTDOWN_TIMER:
				reference.trigger_countdown_timer();
				break;
			case LAST_ACTIONS_CYCLE:
				reference.trigger_last_actions_cycle();
				break;
			// Re-requests the panel exactly as onResume does, so the reply redraws the screen
			// through onResponseOK.
			case REFRESH:
				reference.clearServices();
				reference.addService(HTTPRequestType.GET, null, PanelDto.class, "panel/index/"+PreferenceUtil.getUserId(reference) );
				reference.startServiceRequest(false);
				break;
			case PROGRESS_BAR:
				reference.trigger_progress_bar_increment();
				break;
			}
		}
	}
}
