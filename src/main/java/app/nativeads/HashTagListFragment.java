/*
 * Shows the stored hashtag list in a DragSortListView, where rows can be reordered by dragging or
 * removed after a confirmation dialog. onCreateView loads the list from AppSettings into hashTags,
 * and the ArrayAdapter is built on that same list object, so adapter edits change hashTags itself.
 * The drop and remove callbacks set hasChanges, and finishEditing (the back button) saves the
 * adapter's order only in that case before reporting to the host through FragmentCallback.
 * onResume reloads the list whenever the stored revision differs from lastSyncTime.
 */
package app.nativeads;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.ListFragment;

import app.filter.menu.FaceSettings.PhotoSetting;

import colory.halloween.selfie.live.camera.R;

import com.sellatia.camera.main.AppSettings;
import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;
import java.util.List;

public class HashTagListFragment extends ListFragment {
    /**
     * Backing list shared with the adapter. onResume refills it in place instead of replacing it,
     * so the adapter keeps reading the same object.
     */
    public ArrayList<PhotoSetting> hashTags;
    /**
     * Revision of the stored list as last loaded, compared with AppSettings.getHashtagRevision in
     * onResume to detect writes made elsewhere.
     */
    public long lastSyncTime = 0;
    /**
     * Set by removals and moves, and finishEditing saves only when it is true.
     */
    public boolean hasChanges = false;
    public View.OnClickListener editClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // The tag is the PhotoSetting that HashTagAdapter.getView bound to this row.
            PhotoSetting setting = (PhotoSetting) view.getTag();
        }
    };
    public AlertDialog deleteDialog;
    /**
     * Kept in a field because the dialog's button callback runs later than the click that chose
     * the row.
     */
    public int deletePosition;
    public View.OnClickListener removeClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // The tag is the row position that getView stored when it last bound this row.
            Integer pos = (Integer) view.getTag();
            deletePosition = pos;

            deleteDialog = new AlertDialog.Builder(getActivity())
                    .setMessage(R.string.dialog_message_delete_confirm)
                    .setPositiveButton(R.string.dialog_button_delete, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Removal goes through the list view so that the RemoveListener
                            // registered in onViewCreated updates the adapter and sets hasChanges.
                            DragSortListView listView = getListView();
                            listView.removeItem(deletePosition, 0.0f);
                        }
                    })
                    .setNegativeButton(R.string.cancel, null)
                    .show();
        }
    };
    /**
     * Moves the dragged row to where it was dropped.
     */
    public DragSortListView.DropListener dropListener = new DragSortListView.DropListener() {
        @Override
        public void drop(int from, int to) {
            // Dropping a row back onto its own position changes nothing and leaves hasChanges as
            // it was.
            if (from != to) {
                PhotoSetting setting = adapter.getItem(from);
                // Removing and then inserting at the target index moves the row. For example, from
                // 1 to 3 on [A,B,C,D,E]: removing B gives [A,C,D,E], and inserting at 3 gives
                // [A,C,D,B,E].
                adapter.remove(setting);
                adapter.insert(setting, to);
                hasChanges = true;
            }
        }
    };
    /**
     * Host activity, set in onAttach and cleared in onDetach. finishEditing skips the callback
     * while it is null.
     */
    public FragmentCallback listener;
    public DragSortListView.RemoveListener removeListener = new DragSortListView.RemoveListener() {
        @Override
        public void remove(int which) {
            ListView list = getListView();
            // The item is dropped first. The checked positions read next still use pre-removal
            // indexes, so the block below shifts them up by one.
            adapter.remove((PhotoSetting) adapter.getItem(which));

            SparseBooleanArray checkedItems = list.getCheckedItemPositions();
            if (checkedItems.size() != 0) {
                int[] oldPos = new int[checkedItems.size()];
                int[] newPos = new int[checkedItems.size()];
                // One past the highest checked key, since SparseBooleanArray keys are sorted
                // ascending. The rows from which up to this bound are treated as a ring.
                int lastSelection = checkedItems.keyAt(checkedItems.size() - 1) + 1;
                int count = buildRunList(checkedItems, which, lastSelection, oldPos, newPos);
                for (int i = 0; i != count; ++i) {
                    // Each run moves down one slot in the ring: the slot before its start is
                    // checked and its last slot is cleared. For example, with 2, 3 and 6 checked
                    // and which = 1, the ring is [1,7) and the runs are [2,4) and [6,1). The first
                    // run checks 1 and clears 3. The second checks 5 and clears 6, since
                    // rotate(1,-1,1,7) wraps to 6. The result is 1, 2 and 5 checked. A run
                    // starting at which needs no new start bit, because that slot keeps its check
                    // for the row shifted into it.
                    if ((oldPos[i] != which) && (newPos[i] >= oldPos[i] || newPos[i] <= which)) {
                        list.setItemChecked(rotate(oldPos[i], -1, which, lastSelection), true);
                    }
                    list.setItemChecked(rotate(newPos[i], -1, which, lastSelection), false);
                }
            }
            // Set even when nothing is checked, so finishEditing persists the removal.
            hasChanges = true;
        }
    };

    public View rootView;
    public HashTagAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("HashTagListFragment", "onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d("HashTagListFragment", "onCreateView");
        rootView = inflater
                .inflate(R.layout.fragment_hashtag_list, container, false);
        // The list and its revision are read together, so onResume reloads only after a later
        // save.
        hashTags = AppSettings.getHashtagList(getActivity());
        lastSyncTime = AppSettings.getHashtagRevision(getActivity());
        adapter = new HashTagAdapter(getActivity(), R.layout.hashtag_list_item, hashTags);
        setListAdapter(adapter);

        View buttonOk = rootView.findViewById(R.id.btn_ok);
        if (buttonOk != null) {
            buttonOk.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                }
            });
        }

        View buttonBack = rootView.findViewById(R.id.btn_back);
        if (buttonBack != null) {
            buttonBack.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Back saves any pending edits and then hands control to the host.
                    finishEditing();
                }
            });
        }

        return rootView;
    }

    @Override
    public void onDetach() {
        Log.d("HashTagListFragment", "onDetach");
        super.onDetach();
        // Cleared so that a finishEditing call after detach does not reach the old activity.
        listener = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("HashTagListFragment", "onPause");
        // Cancelling the dialog keeps a pending delete from acting on deletePosition after
        // onResume may have reloaded the list.
        if (deleteDialog != null && deleteDialog.isShowing()) {
            deleteDialog.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("HashTagListFragment", "onResume");
        long revision = AppSettings.getHashtagRevision(getActivity());
        if (revision != lastSyncTime) {
            // Counted before the refill, so growth can be detected below.
            int prevCount = adapter.getCount();
            ArrayList<PhotoSetting> replaceList = AppSettings.getHashtagList(getActivity());
            // The list is refilled in place because the adapter holds this exact list. Assigning a
            // new list to hashTags would leave the adapter on the old one.
            if (hashTags == null) {
                hashTags = replaceList;
            } else {
                hashTags.clear();
                for (PhotoSetting setting : replaceList) {
                    hashTags.add(setting);
                }
            }
            lastSyncTime = revision;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            ListView listView = getListView();
            // Jumps to the top only when a non-empty list grew, for example from 4 rows to 5. A
            // first fill from 0 rows, or a shrink, keeps the scroll position.
            if (listView != null && prevCount > 0 && adapter.getCount() > prevCount) {
                listView.setSelection(0);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d("HashTagListFragment", "onViewCreated");
        // The listeners are attached here because ListFragment makes its list view available only
        // once super.onViewCreated has run.
        DragSortListView listView = getListView();
        if (listView != null) {
            listView.setDropListener(dropListener);
            listView.setRemoveListener(removeListener);
        }
    }

    @Override
    public DragSortListView getListView() {
        // The cast requires fragment_hashtag_list to use a DragSortListView for the list. Any
        // other list type throws ClassCastException.
        return (DragSortListView) super.getListView();
    }

    /**
     * Collects the runs of checked rows in [rangeStart, rangeEnd) into runStart/runEnd (end
     * exclusive) and returns their number. A run reaching rangeEnd ends at rangeStart instead and
     * is joined with a run starting there, as the range is treated as a ring.
     */
    private static int buildRunList(SparseBooleanArray checked, int rangeStart, int rangeEnd,
                                    int[] runStart, int[] runEnd) {
        int runCount = 0;
        int start = -1, end = -1;
        for (int i = 0; i < checked.size(); i++) {
            int position = checked.keyAt(i);
            // Positions outside the range, and entries stored as false, are skipped.
            if (position < rangeStart || position >= rangeEnd || !checked.valueAt(i)) {
                continue;
            }
            // A position that does not continue the current run closes that run and opens a new
            // one. For example, 2 and 3 form [2,4), which is stored when 6 arrives.
            if (position != end) {
                if (start >= 0) {
                    runStart[runCount] = start;
                    runEnd[runCount++] = end;
                }
                start = position;
            }
            end = position + 1;
        }
        if (start < 0) {
            return 0;
        }
        runStart[runCount] = start;
        // A run that reaches rangeEnd is stored as ending at rangeStart, so it wraps around the
        // ring.
        runEnd[runCount++] = end == rangeEnd ? rangeStart : end;
        // A wrapped last run is merged into a first run that starts at rangeStart. For example, in
        // [1,7) with 1 and 6 checked, the runs [1,2) and [6,1) become the single run [6,2).
        if (runCount > 1 && runStart[0] == rangeStart && runEnd[runCount - 1] == rangeStart) {
            runStart[0] = runStart[--runCount];
        }
        return runCount;
    }

    /**
     * Moves value by offset within [lowerBound, upperBound), wrapping around at either end.
     */
    private static int rotate(int value, int offset, int lowerBound, int upperBound) {
        // Only one wrap is applied, so value must start inside the window and the size of offset
        // must not exceed windowSize. For example, rotate(1,-1,1,7) gives 0, which is below 1, so
        // the result is 6.
        int windowSize = upperBound - lowerBound;
        value += offset;
        if (value < lowerBound) {
            value += windowSize;
        } else if (value >= upperBound) {
            value -= windowSize;
        }
        return value;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        Log.d("HashTagListFragment", "onAttach");
        // Attaching to a context without FragmentCallback fails at once with a RuntimeException.
        if (activity instanceof FragmentCallback) {
            listener = (FragmentCallback) activity;
        } else {
            throw new RuntimeException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    public void finishEditing() {
        if (hasChanges) {
            // Copy result data.
            ArrayList<PhotoSetting> copy = new ArrayList<PhotoSetting>();
            // Reads the adapter, which reflects every drop and removal, into a new list object
            // that is separate from the one the adapter keeps editing.
            for (int i = 0; i < adapter.getCount(); ++i) {
                copy.add((PhotoSetting) adapter.getItem(i));
            }
            AppSettings.saveHashtagList(getActivity(), copy);
        }

        // The host is told even when nothing was saved.
        if (listener != null) {
            listener.onFragmentFinished(this);
        }
    }

    /**
     * Binds each setting's text to its row. The edit control is tagged with the setting, and the
     * remove control with the row position, for the shared listeners.
     */
    public class HashTagAdapter extends ArrayAdapter<PhotoSetting> {

        public LayoutInflater inflater;

        public HashTagAdapter(Context context, int resource,
                              List<PhotoSetting> objects) {
            super(context, resource, objects);
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // With a null root, attachToRoot has no effect and inflate returns the row view
                // itself.
                convertView = inflater.inflate(R.layout.hashtag_list_item, null, true);
            }

            PhotoSetting setting = (PhotoSetting) getItem(position);
            TextView textView = (TextView) convertView
                    .findViewById(R.id.hashtag_item_text);
            if (textView != null) {
                textView.setText(setting.text);
            }
            View editView = convertView.findViewById(R.id.click_edit);
            if (editView != null) {
                editView.setTag(setting);
                editView.setOnClickListener(editClickListener);
            }
            View removeView = convertView.findViewById(R.id.click_remove);
            if (removeView != null) {
                // The position is re-tagged on every bind, so a recycled row always carries its
                // current position.
                removeView.setTag(position);
                removeView.setOnClickListener(removeClickListener);
            }

            return convertView;
        }
    }
}
