/*
 * Hosts the tile calculator screen: a toolbar and a ViewPager with a size tab at position 0 and a
 * quantity tab at position 1. Toolbar items open a save dialog, add a note, or ask the host
 * activity to navigate by sending NavigationListener codes. Callbacks from child fragments and
 * dialogs lead to navigation, a stored preset or a confirmation snackbar. Calculator values are
 * read from static TileSettings fields, and the selected tab is written back there, so notes and
 * presets reflect whatever those fields hold at that moment. onAttach must run before any toolbar
 * or page callback, since those callbacks use navigationListener.
 */
package de.selrilor.kubikmeter.tile;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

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
import de.selrilor.kubikmeter.main.NoteCardStore;

public class TileViewPagerFragment extends Fragment implements TileSizeFragment.SizeListener,
        SaveDialog.SaveListener, SaveDialogFragment.SaveListener {

    /**
     * Also the anchor for every snackbar; each snackbar method skips showing one while this is
     * null.
     */
    private Toolbar toolbar;
    private TileViewPagerFragment.NavigationListener navigationListener;

    /**
     * Menu titles come from LocaleStrings at runtime and replace whatever the menu resource
     * defines. Each handled item returns true to consume the click, and unknown IDs return false.
     */
    private void setupToolbar() {
        toolbar.setTitle(LocaleStrings.tiles);
        toolbar.inflateMenu(R.menu.menu_save);
        Menu menu = toolbar.getMenu();
        menu.findItem(R.id.action_save).setTitle(LocaleStrings.saveAction);
        menu.findItem(R.id.action_open).setTitle(LocaleStrings.openFileTitle);
        menu.findItem(R.id.action_show_notelist).setTitle(LocaleStrings.noteListTitle);
        menu.findItem(R.id.action_add_note).setTitle(LocaleStrings.addNoteButton);

        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                int id = menuItem.getItemId();

                if (id == R.id.action_save) {
                    showSaveDialog();
                    return true;
                } else if (id == R.id.action_open) {
                    // Navigation codes sent to the host are 1 for the open item and 3 for the note
                    // list item; elsewhere 4 is sent on a tab change and 5 from the preset menu.
                    // What they show is up to the activity.
                    navigationListener.navigateTo(1);
                    return true;
                } else if (id == R.id.action_show_notelist) {
                    navigationListener.navigateTo(3);
                    return true;
                } else if (id == R.id.action_add_note) {
                    createNote();
                    return true;
                } else {
                    return false;
                }
            }
        });

        toolbar.setNavigationIcon(R.drawable.vector_ic_arrowback);
        toolbar.setNavigationOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Skipped when getActivity() returns null.
                androidx.appcompat.app.AppCompatActivity activity = (androidx.appcompat.app.AppCompatActivity) getActivity();
                if (activity != null) activity.onSupportNavigateUp();
            }
        });
    }

    /**
     * A dialog already shown under the same tag is removed in the same transaction, so repeated
     * taps leave only one. addToBackStack lets the back key pop it. show(transaction, tag) adds
     * the dialog and commits the transaction. The SAVEMODE argument is read by SaveDialog.
     */
    private void showSaveDialog() {
        SaveDialog saveDialog;
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        Fragment prevDialog = fm.findFragmentByTag("dialogSaveTag");
        if (prevDialog != null)  transaction.remove(prevDialog);
        transaction.addToBackStack(null);

        saveDialog = new SaveDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("SAVEMODE", 2);
        saveDialog.setArguments(bundle);
        saveDialog.show(transaction, "dialogSaveTag");
    }

    /**
     * Uses the same replace-by-tag pattern as showSaveDialog, with its own tag and no arguments.
     */
    private void showSavePresetDialog() {
        SaveDialogFragment saveDialog;
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        Fragment prevDialog = fm.findFragmentByTag("dialogSaveTileChildTag");
        if (prevDialog != null)  transaction.remove(prevDialog);
        transaction.addToBackStack(null);

        saveDialog = new SaveDialogFragment();
        saveDialog.show(transaction, "dialogSaveTileChildTag");
    }
    /**
     * Called after createNote stores a note; it does nothing while there is no toolbar.
     */
    private void showMessageSnackbar() {
        Snackbar snackbar;
        if (toolbar != null) {
            snackbar = Snackbar.make(toolbar, LocaleStrings.noteAddedMessage, Snackbar.LENGTH_SHORT);
            snackbar.setAction("Action", null);
            snackbar.show();
        }
    }


    /**
     * Copies the current TileSettings into a preset named by the user. Argument order must match
     * the TilePreset constructor, which fills its fields strictly by position.
     */
    private void savePreset(String filename) {
        // Values are read from the static settings at call time, so the preset holds the width,
        // height and joint settings as they are when saving.
        String tileWidth = TileSettings.tileWidth;
        int tileWidthAction = TileSettings.tileWidthAction;
        int tileWidthActionBtn1 = TileSettings.tileWidthActionBtn1;
        int tileWidthActionBtn2 = TileSettings.tileWidthActionBtn2;

        String tileHeight = TileSettings.tileHeight;
        int tileHeightAction = TileSettings.tileHeightAction;
        int tileHeightActionBtn1 = TileSettings.tileHeightActionBtn1;
        int tileHeightActionBtn2 = TileSettings.tileHeightActionBtn2;

        String tileJoint = TileSettings.tileJoint;
        int tileJointAction = TileSettings.tileJointAction;
        int tileJointActionBtn1 = TileSettings.tileJointActionBtn1;
        int tileJointActionBtn2 = TileSettings.tileJointActionBtn2;

        String resultTxt = TileSettings.tileSizeResult;

        TilePreset preset = new TilePreset(filename, resultTxt, tileWidth, tileWidthAction, tileWidthActionBtn1,
                tileWidthActionBtn2, tileHeight, tileHeightAction, tileHeightActionBtn1, tileHeightActionBtn2,
                tileJoint, tileJointAction, tileJointActionBtn1, tileJointActionBtn2);
        // The preset goes to TilePresetStore; the confirmation snackbar is shown by onNameEntered,
        // not here.
        TilePresetStore.addPreset(preset);
    }

    /**
     * Builds a note from the active tab. Tab 0 stores the size result under the size label, and
     * tab 1 stores a category plus multi-line details. Any other tab value returns early, with no
     * note and no snackbar.
     */
    private void createNote() {
        if (TileSettings.selectedTab==0) {
            String noteTitle = LocaleStrings.tileSizeLabel;
            String noteContent = TileSettings.tileSizeResult;
            NoteCardStore.addNote(new de.selrilor.kubikmeter.main.Note(noteTitle, noteContent));
        } else if (TileSettings.selectedTab==1) {
            // The trailing space lets the wall or floor label appended below read as a second
            // word. If calculationMode is neither 0 nor 1, the category keeps only that space and
            // the details stop after the area line.
            String category = LocaleStrings.tiles+ " ";
            StringBuilder details = new StringBuilder();

            details.append(LocaleStrings.numberLabel).append(": ");
            details.append(TileSettings.countText).append("\n");
            details.append(TileSettings.tileSizeResult).append("\n");
            details.append(TileSettings.areaText).append("\n");

            // wallCut values 0, 1 and 2 map to 0%, 5% and 10%; any other value leaves the waste
            // text empty.
            String wasteTxt = "";
            if (TileSettings.wallCut==0) wasteTxt = "0%";
            if (TileSettings.wallCut==1) wasteTxt = "5%";
            if (TileSettings.wallCut==2) wasteTxt = "10%";

            if (TileSettings.calculationMode == 0) {
                category += LocaleStrings.wallLabel;
                String endWallWidth = TileSettings.wallWidth;
                int wWidth = TileSettings.wallWidthAction;
                // Unit codes 0, 1 and 2 map to m, mm and cm, appended directly to the number with
                // no space; an unknown code adds nothing.
                String wWidthTxt ="";
                if (wWidth==0)wWidthTxt ="m";
                if (wWidth==1)wWidthTxt ="mm";
                if (wWidth==2)wWidthTxt ="cm";

                String endWallHeight = TileSettings.wallHeight;
                int wHeight = TileSettings.wallHeightAction;
                String wHeightTxt ="";
                if (wHeight==0)wHeightTxt ="m";
                if (wHeight==1)wHeightTxt ="mm";
                if (wHeight==2)wHeightTxt ="cm";

                // For width "2.5" with code 0 and height "240" with code 2, this adds the breadth
                // header, ": 2.5m x ", the height header, ": 240cm" and a newline, followed by the
                // waste line.
                details.append(LocaleStrings.breadthHeader).append(": ");
                details.append(endWallWidth).append(wWidthTxt).append(" x ");
                details.append(LocaleStrings.heightHeader).append(": ");
                details.append(endWallHeight).append(wHeightTxt).append("\n");
                details.append(LocaleStrings.wasteLabel).append(": ");
                details.append(wasteTxt);


            } else if (TileSettings.calculationMode == 1) {
                category += LocaleStrings.floorLabel;
                String endFloorWidth = TileSettings.floorWidth;
                int wWidth = TileSettings.floorWidthAction;
                String wWidthTxt ="";
                if (wWidth==0)wWidthTxt ="m";
                if (wWidth==1)wWidthTxt ="mm";
                if (wWidth==2)wWidthTxt ="cm";

                String endFloorHeight = TileSettings.floorHeight;
                int wHeight = TileSettings.floorHeightAction;
                String wHeightTxt ="";
                if (wHeight==0)wHeightTxt ="m";
                if (wHeight==1)wHeightTxt ="mm";
                if (wHeight==2)wHeightTxt ="cm";

                details.append(LocaleStrings.breadthHeader).append(": ");
                details.append(endFloorWidth).append(wWidthTxt).append(" x ");
                // Floor notes label the second value with the length header where wall notes use
                // height, though the value still comes from floorHeight.
                details.append(LocaleStrings.lengthHeader).append(": ");
                details.append(endFloorHeight).append(wHeightTxt).append("\n");
                details.append(LocaleStrings.wasteLabel).append(": ");
                details.append(wasteTxt);
            }

            NoteCardStore.addNote(new de.selrilor.kubikmeter.main.Note(category,  details.toString()));
        } else {
            return;
        }
        showMessageSnackbar();
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView;
        ViewPager viewPager;

        TabLayout tabLayout;
        rootView = inflater.inflate(R.layout.fragment_viewpager_phone, container, false);

        toolbar = rootView.findViewById(R.id.toolbar);
        viewPager = rootView.findViewById(R.id.viewpager);
        tabLayout = rootView.findViewById(R.id.tabLayout);
        setupToolbar();

        TileSizeFragment tileSizeFragment = new TileSizeFragment();
        TileQuantityFragment tileQuantityFragment = new TileQuantityFragment();

        // Only the visible page is resumed. The order of addFragment calls fixes the positions,
        // size at 0 and quantity at 1, which are the selectedTab values that createNote checks.
        TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        adapter.addFragment(tileSizeFragment, LocaleStrings.tileItem);
        adapter.addFragment(tileQuantityFragment, LocaleStrings.numberLabel);
        viewPager.setAdapter(adapter);

        tabLayout.setupWithViewPager(viewPager);

        // On recreation the ViewPager restores its own position, so the stored tab is applied only
        // on a fresh start. Passing false jumps there without animation.
        if (savedInstanceState == null) viewPager.setCurrentItem(TileSettings.selectedTab, false);
        // Attached only after the start tab is set. onPageSelected writes the new position back to
        // TileSettings and sends navigateTo(4).
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override public void onPageScrollStateChanged(int state) {}
            @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                //Remember selected tab for application state changes
                TileSettings.selectedTab = position;
                navigationListener.navigateTo(4);
            }
        });

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must implement NavigationListener, otherwise this cast throws
        // ClassCastException during attach.
        navigationListener = (TileViewPagerFragment.NavigationListener) context;
    }

    @Override
    public void onNameEntered(String filename) {
        Snackbar snackbar;

        savePreset(filename);

        if (toolbar != null) {
            snackbar = Snackbar.make(toolbar, LocaleStrings.tileSavedMessage, Snackbar.LENGTH_SHORT);
            snackbar.setAction("Action", null);
            snackbar.show();
        }
    }


    @Override
    public void onPresetMenuItemSelected(int item) {
        // Item 0 asks the host to navigate with code 5, item 1 opens the preset name dialog, and
        // any other value does nothing.
        if (item == 0) navigationListener.navigateTo(5);
        else if (item == 1) showSavePresetDialog();
    }

    @Override
    public void onFileSaved() {
        Snackbar snackbar;

        if (toolbar != null) {
            snackbar = Snackbar.make(toolbar, LocaleStrings.fileSavedMessage, Snackbar.LENGTH_SHORT);
            snackbar.setAction("Action", null);
            snackbar.show();
        }
    }

    public interface NavigationListener {
        public void navigateTo(int which);
    }
}
