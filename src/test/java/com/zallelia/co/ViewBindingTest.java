/*
 * Inflates ten generated view bindings with the app's theme and checks that each produces a root
 * view. Only the bottom-navigation binding is attached to a parent, and the test checks that its
 * root is the single child placed there.
 */
package com.zallelia.co;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.viewbinding.ViewBinding;

import com.zallelia.co.databinding.DialogContinueBinding;
import com.zallelia.co.databinding.DialogNoInternetBinding;
import com.zallelia.co.databinding.DialogProductOrderBinding;
import com.zallelia.co.databinding.FragmentDepositBinding;
import com.zallelia.co.databinding.FragmentProfitBinding;
import com.zallelia.co.databinding.FragmentReferEarnBinding;
import com.zallelia.co.databinding.ItemReferancesBinding;
import com.zallelia.co.databinding.ItemRefermessageBinding;
import com.zallelia.co.databinding.ItemTransactionsBinding;
import com.zallelia.co.databinding.LayoutBottomNavigationBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ViewBindingTest {

    /** Each binding inflates its layout and finds every view it names, with the type it names, or throws. */
    @Test
    public void everyBindingInflatesAndBindsItsLayout() {
        // The inflater carries the app's base theme, so theme attributes used by the layouts
        // resolve during inflation.
        LayoutInflater inflater = LayoutInflater.from(new ContextThemeWrapper(TestSupport.context(), R.style.Base_Theme_dropx));
        // Serves only as the parent for the one binding inflated with attachToParent set to true.
        FrameLayout parent = new FrameLayout(inflater.getContext());
        List<ViewBinding> bindings = List.of(
                DialogContinueBinding.inflate(inflater), DialogNoInternetBinding.inflate(inflater),
                DialogProductOrderBinding.inflate(inflater), FragmentDepositBinding.inflate(inflater),
                FragmentProfitBinding.inflate(inflater), FragmentReferEarnBinding.inflate(inflater),
                ItemReferancesBinding.inflate(inflater), ItemRefermessageBinding.inflate(inflater),
                ItemTransactionsBinding.inflate(inflater), LayoutBottomNavigationBinding.inflate(inflater, parent, true));
        for (ViewBinding binding : bindings) assertNotNull(binding.getClass().getSimpleName(), binding.getRoot());
        // The other nine are inflated without a parent, so the frame must hold exactly one child.
        assertEquals(1, parent.getChildCount());
        // Index 9 is the last entry in the list; its bottomNavigation view must be the very view
        // attached to the parent.
        assertSame(parent.getChildAt(0), ((LayoutBottomNavigationBinding) bindings.get(9)).bottomNavigation);
    }
}
