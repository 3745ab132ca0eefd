/*
 * Hosts five converter pages in a swipeable tab pager under a toolbar, and turns toolbar actions
 * into notes, view toggles or signals to the host activity. onAttach stores the host as the
 * TabActionListener. onCreateView then inflates the layout, configures the toolbar through
 * setupToolbar, fills a TabPagerAdapter and tracks page changes. The fragment and its pages share
 * state only through static fields of UnitPreferences: the selected tab, the list/view flag and
 * each converter's spinner positions and values. saveNote reads those fields to build a Note for
 * NoteCardStore. onAttach must run before any menu click or page change, since both call listener.
 */
package de.selrilor.kubikmeter.einheit;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.dialogs.TabPagerAdapter;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;

import de.selrilor.kubikmeter.R;
import de.selrilor.kubikmeter.main.LocaleStrings;
import de.selrilor.kubikmeter.main.Note;
import de.selrilor.kubikmeter.main.NoteCardStore;

public class ConverterFragment extends Fragment {

    /**
     * Host activity captured in onAttach. It receives code 3 from the note-list menu item and code
     * 4 on every page change.
     */
    private TabActionListener listener;
    private TabPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private Toolbar toolbar;
    /**
     * Read from a resource bool in onCreateView. It must be set before setupToolbar runs, because
     * that method picks the menu layout from it.
     */
    private boolean isTablet;

    /**
     * The host context must implement this interface, or the cast in onAttach throws
     * ClassCastException.
     */
    public interface TabActionListener {
        void onTabSelected(int action);
    }

    /**
     * Requires toolbar and isTablet to be assigned already, so it may only be called from
     * onCreateView after both are set.
     */
    private void setupToolbar() {
        toolbar.setTitle(LocaleStrings.convertUnits);
        toolbar.inflateMenu(R.menu.menu_einheit);

        Menu menu = toolbar.getMenu();
        if (isTablet) {
            // SHOW_AS_ACTION_IF_ROOM lets these items sit in the toolbar when there is room. On
            // phones they keep the menu default.
            menu.findItem(R.id.action_show_notelist).setTitle(LocaleStrings.noteListTitle).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            menu.findItem(R.id.action_add_note).setTitle(LocaleStrings.addNoteButton).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        } else {
            menu.findItem(R.id.action_show_notelist).setTitle(LocaleStrings.noteListTitle);
            menu.findItem(R.id.action_add_note).setTitle(LocaleStrings.addNoteButton);
        }
        // The view toggle item gets its title in both branches, but keeps its menu default display
        // on every device.
        menu.findItem(R.id.action_listezeigen).setTitle(LocaleStrings.changeViewButton);

        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                final int id = menuItem.getItemId();

                if (id == R.id.action_show_notelist) {
                    listener.onTabSelected(3);

                    return true;
                }
                if (id == R.id.action_add_note) {
                    saveNote();

                    return true;
                }
                if (id == R.id.action_listezeigen) {
                    if (pagerAdapter != null) {
                        // The flag flips whenever the adapter exists. The current page is only
                        // told when it is visible.
                        UnitPreferences.showList = !UnitPreferences.showList;
                        // The current page is cast to ShowListListener, so every page placed in
                        // the adapter must implement it, or this click throws ClassCastException.
                        Fragment fragment = pagerAdapter.getCurrentFragment();
                        if (fragment != null && fragment.isVisible()) {
                            ((ShowListListener) fragment).onShowListChanged();
                        }
                    }

                    return true;
                }

                // Returning false marks any other item as not handled by this listener.
                return false;
            }
        });

        toolbar.setNavigationIcon(R.drawable.vector_ic_arrowback);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // getActivity returns null once the fragment is detached, so a late click does
                // nothing instead of failing.
                AppCompatActivity activity = (AppCompatActivity) getActivity();
                if (activity != null) {
                    activity.onSupportNavigateUp();
                }
            }

        });
    }

    /**
     * Anchored to the toolbar, so nothing is shown when the view has not been created.
     */
    private void showSnackbar() {
        if (toolbar != null) {
            Snackbar snackbar = Snackbar.make(toolbar, LocaleStrings.noteAddedMessage, Snackbar.LENGTH_SHORT);
            snackbar.setAction("Action", null);
            snackbar.show();
        }
    }

    /**
     * Picks the converter by UnitPreferences.selectedTab. The title is "outputLabel = inputLabel".
     * The content has two lines: the first value with the output unit, then the input value with
     * the input unit. If selectedTab is outside 0 to 4, note stays null and the method returns
     * without storing or showing anything.
     */
    private void saveNote() {
        Note note = null;

        int selectedTab = UnitPreferences.selectedTab;
        if (selectedTab == 0) {
            int output = UnitPreferences.lengthOutputSpinnerPos;
            int input = UnitPreferences.lengthInputSpinnerPos;

            String title = de.selrilor.kubikmeter.einheit.LengthFragment.getUnitHint(output) + " = "
                    + de.selrilor.kubikmeter.einheit.LengthFragment.getUnitHint(input);
            String content = UnitPreferences.lengthValue1 + " " + de.selrilor.kubikmeter.einheit.LengthFragment.getUnitName(output);
            content += "\n" + UnitPreferences.lengthInput + " " + de.selrilor.kubikmeter.einheit.LengthFragment.getUnitName(input);

            note = new Note(title, content);
        } else if (selectedTab == 1) {
            int output = UnitPreferences.weightOutputSpinnerPos;
            int input = UnitPreferences.weightInputSpinnerPos;

            String title = WeightFragment.getUnitTitle(output) + " = "
                    + WeightFragment.getUnitTitle(input);
            String content = UnitPreferences.weightValue1 + " " + WeightFragment.getUnitName(output);
            content += "\n" + UnitPreferences.weightInput + " " + WeightFragment.getUnitName(input);

            note = new Note(title, content);
        } else if (selectedTab == 2) {
            // Volume and the tabs after it use position 1 as output and position 2 as input, so
            // value1 is always shown with the position 1 unit.
            int output = UnitPreferences.volumePos1;
            int input = UnitPreferences.volumePos2;

            String title = UnitConverterFragment.getUnitLabel(output) + " = "
                    + UnitConverterFragment.getUnitLabel(input);
            String content = UnitPreferences.volumeValue1 + " " + de.selrilor.kubikmeter.einheit.UnitConverterFragment.getUnitName(output);
            content += "\n" + UnitPreferences.volumeValue2 + " " + de.selrilor.kubikmeter.einheit.UnitConverterFragment.getUnitName(input);

            note = new Note(title, content);
        } else if (selectedTab == 3) {
            int output = UnitPreferences.areaPos1;
            int input = UnitPreferences.areaPos2;

            String title = AreaFragment.unitName(output) + " = "
                    + AreaFragment.unitName(input);
            String content = UnitPreferences.areaValue1 + " " + AreaFragment.unitAbbreviation(output);
            content += "\n" + UnitPreferences.areaValue2 + " " + AreaFragment.unitAbbreviation(input);

            note = new Note(title, content);
        } else if (selectedTab == 4) {
            int output = UnitPreferences.tempPos1;
            int input = UnitPreferences.tempPos2;

            String title = de.selrilor.kubikmeter.einheit.TemperatureConverterFragment.getHintLabel(output) + " = "
                    + de.selrilor.kubikmeter.einheit.TemperatureConverterFragment.getHintLabel(input);
            String content = UnitPreferences.tempValue1 + " " + de.selrilor.kubikmeter.einheit.TemperatureConverterFragment.getActionLabel(output);
            content += "\n" + UnitPreferences.tempValue2 + " " + de.selrilor.kubikmeter.einheit.TemperatureConverterFragment.getActionLabel(input);

            note = new Note(title, content);
        }

        // The early return skips the snackbar, so the confirmation only appears after a note was
        // actually added.
        if (note != null) {
            NoteCardStore.addNote(note);
        } else {
            return;
        }

        showSnackbar();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Cleared first and then replaced with the resource value before setupToolbar reads it.
        isTablet = false;
        View view = inflater.inflate(R.layout.fragment_viewpager_phone, container, false);
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tabLayout);
        // scrollable tabs aligned to the start
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setTabGravity(2);
        isTablet = getResources().getBoolean(R.bool.isTablet);

        // Must stay after the toolbar lookup and the isTablet read, because setupToolbar uses
        // both.
        setupToolbar();

        LengthFragment lengthFragment = new LengthFragment();
        WeightFragment weightFragment = new WeightFragment();
        UnitConverterFragment unitFragment = new UnitConverterFragment();
        AreaFragment areaFragment = new AreaFragment();
        TemperatureConverterFragment temperatureFragment = new TemperatureConverterFragment();

        // With this behavior only the visible page reaches RESUMED. The other pages stay STARTED.
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        // The order of these calls fixes each tab index. The selectedTab branches in saveNote (0
        // length through 4 temperature) depend on this order.
        pagerAdapter.addFragment(lengthFragment, LocaleStrings.lengthValue);
        pagerAdapter.addFragment(weightFragment, LocaleStrings.weightValue);
        pagerAdapter.addFragment(unitFragment, LocaleStrings.volumeValue);
        pagerAdapter.addFragment(areaFragment, LocaleStrings.areaValue);
        pagerAdapter.addFragment(temperatureFragment, LocaleStrings.temperatureValue);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        // On a fresh start the last tab stored in UnitPreferences is restored without animation.
        // On recreation the ViewPager restores its own page. The change listener is added below
        // this jump, so the initial selection is not reported to the host.
        if (savedInstanceState == null) {
            viewPager.setCurrentItem(UnitPreferences.selectedTab, false);
        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Stored in the static field so saveNote and a later onCreateView know which
                // converter is current.
                UnitPreferences.selectedTab = position;

                // Sends code 4 to the host on every page selection, including ones made by tapping
                // a tab.
                listener.onTabSelected(4);
            }

        });
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException when the host context does not implement TabActionListener.
        listener = (TabActionListener) context;
    }

}
