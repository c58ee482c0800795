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

import app.filter.menu.FaceSettings.PhotoSetting;

import colory.halloween.selfie.live.camera.R;

import com.sellatia.camera.main.AppSettings;

import d.m.a.h0;

import java.util.ArrayList;
import java.util.List;

public class HashTagListFragment extends h0 {
    /**
     * The adapter is built on this list, so onResume refills it in place instead of replacing it.
     */
    public ArrayList<PhotoSetting> hashTags;
    /**
     * Revision read from AppSettings at the last load. A different value in onResume triggers a
     * reload.
     */
    public long lastSyncTime = 0;
    /**
     * Set only by removals, and finishEditing saves only when it is true.
     */
    public boolean hasChanges = false;
    public View.OnClickListener editClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            PhotoSetting setting = (PhotoSetting) view.getTag();
        }
    };
    public AlertDialog deleteDialog;
    public int deletePosition;
    public View.OnClickListener removeClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            Integer pos = (Integer) view.getTag();
            // Kept in a field so the dialog's delete button acts on the row that opened it.
            deletePosition = pos;

            deleteDialog = new AlertDialog.Builder(h())
                    .setMessage(R.string.dialog_message_delete_confirm)
                    .setPositiveButton(R.string.dialog_button_delete, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            f.h.a.a.c_2 listView = getListView();
                            listView.l(deletePosition, 0.0f);
                        }
                    })
                    .setNegativeButton(R.string.cancel, null)
                    .show();
        }
    };
    public f.h.a.a.c_2.e_2 dropListener = new f.h.a.a.c_2.e_2() {
    };
    public FragmentCallback listener;
    /**
     * Removes the row from the adapter, then moves the checked states of the shifted rows.
     */
    public f.h.a.a.c_2.g_2 removeListener = new f.h.a.a.c_2.g_2() {
        @Override
        public void remove(int which) {
            ListView list = getListView();
            adapter.remove((PhotoSetting) adapter.getItem(which));

            SparseBooleanArray checkedItems = list.getCheckedItemPositions();
            // With nothing checked there is nothing to move.
            if (checkedItems.size() != 0) {
                int[] oldPos = new int[checkedItems.size()];
                int[] newPos = new int[checkedItems.size()];
                // SparseBooleanArray keys are ascending, so this is one past the last checked row:
                // checked rows 2 and 5 give 6.
                int lastSelection = checkedItems.keyAt(checkedItems.size() - 1) + 1;
                // count must not exceed checkedItems.size(), the length of both arrays.
                int count = f.h.a.a.c_2.d(checkedItems, which, lastSelection, oldPos, newPos);
                for (int i = 0; i != count; ++i) {
                    // The removed row itself is never checked again.
                    if ((oldPos[i] != which) && (newPos[i] >= oldPos[i] || newPos[i] <= which)) {
                        list.setItemChecked(f.h.a.a.c_2.m(oldPos[i], -1, which, lastSelection), true);
                    }
                    list.setItemChecked(f.h.a.a.c_2.m(newPos[i], -1, which, lastSelection), false);
                }
            }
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
        hashTags = AppSettings.getHashtagList(h());
        lastSyncTime = AppSettings.getHashtagRevision(h());
        adapter = new HashTagAdapter(h(), R.layout.hashtag_list_item, hashTags);
        h0(adapter);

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
        // Cleared so a later finishEditing does not call back into the detached activity.
        listener = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("HashTagListFragment", "onPause");
        // Cancelled on pause so the dialog does not outlive the visible screen.
        if (deleteDialog != null && deleteDialog.isShowing()) {
            deleteDialog.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("HashTagListFragment", "onResume");
        long temp = AppSettings.getHashtagRevision(h());
        if (temp != lastSyncTime) {
            // Read before the refill so the sizes can be compared afterwards.
            int prevCount = adapter.getCount();
            ArrayList<PhotoSetting> replaceList = AppSettings.getHashtagList(h());
            if (hashTags == null) {
                hashTags = replaceList;
            } else {
                hashTags.clear();
                for (PhotoSetting setting : replaceList) {
                    hashTags.add(setting);
                }
            }
            lastSyncTime = temp;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            ListView listView = getListView();
            // Jumps to the top only when a non-empty list grew: 3 rows becoming 4 selects row 0,
            // while 0 becoming 4 does not.
            if (listView != null && prevCount > 0 && adapter.getCount() > prevCount) {
                listView.setSelection(0);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        g0();
        Log.d("HashTagListFragment", "onViewCreated");
        f.h.a.a.c_2 listView = getListView();
        if (listView != null) {
            listView.setDropListener(dropListener);
            listView.setRemoveListener(removeListener);
        }
    }

    public f.h.a.a.c_2 getListView() {
        g0();
        return (f.h.a.a.c_2) a0;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        Log.d("HashTagListFragment", "onAttach");
        // The host must implement FragmentCallback, and any other context fails at attach.
        if (activity instanceof FragmentCallback) {
            listener = (FragmentCallback) activity;
        } else {
            throw new RuntimeException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Saves the adapter's current order only after a removal. The listener is told to finish
     * either way.
     */
    public void finishEditing() {
        if (hasChanges) {
            // Copy result data.
            ArrayList<PhotoSetting> copy = new ArrayList<PhotoSetting>();
            for (int i = 0; i < adapter.getCount(); ++i) {
                copy.add((PhotoSetting) adapter.getItem(i));
            }
            AppSettings.saveHashtagList(h(), copy);
        }

        if (listener != null) {
            listener.onFragmentFinished(this);
        }
    }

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
            // Recycled rows keep their old tags and listeners, so every field is set again on each
            // call.
            if (convertView == null) {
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
                // The remove tag is the row position, while the edit tag is the item itself.
                removeView.setTag(position);
                removeView.setOnClickListener(removeClickListener);
            }

            return convertView;
        }
    }
}
