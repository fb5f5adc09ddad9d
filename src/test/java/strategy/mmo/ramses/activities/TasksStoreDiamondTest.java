/*
 * Robolectric tests of the tasks, store and diamond purchase screens for world "s1.". These
 * screens show a progress dialog while a request runs, so the helper answered() waits until the
 * latest dialog is no longer showing, rather than polling a service task. Each test checks the
 * texts and images drawn from the answer, then clicks a button and checks the request lines that
 * go out and what the screen shows afterwards. Images are compared by resource id through
 * PanelTest.image.
 */
package strategy.mmo.ramses.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static strategy.mmo.ramses.activities.PanelTest.image;
import static strategy.mmo.ramses.activities.Screens.text;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import gameserver.GameServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import strategy.mmo.ramses.R;
import strategy.mmo.ramses.StandIn;
import strategy.mmo.ramses.utils.PreferenceUtil;

@RunWith(RobolectricTestRunner.class)
public class TasksStoreDiamondTest {

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        PreferenceUtil.setLastWorld(RuntimeEnvironment.getApplication(), "s1.");
    }

    /** Waits until the screen has handled the answer its progress dialog waited for. */
    private static void answered() throws InterruptedException {
        // ShadowDialog.getLatestDialog returns the most recently shown dialog, so each call must
        // come after the screen has opened its progress dialog for the request being waited on.
        StandIn.await("the answer", () -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void taskShowsItsPathThenTheRewardIsClaimedAndTheTasksReload() throws Exception {
        TasksActivity tasks = Robolectric.buildActivity(TasksActivity.class).setup().get();
        answered();
        // The task counter reads "Task 3/12" from the answer, with title in textView5 and
        // description in textView6.
        assertEquals("Task 3/12", text(tasks, R.id.textView1));
        assertEquals("Spearmen for the castle", text(tasks, R.id.textView5));
        assertEquals("Train two spearmen in your castle.", text(tasks, R.id.textView6));
        // food and gold are rewarded, the empty and zero rewards are not
        assertEquals(R.drawable.food, image(tasks.findViewById(R.id.imageView1)));
        // Food shows "+50" and gold "+100"; rewards that are empty or zero get no row.
        assertEquals("+50", text(tasks, R.id.textView3));
        assertEquals("+100", text(tasks, R.id.textView4));
        ViewGroup path = (ViewGroup) tasks.findViewById(R.id.path_layout);
        // The path holds two steps, the castle and the military menu.
        assertEquals(2, path.getChildCount());
        // The castle image is looked up by its resource name "rcastle" in the app's package, since
        // the test compares it by id.
        assertEquals(tasks.getResources().getIdentifier("drawable/rcastle", null, tasks.getPackageName()),
                image(path.getChildAt(0).findViewById(R.id.path_image)));
        assertEquals(R.drawable.menupath_military, image(path.getChildAt(1).findViewById(R.id.path_image)));

        // the answer to the task's question finishes it
        ((EditText) tasks.findViewById(R.id.editText1)).setText("spear");
        // button2 submits the typed answer as task=spear to panel/index.
        tasks.findViewById(R.id.button2).performClick();
        StandIn.request("POST panel/index {task=spear}");
        answered();
        View reward = tasks.findViewById(R.id.button1);
        // A finished task shows the reward button and hides the answer form.
        assertEquals(View.VISIBLE, reward.getVisibility());
        assertEquals(View.GONE, tasks.findViewById(R.id.form).getVisibility());

        StandIn.start();
        // Claiming the reward asks for a new task and then reloads panel/index.
        reward.performClick();
        StandIn.request("GET task/new_task");
        StandIn.request("GET panel/index");
        answered();
        // The reloaded task is unfinished again, so the reward button is hidden.
        assertEquals(View.GONE, tasks.findViewById(R.id.button1).getVisibility());
        // the reloaded task's path, not the earlier rows as well
        assertEquals(2, path.getChildCount());
    }

    @Test
    public void storeListsBonusesAndSaysWhenDiamondsAreShort() throws Exception {
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class).setup().get();
        answered();
        assertEquals("Store", text(store, R.id.headerText));
        ListView list = (ListView) store.findViewById(R.id.listView1);
        // The store offers two bonuses, food first and wood second.
        assertEquals(2, list.getAdapter().getCount());
        View food = list.getAdapter().getView(0, null, list);
        assertEquals("Farmers gather 25% more food", text(food, R.id.textView1));
        assertEquals("50 diamonds 7 days", text(food, R.id.textView2));
        assertEquals(R.drawable.shop_farmer, image(food.findViewById(R.id.imageView1)));
        // the food bonus runs: it can be extended; the wood bonus can be activated
        assertTrue(text(food, R.id.textView3).matches("01:00:00|00:59:5\\d"));
        assertEquals(View.VISIBLE, food.findViewById(R.id.button2).getVisibility());
        View wood = list.getAdapter().getView(1, null, list);
        // The wood bonus is not running, so its extend button is hidden.
        assertEquals(View.GONE, wood.findViewById(R.id.button2).getVisibility());

        StandIn.start();
        // button1 activates the wood bonus with confirm_box=1; the answer refuses it with the "Not
        // enough diamonds" toast, and the panel then reloads.
        wood.findViewById(R.id.button1).performClick();
        StandIn.request("GET shop/perform/productionbonus/wood {confirm_box=1}");
        StandIn.await("the message", () -> "Not enough diamonds".equals(ShadowToast.getTextOfLatestToast()));
        StandIn.request("GET panel/index");
    }

    @Test
    public void unpaidDiamondPurchaseBuysNothing() throws Exception {
        // Only create() runs, so the list can be tapped before start and resume.
        ActivityController<DiamondActivity> controller = Robolectric.buildActivity(DiamondActivity.class).create();
        DiamondActivity diamonds = controller.get();
        ListView list = (ListView) diamonds.findViewById(R.id.listView1);
        // a tap before the server's answer only asks to wait
        list.performItemClick(null, 0, 0);
        // With no packages loaded yet, a tap only shows "Please wait".
        assertEquals("Please wait", ShadowToast.getTextOfLatestToast());
        // The packages request is awaited only after start, resume and visible have run.
        controller.start().resume().visible();
        StandIn.request("GET shop/diamond_packages");
        answered();
        assertEquals("Buy diamond", text(diamonds, R.id.headerText));
        // Five diamond packages are listed, the first priced "4.99 $" with its package and amount
        // images.
        assertEquals(5, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("4.99 $", text(first, R.id.textView2));
        assertEquals(R.drawable.buydiamond_packagea, image(first.findViewById(R.id.imageView1)));
        assertEquals(R.drawable.buydiamond_amountpackagea, image(first.findViewById(R.id.imageView2)));

        list.performItemClick(first, 0, 0);
        // An unpaid purchase shows "Purchase failed", and the request list, also printed when the
        // check fails, must hold no verify_purchase call.
        assertEquals("Purchase failed", ShadowToast.getTextOfLatestToast());
        assertTrue(GameServer.REQUESTS.toString(), GameServer.REQUESTS.stream().noneMatch(r -> r.contains("verify_purchase")));
    }
}
