/*
 * Lets the user pick one of seven fixed interface languages and downloads that language's word
 * list. A row click stores the choice through LanguageUtil and requests home/get_words for its
 * code; on success a LanguageServiceTask writes the words into the local database in the
 * background while the activity finishes at once. The task reports its outcome to LangGuiHandler,
 * which dismisses any progress dialog and either relabels the settings title or passes the error
 * on.
 */
package strategy.mmo.ramses.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import strategy.mmo.ramses.R;
import strategy.mmo.ramses.adapters.LanguageAdapter;
import strategy.mmo.ramses.customViews.WkTextView;
import strategy.mmo.ramses.db.WkDatabase;
import strategy.mmo.ramses.ds.Language;
import strategy.mmo.ramses.ds.WkService;
import strategy.mmo.ramses.dtos.MainDto;
import strategy.mmo.ramses.dtos.WeakReferenceHandler;
import strategy.mmo.ramses.enums.HTTPRequestType;
import strategy.mmo.ramses.utils.LanguageUtil;
import strategy.mmo.ramses.utils.PreferenceUtil;

public class LanguageSelectorActivity extends BaseActivity {
	/**
	 * Shared codes: the task returns one of these and the handler reads it back as msg.what.
	 */
	private static final int RUNNABLE_OK = 0;
	private static final int RUNNABLE_ERROR = 1;

	private ProgressDialog langPd;
	private LangGuiHandler langGuiHandler;
	private LanguageAdapter adapter;
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		className = getClass().getName();
		backgroundRes = R.drawable.bg_modalbox;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.languageselector);

		WkTextView label_settings = (WkTextView) findViewById(R.id.textView1);
		label_settings.setText(LanguageUtil.getValue(database.db, "label.settings", getString(R.string.settings)));

		listView = (ListView) findViewById(R.id.listView1);

		// Array order is list order; each entry pairs a display name, the code that is stored and
		// sent to the server, and a flag drawable.
		Language[] langs = new Language[] {
				new Language(getString(R.string.tr_tr), "tr-tr",
						R.drawable.flag_tr),
				new Language(getString(R.string.en_us), "en-us",
						R.drawable.flag_en),
				new Language(getString(R.string.de_de), "de-de",
						R.drawable.flag_de),
				new Language(getString(R.string.pt_br), "pt-br",
						R.drawable.flag_pt),
				new Language(getString(R.string.es_es), "es-es",
						R.drawable.flag_es),
				new Language(getString(R.string.nl_nl), "nl-nl",
						R.drawable.flag_nl),
				new Language(getString(R.string.fr_fr), "fr-fr",
						R.drawable.flag_fr) };

		langGuiHandler = new LangGuiHandler(this);

		adapter = new LanguageAdapter(this, R.layout.language_row, langs);

		listView.setAdapter(adapter);
		listView.setDivider(null);
		listView.setDividerHeight(0);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Language lang = adapter.getItem(position);
				// The language is set before the word request is sent, whatever that request's
				// outcome.
				LanguageUtil.setLanguage(LanguageSelectorActivity.this, lang.short_name);

				clearServices();
				addService(HTTPRequestType.GET, null, MainDto.class,
						"home/get_words/" + lang.short_name);
				startServiceRequest();
			}
		});

		ImageView img1 = (ImageView) findViewById(R.id.imageView1);
		img1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});

		ImageView img2 = (ImageView) findViewById(R.id.imageView2);
		img2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent myIntent = new Intent(LanguageSelectorActivity.this,
						PanelActivity.class);
				// With CLEAR_TOP, an already running PanelActivity is brought forward and the
				// activities above it are closed, instead of stacking a new one.
				myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(myIntent);
			}
		});
	}

	@Override
	protected void timerClick() {

	}

	@Override
	protected void onResponseOK(Object resultObject, WkService activityService) {
		if (activityService.url.startsWith("home/get_words")) {
			MainDto mainDto = (MainDto) resultObject;

			if (langPd != null) {
				try {
					langPd.dismiss();
				} catch (Exception e) {
				}
			}

			String pleaseWait = LanguageUtil.getValue(database.db, "label.wait",
					getString(R.string.please_wait));
			String loading = LanguageUtil.getValue(database.db, "label.loading",
					getString(R.string.loading));

			// The task holds its own handler and database, so it keeps running after finish()
			// below and still posts its result to langGuiHandler.
			LanguageServiceTask langTask = new LanguageServiceTask(
					LanguageSelectorActivity.this, mainDto, langGuiHandler);
			langTask.execute();

			// The activity reports RESULT_CANCELED and closes without waiting for the background
			// write.
			setResult(RESULT_CANCELED);
			finish();
		}

	}

	@Override
	protected void onResponseError() {

	}

	/**
	 * Static, so it holds no implicit reference to the outer activity; handleMessage gets the
	 * activity passed in by WeakReferenceHandler.
	 */
	private static class LangGuiHandler extends
			WeakReferenceHandler<LanguageSelectorActivity> {

		public LangGuiHandler(LanguageSelectorActivity reference) {
			super(reference);
		}

		@Override
		protected void handleMessage(LanguageSelectorActivity reference,
				Message msg) {
			if (reference.langPd != null) {
				try {
					reference.langPd.dismiss();
				} catch (Exception e) {
				}
			}

			// RUNNABLE_OK re-reads the settings label from the database, which now holds the new
			// words; RUNNABLE_ERROR forwards msg.arg1 to onResponseErrorInner.
			switch (msg.what) {
			case RUNNABLE_OK:
				WkTextView label_settings = (WkTextView) reference
						.findViewById(R.id.textView1);
				label_settings
						.setText(LanguageUtil.getValue(reference.database.db,
								"label.settings", reference
										.getString(R.string.settings)));
				break;
			case RUNNABLE_ERROR:
				reference.onResponseErrorInner(msg.arg1);
				break;
			}
		}
	}

	/** Stores the downloaded word list in the local database in the background. */
	public static class LanguageServiceTask extends
			AsyncTask<Void, Long, Integer> {
		private boolean fromLangActivity = false;

		private BaseActivity activity;
		private MainDto mainDto = null;
		private Handler langGuiHandler;
		private WkDatabase database;

		public LanguageServiceTask(BaseActivity act, MainDto dto,
				Handler handler) {
			this.activity = act;
			this.mainDto = dto;
			this.langGuiHandler = handler;
			// Each task opens its own WkDatabase built from the activity, separate from the
			// activity's database field.
			this.database = new WkDatabase(act);
		}

		@Override
		protected Integer doInBackground(Void... params) {
			try {
				// First load writes the words directly. Later loads open the database, clear every
				// stored language value, write the new ones and refresh the server list; close
				// sits in finally so it runs even when a step throws.
				if (!PreferenceUtil.isLanguageLoaded(activity)) {
					LanguageUtil.getWords(database, mainDto);
					PreferenceUtil.setLanguageLoaded(activity);
				} else {
					database.open();
					try {
						LanguageUtil.clearAllLangValues(database);

						LanguageUtil.getWords(database, mainDto);
						PreferenceUtil.setLanguageLoaded(activity);

						mainDto.refreshServers(database);
					} finally {
						database.close();
					}
				}

				return RUNNABLE_OK;
			} catch (Exception e) {
				// Any exception is logged and becomes RUNNABLE_ERROR instead of escaping the
				// background thread.
				Log.e("LanguageServiceTask", e.getMessage(), e);
			}

			return RUNNABLE_ERROR;
		}

		@Override
		protected void onPostExecute(Integer res) {
			// onPostExecute runs on the main thread; the task's integer result becomes msg.what
			// for the handler.
			Message mes = new Message();
			mes.what = res;

			if (langGuiHandler != null) {
				langGuiHandler.sendMessage(mes);
			}
		}

	}
}
