/*
 * Offers five fixed diamond packages and runs a purchase when one is tapped. onCreate builds the
 * rows and asks the server for shop/diamond_packages; onResponseOK stores that answer in dto, and
 * buy checks dto before anything is bought. A purchase that returns an order id is posted to
 * shop/verify_purchase. Its answer comes back through the same onResponseOK, which tells the two
 * replies apart only by the service URL.
 */
package strategy.mmo.ramses.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.vending.billing.PlayStoreBilling;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import strategy.mmo.ramses.R;
import strategy.mmo.ramses.adapters.DiamondAdapter;
import strategy.mmo.ramses.adapters.DiamondAdapter.Diamond;
import strategy.mmo.ramses.ds.WkService;
import strategy.mmo.ramses.dtos.DiamondPackagesDto;
import strategy.mmo.ramses.dtos.DiamondResultDto;
import strategy.mmo.ramses.enums.HTTPRequestType;
import strategy.mmo.ramses.utils.LanguageUtil;

/**
 * Lists the diamond packages A to E. A tap buys one through the Play Store where the server takes
 * Play payments; the order is sent to the server, which grants the diamonds. A purchase that is not
 * paid grants nothing and says so.
 */
public class DiamondActivity extends BaseActivity {

	/**
	 * Null until the package answer arrives, and while it is null each tap only asks the player to
	 * wait. onResponseError does nothing, so a failed load leaves it null.
	 */
	private DiamondPackagesDto dto;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		className = this.getClass().getName();
		backgroundRes = R.drawable.bg_page;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.diamond);
		addHeader(LanguageUtil.getValue(database.db, "buy_diamond", getString(R.string.buy_diamond)));

		final List<Diamond> packages = new ArrayList<Diamond>();
		// Each offer is letter, price, amount; the letter, lowercased, also builds the last
		// constructor argument, so A gives diamond_package_a.
		String[][] offers = { { "A", "4.99", "100" }, { "B", "9.99", "220" }, { "C", "19.99", "480" },
				{ "D", "49.99", "1300" }, { "E", "99.99", "2800" } };
		for (String[] offer : offers) {
			packages.add(new Diamond(offer[1], offer[2], null, offer[0], "diamond_package_"
					+ offer[0].toLowerCase()));
		}
		adapter = new DiamondAdapter(this, R.layout.diamond_row, packages);
		list = (ListView) findViewById(R.id.listView1);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes the same list the adapter was built from, so the tapped row
				// and the bought package match.
				buy(packages.get(position));
			}
		});

		clearServices();
		addService(HTTPRequestType.GET, null, DiamondPackagesDto.class, "shop/diamond_packages");
		startServiceRequest();
	}

	private void buy(Diamond diamond) {
		String orderId;
		// The checks run in order. No package answer yet means wait. Then the server must accept
		// Play payments, where a null or zero value counts as no. Only then is the Play Store
		// purchase started, and a null order id from it falls to the failure toast just like the
		// refused case.
		if (dto == null) {
			say("label.wait", R.string.please_wait);
		} else if (dto.googlePlayPayments != null && dto.googlePlayPayments > 0
				&& (orderId = PlayStoreBilling.purchase(this, diamond.playPackageName)) != null) {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("order_id", orderId));
			params.add(new BasicNameValuePair("product_id", diamond.playPackageName));
			// The queue is cleared so that only the verification request is sent, not the package
			// request again.
			clearServices();
			addService(HTTPRequestType.POST, params, DiamondResultDto.class, "shop/verify_purchase");
			startServiceRequest();
		} else {
			say("label.purchase_failed", R.string.purchase_failed);
		}
	}

	private void say(String key, int text) {
		Toast.makeText(this, LanguageUtil.getValue(database.db, key, getString(text)), Toast.LENGTH_LONG).show();
	}

	@Override
	protected void timerClick() {
	}

	@Override
	protected void onResponseOK(Object resultObject, WkService activityService) {
		if (activityService.url.equals("shop/diamond_packages")) {
			dto = (DiamondPackagesDto) resultObject;
		} else {
			DiamondResultDto result = (DiamondResultDto) resultObject;
			// Only a success of exactly 1 counts; null or any other value reports a failure.
			if (result.success != null && result.success == 1) {
				say("label.purchase_completed", R.string.purchase_completed);
			} else {
				say("label.purchase_failed", R.string.purchase_failed);
			}
		}
	}

	@Override
	protected void onResponseError() {
	}
}
