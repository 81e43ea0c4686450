/*
 * Robolectric tests of the consent flow around InitActivity: the agreement dialog on first launch,
 * storing acceptance so later launches skip to MainActivity, exiting, the links to the bundled
 * agreement pages, the checkbox gate on entering, and withdrawal from MyActivity. AppTest's launch
 * and follow walk each Activity start, and dialogs, toasts and started intents are read through
 * Robolectric shadows.
 */
package com.yf.leji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.yf.leji.activity.InitActivity;
import com.yf.leji.activity.MainActivity;
import com.yf.leji.activity.MyActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class AgreementTest extends AppTest {

    /**
     * The view's text must be a Spanned. index picks among its ClickableSpans in the order
     * getSpans returns them, which these tests take as user agreement first and privacy policy
     * second.
     */
    private static void clickSpan(TextView view, int index) {
        ((Spanned) view.getText()).getSpans(0, view.length(), ClickableSpan.class)[index].onClick(view);
    }

    /**
     * Checks the newest AlertDialog's title and that its WebView last loaded the bundled page. For
     * example, file privacy_policy.html expects the path agreements/privacy_policy.html under the
     * app's assets.
     */
    private static void assertAgreementShown(String title, String file) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(title, shadowOf(dialog).getTitle().toString());
        WebView webView = (WebView) shadowOf(dialog).getView();
        assertEquals("file:///android_asset/agreements/" + file, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void firstLaunchShowsTheAgreementDialog() throws Exception {
        Activity init = launch();
        assertTrue(init instanceof InitActivity);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog.findViewById(R.id.tvAgreements));
        // Back must not dismiss the dialog and outside taps must not cancel it, so the user has to
        // choose; both boxes also start unticked.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelableOnTouchOutside());
        assertFalse(((CheckBox) init.findViewById(R.id.user_agreement_checkbox)).isChecked());
        assertFalse(((CheckBox) init.findViewById(R.id.privacy_policy_checkbox)).isChecked());
    }

    @Test
    public void agreeingStoresBothAndTheNextLaunchGoesStraightToTheList() throws Exception {
        Activity init = launch();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnAgree).performClick();
        assertTrue(InitActivity.isUserAgreementAccepted(context) && InitActivity.isPrivacyPolicyAccepted(context));
        assertTrue(((CheckBox) init.findViewById(R.id.privacy_policy_checkbox)).isChecked());
        assertTrue(init.isFinishing());
        assertTrue(follow(init) instanceof MainActivity);

        // Reset so the first launch's dialog is not mistaken for a new one. With both flags
        // stored, the second launch shows none and just forwards to MainActivity.
        ShadowAlertDialog.reset();
        Activity again = launch();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(again.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void disagreeingClosesTheAppWithoutTheList() throws Exception {
        Activity init = launch();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnExit).performClick();
        assertTrue(init.isFinishing());
        // Exiting finishes InitActivity without starting any other Activity.
        assertNull(shadowOf(init).getNextStartedActivity());
    }

    @Test
    public void agreementLinksOpenTheBundledTexts() throws Exception {
        Activity init = launch();
        TextView agreements = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tvAgreements);
        clickSpan(agreements, 0);
        assertAgreementShown("用户协议", "user_agreement.html");
        clickSpan(agreements, 1);
        assertAgreementShown("隐私条款", "privacy_policy.html");
        // The privacy checkbox's own text carries a link, at index 0, to the same page.
        clickSpan(init.findViewById(R.id.privacy_policy_checkbox), 0);
        assertAgreementShown("隐私条款", "privacy_policy.html");
        // Opening each file shows the pages are bundled under assets/agreements, since open throws
        // if one is absent.
        for (String file : new String[]{"user_agreement.html", "privacy_policy.html"}) {
            context.getAssets().open("agreements/" + file).close();
        }
    }

    @Test
    public void enteringNeedsBothBoxesTicked() throws Exception {
        Activity init = launch();
        init.findViewById(R.id.into_memo).performClick();
        // The toast names each agreement still unticked: both at first, then only the privacy
        // policy once the user agreement box is ticked.
        assertEquals("请先同意《用户协议》和《隐私条款》", ShadowToast.getTextOfLatestToast());
        init.findViewById(R.id.user_agreement_checkbox).performClick();
        init.findViewById(R.id.into_memo).performClick();
        assertEquals("请先同意《隐私条款》", ShadowToast.getTextOfLatestToast());
        // Nothing starts while a box is unticked.
        assertNull(shadowOf(init).getNextStartedActivity());
        init.findViewById(R.id.privacy_policy_checkbox).performClick();
        init.findViewById(R.id.into_memo).performClick();
        assertTrue(follow(init) instanceof MainActivity);
    }

    @Test
    public void withdrawingOnMyPageAsksForTheAgreementsAgain() throws Exception {
        // Storing both flags first lets launch forward straight to MainActivity, which follow then
        // starts.
        InitActivity.setUserAgreementAccepted(context, true);
        InitActivity.setPrivacyPolicyAccepted(context, true);
        Activity main = follow(launch());
        main.findViewById(R.id.into_my).performClick();
        Activity my = follow(main);
        assertTrue(my instanceof MyActivity);
        my.findViewById(R.id.btnWithdraw).performClick();
        assertFalse(InitActivity.isUserAgreementAccepted(context) || InitActivity.isPrivacyPolicyAccepted(context));
        // Reset before following, so the dialog checked below is the one the restarted
        // InitActivity shows.
        ShadowAlertDialog.reset();
        Activity init = follow(my);
        assertTrue(init instanceof InitActivity);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
