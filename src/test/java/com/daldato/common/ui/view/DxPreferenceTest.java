package com.daldato.common.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.AttributeSet;

import com.baidu.mobilesecurity.accelerate.R;

import java.util.ArrayList;

import ellanix.PreferenceChangeListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DxPreferenceTest {

    @Test
    public void aTapFlipsACheckboxRowAndItsDependentFollows() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.type, "checkbox")
                .addAttribute(R.attr.name, "Float window")
                .build();
        final DxPreference master = new DxPreference(activity, attrs);
        DxPreference dependent = new DxPreference(activity, attrs);
        dependent.setDependence(master);
        assertFalse(dependent.isEnabled());

        final ArrayList<Object> seen = new ArrayList<Object>();
        master.setOnPrefenceChangeListener(new PreferenceChangeListener() {
            @Override
            public void onPreferenceChanged(DxPreference preference, Object newValue) {
                seen.add(newValue);
                seen.add(master.isChecked());
            }
        });
        master.performClick();

        assertEquals(2, seen.size());
        assertEquals(Boolean.TRUE, seen.get(0));
        assertEquals(Boolean.TRUE, seen.get(1));
        assertTrue(dependent.isEnabled());

        // Set from code: no callback, the dependent still follows.
        master.setChecked(false);
        assertEquals(2, seen.size());
        assertFalse(dependent.isEnabled());
    }
}
