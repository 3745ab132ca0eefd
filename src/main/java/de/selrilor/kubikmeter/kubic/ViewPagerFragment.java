/*
 * Builds a three-page tab screen for volume, weight and bag calculations, under a toolbar whose
 * menu opens help and save dialogs, asks the host to switch screens, and turns the current inputs
 * into a stored note. Most decisions read static fields of KubicSettings, not fragment state.
 * resultMode and weightResultMode pick the unit labels, and selectedTab and calculationMode pick
 * which note to build. onAttach must run before any menu click or page change, because both call
 * the host it stores. onCreateView must run before tab titles or snackbars can change.
 * onResultChanged and onWeightChanged re-read the unit settings and rewrite the first two tab
 * titles in place.
 */
package de.selrilor.kubikmeter.kubic;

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

import app.dialogs.HelpDialog;
import app.dialogs.SaveDialog;
import app.dialogs.TabPagerAdapter;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;

import de.selrilor.kubikmeter.R;
import de.selrilor.kubikmeter.main.LocaleStrings;
import de.selrilor.kubikmeter.main.Note;
import de.selrilor.kubikmeter.main.NoteCardStore;

/**
 * Hosts the volume, weight and bag tabs under one toolbar. The tab order set up in
 * onCreateView fixes the indices 0, 1 and 2 that the title refresh callbacks and
 * addNote depend on.
 */
public class ViewPagerFragment extends Fragment implements SaveDialog.SaveListener,
        VolumeFragment.ResultListener, KubicWeightFragment.WeightChangeListener {

    /**
     * Assigned only in onAttach. The menu handler and the page listener call it, so they rely on
     * that method having run first.
     */
    private ViewPagerFragment.TabSwitcher host;
    /**
     * Set in onCreateView and used as the anchor view for both snackbars; it stays null before
     * that, which is why those methods check it.
     */
    private Toolbar toolbar;
    /**
     * Kept as a field so the title callbacks can retitle tabs 0 and 1 after the pager has been
     * built.
     */
    private TabLayout tabLayout;

    /**
     * The context this fragment attaches to must implement this interface, or the cast in
     * onAttach throws ClassCastException. This class passes it 1, 3 and 4.
     */
    public interface TabSwitcher {
        /**
         * The implementer defines what each screen number means; this class only passes the
         * numbers on.
         */
        void selectTab(int screenId);
    }

    /**
     * The cases here must follow the same resultMode numbering as getVolumeUnitSymbol and
     * getVolumeUnitName. Case 3 returns the label without the two-space padding. Any unit
     * outside 0..11 gives an empty tab title.
     */
    private String getFirstTabTitle() {
        // Reads the shared setting on every call, so a title shows the unit in force when the
        // title is built or refreshed. Example: resultMode 2 gives unitFt3 with two spaces on each
        // side.
        switch (KubicSettings.resultMode) {
            case 0:
                return "  " + LocaleStrings.unitM3 + "  ";
            case 1:
                return "  " + LocaleStrings.unitIn3 + "  ";
            case 2:
                return "  " + LocaleStrings.unitFt3 + "  ";
            case 3:
                return LocaleStrings.litreLabel;
            case 4:
                return "  " + LocaleStrings.unitCm3 + "  ";
            case 5:
                return "  " + LocaleStrings.unitYd3 + "  ";
            case 6:
                return "  " + LocaleStrings.unitGal + "  ";
            case 7:
                return "  " + LocaleStrings.unitQt + "  ";
            case 8:
                return "  " + LocaleStrings.unitPt + "  ";
            case 9:
                return "  " + LocaleStrings.unitGalAlt + "  ";
            case 10:
                return "  " + LocaleStrings.unitQtAlt + "  ";
            case 11:
                return "  " + LocaleStrings.pintUnit + "  ";
            default:
                return "";
        }
    }

    /**
     * Maps weightResultMode 0..7 to a padded weight unit label, the same way getFirstTabTitle does
     * for volume. Any other value gives an empty title.
     */
    private String getSecondTabTitle() {
        switch (KubicSettings.weightResultMode) {
            case 0:
                return "  " + LocaleStrings.unitKg + "  ";
            case 1:
                return "  " + LocaleStrings.unitT + "  ";
            case 2:
                return "  " + LocaleStrings.unitG + "  ";
            case 3:
                return "  " + LocaleStrings.unitLb + "  ";
            case 4:
                return "  " + LocaleStrings.unitOz + "  ";
            case 5:
                return "  " + LocaleStrings.unitSt + "  ";
            case 6:
                return "  " + LocaleStrings.unitTnSh + "  ";
            case 7:
                return "  " + LocaleStrings.unitTnL + "  ";
            default:
                return "";
        }
    }

    /**
     * Called from onCreateView after toolbar is assigned. Each findItem result is used without a
     * null check, so the inflated menu resource must contain all five ids or setTitle throws.
     */
    private void setupToolbar() {
        toolbar.setTitle(LocaleStrings.cubicMetreTitle);
        toolbar.inflateMenu(R.menu.menu_save_info);

        Menu editMenu = toolbar.getMenu();
        // Titles come from LocaleStrings at runtime and replace whatever text the menu resource
        // holds.
        editMenu.findItem(R.id.action_save).setTitle(LocaleStrings.saveAction);
        editMenu.findItem(R.id.action_open).setTitle(LocaleStrings.openFileTitle);
        editMenu.findItem(R.id.action_info).setTitle(LocaleStrings.helpButton);

        editMenu.findItem(R.id.action_show_notelist).setTitle(LocaleStrings.noteListTitle);
        editMenu.findItem(R.id.action_add_note).setTitle(LocaleStrings.addNoteButton);

        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Each handled branch below returns true to mark the click as consumed; an id that
                // matches nothing returns false.
                int id = item.getItemId();

                if (id == R.id.action_info) {
                    showHelpDialog();
                }
                if (id == R.id.action_save) {
                    showSaveDialog();
                    return true;
                }
                if (id == R.id.action_open) {
                    // Opening a file and showing the note list are not done here; they go to the
                    // host as screen numbers 1 and 3.
                    host.selectTab(1);
                    return true;
                }
                if (id == R.id.action_show_notelist) {
                    host.selectTab(3);
                    return true;
                }
                if (id == R.id.action_add_note) {
                    addNote();
                    return true;
                }
                return false;
            }
        });

        // The back arrow forwards to the activity's up navigation instead of acting on this
        // fragment's own back stack.
        toolbar.setNavigationIcon(R.drawable.vector_ic_arrowback);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The call is skipped when getActivity() returns null.
                AppCompatActivity activity = (AppCompatActivity) getActivity();
                if (activity != null) {
                    activity.onSupportNavigateUp();
                }
            }
        });
    }

    /**
     * Uses the child fragment manager and the tag "DialogHilfe". A dialog already shown under that
     * tag is removed in the same transaction that shows the new one, so repeated taps keep a
     * single help dialog. addToBackStack lets the back button undo the transaction.
     */
    private void showHelpDialog() {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction dialogTransaction = fragmentManager.beginTransaction();

        Fragment lastHelpDialog = fragmentManager.findFragmentByTag("DialogHilfe");
        if (lastHelpDialog != null) {
            dialogTransaction.remove(lastHelpDialog);
        }

        dialogTransaction.addToBackStack(null);

        HelpDialog hilfDiag = new HelpDialog();
        hilfDiag.show(dialogTransaction, "DialogHilfe");
    }

    /**
     * Follows the same remove-then-show pattern as showHelpDialog, under the tag "dialogSaveTag".
     * SAVEMODE 1 is handed to SaveDialog as an argument, and onFileSaved is the matching
     * SaveListener callback in this class.
     */
    private void showSaveDialog() {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction dialogTransaction = fragmentManager.beginTransaction();

        Fragment lastSaveDialog = fragmentManager.findFragmentByTag("dialogSaveTag");
        if (lastSaveDialog != null) {
            dialogTransaction.remove(lastSaveDialog);
        }
        dialogTransaction.addToBackStack(null);
        SaveDialog saveDiag = new SaveDialog();
        Bundle arguments = new Bundle();
        arguments.putInt("SAVEMODE", 1);
        saveDiag.setArguments(arguments);
        saveDiag.show(dialogTransaction, "dialogSaveTag");
    }

    /**
     * Shows the note-added message briefly, anchored on the toolbar. addNote calls it right after
     * each note it stores.
     */
    private void showMessageSnackbar() {
        // toolbar is null until onCreateView runs. Until then no message is shown.
        if (toolbar != null) {
            Snackbar sp = Snackbar
                    .make(toolbar, LocaleStrings.noteAddedMessage, Snackbar.LENGTH_SHORT);
            sp.setAction("Action", null);
            sp.show();
        }
    }

    /**
     * Gives the short unit label placed after numbers in note text, using the same resultMode
     * numbering as getFirstTabTitle. Unknown values keep the empty default. Unlike the tab title,
     * case 3 uses unitL, not litreLabel.
     */
    private String getVolumeUnitSymbol() {
        String label = "";
        switch (KubicSettings.resultMode) {
            case 0:
                label = LocaleStrings.unitM3;
                break;
            case 1:
                label = LocaleStrings.unitIn3;
                break;
            case 2:
                label = LocaleStrings.unitFt3;
                break;
            case 3:
                label = LocaleStrings.unitL;
                break;
            case 4:
                label = LocaleStrings.unitCm3;
                break;
            case 5:
                label = LocaleStrings.unitYd3;
                break;
            case 6:
                label = LocaleStrings.unitGal;
                break;
            case 7:
                label = LocaleStrings.unitQt;
                break;
            case 8:
                label = LocaleStrings.unitPt;
                break;
            case 9:
                label = LocaleStrings.unitGalAlt;
                break;
            case 10:
                label = LocaleStrings.unitQtAlt;
                break;
            case 11:
                label = LocaleStrings.pintUnit;
                break;
        }
        return label;
    }

    /**
     * Gives the long unit name that starts every note title, with the same 0..11 numbering and an
     * empty string for any other value. Example: with resultMode 9 a cuboid note title is
     * gallonGbLabel, a space, then the cuboid label.
     */
    private String getVolumeUnitName() {
        String label = "";
        switch (KubicSettings.resultMode) {
            case 0:
                label = LocaleStrings.cubicMetre;
                break;
            case 1:
                label = LocaleStrings.cubicInchLabel;
                break;
            case 2:
                label = LocaleStrings.cubicFootLabel;
                break;
            case 3:
                label = LocaleStrings.litreLabel;
                break;
            case 4:
                label = LocaleStrings.cubicCentimetreLabel;
                break;
            case 5:
                label = LocaleStrings.cubicYardLabel;
                break;
            case 6:
                label = LocaleStrings.gallonUsLabel;
                break;
            case 7:
                label = LocaleStrings.quartUsLabel;
                break;
            case 8:
                label = LocaleStrings.pintUsLabel;
                break;
            case 9:
                label = LocaleStrings.gallonGbLabel;
                break;
            case 10:
                label = LocaleStrings.quartGbLabel;
                break;
            case 11:
                label = LocaleStrings.pintGbLabel;
                break;
        }
        return label;
    }


    // Builds a note from the inputs and result of the selected tab and stores it.
    private void addNote() {
        // Both are assigned only inside a matching branch. If selectedTab or calculationMode holds
        // a value no branch handles, nothing is stored and no snackbar appears.
        String newNoteTitle;
        String newNoteText;
        String kubicMeterLabel = getVolumeUnitName();
        String kubicMeterUnitLabel = getVolumeUnitSymbol();
        String noteTitlePrefix = kubicMeterLabel + " ";

        // Tab 0 branches again on calculationMode: 0 builds a cuboid note, 1 a cylinder and 2 a
        // sphere. Each shape reads its own per-dimension unit settings.
        if (KubicSettings.selectedTab == 0) {
            if (KubicSettings.calculationMode == 0) {
                String widthUnit = "";
                // widthAction 0, 1 and 2 map to m, mm and cm; any other value appends no unit. The
                // same mapping repeats for every dimension below.
                switch (KubicSettings.widthAction) {
                    case 2:
                        widthUnit = "cm";
                        break;
                    case 1:
                        widthUnit = "mm";
                        break;
                    case 0:
                        widthUnit = "m";
                        break;
                }
                String lengthUnit = "";
                switch (KubicSettings.lengthAction) {
                    case 2:
                        lengthUnit = "cm";
                        break;
                    case 1:
                        lengthUnit = "mm";
                        break;
                    case 0:
                        lengthUnit = "m";
                        break;
                }
                String heightUnit = "";
                switch (KubicSettings.heightAction) {
                    case 2:
                        heightUnit = "cm";
                        break;
                    case 1:
                        heightUnit = "mm";
                        break;
                    case 0:
                        heightUnit = "m";
                        break;
                }

                newNoteTitle = noteTitlePrefix + LocaleStrings.cuboid;
                // The first line holds the grouped result and the unit symbol. Then comes one
                // "label: value" line per dimension, with the unit appended right after the value
                // and no space between them. Example: width 120 with widthAction 2 reads as the
                // width label followed by ": 120cm".
                newNoteText = KubicSettings.kubicMeterResultGrouped + " " + kubicMeterUnitLabel + "\n" +
                        LocaleStrings.width + ": " + KubicSettings.width + widthUnit + "\n" +
                        LocaleStrings.length + ": " + KubicSettings.length + lengthUnit + "\n" +
                        LocaleStrings.height + ": " + KubicSettings.height + heightUnit;
                NoteCardStore.addNote(new Note(newNoteTitle, newNoteText));
                showMessageSnackbar();
            }

            // The shapes are tested with separate ifs on the same calculationMode value, not with
            // else-if.
            if (KubicSettings.calculationMode == 1) {
                String diameterUnit = "";
                switch (KubicSettings.cylWidthAction) {
                    case 2:
                        diameterUnit = "cm";
                        break;
                    case 1:
                        diameterUnit = "mm";
                        break;
                    case 0:
                        diameterUnit = "m";
                        break;
                }
                String heightUnit = "";
                switch (KubicSettings.cylHeightAction) {
                    case 2:
                        heightUnit = "cm";
                        break;
                    case 1:
                        heightUnit = "mm";
                        break;
                    case 0:
                        heightUnit = "m";
                        break;
                }

                // Cylinder notes record only diameter and height, taken from the cyl* fields, not
                // the cuboid ones.
                newNoteTitle = noteTitlePrefix + LocaleStrings.cylinder;
                newNoteText = KubicSettings.kubicMeterResultGrouped + " " + kubicMeterUnitLabel + "\n" +
                        LocaleStrings.diameter + ": " + KubicSettings.cylWidth + diameterUnit + "\n" +
                        LocaleStrings.height + ": " + KubicSettings.cylHeight + heightUnit;
                NoteCardStore.addNote(new Note(newNoteTitle, newNoteText));
                showMessageSnackbar();
            }

            if (KubicSettings.calculationMode == 2) {
                String diameterUnit = "";
                switch (KubicSettings.sphereWidthAction) {
                    case 2:
                        diameterUnit = "cm";
                        break;
                    case 1:
                        diameterUnit = "mm";
                        break;
                    case 0:
                        diameterUnit = "m";
                        break;
                }

                // Sphere notes have a single diameter line under the result.
                newNoteTitle = noteTitlePrefix + LocaleStrings.sphere;
                newNoteText = KubicSettings.kubicMeterResultGrouped + " " + kubicMeterUnitLabel + "\n" +
                        LocaleStrings.diameter + ": " + KubicSettings.sphereWidth + diameterUnit;
                NoteCardStore.addNote(new Note(newNoteTitle, newNoteText));
                showMessageSnackbar();
            }
        }

        // Tabs 1 and 2 take the volume from kubicMeterCustom when kubicMeterSwitch is on, and
        // otherwise from the grouped computed result.
        if (KubicSettings.selectedTab == 1) {
            String volumeText = (KubicSettings.kubicMeterSwitch) ? KubicSettings.kubicMeterCustom :
                    KubicSettings.kubicMeterResultGrouped;

            // Strips a trailing ".0" so whole numbers print without decimals. 2400.0 becomes
            // "2400", while 2.65 stays "2.65".
            String densityText = String.valueOf(KubicSettings.scratchDensity);
            if (densityText.endsWith(".0")) {
                densityText = densityText.substring(0, densityText.length() - 2);
            }

            String densityLabel = "";
            // densityAction 0 is kg/m³ and 1 is g/cm³; any other value leaves the density without
            // a unit.
            switch (KubicSettings.densityAction) {
                case 0:
                    densityLabel = " kg/m³";
                    break;
                case 1:
                    densityLabel = " g/cm³";
                    break;
            }

            newNoteTitle = noteTitlePrefix + LocaleStrings.weight;
            // A weight note starts with the already formatted weight text, then the volume with
            // its unit symbol, then the density.
            newNoteText = KubicSettings.scratchWeightText + "\n" +
                    volumeText + " " + kubicMeterUnitLabel + "\n" +
                    LocaleStrings.density + ": " + densityText + densityLabel;

            NoteCardStore.addNote(new Note(newNoteTitle, newNoteText));
            showMessageSnackbar();
        }
        if (KubicSettings.selectedTab == 2) {
            String volumeText = (KubicSettings.kubicMeterSwitch) ? KubicSettings.kubicMeterCustom :
                    KubicSettings.kubicMeterResultGrouped;

            // Same trailing ".0" trim as for the density; 40.0 becomes "40".
            String yieldText = String.valueOf(KubicSettings.scratchYield);
            if (yieldText.endsWith(".0")) {
                yieldText = yieldText.substring(0, yieldText.length() - 2);
            }

            String volumeLabel = "";
            // yieldAction 0, 1 and 2 select litre, m³ and ft³. Any other value leaves the yield
            // without a unit.
            switch (KubicSettings.yieldAction) {
                case 0:
                    volumeLabel = " " + LocaleStrings.litre;
                    break;
                case 1:
                    volumeLabel = " m³";
                    break;
                case 2:
                    volumeLabel = " ft³";
                    break;
            }

            newNoteTitle = noteTitlePrefix + LocaleStrings.bagCount;
            // A bag note starts with the bag count, then the volume with its unit symbol, then the
            // yield with its unit.
            newNoteText = KubicSettings.scratchBagCount + " " + LocaleStrings.bags + "\n" +
                    volumeText + " " + kubicMeterUnitLabel + "\n" +
                    LocaleStrings.yieldLabel + ": " + yieldText + volumeLabel;

            NoteCardStore.addNote(new Note(newNoteTitle, newNoteText));
            showMessageSnackbar();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the container adds the returned view itself.
        View view = inflater.inflate(R.layout.fragment_viewpager_phone, container, false);
        toolbar = view.findViewById(R.id.toolbar);

        ViewPager viewPager = view.findViewById(R.id.viewpager);

        tabLayout = view.findViewById(R.id.tabLayout);

        // Must come after toolbar is assigned, since setupToolbar uses it right away.
        setupToolbar();

        // New page instances are made on every onCreateView. The adapter gets
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, the FragmentPagerAdapter flag under which only
        // the visible page is resumed.
        VolumeFragment volumeFragment = new VolumeFragment();
        KubicWeightFragment kubicWeightFragment = new KubicWeightFragment();
        SackCalculatorFragment sackCalculatorFragment = new SackCalculatorFragment();

        TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);

        // add fragments here
        adapter.addFragment(volumeFragment, getFirstTabTitle());
        // Titles are computed once here from the current settings. Later unit changes reach tabs 0
        // and 1 only through onResultChanged and onWeightChanged, and the bags title never
        // changes.
        adapter.addFragment(kubicWeightFragment, getSecondTabTitle());
        adapter.addFragment(sackCalculatorFragment, LocaleStrings.bags);

        viewPager.setAdapter(adapter);
        // Binding after setAdapter lets the TabLayout build its tabs from the adapter that is now
        // in place.
        tabLayout.setupWithViewPager(viewPager);

        // The last page is restored from selectedTab only on a fresh start; on recreation the
        // ViewPager's own saved state picks the page. Passing false jumps there without animation.
        if (savedInstanceState == null) {
            viewPager.setCurrentItem(KubicSettings.selectedTab, false);
        }

        // The listener is added after setCurrentItem, so that first jump neither overwrites
        // selectedTab nor calls the host.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
            @Override
            public void onPageSelected(int position) {
                // Storing the index here keeps selectedTab in line with the visible page.
                // addNote reads it to choose which note to build.
                KubicSettings.selectedTab = position;
                // Every page change also calls the host with 4. host is set by then, since
                // onAttach runs before onCreateView in the fragment lifecycle.
                host.selectTab(4);
            }
        });

        return view;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        host = (ViewPagerFragment.TabSwitcher) context;
    }

    @Override
    public void onWeightChanged() {
        // tabLayout is null until onCreateView has run. A call before that updates
        // nothing.
        if (tabLayout != null) {
            // Index 1 is the weight tab because of the addFragment order in onCreateView. getTabAt
            // returns null when no tab exists at that index.
            TabLayout.Tab tab = tabLayout.getTabAt(1);
            if (tab != null) {
                tab.setText(getSecondTabTitle());
            }
        }
    }

    @Override
    public void onResultChanged() {
        // Works like onWeightChanged, but for tab 0 and the volume unit.
        if (tabLayout != null) {
            TabLayout.Tab tab = tabLayout.getTabAt(0);
            if (tab != null) {
                tab.setText(getFirstTabTitle());
            }
        }
    }

    @Override
    public void onFileSaved() {
        // Shows the same short snackbar anchored on the toolbar as showMessageSnackbar, with the
        // file-saved text. It is skipped while the view does not exist.
        if (toolbar != null) {
            Snackbar sp = Snackbar
                    .make(toolbar, LocaleStrings.fileSavedMessage, Snackbar.LENGTH_SHORT);
            sp.setAction("Action", null);
            sp.show();
        }
    }

}
