/*
 * Drives the share panel, which has up to four share buttons plus an overflow list, each bound to
 * a share target item. The constructor orders the targets by a stored list of kinds, keeps only
 * those for which ShareIntents builds an intent that some installed activity can handle, and lays
 * them onto the buttons. A button tap comes through onMenuClick to the same onSubMenuChanged used
 * by the overflow list. Kind 100 is the overflow button and opens the list, while any other kind
 * prepares a content URI for the current photo through the host PhotoViewFragment and starts that
 * target's share intent.
 */
package app.filter.menu;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import androidx.core.content.FileProvider;

import colory.halloween.selfie.live.camera.R;

import com.sellatia.camera.main.AppSettings;
import com.sellatia.camera.main.ui.submenu.ImageMenuView;
import com.sellatia.camera.main.ui.submenu.SubMenuContainer;

import app.filter.catalog.ShareTargets;
import app.exif.ExifData;
import app.util.ImageUtil;
import app.nativeads.PanelVisibilityListener;
import app.nativeads.PhotoViewFragment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class SnsController extends BaseMenuController implements SubMenuChangeListener, ImageMenuView.OnMenuClickListener {
    @Override
    public void onSubMenuOpened(ImageMenuView itemGroup) {
        // nothing to do
    }

    @Override
    public void onSubMenuChanged(ImageMenuView itemGroup, FilterItem item, boolean fromTouch) {
        Log.d("SnsController", "onSubMenuChanged()");
        if (item == null) {
            return;
        }
        // Kind 100 is the more item created in the constructor; it opens the panel at once instead
        // of sharing.
        if (item.kind == 100) {
            setVisibilityImmediate(true);
        } else {
            String error;
            if (shareListener != null) {
                boolean ready = true;
                // shareListener must be a PanelVisibilityListener; its host fragment holds the
                // photo's URIs, its JPEG bytes and the pending share URI.
                PhotoViewFragment host = ((PanelVisibilityListener) shareListener).host;
                // The labelled block lets the saved-file path break out early and skip the
                // temporary-file export.
                prepare:
                {
                    // Sharing only proceeds while the host's share button is visible; otherwise
                    // ready becomes false.
                    if (host.shareButton.getVisibility() == View.VISIBLE) {
                        // reuse the saved file unless there are unsaved changes
                        if (!host.shareButton.isEnabled() || !host.saveMode) {
                            Uri savedUri = host.imageUri;
                            if (savedUri != null) {
                                host.pendingUri = savedUri;
                                break prepare;
                            }
                        }
                        // Otherwise the JPEG bytes are saved with the source image's EXIF under
                        // one fixed name in the external cache directory and exposed through the
                        // FileProvider authority packageName + ".fileprovider".
                        File file = new File(host.activity.getExternalCacheDir(), "share-temp.jpg");
                        ExifData exif = new ExifData();
                        try {
                            exif.read(ImageUtil.getImageFile(host.activity, host.sourceUri).getAbsolutePath());
                            exif.save(host.jpegData, file.getAbsolutePath());
                            host.pendingUri = FileProvider.getUriForFile(host.getContext(),
                                    host.getActivity().getApplicationContext().getPackageName() + ".fileprovider", file);
                        } catch (IOException e) {
                            e.printStackTrace();
                            ready = false;
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                            ready = false;
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                            ready = false;
                        }
                    } else {
                        ready = false;
                    }
                }
                if (ready) {
                    Uri shareUri = ((PanelVisibilityListener) shareListener).host.pendingUri;
                    if (shareUri != null) {
                        // A null intent starts nothing, yet the method still returns without
                        // logging.
                        Intent intent = ShareIntents.createShareIntent(activity, item.kind, shareUri);
                        if (intent != null) {
                            activity.startActivity(intent);
                        }
                        return;
                    }
                    error = "share uri is null";
                } else {
                    error = "failed to ready to share";
                }
            } else {
                error = "failed to ready to share";
            }
            Log.e("SnsController", error);
        }
    }

    /**
     * Direct button taps reuse the list-selection path, always as a touch.
     */
    @Override
    public void onMenuClick(ImageMenuView v, FilterItem item) {
        onSubMenuChanged(v, item, true);
    }

    @Override
    public View getAnchorView() {
        return view.findViewById(R.id.submenu_sns);
    }

    /**
     * Binds one of the fixed buttons to an item, with this controller as its click listener, and
     * shows it; a missing button id is skipped and null is returned.
     */
    public final ImageMenuView setupShareButton(int buttonId, FilterItem item) {
        final ImageMenuView button = (ImageMenuView) view.findViewById(buttonId);
        if (button != null) {
            button.setItem(item);
            button.setOnMenuClickedListener(this);
            button.setVisibility(View.VISIBLE);
        }
        return button;
    }

    public SnsController(Activity activity, View view) {
        super(activity, view);
        if (submenuContainer == null) {
            submenuContainer = (SubMenuContainer) this.view.findViewById(R.id.sns_container);
            submenuContainer.setOnSubMenuChangedListener(this);
        }
        FilterItem[] sortedItems = null;
        {
            ArrayList<Integer> sns = new ArrayList<>();
            // The stored order is a space-separated list of target kinds; the default is all
            // shareTargets joined in their built-in order.
            String sortingKey = AppSettings.getPhotoSnsList(this.activity, ShareIntents.joinIds(shareTargets));
            if (sortingKey != null && sortingKey.length() > 0) {
                String[] snsIds = sortingKey.split(" ");
                for (String id : snsIds) {
                    sns.add(Integer.parseInt(id));
                }
            }
            // A stored list is used only when its length equals the number of targets and every
            // kind in it matches a target; for example, with 6 targets a stored list of 5 kinds is
            // dropped, the default order is written back, and a clone of shareTargets is used.
            sortedItems =
                    sns.size() == shareTargets.length ?
                            new FilterItem[sns.size()] : shareTargets.clone();
            if (sns.size() == shareTargets.length) {
                for (int i = 0; i < sns.size(); i++) {
                    int needle = sns.get(i);
                    boolean found = false;
                    for (int j = 0; j < shareTargets.length; j++) {
                        if (needle == shareTargets[j].kind) {
                            sortedItems[i] = shareTargets[j];
                            found = true;
                            break;
                        }
                    }
                    // One unknown kind discards the whole stored order and resets it, even if
                    // earlier slots were already filled.
                    if (!found) {
                        Log.e("SnsController", "could not find the SNS item for sorting");
                        AppSettings.setPhotoSnsList(this.activity, ShareIntents.joinIds(shareTargets));
                        sortedItems = shareTargets.clone();
                        break;
                    }
                }
            } else {
                AppSettings.setPhotoSnsList(this.activity, ShareIntents.joinIds(shareTargets));
            }
            this.sortedItems = sortedItems;
        }
        {
            ArrayList<FilterItem> available = new ArrayList<>();
            for (FilterItem item : this.sortedItems) {
                Intent intent = ShareIntents.createShareIntent(this.activity, item.kind, null);
                // A target counts as installed when ShareIntents returns an intent for it and at
                // least one activity resolves that intent with MATCH_DEFAULT_ONLY.
                boolean installedSns = intent != null && this.activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
                if (installedSns) {
                    available.add(item);
                }
            }
            // Buttons 1 to 3 take the first three available targets; button 4 takes the fourth
            // when exactly four exist, or becomes the more item when there are more.
            final int limit = 4;
            FilterItem[] showAllItems = null;
            if (!available.isEmpty()) {
                FilterItem[] avaiableSnsList = new FilterItem[available.size()];
                available.toArray(avaiableSnsList);
                int numberOfButtons = avaiableSnsList.length;
                if (numberOfButtons >= 1) {
                    setupShareButton(R.id.btn_share1, avaiableSnsList[0]);
                }
                if (numberOfButtons >= 2) {
                    setupShareButton(R.id.btn_share2, avaiableSnsList[1]);
                }
                if (numberOfButtons >= 3) {
                    setupShareButton(R.id.btn_share3, avaiableSnsList[2]);
                }
                if (numberOfButtons == limit) {
                    setupShareButton(R.id.btn_share4, avaiableSnsList[3]);
                } else if (numberOfButtons > limit) {
                    setupShareButton(R.id.btn_share4, new FilterItem(100, R.drawable.ic_more));
                    // The overflow list starts at the fourth target, so its size is count - limit
                    // + 1; for example 6 available targets fill it with targets 3, 4 and 5
                    // (zero-based), three entries.
                    showAllItems = new FilterItem[numberOfButtons - limit + 1];
                    for (int i = limit - 1; i < numberOfButtons; i++) {
                        showAllItems[i - limit + 1] = avaiableSnsList[i];
                    }
                }
                // With four or fewer targets, showAllItems stays null and is passed as is; with
                // none available, the list is never set.
                submenuContainer.setItems(showAllItems);
            }
        }
        View anchorCloseTrigger = getAnchorView().findViewById(R.id.btn_submenu_close);
        bindShowHideClicks(null, anchorCloseTrigger);
    }

    /**
     * Must be a PanelVisibilityListener for sharing to work; when null, every share attempt logs
     * an error.
     */
    public MenuPanelListener shareListener;
    public SubMenuContainer submenuContainer;

    public static final FilterItem[] shareTargets = ShareTargets.SHARE_TARGETS;
    /**
     * The ordered targets, before filtering for installed apps.
     */
    public FilterItem[] sortedItems = null;
}
