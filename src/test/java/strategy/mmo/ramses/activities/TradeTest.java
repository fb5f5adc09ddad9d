/*
 * Robolectric tests of the village, market, buying and selling screens, each opened through
 * Screens.open, which waits until the screen's answer is shown. Most actions go through
 * Screens.sends: it clears the recorded requests, clicks, checks the exact request line and waits
 * for the reload that follows. To reach a state the first answer does not show, a test clears a
 * field on the screen's DTO and hands it back through onResponseOK with a view request from
 * Screens.view. tearDown closes every screen opened, because the building screens keep ticking
 * each second until stopped.
 */
package strategy.mmo.ramses.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static strategy.mmo.ramses.activities.Screens.*;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import strategy.mmo.ramses.R;
import strategy.mmo.ramses.StandIn;
import strategy.mmo.ramses.db.WkDatabase;
import strategy.mmo.ramses.dtos.BuyResourceDto;
import strategy.mmo.ramses.utils.LanguageUtil;
import strategy.mmo.ramses.utils.PreferenceUtil;

/** Village, market and trading, as the panel and the market open them. */
@RunWith(RobolectricTestRunner.class)
public class TradeTest {

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        Context ctx = RuntimeEnvironment.getApplication();
        PreferenceUtil.setLastWorld(ctx, "s1.");
        // User id "7" matches the logged_user_id carried by answers such as the empty sells answer
        // given to the food screen.
        PreferenceUtil.setUserId(ctx, "7");
    }

    @After
    public void tearDown() {
        // Without closeAll, the ticking screens of one test would go on into the next.
        Screens.closeAll();
    }

    @Test
    public void villageRetiresTheChosenVillagersProducesUpgradesAndShowsAUnit() throws Exception {
        VillageActivity village = open(VillageActivity.class);
        // The village header joins the description and the villager count, "46 of 60", with a
        // blank line between them.
        assertEquals("Villagers gather food, wood and gold.\n\nVillagers: 46 of 60", text(village.areaHeader, R.id.textView1));
        View farmers = village.areaDynamic.getChildAt(0);
        // While a process runs, the farmers row shows "Producing (4)" instead of the count.
        assertEquals("Producing (4)", text(farmers, R.id.textView4));
        // no count: a note instead of a request
        village.findViewById(R.id.btn_dismiss).performClick();
        // With no count entered, the retire button shows the positive-numbers note and no request
        // is sent.
        assertEquals(village.getString(R.string.enter_positive_numeric_values), ShadowToast.getTextOfLatestToast());
        ((RadioButton) village.findViewById(R.id.radioButton2)).setChecked(true);
        // radioButton2 picks woodcutters, so retiring 3 sends unittype=ewoodcutter with count=3.
        type(village.areaFooter, R.id.et_dismiss_units, "3");
        sends(village, village.findViewById(R.id.btn_dismiss),
                "POST building/retire/village {count=3, unittype=ewoodcutter} @s1.", "GET building/view/village {}");

        // Clearing ongoing and handing the same DTO back redraws the village with no running
        // process, so the farmers row shows the count 14 and its produce and upgrade buttons.
        village.villageDto.ongoing = null;
        village.onResponseOK(village.villageDto, view("building/view/village"));
        // The rows are rebuilt by the redraw, so the first child is read again.
        farmers = village.areaDynamic.getChildAt(0);
        assertEquals("14", text(farmers, R.id.textView4));
        // Producing 6 farmers posts count=6 with unittype=efarmer, and the village view reloads
        // after it.
        type(farmers, R.id.editText1, "6");
        sends(village, farmers.findViewById(R.id.button1),
                "POST building/produce/village {count=6, unittype=efarmer} @s1.", "GET building/view/village {}");
        sends(village, farmers.findViewById(R.id.button2),
                "GET building/upgrade/village/efarmer {} @s1.", "GET building/view/village {}");

        // A word for label.production is written before the unit screen opens; the capacity
        // heading still reads "Capacity".
        WkDatabase words = new WkDatabase(village);
        words.open();
        LanguageUtil.addValue(words, "label.production", "Produktion");
        words.close();
        farmers.findViewById(R.id.imageView1).performClick();
        // The unit screen is opened with the intent the image click started, so it gets the same
        // extras.
        VillageUnitDetailActivity unit = open(VillageUnitDetailActivity.class, shadowOf(village).getNextStartedActivity());
        assertEquals("12", text(unit, R.id.capacity_0));
        assertEquals("14", text(unit, R.id.capacity_1));
        assertEquals("Capacity", text(unit, R.id.textView11));
    }

    @Test
    public void marketProducesUpgradesShowsAUnitAndOpensBuyingAndSelling() throws Exception {
        MarketActivity market = open(MarketActivity.class);
        LinearLayout units = (LinearLayout) market.findViewById(R.id.dynamic);
        assertEquals("Traders buy and sell food and wood here.\n\nTrade carts: 10 of 12", text(market, R.id.textView2));
        // While a process runs, the trade carts row shows "Upgrading..." in place of its count.
        assertEquals("Upgrading...", text(units.getChildAt(0), R.id.textView4));

        // With ongoing cleared and the DTO handed back, the trade carts row shows "(2)" and offers
        // produce and upgrade.
        market.marketDto.ongoing = null;
        market.onResponseOK(market.marketDto, view("building/view/market"));
        View carts = units.getChildAt(0);
        assertEquals("(2)", text(carts, R.id.textView4));
        type(carts, R.id.editText1, "2");
        sends(market, carts.findViewById(R.id.button1),
                "POST building/produce/market {count=2, unittype=etradecart} @s1.", "GET building/view/market {}");
        sends(market, carts.findViewById(R.id.button2),
                "GET building/upgrade/market/etradecart {} @s1.", "GET building/view/market {}");

        carts.findViewById(R.id.imageView1).performClick();
        // The trade cart's detail screen shows a capacity of 500.
        MarketUnitDetailActivity unit = open(MarketUnitDetailActivity.class, shadowOf(market).getNextStartedActivity());
        assertEquals("500", text(unit, R.id.capacity_0));

        // button1 opens buying and button2 selling; each only starts its activity.
        market.findViewById(R.id.button1).performClick();
        assertEquals(BuyResourceActivity.class.getName(), shadowOf(market).getNextStartedActivity().getComponent().getClassName());
        market.findViewById(R.id.button2).performClick();
        assertEquals(SellResourceActivity.class.getName(), shadowOf(market).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void buyingShowsFoodAndWoodOffersAndTakesOne() throws Exception {
        BuyResourceActivity buy = open(BuyResourceActivity.class);
        // The buying screen opens on the food tab, whose tag is "food".
        assertEquals("food", buy.getTabHost().getCurrentTabTag());
        // the tabs start their screens without extras
        BuyResourceFoodActivity food = open(BuyResourceFoodActivity.class);
        // rows lays the list out at 480 by 4000 pixels, so the offer rows exist as its children.
        View offer = rows((ListView) food.findViewById(R.id.listView1)).getChildAt(0);
        assertEquals("Hatshepsut", text(offer, R.id.textView5));
        assertEquals("00:05:00", text(offer, R.id.textView8)); // 5 fields away, 60 s each
        // Taking offer 301 sends it with confirm_box=1 and reloads the food offers.
        sends(food, offer.findViewById(R.id.button1), "GET market/send_trade/301 {confirm_box=1} @s1.", "GET market/buy/food {}");
        // An answer with no sells makes the screen show "No resource".
        food.onResponseOK(new Gson().fromJson("{\"logged_user_id\": \"7\", \"sells\": []}", BuyResourceDto.class), view("market/buy/food"));
        assertEquals("No resource", text(food, R.id.textView5));

        BuyResourceWoodActivity wood = open(BuyResourceWoodActivity.class);
        // The wood tab's first load is checked here, as it loads the wood offers for world s1.
        StandIn.request("GET market/buy/wood {} @s1.");
        offer = rows((ListView) wood.findViewById(R.id.listView1)).getChildAt(1);
        assertEquals("Sneferu", text(offer, R.id.textView5));
        // The second wood offer, 402, is taken the same way as a food offer.
        sends(wood, offer.findViewById(R.id.button1), "GET market/send_trade/402 {confirm_box=1} @s1.", "GET market/buy/wood {}");
    }

    @Test
    public void sellingOffersTheEnteredAmountAndCancelsAnOffer() throws Exception {
        SellResourceActivity sell = open(SellResourceActivity.class);
        ListView offers = rows((ListView) sell.findViewById(R.id.listView1));
        // The list rows show the user's own offers, e.g. "Food" in the first and an amount of 400
        // in the second.
        assertEquals("Food", text(offers.getChildAt(0), R.id.textView5));
        assertEquals("400", text(offers.getChildAt(1), R.id.textView6));
        // editText1 holds the price, so typing 3 gives price=3 in both sale requests.
        type(sell.getWindow().getDecorView(), R.id.editText1, "3");
        // an empty amount goes out as it is, and the server's answer decides
        sends(sell, sell.findViewById(R.id.button1), "POST market/sell {resource=food, amount=, price=3} @s1.", "POST market/sell");
        ((RadioButton) sell.findViewById(R.id.radioButton2)).setChecked(true);
        // With radioButton2 chosen the resource is wood, and editText2's 500 goes out as
        // amount=500.
        type(sell.getWindow().getDecorView(), R.id.editText2, "500");
        sends(sell, sell.findViewById(R.id.button1), "POST market/sell {resource=wood, amount=500, price=3} @s1.", "POST market/sell");
        // The list is laid out again before reading, and the second offer's image cancels offer
        // 502, after which the sell view reloads.
        sends(sell, rows(offers).getChildAt(1).findViewById(R.id.imageView1),
                "GET market/cancel/502 {confirm_box=1} @s1.", "GET market/sell {}");
    }
}
