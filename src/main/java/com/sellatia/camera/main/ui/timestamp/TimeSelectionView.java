/*
 * Shows a grid of time-stamp choices: a fixed "none" cell at position 0, then one cell per entry
 * of the shared timeStamps list. The user can pick, add, edit or delete entries. TimeAdapter reads
 * timeStamps and its own selectedPosition. Clicks go through onItemClick, which selects a cell and
 * notifies the listener, opens the TimeStampDialog, or asks to delete, depending on the remove and
 * edit toggles. Edits and deletions change timeStamps in place, save it with
 * TimeStampManager.saveAll, then call updateButtons and refreshAdapter. Child views are found in
 * onAttachedToWindow, so setTimeStamps, setPosition and the click handlers need the view attached
 * first.
 */
package com.sellatia.camera.main.ui.timestamp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import colory.halloween.selfie.live.camera.R;

import com.sellatia.camera.main.AppSettings;

import app.analytics.ContextLock;
import app.camera.core.filter.common.CallbackRegistry;
import app.timestamp.dialog.TimeStampDialog;
import app.filter.menu.TimeSelectionHandler;
import app.filter.menu.TimeStampManager;
import app.filter.menu.TimeStampManager.TimeStamp;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class TimeSelectionView extends LinearLayout implements AdapterView.OnItemClickListener {

    /**
     * Set in onAttachedToWindow from the layout, like the two toggles and addButton; null before
     * that.
     */
    public GridView gridView;
    public ToggleButton removeToggle;
    public ToggleButton editToggle;
    public View addButton;
    public TimeAdapter adapter;
    public Animation hideAnimation;
    public Animation showAnimation;
    public AlertDialog deleteDialog;
    public TimeStampDialog editDialog;
    /**
     * One listener is shared by both toggles, so switching either mode redraws the cells and
     * recomputes the button states.
     */
    public CompoundButton.OnCheckedChangeListener checkedListener = new CheckedChangeListener();
    /**
     * Held by reference: the adapter, the edit-dialog confirm and the delete handler all read and
     * change this same list, and saveAll writes it out.
     */
    public ArrayList<TimeStampManager.TimeStamp> timeStamps;
    public TimeSelectionListener selectionListener;
    /**
     * Logical shown state that setVisible compares against; it flips at once, while the view only
     * becomes GONE when the hide animation ends.
     */
    public boolean visible = false;
    /**
     * Filled once in the constructor; widthPixels decides the cell size.
     */
    public DisplayMetrics displayMetrics = new DisplayMetrics();
    /**
     * One time value shared by every cell in a redraw; renewed by ticks, by setVisible(true) and
     * after a deletion.
     */
    public Date currentTime;
    public Runnable tickRunnable = new TimeTickRunnable();
    /**
     * Calls tickRunnable while the grid is shown; if null, cells only redraw on other events.
     */
    public CallbackRegistry timeTickHelper;

    /**
     * Callers cast the listener to TimeSelectionHandler to report a selection, so whatever is
     * passed to setListener must also implement that type.
     */
    public static interface TimeSelectionListener {

    }

    public class TimeTickRunnable implements Runnable {

        /**
         * Takes a new time on every tick but only redraws when the view is shown, so a hidden grid
         * skips the bitmap rendering.
         */
        public void run() {
            currentTime = new Date();
            if (getVisibility() == View.VISIBLE) {
                refreshAdapter();
            }
        }
    }

    public class HideAnimationListener implements Animation.AnimationListener {

        /**
         * Hides the whole view only after the grid has finished shrinking, so the fold stays
         * visible to the end.
         */
        public void onAnimationEnd(Animation animation) {
            setVisibility(GONE);
        }

        public void onAnimationRepeat(Animation animation) {
        }

        public void onAnimationStart(Animation animation) {
        }
    }

    public class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

        /**
         * Cell alpha and corner badges depend on the modes, so a toggle change redraws the cells
         * as well as the buttons.
         */
        public void onCheckedChanged(CompoundButton button, boolean checked) {
            refreshAdapter();
            updateButtons();
        }
    }

    public class FoldClickListener implements OnClickListener {

        /**
         * Goes through setVisible so the tick is removed and both modes are switched off along
         * with the fold.
         */
        public void onClick(View v) {
            setVisible(false);
        }
    }

    public class AddClickListener implements OnClickListener {

        public void onClick(View v) {
            // The grid count is timeStamps.size() + 1, which is the position a newly appended
            // stamp will take; e.g. with 4 stamps the count is 5 and the new cell becomes position
            // 5. Both modes are then cleared so the grid returns to plain selection.
            showEditDialog(null, gridView.getCount());
            if (removeToggle.isChecked()) {
                removeToggle.setChecked(false);
            }
            if (editToggle.isChecked()) {
                editToggle.setChecked(false);
            }
        }
    }

    public class EditDialogConfirmListener implements DialogInterface.OnClickListener {

        /**
         * An existing stamp from the dialog is edited in place; a null stamp means a new one is
         * appended and its position selected.
         */
        public void onClick(DialogInterface dialog, int which) {
            TimeStampDialog timeStampDialog = (TimeStampDialog) dialog;
            String content = timeStampDialog.getTitle();
            Date date;
            if (timeStampDialog.datePicker == null) {
                date = null;
            } else {
                // Hour, minute and second are set to zero, so only the picked day is kept before
                // it is turned into text.
                Calendar calendar = Calendar.getInstance();
                calendar.set(timeStampDialog.datePicker.getYear(),
                        timeStampDialog.datePicker.getMonth(),
                        timeStampDialog.datePicker.getDayOfMonth(), 0, 0, 0);
                date = calendar.getTime();
            }
            boolean show = timeStampDialog.targetDateCheck.isChecked();
            int index = timeStampDialog.editIndex;
            TimeStamp timeStamp = timeStampDialog.stamp;
            if (timeStamp != null) {
                timeStamp.text = content;
                // The date is stored as text through DATE_FORMAT; a dialog without a date picker
                // stores null.
                timeStamp.dateText = date == null ? null : TimeStamp.DATE_FORMAT.format(date);
                timeStamp.showDate = show;
                timeStamp.color = 0;
                refreshAdapter();
            } else {
                timeStamp = new TimeStamp(content,
                                          date == null ? null : TimeStamp.DATE_FORMAT.format(date), show);
                timeStamps.add(timeStamp);
                refreshAdapter();
                // index was taken from the count before the add, so it now points at the new cell;
                // setPosition checks it against the new, larger count.
                setPosition(index);
            }
            TimeStampManager.saveAll(getContext(), timeStamps);
            updateButtons();
            // The listener is told only when the edited or added cell is the selected one; for an
            // add this is true whenever setPosition accepted the index.
            if (adapter.selectedPosition == index && selectionListener != null) {
                ((TimeSelectionHandler) selectionListener).onTimeSelected(timeStamp, index, true);
            }
            ContextLock.prepare();
        }
    }

    /**
     * Maps grid positions to stamps, offset by one for the "none" cell, and builds each cell in
     * code rather than from a layout.
     */
    public class TimeAdapter extends BaseAdapter {
        public Context context;
        public int selectedPosition = 0;

        public TimeAdapter(Context context) {
            this.context = context;
        }

        public Object getItem(int position) {
            return getItemAt(position);
        }

        // Position 0 is the "no time stamp" cell, the stored stamps follow it.
        public TimeStamp getItemAt(int position) {
            // Negative positions also map to "none"; a position past the end throws from
            // ArrayList.get.
            if (position <= 0 || timeStamps == null) {
                return null;
            }
            return timeStamps.get(position - 1);
        }

        public long getItemId(int position) {
            return (long) position;
        }

        public int getCount() {
            // A null list gives zero cells, so even the "none" cell only appears once
            // setTimeStamps has supplied a list.
            return timeStamps != null ? TimeSelectionView.this.timeStamps.size() + 1 : 0;
        }

        public View getView(int position, View v, ViewGroup parent) {
            FrameLayout frame;
            int paddingUnit;
            TimeStamp timeStamp;
            ImageView deleteView;
            int del_size;
            // Cells are sized from the screen width, not the grid width: 1080 px over 4 columns
            // gives w = 270 and h = 148 (0.55 × 270 = 148.5, truncated). A column count of zero or
            // less falls back to one full-width cell.
            int numColumns = gridView.getNumColumns();
            int windowWid = displayMetrics.widthPixels;
            int w = numColumns > 0 ? windowWid / numColumns : windowWid / 1;
            int h = (int) (w * 0.55f);

            // A recycled frame keeps the size it was built with; only new frames pick up a changed
            // column count.
            if (v == null) {
                frame = new FrameLayout(this.context);
                frame.setLayoutParams(new LinearLayout.LayoutParams(w, h));
            } else {
                frame = (FrameLayout) v;
            }

            // Child views are looked up by id inside the frame and created only the first time, so
            // recycled frames just get updated.
            ImageView imageView = (ImageView) frame.findViewById(R.id.time_selection_cell_image);
            if (imageView == null) {

                imageView = new ImageView(this.context);

                imageView.setId(R.id.time_selection_cell_image);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                frame.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                                    ViewGroup.LayoutParams.MATCH_PARENT));
            }

            if (position == 0) {
                // The "none" icon is inset by a tenth of the cell width, e.g. 27 px for w = 270.
                paddingUnit = w / 10;
                imageView.setPadding(paddingUnit, paddingUnit, paddingUnit, paddingUnit);
            } else {
                imageView.setPadding(1, 1, 1, 1);
            }

            timeStamp = getItemAt(position);

            // While a mode is on, cells that are not countdowns are dimmed to 0.4, matching
            // onItemClick, which ignores them in either mode; countdown cells get a corner badge
            // instead.
            if (timeStamp == null || !timeStamp.isCountdown()) {
                frame.setAlpha(TimeSelectionView.isSelectionActive(TimeSelectionView.this)
                                           ? 0.4f : 1.0f);
            } else {
                deleteView = (ImageView) frame.findViewById(R.id.time_selection_cell_delete);
                if (TimeSelectionView.isSelectionActive(TimeSelectionView.this)) {
                    if (deleteView == null) {

                        // The badge is a quarter of the cell width, pinned to the top right
                        // corner.
                        del_size = w / 4;
                        deleteView = new ImageView(this.context);
                        deleteView.setId(R.id.time_selection_cell_delete);
                        deleteView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        frame.addView(deleteView, new FrameLayout.LayoutParams(del_size, del_size,
                                                                          Gravity.RIGHT | Gravity.TOP));
                    }
                    // The badge shows a delete icon in remove mode and an edit icon otherwise.
                    deleteView.setImageResource(removeToggle.isChecked() ?
                                  R.drawable.ic_delete_date_indicator :
                                  R.drawable.ic_edit_date_indicator);
                    deleteView.setVisibility(VISIBLE);
                } else if (deleteView != null) {
                    deleteView.setVisibility(GONE);
                }
            }

            boolean selected = selectedPosition == position;

            // The "none" cell uses a fixed icon pair instead of a rendered bitmap.
            if (position <= 0) {
                imageView.setImageResource(position == selectedPosition ?
                              R.drawable.ic_time_stamp_none_selected : R.drawable.ic_time_stamp_none);
            } else {
                // The selected stamp is drawn in the highlight color, the others in white.
                int textColor = selected ? -743207 : Color.WHITE;
                TimeStamp stamp = getItemAt(position);
                // May still be null if neither a tick nor setVisible(true) has run yet.
                if (currentTime == null) {
                    currentTime = new Date();
                }
                frame.getTag();

                // The stamp renders its own bitmap for the shared time and colour; the frame is
                // then tagged with the time used.
                imageView.setImageBitmap(stamp.renderBitmap(getContext(), currentTime, textColor));
                frame.setTag(currentTime);
            }
            return frame;
        }
    }

    // True while the remove or the edit mode is switched on.
    public static boolean isSelectionActive(TimeSelectionView timeSelectionView) {
        return (timeSelectionView.removeToggle != null && timeSelectionView.removeToggle.isChecked())
                || (timeSelectionView.editToggle != null && timeSelectionView.editToggle.isChecked());
    }

    /**
     * Builds the dialog once and reuses it. Each call passes the stamp (null for a new one) and
     * the grid position, which come back as stamp and editIndex in EditDialogConfirmListener.
     */
    public final void showEditDialog(TimeStamp stamp, int index) {
        if (editDialog == null) {
            editDialog = new TimeStampDialog(getContext());

            editDialog.confirmListener = new EditDialogConfirmListener();
        }
        editDialog.showStamp(stamp, index);
    }

    /**
     * Only a toggle that is both visible and checked counts as an active mode. That toggle stays
     * enabled, while the other toggle and the add button fade to 0.5. With no mode, everything is
     * enabled, and the toggles show only when there are more stamps than TimeStampManager.PRESETS
     * entries: with 3 presets, 3 stamps hide them and 4 show them.
     */
    public final void updateButtons() {
        View otherToggle;
        if (removeToggle.getVisibility() == VISIBLE && removeToggle.isChecked()) {
            setButtonState(removeToggle, true);
            otherToggle = editToggle;
        } else if (editToggle.getVisibility() == VISIBLE && editToggle.isChecked()) {
            setButtonState(editToggle, true);
            otherToggle = removeToggle;
        } else {

            addButton.setAlpha(1.0f);

            setButtonState(editToggle, true);
            setButtonState(removeToggle, true);

            if (timeStamps == null || timeStamps.size() <= TimeStampManager.PRESETS.length) {
                removeToggle.setVisibility(GONE);
                editToggle.setVisibility(GONE);
            } else {
                removeToggle.setVisibility(VISIBLE);
                editToggle.setVisibility(VISIBLE);
            }
            return;
        }

        setButtonState(otherToggle, false);
        addButton.setAlpha(0.5f);
    }

    /**
     * Ignores null; a disabled button is also drawn at half alpha.
     */
    public final void setButtonState(View button, boolean enabled) {
        if (button != null) {
            button.setEnabled(enabled);
            button.setAlpha(enabled ? 1.0f : 0.5f);
        }
    }

    /**
     * Both animations scale only the Y axis around the top edge (pivot 0), so the grid unfolds or
     * folds toward the top in 100 ms. They are built on first use and reset before each start, and
     * fillAfter keeps the end scale. Showing sets VISIBLE before animating; hiding leaves the view
     * visible until HideAnimationListener sets GONE.
     */
    public final void animateVisibility(boolean show) {
        if (show) {
            setVisibility(VISIBLE);
            if (showAnimation == null) {
                showAnimation = new ScaleAnimation(1.0f,
                                 1.0f,
                                 0.0f,
                                 1.0f,
                                 Animation.RELATIVE_TO_SELF,
                                 0.0f,
                                 Animation.RELATIVE_TO_SELF,
                                 0.0f);

                showAnimation.setFillAfter(true);
                showAnimation.setDuration(100);
            }
            showAnimation.reset();
            gridView.clearAnimation();
            gridView.startAnimation(showAnimation);
            return;
        }

        if (hideAnimation == null) {
            hideAnimation = new ScaleAnimation(1.0f,
                             1.0f,
                             1.0f,
                             0.0f,
                             Animation.RELATIVE_TO_SELF,
                             0.0f,
                             Animation.RELATIVE_TO_SELF,
                             0.0f);

            hideAnimation.setFillAfter(true);
            hideAnimation.setDuration(100);
            hideAnimation.setAnimationListener(new HideAnimationListener());
        }
        hideAnimation.reset();
        gridView.clearAnimation();
        gridView.startAnimation(hideAnimation);
    }

    /**
     * Every data or mode change goes through here to make the grid call getView again.
     */
    public void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Each child is looked up only once, so a later attach does not bind it twice; the fold
     * button's listener is set again on each attach.
     */
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (gridView == null) {
            gridView = (GridView) findViewById(R.id.time_selection_list);
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(this);
        }
        if (addButton == null) {
            addButton = findViewById(R.id.btn_add_time);
            addButton.setOnClickListener(new AddClickListener());
        }
        if (removeToggle == null) {
            removeToggle = (ToggleButton) findViewById(R.id.btn_remove_time);
            removeToggle.setOnCheckedChangeListener(checkedListener);
        }
        if (editToggle == null) {
            editToggle = (ToggleButton) findViewById(R.id.btn_edit_time);
            editToggle.setOnCheckedChangeListener(checkedListener);
        }
        findViewById(R.id.btn_fold_time).setOnClickListener(new FoldClickListener());
    }

    public int getPosition() {

        return adapter.selectedPosition;
    }

    /**
     * Out-of-range indexes are ignored and keep the old selection. Valid ones are stored and
     * scrolled into view but not redrawn here, so callers refresh afterwards.
     */
    public void setPosition(int index) {
        if (index >= 0 && index < adapter.getCount()) {

            adapter.selectedPosition = index;
            gridView.smoothScrollToPosition(index);
        }
    }

    public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {
        final TimeStamp stamp = adapter.getItemAt(position);
        ToggleButton toggleButton;
        // In remove mode, only countdown stamps can be deleted. The toggle is cleared right away,
        // before the user answers the dialog.
        if (removeToggle.isChecked()) {
            if (stamp != null && stamp.isCountdown()) {
                deleteDialog = new AlertDialog.Builder(getContext())
                        .setMessage(R.string.dialog_message_delete_confirm).setPositiveButton(
                        R.string.dialog_button_delete, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // If the selected stamp is deleted, the selection returns to the
                                // "none" cell and the listener gets null before the stamp is
                                // removed. Deleting a stamp before the selected one moves the
                                // selection down by one.
                                if (position == adapter.selectedPosition) {
                                    setPosition(0);
                                    if (selectionListener != null) {
                                        ((TimeSelectionHandler) selectionListener).onTimeSelected(null, 0, true);
                                    }
                                } else if (position < adapter.selectedPosition) {
                                    // Keeps the selection on the same stamp: with position 3
                                    // selected, deleting position 1 makes it 2, and the new index
                                    // is saved in AppSettings.
                                    adapter.selectedPosition--;
                                    AppSettings.setTimeStampSelected(getContext(), adapter.selectedPosition);
                                }
                                // Removes the first entry equal to the captured stamp, so the
                                // position-based selection shift above was worked out before the
                                // list changed.
                                timeStamps.remove(stamp);
                                TimeStampManager.saveAll(getContext(), timeStamps);
                                updateButtons();
                                refreshAdapter();
                                // A fresh time for the redraw that the refresh above triggers.
                                currentTime = new Date();
                            }
                        }).setNegativeButton(R.string.cancel, null).show();
            }
            toggleButton = removeToggle;
        } else if (editToggle.isChecked() || (stamp != null && stamp.isCountdown()
                                                && stamp.dateText == null)) {
            // Edit mode, or a stamp that still has no date: open the editor instead of selecting.
            if (stamp != null && stamp.isCountdown()) {
                showEditDialog(stamp, position);
            }
            // Clearing the edit toggle after opening the dialog means each further edit needs the
            // mode switched on again.
            toggleButton = editToggle;
        } else {
            // Plain selection: store the position, redraw, and pass the stamp (null for the "none"
            // cell) together with its position.
            setPosition(position);
            refreshAdapter();
            if (selectionListener != null) {
                TimeStamp timeStamp = adapter.getItemAt(position);
                ((TimeSelectionHandler) selectionListener).onTimeSelected(timeStamp, position, true);
            }
            return;
        }

        toggleButton.setChecked(false);
    }

    /**
     * The context must be an Activity, since the display metrics come from its window manager; the
     * adapter exists from here on, before any child view is found.
     */
    public TimeSelectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        adapter = new TimeAdapter(context);

    }

    /**
     * Keeps the list by reference and updates only the buttons, not the grid; removeToggle must
     * already have been found.
     */
    public void setTimeStamps(ArrayList<TimeStampManager.TimeStamp> timeStamps) {
        this.timeStamps = timeStamps;
        updateButtons();
    }

    public void setListener(TimeSelectionListener listener) {
        selectionListener = listener;
    }

    /**
     * Should be set before setVisible(true), because the tick is only registered when the view
     * becomes visible.
     */
    public void setTimeTickHelper(CallbackRegistry timeTickHelper) {
        this.timeTickHelper = timeTickHelper;
    }

    /**
     * Acts only when the value changes. Showing registers the tick, takes a fresh time and
     * redraws; hiding starts the fold, removes the tick and switches off both modes.
     */
    public void setVisible(boolean v) {
        if (v != visible) {
            visible = v;
            if (v) {
                Log.d("TimeSelectionView", "setVisible, VISIBLE");
                animateVisibility(true);
                if (timeTickHelper != null) {
                    timeTickHelper.addCallback(tickRunnable);
                }
                currentTime = new Date();
                refreshAdapter();

                return;
            }
            Log.d("TimeSelectionView", "setVisible, not VISIBLE");
            animateVisibility(false);
            if (timeTickHelper != null) {
                timeTickHelper.removeCallback(tickRunnable);
            }
            if (removeToggle.isChecked()) {
                removeToggle.setChecked(false);
            }
            if (editToggle.isChecked()) {
                editToggle.setChecked(false);
            }

        }
    }
}
