/*
 * Lists the tile-size presets from TilePresetStore and lets the user apply or delete one. Tapping
 * a preset copies its values into the static TileSettings fields and then calls the host's onDone,
 * the same exit the close icon takes. A delete request opens a DeleteConfirmDialog, and deleteSave
 * removes the row from presetAdapter. The attaching context must implement ExitListener.
 */
package de.selrilor.kubikmeter.tile;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialogs.DeleteConfirmDialog;

import de.selrilor.kubikmeter.R;
import de.selrilor.kubikmeter.main.LocaleStrings;

public class TilePresetFragment extends Fragment implements DeleteConfirmDialog.ConfirmListener {

    private TilePresetAdapter presetAdapter;
    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private ExitListener exitListener;

    /**
     * Any dialog still under the delete tag is removed in the same transaction before the new one
     * is shown; the row position is stored beside the name and matches the int that deleteSave
     * takes.
     */
    private void showDeleteDialog(int pos, String name) {
        FragmentManager fmanager = getChildFragmentManager();
        FragmentTransaction ft = fmanager.beginTransaction();
        Fragment prev = fmanager.findFragmentByTag("DIALOG_DELETE_TAG");
        if (prev != null) ft.remove(prev);
        ft.addToBackStack(null);
        DeleteConfirmDialog dialog = new DeleteConfirmDialog();
        Bundle args = new Bundle();
        args.putBoolean("IS_MODE_DELETE_ALL", false);
        args.putString("SAVENAME_KEY", name);
        args.putInt("SAVEPOS_KEY", pos);
        dialog.setArguments(args);
        dialog.show(ft, "DIALOG_DELETE_TAG");
    }

    @Override
    public void deleteSave(int pos) {
        // presetAdapter stays null until onCreateView runs, so an earlier call does nothing.
        if (presetAdapter != null) presetAdapter.removePreset(pos);
    }

    /**
     * No delete-all action is set up on this screen, and this listener method leaves the presets
     * unchanged.
     */
    @Override
    public void deleteAll() {
    }

    private void setupToolbar() {
        toolbar.setTitle(LocaleStrings.tileSizeLabel);
        toolbar.setNavigationIcon(R.drawable.vector_ic_close);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitListener.onDone();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Reuses the fragment_open layout, which provides the toolbar and myRecyclerView looked up
        // below.
        View rootView = inflater.inflate(R.layout.fragment_open, container, false);

        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        setupToolbar();

        recyclerView = (RecyclerView) rootView.findViewById(R.id.myRecyclerView);
        recyclerView.setHasFixedSize(false);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        presetAdapter = new TilePresetAdapter(TilePresetStore.getPresets());
        recyclerView.setAdapter(presetAdapter);

        presetAdapter.setListener(new TilePresetAdapter.PresetActionListener() {
            @Override
            public void onDeleteRequested(int pos, String name) {
                showDeleteDialog(pos, name);
            }

            @Override
            public void onPresetClick(TilePreset item) {
                // Each preset holds a value plus three int selections per dimension. They are
                // copied in order into the width, height and joint settings, which
                // TileSizeFragment loads back into its inputs in onResume.
                TileSettings.tileWidth = item.width;
                TileSettings.tileWidthAction = item.widthAction;
                TileSettings.tileWidthActionBtn1 = item.widthActionBtn1;
                TileSettings.tileWidthActionBtn2 = item.widthActionBtn2;

                TileSettings.tileHeight = item.height;
                TileSettings.tileHeightAction = item.heightAction;
                TileSettings.tileHeightActionBtn1 = item.heightActionBtn1;
                TileSettings.tileHeightActionBtn2 = item.heightActionBtn2;

                TileSettings.tileJoint = item.joint;
                TileSettings.tileJointAction = item.jointAction;
                TileSettings.tileJointActionBtn1 = item.jointActionBtn1;
                TileSettings.tileJointActionBtn2 = item.jointActionBtn2;

                // onDone runs only after all twelve assignments, so no partly applied preset
                // reaches whoever handles onDone.
                exitListener.onDone();
            }
        });

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context must implement ExitListener, or this cast throws ClassCastException; both
        // the close icon and a preset tap call it.
        exitListener = (ExitListener) context;
    }

    public interface ExitListener {
        public void onDone();
    }

}
