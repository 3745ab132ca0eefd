/*
 * Shows a parquet screen with two tabs in a ViewPager, one for area in m² and one for packages,
 * under a toolbar whose menu saves, opens notes or adds a note. Results and settings are read from
 * the static fields of ParkettPreferences, which the tabs and this fragment share; the selected
 * tab is stored there too. Navigation requests go to the host activity through the Navigator
 * interface, which is attached in onAttach before onCreateView builds the views. Adding a note
 * builds text from that shared state, hands it to NoteCardStore and confirms with a snackbar.
 */
package de.selrilor.kubikmeter.parkett;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import app.dialogs.SaveDialog;
import app.dialogs.TabPagerAdapter;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;

import de.selrilor.kubikmeter.R;
import de.selrilor.kubikmeter.main.LocaleStrings;
import de.selrilor.kubikmeter.main.Note;
import de.selrilor.kubikmeter.main.NoteCardStore;

public class ParkettFragment extends Fragment implements SaveDialog.SaveListener {

    private Toolbar toolbar;

    /**
     * Set in onAttach, which runs before onCreateView, so the toolbar and page listeners below can
     * use it without a null check.
     */
    private Navigator navigator;


    /**
     * Must run after the toolbar field is set in onCreateView; menu titles come from
     * LocaleStrings, not from the menu resource.
     */
    private void setupToolbar() {
        toolbar.setTitle(LocaleStrings.parquet);

        toolbar.inflateMenu(R.menu.menu_save);
        Menu menu = toolbar.getMenu();
        menu.findItem(R.id.action_save).setTitle(LocaleStrings.saveAction);
        menu.findItem(R.id.action_open).setTitle(LocaleStrings.openFileTitle);
        menu.findItem(R.id.action_show_notelist).setTitle(LocaleStrings.noteListTitle);
        menu.findItem(R.id.action_add_note).setTitle(LocaleStrings.addNoteButton);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                int id = item.getItemId();

                if (id == R.id.action_save) {
                    showSaveDialog();
                    return true;
                } else if (id == R.id.action_open) {
                    // Open and note-list actions are not handled here; the host activity decides
                    // what each integer id means.
                    navigator.navigate(1);
                    return true;
                } else if (id == R.id.action_show_notelist) {
                    navigator.navigate(3);
                    return true;
                } else if (id == R.id.action_add_note) {
                    addNote();
                    return true;
                }
                return false;
            }
        });

        toolbar.setNavigationIcon(R.drawable.vector_ic_arrowback);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getActivity() is null once the fragment is detached, so the up action is skipped
                // then.
                AppCompatActivity activity = (AppCompatActivity) getActivity();
                if (activity != null)
                    activity.onSupportNavigateUp();
            }
        });

    }

    /**
     * The dialog is hosted by the child fragment manager. Any earlier dialog with the same tag is
     * removed in the same transaction, so at most one shows at a time.
     */
    private void showSaveDialog() {

        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction tx = fm.beginTransaction();

        Fragment prev = fm.findFragmentByTag("dialogSaveTag");
        if (prev != null) {
            tx.remove(prev);
        }
        // Putting the transaction on the back stack lets the back button reverse it.
        tx.addToBackStack(null);

        SaveDialog dialogSave = new SaveDialog();
        Bundle args = new Bundle();
        args.putInt("SAVEMODE", 3);
        dialogSave.setArguments(args);
        dialogSave.show(tx, "dialogSaveTag");

    }

    /**
     * toolbar is null before onCreateView, and the message is skipped in that case.
     */
    private void showSnackbar() {
        if (toolbar != null) {
            Snackbar snackbar = Snackbar.make(toolbar, LocaleStrings.noteAddedMessage, Snackbar.LENGTH_SHORT);
            snackbar.setAction("Action", null);
            snackbar.show();
        }
    }


    /**
     * If selectedTab is neither 0 nor 1, the method returns early and no note is stored or
     * announced.
     */
    private void addNote() {

        Note newNote = null;

        // The note content depends on the currently selected tab
        switch (ParkettPreferences.selectedTab) {
            case 0:
                String widthUnit = "";
                // Unit codes map as 0 to m, 1 to mm and 2 to cm; any other value leaves the unit
                // empty. For example, squareWidthAction 2 with squareWidth 400 gives "400cm".
                if (ParkettPreferences.squareWidthAction == 2)
                    widthUnit = "cm";
                else if (ParkettPreferences.squareWidthAction == 1)
                    widthUnit = "mm";
                else if (ParkettPreferences.squareWidthAction == 0)
                    widthUnit = "m";

                String lengthUnit = "";
                if (ParkettPreferences.squareLengthAction == 2)
                    lengthUnit = "cm";
                else if (ParkettPreferences.squareLengthAction == 1)
                    lengthUnit = "mm";
                else if (ParkettPreferences.squareLengthAction == 0)
                    lengthUnit = "m";

                String wastePercent = "";
                // Waste codes map as 0 to 0%, 1 to 5% and 2 to 10%, with an empty string for other
                // values.
                if (ParkettPreferences.squareMeterCut == 2)
                    wastePercent = "10%";
                else if (ParkettPreferences.squareMeterCut == 1)
                    wastePercent = "5%";
                else if (ParkettPreferences.squareMeterCut == 0)
                    wastePercent = "0%";

                String title = LocaleStrings.parquet + " m²";

                // With a result of 12.5, a width of 400 cm, a length of 5 m and waste code 1, the
                // text is "12.5m²", then the width line "…: 400cm", the length line "…: 5m" and
                // the waste line "…: 5%".
                String content =
                        ParkettPreferences.squareMeterResult + "m²" + "\n" +
                        LocaleStrings.floorWidthLabel + ": " + ParkettPreferences.squareWidth + widthUnit + "\n" +
                        LocaleStrings.floorLengthLabel + ": " + ParkettPreferences.squareLength + lengthUnit+ "\n" +
                        LocaleStrings.wasteValue + ": " + wastePercent;

                newNote = new Note(title, content);
                break;

            case 1:
                // The area line uses the custom package area when paketSquareMeterSwitch is on,
                // and otherwise the area computed on the m² tab. Cost and price get ",-" appended.
                newNote = new Note(
                        LocaleStrings.parquet,
                        LocaleStrings.packagesLabel + ": " + ParkettPreferences.lastPackageCount + "\n" +
                        LocaleStrings.totalCost + ": " + ParkettPreferences.lastTotalCost + ",-" + "\n" +
                        ((ParkettPreferences.paketSquareMeterSwitch == true) ? ParkettPreferences.paketSquareMeterCustom : ParkettPreferences.squareMeterResult) + "m²" + "\n" +
                        LocaleStrings.packageContent + ": " + ParkettPreferences.paketContent + "m²" + "\n" +
                        LocaleStrings.pricePerPackage + ": " + ParkettPreferences.paketPrice + ",-");
                break;

            default:
                return;
        }

        NoteCardStore.addNote(newNote);

        showSnackbar();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_viewpager_phone, container, false);

        toolbar = rootView.findViewById(R.id.toolbar);
        ViewPager viewPager = rootView.findViewById(R.id.viewpager);
        TabLayout tabLayout = rootView.findViewById(R.id.tabLayout);

        setupToolbar();

        ParkettMeterFragment parkettMeterFragment = new ParkettMeterFragment();
        ParkettPackageFragment parkettPackageFragment = new ParkettPackageFragment();

        // With this behavior only the visible tab fragment is resumed. The other tab stays
        // started, so resume-time work runs per tab as it is shown. The order of addFragment calls
        // sets tab index 0 and 1, which matches the selectedTab cases in addNote.
        TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        adapter.addFragment(parkettMeterFragment, "  m²  ");
        adapter.addFragment(parkettPackageFragment, LocaleStrings.packagesLabel);

        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);

        // On a fresh start, the stored tab is restored without animation. After recreation the
        // ViewPager restores its own position.
        if (savedInstanceState == null)
            viewPager.setCurrentItem(ParkettPreferences.selectedTab, false);

        // The listener is added after the initial setCurrentItem, so restoring the tab does not
        // trigger navigate(4); only later page changes do.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageScrollStateChanged(int state) {}

            @Override
            public void onPageSelected(int position) {
                ParkettPreferences.selectedTab = position;
                navigator.navigate(4);
            }
        });

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must implement Navigator, or this cast throws ClassCastException.
        navigator = (Navigator) context;
    }

    @Override
    public void onFileSaved() {
        if(toolbar != null) {
            Snackbar snackbar = Snackbar.make(toolbar, LocaleStrings.fileSavedMessage, Snackbar.LENGTH_SHORT);
            snackbar.setAction("Action", null);
            snackbar.show();
        }
    }
    
    public interface Navigator {
        void navigate(int actionId);
    }
}
