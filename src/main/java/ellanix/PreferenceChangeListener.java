package ellanix;

import com.daldato.common.ui.view.DxPreference;

/**
 * Told when the user flips a checkbox DxPreference; newValue is the new checked state as a
 * Boolean, and the preference already reports it from isChecked().
 */
public interface PreferenceChangeListener {
    void onPreferenceChanged(DxPreference preference, Object newValue);
}
