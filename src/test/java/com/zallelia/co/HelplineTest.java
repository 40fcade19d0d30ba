/*
 * Robolectric test of the Helpline screen, opened from the home drawer of a freshly signed-up
 * user. It waits for three rows, then sorts the laid-out rows into Customer Service rows and
 * References rows. It checks their texts, clicks a reference link and confirms the resulting view
 * intent. Finally it uses the bottom bar to return home.
 */
package com.zallelia.co;

import static com.zallelia.co.TestSupport.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HelplineTest {

    @Before
    public void setUp() {
        online();
    }

    @Test
    public void drawerOpensHelplinesWithCustomerServiceAndReferenceRowsALinkOpensAViewerAndTheBarLeadsHome() {
        MainActivity main = signUpNewUser();
        NavigationView nav = main.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(R.id.helplines, 0);
        HelplineActivity helplines = next(main, HelplineActivity.class);

        RecyclerView list = helplines.findViewById(R.id.helpline);
        // The three items are the two Customer Service rows and the single References row checked
        // below.
        waitUntil("the helpline rows", () -> list.getAdapter().getItemCount() == 3);
        // Tall enough for every row to be laid out at once.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        // Without an explicit layout the RecyclerView would have no children, and the getChildAt
        // loop below would see nothing.
        list.layout(0, 0, 480, 20000);

        List<List<String>> customerService = new ArrayList<>();
        List<View> references = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // A row is classed as Customer Service when it contains tv_section; every other row
            // counts as a reference row.
            if (row.findViewById(R.id.tv_section) != null) customerService.add(texts(row));
            else references.add(row);
        }
        assertEquals(asList(
                asList("Customer Service", "WhatsApp", "Chat on WhatsApp", "Telegram", "Open Telegram"),
                asList("Customer Service", "Email", "support@example.com")), customerService);
        assertEquals(1, references.size());
        View guides = references.get(0);
        assertEquals(asList("References", "Deposit guide", "How to deposit", "Withdraw guide",
                "How to withdraw", "Terms", "Terms of service"), texts(guides));

        // The second link in the reference row is the withdraw guide, so its URL is the one
        // expected in the viewer intent.
        guides.findViewById(R.id.reflink_title2).performClick();
        Intent viewer = shadowOf(helplines).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("https://example.com/guides/withdraw", viewer.getDataString());

        // The bottom bar's Home tab must start MainActivity, and next fails if a different screen
        // is opened.
        helplines.findViewById(R.id.nav_home).performClick();
        next(helplines, MainActivity.class);
    }
}
