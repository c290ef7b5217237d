/*
 * A settings screen built from the main_settings XML that reacts to two keys in the default shared
 * preferences. A change listener registered in onCreatePreferences handles each key. When
 * "notification" changes, it registers or unregisters the push registration. When "turn_check"
 * changes, it starts or stops the turn service. onDestroy unregisters the listener. onResume shows
 * the description of any stored push registration as the notification preference's summary.
 */
package com.obvelio.chessmatesfree.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvelio.chessmatesfree.R;
import com.obvelio.chessmatesfree.activity.Home;
import com.obvelio.chessmatesfree.c2dm.AccountStore;
import com.obvelio.chessmatesfree.c2dm.C2dmRegistration;
import com.obvelio.chessmatesfree.util.AppUtil;

public class SettingsFragment extends PreferenceFragmentCompat {

    /**
     * Kept in a field so onDestroy can unregister the same instance; SharedPreferences holds its
     * listeners only weakly, so this field also keeps the listener alive.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener changeListener;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        changeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences pref, String key) {
                Log.d("MainSettings", key + " has changed.");
                // The new state is read back through the AppUtil helpers rather than from the
                // changed preference, and keys other than these two are ignored.
                if (key.equals("notification")) {
                    if (AppUtil.isNotificationsEnabled(getActivity())) {
                        Log.d("MainSettings", "Requesting a c2dm register");
                        AccountStore.register(getActivity());
                    } else {
                        Log.d("MainSettings", "Requesting a c2dm unregister");
                        AccountStore.unregister(getActivity());
                    }
                } else if (key.equals("turn_check")) {
                    if (AppUtil.isTurnCheckEnabled(getActivity())) {
                        AppUtil.startTurnService(getActivity());
                    } else {
                        AppUtil.stopTurnService(getActivity());
                    }
                }
            }
        };
        sharedPref.registerOnSharedPreferenceChangeListener(changeListener);

        addPreferencesFromResource(R.xml.main_settings);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Stops the listener, which would otherwise outlive this fragment and fire without an
     * activity when the settings are opened again.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext())
                .unregisterOnSharedPreferenceChangeListener(changeListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        ((Home) getActivity()).selectItem(getTag());
        Preference notificationsPref = findPreference("notification");
        String c2dmId = AccountStore.getRegistrationId(getActivity());
        // Null or empty ids are skipped, leaving the summary defined in the XML.
        if (c2dmId != null && !c2dmId.equals("")) {
            notificationsPref.setSummary(C2dmRegistration.fromId(c2dmId).getDescription());
        }
    }
}
