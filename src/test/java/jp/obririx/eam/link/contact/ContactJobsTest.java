/*
 * Runs two guest journeys through Jobs. In the first, the contact form is opened by its link,
 * filled in, given a category from the category list, then confirmed and sent. In the second, the
 * login page is reached from Home's toolbar, and its Help, License and Contact entries open a web
 * view with the help URL, a bundled license page, and the contact form.
 */
package jp.obririx.eam.link.contact;

import static jp.obririx.eam.link.Jobs.tap;
import static jp.obririx.eam.link.Jobs.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import jp.obririx.eam.link.Jobs;
import jp.obririx.eam.link.MainActivity;
import jp.obririx.eam.link.R;
import jp.obririx.eam.link.navigation.Screen;
import jp.obririx.eam.link.network.ApiClient;

/** P1, A3: an inquiry sent by a guest from the contact link; the login page's links. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ContactJobsTest {

    @After
    public void end() {
        Jobs.end();
    }

    @Test
    public void anInquiryWithACategoryIsConfirmedAndSent() throws Exception {   // P1
        // The third argument is a link opened at launch; here it lands straight on the contact
        // form without any login.
        MainActivity activity = Jobs.launch(null, null, "jp.573.eam://contactus");
        assertEquals(Screen.CONTACT, Jobs.top());
        type("fragment_contact_edit_id", "K00000009");
        type("fragment_mail_address_id", "guest@example.org");
        type("fragment_contact_text", "The ranking does not show my post.");
        tap("fragment_contact_category_button");
        assertEquals(Screen.CONTACT_CATEGORY_LIST, Jobs.top());
        // Picking a category returns to the form, and the category button then shows the chosen
        // label.
        tap("Posts and comments");
        assertEquals(Screen.CONTACT, Jobs.top());
        assertEquals("Posts and comments", Jobs.text(R.id.fragment_contact_category_button));

        tap(activity.getString(R.string.contact_content_confirmation));
        assertEquals(Screen.CONTACT_CONFIRM, Jobs.top());
        // The confirm screen echoes the typed values back before anything is sent.
        assertTrue(Jobs.screenTexts().contains("guest@example.org"));
        assertTrue(Jobs.screenTexts().contains("K00000009"));
        tap(activity.getString(R.string.contact_content_send));
        assertEquals(Screen.CONTACT_RESULT, Jobs.top());
    }

    @Test
    public void theLoginPageOpensTheContactFormAndItsPages() throws Exception {   // A3
        Jobs.launch(null, null, null);
        Jobs.back();
        tap("toolbar_left_first_button");
        assertEquals(Screen.LOGIN, Jobs.top());
        tap("Help");
        assertEquals(Screen.WEB_VIEW, Jobs.top());
        assertEquals(ApiClient.getHelpUrl(null), Jobs.screen().getArguments().getString("arg_url"));
        Jobs.back();
        tap("License");
        String url = Jobs.screen().getArguments().getString("arg_url");
        assertEquals("file:///android_asset/license.html", url);
        // Strips the asset-URL prefix to get the asset path, here "license.html", then reads the
        // page to check that it names Retrofit.
        try (java.io.InputStream page = Jobs.activity().getAssets().open(url.substring("file:///android_asset/".length()))) {
            assertTrue(new String(page.readAllBytes(), "UTF-8").contains("Retrofit"));
        }
        Jobs.back();
        tap("Contact");
        assertEquals(Screen.CONTACT, Jobs.top());
        // isShown needs the field and all its parents to be visible, not just present in the
        // layout.
        assertTrue(Jobs.view(R.id.fragment_contact_edit_id).isShown());
    }
}
