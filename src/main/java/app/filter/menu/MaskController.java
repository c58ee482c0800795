/*
 * Drives the mask picker: a horizontal list of masks from the catalog and a strip of hashtag
 * items, with two tabs switching between them. List taps, strip taps, the none button and
 * restoring a saved list mask all go through selectItem. selectItem moves the highlight in both
 * lists, swaps the renderer's mask filter, stores the id and notifies maskChangeListener. Ids from
 * 1 to 9999 belong to the mask list, 10000 and up to hashtags, and 0 means no mask. Face
 * detections arrive through onFaceDetected and are copied into the current mask filter under its
 * lock. The ids of new items are kept as JSON in the default shared preferences, and the sets
 * shrink as those items are picked.
 */
package app.filter.menu;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import colory.halloween.selfie.live.camera.R;

import com.sellatia.camera.camera.main.CameraActivity;
import com.sellatia.camera.main.AppSettings;
import com.sellatia.camera.main.ui.submenu.ImageMenuView;
import com.sellatia.camera.main.ui.submenu.SubMenuContainer;
import com.google.gson.Gson;
import com.renlarex.jdk.datastruct.J_FaceDetectorInfo;

import app.filter.catalog.MaskCatalog;
import app.filter.model.FaceMaskFilter;
import app.filter.model.PreviewController;
import app.filter.model.PreviewRenderer;
import app.settings.IntegerListTypeToken;
import app.settings.IntegerListTypeTokenB;

import app.face.detect.FaceDetectTask;

import java.util.ArrayList;

public class MaskController extends BaseMenuController
	implements MaskListAdapter.MaskSelectionListener
	         , SubMenuChangeListener
	         , FaceDetectTask.FaceDetectionListener
{
	/**
	 * Supplies the renderer whose maskFilter selectItem replaces and onFaceDetected feeds.
	 */
	public PreviewController effectHost;
	public FilterController  actionListener;
	public MessageBoxListener messageBox;

	public RecyclerView maskRecyclerView;
	/**
	 * Ids of list masks still marked as new, read from the JSON stored under app_pref_new_masks.
	 * The field is null when there are none, so every use checks for null first.
	 */
	public ArrayList<Integer> newMasks;
	public MaskListAdapter maskAdapter;

	public SubMenuContainer hashtagMenu;
	/**
	 * Ids of hashtags still marked as new. The set is loaded in refreshItems and is null when
	 * empty.
	 */
	public ArrayList<Integer> newHashtags;

	public MaskCatalog.Mask[] maskItems;
	public MaskCatalog.FaceMask[] hashtagItems;

	/**
	 * Id of the current item: 0 for none, 1 to 9999 for a list mask, 10000 and up for a hashtag.
	 */
	public int selectedMaskId = 0;

	public View hashtagTab;
	public View maskTab;
	public View addHashtagButton;

	/**
	 * Hashtag revision last loaded. refreshItems rebuilds the strip when the settings report a
	 * different one.
	 */
	public long lastSettingsVersion = 0;

	public MaskChangeListener maskChangeListener;

	public FilterItem selectedItem;
	
	public MaskController(Activity parentActivity, View anchorView, PreviewController effectHost, FilterController actionListener) {
		super(parentActivity, anchorView);
		this.effectHost = effectHost;
		this.actionListener = actionListener;

		maskItems = MaskCatalog.getAllMasks();

		// Recorded here so that the first refreshItems sees no revision change and rebuilds only
		// because hashtagItems is still null.
		lastSettingsVersion = AppSettings.getHashtagRevision(parentActivity);

		if(hashtagMenu == null) {
			hashtagMenu = (SubMenuContainer)parentActivity.findViewById(R.id.hashtag_container);
			hashtagMenu.setImageMenuLayout(R.layout.image_menu_mask);
			hashtagMenu.setOnSubMenuChangedListener(this);
		}

		if(maskAdapter == null) {
			maskAdapter = new MaskListAdapter(maskItems);
			maskAdapter.listener = this;

			maskRecyclerView = (RecyclerView) parentActivity.findViewById(R.id.rcv_mask_list_sticker);

			LinearLayoutManager layoutManager = new LinearLayoutManager(parentActivity, LinearLayoutManager.HORIZONTAL, false);
			maskRecyclerView.setLayoutManager(layoutManager);
			maskRecyclerView.setAdapter(maskAdapter);

			// The mask list is filled from the catalog at once, but its new-item set is only read
			// here. The hashtag set waits for refreshItems.
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(parentActivity);
			String s = preferences.getString("app_pref_new_masks", null);
			if (s != null && s.length() >= 0) {
				Gson gson = new Gson();
				newMasks = gson.fromJson(s, new IntegerListTypeTokenB().getType());
			} else {
				newMasks = null;
			}
		}

		if (hashtagTab == null) {
			hashtagTab = anchorView.findViewById(R.id.tab_hashtag);
			hashtagTab.setOnClickListener(itemClickListener);
		}

		if (maskTab == null) {
			maskTab = anchorView.findViewById(R.id.tab_mask);
			maskTab.setOnClickListener(itemClickListener);
		}

		addHashtagButton = anchorView.findViewById(R.id.btn_add_hashtag);
		addHashtagButton.setOnClickListener(itemClickListener);

		// The new badge on the add-hashtag button shows while its stored countdown, which defaults
		// to 2, is above 0. Each add tap lowers that count.
		View indiView = anchorView.findViewById(R.id.hashtag_setting_new_indicator);
		if(indiView != null) {
			int indiCount = PreferenceManager.getDefaultSharedPreferences(parentActivity).getInt("pref_hashtag_setting_new_indi_key", 2);
			if(indiCount > 0) {
				indiView.setVisibility(View.VISIBLE);
			}
		}

		View closeAction = getAnchorView().findViewById(R.id.btn_submenu_close);
		bindAnimatedClicks(anchorView.findViewById(R.id.rlt_cam_sticker), closeAction);
	}

	public View.OnClickListener itemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			int id = view.getId();

			switch (id) {
			case R.id.tab_mask:

				selectTab(id);
				break;

			case R.id.tab_hashtag:
				selectTab(id);
				showNewHashtagHint();
				break;

			case R.id.btn_mask_none:
				selectItem(null, MaskCatalog.NONE_MASK, true, -1);
				break;

			case R.id.btn_add_hashtag:

				if (messageBox != null) {
					messageBox.hideMessageBox();
				}

				if (activity instanceof CameraActivity) {
					((CameraActivity) activity).showHashTagList();
				}

				// Each add tap made while the badge is visible stores one less, never going below
				// 0. Starting from 2, two taps reach 0, and the badge is then not shown at the
				// next construction. The view itself is not hidden here.
				View indiView = MaskController.this.view.findViewById(R.id.hashtag_setting_new_indicator);
				if(indiView != null && indiView.getVisibility() == View.VISIBLE) {
					// Count down how often the new indicator is still shown
					int nCount = AppSettings.getHashtagSettingNewIndicator(activity) - 1;
					if(nCount >= 0) {
						SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
						SharedPreferences.Editor editor = preferences.edit();
						editor.putInt("pref_hashtag_setting_new_indi_key", nCount);
						editor.apply();
					}

				}
				break;

			default:

				break;
			}
		}
	};

	/**
	 * Called with each detection result. A null result is ignored, so the filter keeps its last
	 * face data.
	 */
	@Override
	public void onFaceDetected(J_FaceDetectorInfo faceInfo) {
		if (faceInfo == null) {
			return;
		}

		FaceMaskFilter filter = effectHost.renderer.maskFilter;
		if (filter != null) {
			synchronized (filter) {
				// A newly appearing face is only taken over on its second detection
				if (filter.faceInfo.numDetectedFaces == 0 && faceInfo.numDetectedFaces > 0) {
					// A switch from zero faces to some faces needs two detections in a row. On the
					// first call detectionCount becomes 1 and nothing is copied. On the second call it
					// becomes 2, the data is copied and detectionCount resets to 0. Every other case
					// copies at once and resets the count, including losing a face.
					++filter.detectionCount;
					if (filter.detectionCount > 1) {
						filter.faceInfo.copyFrom(faceInfo);
						filter.detectionCount = 0;
					}

				} else {
					filter.faceInfo.copyFrom(faceInfo);
					filter.detectionCount = 0;
				}
			}
		}
	}

	/**
	 * Central selection path. position is the item's index in the mask list, or -1 when the item
	 * is not shown there. The steps run in order: move the list highlight, clear the other list,
	 * swap the filter under the renderer lock, store the id, notify, apply the one-time filter
	 * links, and drop the new badge.
	 */
	public void selectItem(ImageMenuView imageMenu, FilterItem item, boolean userSelected, int position) {
		if (item == null) return;

		// An invalid item falls back to no mask
		if (item.kind == -1) {
			selectItem(null, MaskCatalog.NONE_MASK, true, -1);
			return;
		}

		// Clicking an already selected item again changes nothing
		if (item.kind != 0 && userSelected && imageMenu.isSelected()) {
			return;
		}

		// Both the old and the new row are rebound so that onBindViewHolder redraws their overlay.
		// With position -1, only the old row is redrawn and none stays highlighted.
		maskAdapter.previousPosition = maskAdapter.selectedPosition;
		maskAdapter.selectedPosition = position;
		if (maskAdapter.previousPosition >= 0) {
			maskAdapter.notifyItemChanged(maskAdapter.previousPosition);
		}
		if (maskAdapter.selectedPosition >= 0) {
			maskAdapter.notifyItemChanged(maskAdapter.selectedPosition);
		}

		// No mask: clear the selection in both lists
		if (item.kind == 0) {
			hashtagMenu.clearSelection();

			maskAdapter.previousPosition = maskAdapter.selectedPosition;
			maskAdapter.selectedPosition = -1;

			if (maskAdapter.previousPosition >= 0) {
				maskAdapter.notifyItemChanged(maskAdapter.previousPosition);
			}
			if (maskAdapter.selectedPosition >= 0) {
				maskAdapter.notifyItemChanged(maskAdapter.selectedPosition);
			}
		}

		MaskCatalog.Mask mask = (MaskCatalog.Mask)item;

		// Only one list keeps a highlight. A list mask clears the strip, and a hashtag clears the
		// list. For example, picking hashtag 10003 while row 4 is highlighted sets
		// selectedPosition to -1 and rebinds row 4.
		if (item.kind < 10000) {
			hashtagMenu.clearSelection();
		} else {
			maskAdapter.previousPosition = maskAdapter.selectedPosition;
			maskAdapter.selectedPosition = -1;

			if (maskAdapter.previousPosition >= 0) {
				maskAdapter.notifyItemChanged(maskAdapter.previousPosition);
			}
			if (maskAdapter.selectedPosition >= 0) {
				maskAdapter.notifyItemChanged(maskAdapter.selectedPosition);
			}
		}

		final PreviewRenderer renderer = effectHost.renderer;
		// The renderer's filter is swapped under the renderer lock. A filter that is removed is put
		// into retiredFilters, under that list's own lock, instead of being dropped.
		synchronized (renderer) {

			// A new FaceMaskFilter is built for every pick that has a picture, even a repeat of
			// the same mask. Kind 0, or a mask without a resource, leaves no filter at all.
			if (mask.hasResource() && mask.kind != 0) {

				renderer.retire(renderer.maskFilter);
				renderer.maskFilter = new FaceMaskFilter(activity);
				renderer.maskFilter.setOverlayMask(mask);

			} else if (renderer.maskFilter != null) {
				synchronized (renderer.retiredFilters) {
					renderer.retiredFilters.add(renderer.maskFilter);
					renderer.maskFilter = null;
				}
			}

		}

		// The id is stored before listeners run, so anything they read from the settings already
		// sees the new choice.
		AppSettings.setMaskIndex(activity, item.kind);

		selectedMaskId = item.kind;
		selectedItem = item;

		if (maskChangeListener != null) {
			maskChangeListener.onMaskChanged(mask.kind, mask.resourceGroup, mask.resourceId, userSelected);
		}

		// Update related hashtag
		if(userSelected && actionListener != null) {
			if (selectedMaskId == 506) {
				if (PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("pref_mask_force_dreamlover", true)) {
					actionListener.selectFilterById(24);

					SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
					SharedPreferences.Editor editor = preferences.edit();
					editor.putBoolean("pref_mask_force_dreamlover", false);
					editor.apply();
				}

			} else if (selectedMaskId == 507) {
				if (PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("pref_mask_force_misskitten", true)) {
					actionListener.selectFilterById(24);

					SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
					SharedPreferences.Editor editor = preferences.edit();
					editor.putBoolean("pref_mask_force_misskitten", false);
					editor.apply();
				}
			}
		}

		// remove new icon when the mask is selected
		if (userSelected &&
			imageMenu != null && imageMenu.newItemIcon.getVisibility() == View.VISIBLE) {

			imageMenu.setNewItemVisible(false);
			if (newHashtags != null && isHashtagId(selectedMaskId)) {
				// The Integer cast makes this call remove(Object), so the id value is removed
				// rather than the element at that index.
				newHashtags.remove((Integer)selectedMaskId);

				AppSettings.setNewHashtags(activity, newHashtags);

				// An emptied set becomes null, matching the null-means-none rule used elsewhere.
				if(newHashtags.isEmpty()) newHashtags = null;

			} else if(newMasks != null && selectedMaskId > 0 && selectedMaskId < 10000) {

				newMasks.remove((Integer)selectedMaskId);

				SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
				if (newMasks != null && !newMasks.isEmpty()) {
					editor.putString("app_pref_new_masks", new Gson().toJson(newMasks));
				} else {
					editor.remove("app_pref_new_masks");
				}
				// commit writes synchronously, unlike the apply calls elsewhere in this class.
				editor.commit();

				if(newMasks.isEmpty()) newMasks = null;
			}
		}
	}

	/**
	 * A tap on a hashtag in the strip selects it as the mask.
	 */
	@Override
	public void onSubMenuChanged(ImageMenuView imageMenu, FilterItem item, boolean userSelected) {
		// Strip items have no list position, so -1 leaves no list row highlighted.
		selectItem(imageMenu, item, userSelected, -1);
	}

	/**
	 * Opening a strip item needs no handling here.
	 */
	@Override
	public void onSubMenuOpened(ImageMenuView imageMenu) {
	}

	/**
	 * Whether the selected item is the mask with this id and has a picture to draw.
	 */
	public boolean isMaskAvailable(int maskId) {
		return selectedItem instanceof MaskCatalog.Mask && selectedItem.kind == maskId
				&& ((MaskCatalog.Mask) selectedItem).hasResource();
	}

	/**
	 * Passing false for userSelected means neither the one-time filter links nor the badge removal
	 * run.
	 */
	public final void clearSelection() {
		selectItem(null, MaskCatalog.NONE_MASK, false, -1);
	}

	/**
	 * Rebuilds the hashtag strip on the first call, or when the hashtag revision has changed, and
	 * then restores the saved selection from pref_mask_index. The tab is switched only on the
	 * first call, so later refreshes keep whichever tab the user left open.
	 */
	public void refreshItems() {

		long currVersion = AppSettings.getHashtagRevision(activity);
		boolean bVersionChanged = (currVersion != lastSettingsVersion);

		boolean init = (hashtagItems == null);

		if (init || bVersionChanged) {

			lastSettingsVersion = currVersion;
			
			// Load hashtags
			hashtagItems= MaskCatalog.buildMaskList(activity);
			hashtagMenu.setItems(hashtagItems);

			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
			String s = preferences.getString("app_pref_new_hashtags", null);
			if (s != null && s.length() >= 0) {
				Gson gson = new Gson();
				newHashtags = gson.fromJson(s, new IntegerListTypeToken().getType());
			} else {
				newHashtags = null;
			}

			if(newHashtags != null && !newHashtags.isEmpty()) {

				// When markNewItems reports that no stored id was marked, the stored set is
				// cleared in the settings as well.
				int nNew = hashtagMenu.markNewItems(newHashtags);
				if(nNew <= 0) {
					AppSettings.setNewHashtags(activity, null);
					newHashtags = null;
				}
			} else {
				newHashtags = null;
			}
		}

		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
		int selectedId = pref.getInt("pref_mask_index", 0);
		int selectedTabId = R.id.tab_mask;

		// The loop body runs once. Each break skips the clearSelection at the end, so that call is
		// reached only for a saved id of 0. For example, a saved 0 clears the selection, while a
		// saved 5 found at index 2 selects row 2.
		do {
			if (selectedId != 0) {
				if (selectedId > 0 && selectedId < 10000) {
					selectedTabId = R.id.tab_mask;

					int pos = -1;

					// Linear search by kind. A saved mask that is no longer in the list leaves pos
					// at -1, and the selection is then cleared.
					for(int i = 0; i < maskAdapter.items.length; ++i) {
						if(maskAdapter.items[i].kind == selectedId) {
							pos = i;
							break;
						}
					}

					if (pos >= 0) {
						// The holder is found only for a row currently laid out. Its view is
						// passed along so that selectItem can work on the row directly.
						MaskListAdapter.MaskViewHolder holder = (MaskListAdapter.MaskViewHolder)maskRecyclerView.findViewHolderForAdapterPosition(pos);
						// If no holder comes back for pos, the item is restored without its view;
						// the adapter marks its row when the row is bound.
						if (holder != null) {
							ImageMenuView imageMenu = holder.menuView;
							selectItem(imageMenu, (pos >= 0) ? maskAdapter.items[pos] : null, false, pos);

						} else {
							selectItem(null, maskAdapter.items[pos], false, pos);
						}

					} else {
						clearSelection();
					}

					break;

				} else if (isHashtagId(selectedId)) {
					// For a hashtag, the strip selects the item itself and returns its view. A
					// saved hashtag missing from the rebuilt strip returns null, which clears the
					// selection.
					selectedTabId = R.id.tab_hashtag;

					FilterItem hashtag = findById(hashtagItems, selectedId);
					ImageMenuView imageMenu = hashtagMenu.selectItem(hashtag);
					if (imageMenu != null) {
						scheduleContainerUpdate(hashtagMenu, imageMenu);
					} else {
						clearSelection();
					}
				}

				break;
			}

			clearSelection();

		} while(false);

		if(init) {
			selectTab(selectedTabId);
		}
	}

	@Override
	public View getAnchorView() {
		// Looked up on each call rather than cached. The hint uses its height to place the message
		// box.
		return view.findViewById(R.id.submenu_mask);
	}

	/**
	 * Shows the add-hashtag tip only while the badge is visible and the tip's own countdown stays
	 * at 0 or above after being lowered. A stored count of n shows the tip n times.
	 */
	public void showNewHashtagHint() {

		// Show Help TIP for Adding new hashtag
		View view = this.view.findViewById(R.id.hashtag_setting_new_indicator);
		if(view != null && view.getVisibility() == View.VISIBLE) {
			int count = AppSettings.getHashtagMessageboxCountdown(activity) - 1;
			if (count >= 0) {
				SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
				SharedPreferences.Editor editor = preferences.edit();
				editor.putInt("pref_show_hashtag_messagebox_countdown", count);
				editor.apply();

				if(messageBox != null) {

					View toolView = getAnchorView();
					if (toolView != null) {
						messageBox.showMessageBox(R.string.message_box_add_hashtag, toolView.getHeight());
					}
				}
			}
		}		
	}

	@Override
	public void setVisibilityImmediate(boolean makeVisible) {
		super.setVisibilityImmediate(makeVisible);

		// The add button is visible only on the hashtag tab, so the hint is offered again only
		// when the panel opens on that tab.
		if(makeVisible) {
			if (addHashtagButton != null && addHashtagButton.getVisibility() == View.VISIBLE) {
				showNewHashtagHint();
			}
		}
	}

	public boolean isHashtagId(int itemKind) {
		// Any kind of 10000 or more counts as a hashtag. Negative ids are neither a hashtag nor a
		// list mask.
		return itemKind >= 10000;
	}

	/**
	 * Any id other than tab_mask selects the hashtag tab. The strip becomes INVISIBLE and keeps
	 * its space, while the add button is GONE.
	 */
	public void selectTab(int tabId) {
		if (tabId == R.id.tab_mask) {
			maskTab.setSelected(true);
			hashtagTab.setSelected(false);
			hashtagMenu.setVisibility(View.INVISIBLE);
			addHashtagButton.setVisibility(View.GONE);

		} else {
			maskTab.setSelected(false);
			hashtagTab.setSelected(true);
			hashtagMenu.setVisibility(View.VISIBLE);
			addHashtagButton.setVisibility(View.VISIBLE);
		}
	}
}
