/*
 * Drives a purchase from the dashboard's cart to the payment method screen of the PayPal SDK, and
 * checks the order form's email validation. The class also holds the shared helpers other screen
 * tests use: startDashboard() boots from the splash, openMenu() taps a side-menu entry, and
 * settle() advances the main looper while letting background threads run. The checkout test stores
 * one item in the cart table, follows the started intents from cart to CartActivity to
 * PaymentActivity to PaymentMethodActivity, and starts each screen by hand. Along the way it
 * creates and binds the PayPalService that the order form started.
 */
package com.pribedor.placeapp.fragments.carts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentMethodActivity;
import com.pribedor.placeapp.activities.CartActivity;
import com.pribedor.placeapp.activities.DashboardFragmentActivity;
import com.pribedor.placeapp.activities.SplashActivity;
import com.pribedor.placeapp.controls.db.StoreItemsTableAdapter;
import com.pribedor.placeapp.objects.MenuItem;
import com.pribedor.placeapp.objects.StoreItem;
import com.stopebolawhoofficial.R;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;

import standin.StandInServer;

/**
 * The cart as the dashboard's menu entry shows it: its Checkout goes on to CartActivity's order form,
 * and the order, once validated, reaches PayPal's payment screen (the served SDK, in its mock
 * environment; nothing is paid).
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class CartsFragmentCheckoutTest {

    /**
     * StandInServer must be up before startDashboard, since the splash only moves on after talking
     * to it.
     */
    @BeforeClass
    public static void servers() throws Exception {
        StandInServer.start();
    }

    @Test
    public void checkoutFromTheDashboardsCartReachesTheOrderFormAndPayPal() throws Exception {
        Activity dashboard = startDashboard().get();
        // The scarf of the stand-in's store, put in the cart as the store's button does.
        StoreItemsTableAdapter table = new StoreItemsTableAdapter(dashboard);
        // The fields are set as the store's item would carry them. The expected total below
        // depends on price 29.90 and ship fee 5.
        StoreItem scarf = new StoreItem();
        scarf.setID(41);
        scarf.setStoreID(1);
        scarf.setSubCategoryID(31);
        scarf.setTitle("Wool scarf");
        scarf.setPrice(29.90);
        scarf.setVat(7.7);
        scarf.setShipFeed(5);
        table.addStoreItem(scarf);
        // Adds to the cart by item id, so this must equal the 41 given to setID above.
        table.addCart(41);

        openMenu(dashboard, MenuItem.CART);
        assertTrue(((FragmentActivity) dashboard).getSupportFragmentManager()
                .findFragmentById(R.id.frame_main) instanceof CartsFragment);
        dashboard.findViewById(R.id.btn_validate).performClick();
        // Robolectric records the intent instead of starting the activity, so the next screen is
        // built from it by hand.
        Intent checkout = shadowOf(dashboard).getNextStartedActivity();
        assertNotNull("Checkout opened no screen", checkout);
        assertEquals(CartActivity.class.getName(), checkout.getComponent().getClassName());

        // Building with the recorded intent carries its extras, so CartActivity opens on the
        // checkout fragment.
        Activity cart = Robolectric.buildActivity(CartActivity.class, checkout).setup().get();
        settle(3);
        assertTrue(((FragmentActivity) cart).getSupportFragmentManager()
                .findFragmentById(R.id.frame_main) instanceof CheckoutFragment);
        // A non-empty country spinner shows that the country list has loaded. The form cannot be
        // completed without a country.
        assertTrue(((Spinner) cart.findViewById(R.id.spn_country)).getCount() > 0);
        // A valid form replaces CheckoutFragment with ValidateFragment in frame_main.
        fillOrderForm(cart, "ann@place.example");
        assertTrue(((FragmentActivity) cart).getSupportFragmentManager()
                .findFragmentById(R.id.frame_main) instanceof ValidateFragment);
        // Validating sends the order and its line to the stand-in, then asks PayPal for the total.
        cart.findViewById(R.id.btn_validate).performClick();
        settle(5);
        Intent payment = shadowOf(cart).getNextStartedActivity();
        assertNotNull("the order reached no payment", payment);
        assertEquals(PaymentActivity.class.getName(), payment.getComponent().getClassName());

        // Android creates the PayPal service the order form started, and binds the SDK's screens to
        // it; Robolectric does neither by itself.
        Application app = RuntimeEnvironment.getApplication();
        Intent service = shadowOf(app).getNextStartedService();
        // Skips every other recorded service start until the one whose component is PayPalService.
        // If none is found, service ends as null.
        while (service != null && (service.getComponent() == null
                || !PayPalService.class.getName().equals(service.getComponent().getClassName()))) {
            service = shadowOf(app).getNextStartedService();
        }
        assertNotNull("the PayPal service was not started", service);
        // Runs onCreate and onStartCommand with flags 0 and start id 1, as a real start would.
        PayPalService payPal = Robolectric.buildService(PayPalService.class, service).create().startCommand(0, 1).get();
        // Any later bindService to this component gets this service's binder, which the SDK
        // screens need.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PayPalService.class), payPal.onBind(service));

        // PaymentActivity only opens its payment method screen, and does not show the payment
        // itself.
        Activity sdk = startedForResult(PaymentActivity.class, payment, cart);
        Intent method = shadowOf(sdk).getNextStartedActivity();
        assertNotNull("PayPal showed no payment screen", method);
        assertEquals(PaymentMethodActivity.class.getName(), method.getComponent().getClassName());
        Activity paymentScreen = startedForResult(PaymentMethodActivity.class, method, sdk);
        StringBuilder texts = new StringBuilder();
        collect(paymentScreen.getWindow().getDecorView(), texts);
        // The expected 34.90 is the price 29.90 plus the ship fee 5, with no VAT added on top.
        assertTrue("no total of 34.90 on " + texts, texts.toString().contains("34.90"));
    }

    @Test
    public void orderFormTakesAnEmailWithAPlusAndAHyphenatedDomain() throws Exception {
        // Opens CartActivity directly with the checkout extra, without a dashboard or cart item,
        // since this test only checks the form's email check.
        Intent checkout = new Intent(RuntimeEnvironment.getApplication(), CartActivity.class);
        checkout.putExtra(CartActivity.KEY_BASE_FRAGMENT, CartActivity.BASE_FRAGMENT_CHECKOUT);
        Activity cart = Robolectric.buildActivity(CartActivity.class, checkout).setup().get();
        settle(3);
        assertTrue(((Spinner) cart.findViewById(R.id.spn_country)).getCount() > 0);
        // If the validator refused either the "+" in the local part or the hyphen in the domain,
        // the form would stay on CheckoutFragment.
        fillOrderForm(cart, "ann+shop@lake-place.example");
        assertTrue("the address was refused", ((FragmentActivity) cart).getSupportFragmentManager()
                .findFragmentById(R.id.frame_main) instanceof ValidateFragment);
    }

    /** Fills the order form as a buyer would, with that email, and validates it. */
    private static void fillOrderForm(Activity cart, String email) throws InterruptedException {
        ((EditText) cart.findViewById(R.id.edt_first_name)).setText("Ann");
        ((EditText) cart.findViewById(R.id.edt_last_name)).setText("Example");
        ((EditText) cart.findViewById(R.id.edt_address)).setText("1 Lake Road");
        ((EditText) cart.findViewById(R.id.edt_zip)).setText("1200");
        ((EditText) cart.findViewById(R.id.edt_city)).setText("Geneva");
        ((EditText) cart.findViewById(R.id.edt_phone)).setText("+41 22 000 00 00");
        ((EditText) cart.findViewById(R.id.edt_email)).setText(email);
        // The same button id validates both the cart and the order form.
        cart.findViewById(R.id.btn_validate).performClick();
        settle(2);
    }

    /** Starts a screen the caller started for a result, as Android does: the caller is known to it. */
    private static Activity startedForResult(Class<? extends Activity> type, Intent intent, Activity caller) throws Exception {
        // Built without setup, so the calling activity is set before onCreate, where the SDK may
        // read it.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        shadowOf(controller.get()).setCallingActivity(caller.getComponentName());
        Activity shown = controller.setup().get();
        settle(5);
        return shown;
    }

    /** Starts the app from its splash, as Android does, and returns the dashboard it opens. */
    public static ActivityController<DashboardFragmentActivity> startDashboard() throws Exception {
        // An installed app always has a signing certificate; Robolectric's package has none.
        Application app = RuntimeEnvironment.getApplication();
        // Sets the signing certificate on the package info that the package manager returns,
        // before the splash runs, for app code that reads it.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .signatures = new Signature[]{new Signature("0123456789abcdef")};
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = null;
        // Waits up to 600 steps of 100 ms of looper time plus 100 ms of real sleep, so background
        // work started by the splash can post its result. The loop stops at the first started
        // activity.
        for (int i = 0; i < 600 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(splash).getNextStartedActivity();
            Thread.sleep(100);
        }
        assertNotNull("the splash opened no screen", next);
        // setup() runs create, start, resume and layout. The controller is returned so callers can
        // pause, stop or destroy it later.
        ActivityController<DashboardFragmentActivity> dashboard =
                Robolectric.buildActivity(DashboardFragmentActivity.class, next).setup();
        settle(5);
        return dashboard;
    }

    /** Opens the side menu and taps the entry of that id, as a user would. */
    public static void openMenu(Activity dashboard, int id) throws Exception {
        DrawerLayout drawer = dashboard.findViewById(R.id.sliding);
        // Opens without animation, so the menu list is laid out and clickable right away.
        drawer.openDrawer(dashboard.findViewById(R.id.layout_left_menu), false);
        settle(1);
        ListView list = dashboard.findViewById(R.id.lstv_menu);
        int position = -1;
        // Finds the position whose MenuItem id equals the one asked for. position stays -1 if no
        // entry matches.
        for (int i = 0; i < list.getAdapter().getCount() && position < 0; i++) {
            if (((MenuItem) list.getAdapter().getItem(i)).getID() == id) {
                position = i;
            }
        }
        assertTrue("no menu entry " + id, position >= 0);
        // performItemClick needs a row view, so the adapter's view for that position is created
        // and passed in.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
        settle(1);
        // The menu's closing slide does not run to its end on this host: end it, as the animation would.
        drawer.closeDrawer(dashboard.findViewById(R.id.layout_left_menu), false);
        // Leaves time for the fragment transaction and any loading that the chosen screen starts.
        settle(3);
    }

    /**
     * Runs seconds × 10 steps, each moving the main looper 100 ms forward and then sleeping 100 ms
     * of real time, so network threads can deliver their results. For example, settle(0.1) runs 1
     * step and settle(2.5) runs 25. A value under 0.1 runs none.
     */
    public static void settle(double seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    /**
     * Depth-first, appending each TextView's text followed by "|". Buttons and EditTexts are
     * included, since they extend TextView.
     */
    private static void collect(View view, StringBuilder texts) {
        if (view instanceof TextView) {
            texts.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
