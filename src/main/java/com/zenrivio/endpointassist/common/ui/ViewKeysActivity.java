/*
 * Screen that lists stored entries grouped by command handler and lets the user delete entries
 * from a context menu. onCreate gets the security context and secure store, loads the displayable
 * handlers and binds an EntryListAdapter to the list view; onResume, and a child result asking for
 * a refresh, rebuild the rows through refreshList. Each handler with items contributes one
 * HandlerItem header followed by its Item entries. Long-pressing an entry finds the handler whose
 * isHandlerForIntent accepts the entry's id; only an active handler offers delete, which is
 * confirmed in an alert whose OK button goes to ViewKeysDeleteListener.
 */
package com.zenrivio.endpointassist.common.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrivio.endpointassist.common.DrawableResources;
import com.zenrivio.endpointassist.common.ResourceIds;
import com.zenrivio.endpointassist.common.ResourceLayouts;
import com.zenrivio.endpointassist.common.ResourceMenus;
import com.zenrivio.endpointassist.common.StringResources;
import com.zenrivio.endpointassist.common.auth.Authenticator;
import com.zenrivio.endpointassist.common.datastore.CredentialLabelComparator;
import com.zenrivio.endpointassist.common.datastore.DataEntry;
import com.zenrivio.endpointassist.common.datastore.HandlerItem;
import com.zenrivio.endpointassist.common.datastore.Item;
import com.zenrivio.endpointassist.common.datastore.ItemType;
import com.zenrivio.endpointassist.common.exception.ErrorCodeException;
import com.zenrivio.endpointassist.common.handlers.HandlerInfo;
import com.zenrivio.endpointassist.common.handlers.HandlerRegistry;
import com.zenrivio.endpointassist.common.handlers.ICommandHandler;
import com.zenrivio.endpointassist.common.secure.SecureStore;
import com.zenrivio.endpointassist.common.security.SecurityContextApi;
import com.zenrivio.endpointassist.common.ui.adapter.EntryListAdapter;
import com.zenrivio.endpointassist.common.utils.AppComponents;
import com.zenrivio.endpointassist.common.utils.DialogHelper;
import com.zenrivio.endpointassist.common.utils.NullChecks;
import com.zenrivio.endpointassist.common.utils.ThemeHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ViewKeysActivity extends BaseActivity {
	/**
	 * Displayable handlers from the registry, loaded once in onCreate and walked by buildKeyItems
	 * and by both context menu methods.
	 */
	List handlers;
	/**
	 * Handler matched to the entry last long-pressed; set in onCreateContextMenu and again in
	 * onContextItemSelected, null when no handler matches.
	 */
	ICommandHandler selectedHandler;
	
	private SecurityContextApi securityContext;
	/**
	 * Secure settings; onResume reads the forced password change flag from them.
	 */
	private SecureStore settings;
	/**
	 * Rows shown in the list, headers and entries in display order; refreshList replaces this list
	 * on each rebuild.
	 */
	private List keyItems;
	/**
	 * Adapter bound to the list view; refreshList clears it and adds the rebuilt rows.
	 */
	private ArrayAdapter adapter;

	/**
	 * Appends to keyItems, so callers must empty it first. Handlers whose listItems is null or
	 * empty add nothing. Example: a handler with three items adds its header with 3 set as the
	 * format argument, then those items sorted in place with CredentialLabelComparator; any entry
	 * that is not an Item is skipped even though it was counted.
	 */
	private void buildKeyItems() throws ErrorCodeException {
		for (ICommandHandler handler : (List<ICommandHandler>) handlers) {
			List items = handler.listItems();
			if (items != null && items.size() > 0) {
				HandlerInfo info = handler.getHandlerInfo();

				// First insert the HandlerItem that represents fields for this
				// handler
				info.setFormatArg(items.size());
				keyItems.add(new HandlerItem(info));

				// Add the actual data items
				Collections.sort(items, new CredentialLabelComparator());
				for (DataEntry entry : (List<DataEntry>) items) {
					if (entry instanceof Item) {
						keyItems.add((Item) entry);
					}
				}
			}
		}
	}

	/**
	 * Hides the list and shows the empty-text view in its place.
	 */
	private void showEmptyState() {
		ListView lView = findViewById(ResourceIds.list_view);
		TextView emptyTv = findViewById(ResourceIds.empty_text);

		lView.setVisibility(View.GONE);
		emptyTv.setVisibility(View.VISIBLE);
	}

	/**
	 * This method is called explicitly whenever the keys might have changed.
	 * Right now it's invoked on resume and when a refresh is requested.
	 * 
	 * @throws ErrorCodeException
	 */
	public void refreshList() throws ErrorCodeException {
		//First clear the adapter and keyItems
		adapter.clear();
		
		// The old rows are cleared before the list is replaced with a new empty one.
		keyItems.clear();
		
		//Re-allocate with new items
		keyItems = new ArrayList(3);
		// Runs on the new empty list because buildKeyItems only appends.
		buildKeyItems();
		
		//Add all to adapter, and update
		adapter.addAll(keyItems);
		
		// With rows, the list is shown and the empty text hidden; with none, showEmptyState swaps
		// them.
		if (keyItems.size() > 0) {
			findViewById(ResourceIds.list_view).setVisibility(View.VISIBLE);
			findViewById(ResourceIds.empty_text).setVisibility(View.GONE);
			adapter.notifyDataSetChanged();
		} else {
			showEmptyState();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(AppComponents.logTag, "Inside onActivityResult");
		
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK for firstCode with refreshRequired true triggers a rebuild; a failed
		// refresh is logged and shown as a toast, and the screen stays open.
		if (requestCode == AppComponents.firstCode
				&& resultCode == Activity.RESULT_OK) {

			if (data.hasExtra("refreshRequired")) {
				boolean ref = data.getExtras().getBoolean("refreshRequired");
				if (ref) {
					try {
						refreshList();
					} catch (ErrorCodeException e) {
						Log.e(AppComponents.logTag,
								"Unable to create required objects for displaying list", e);
						DialogHelper.showToast(StringResources.error_generic, this, false);
					}
				}
			}
		}

	}

	/**
	 * Handles the delete choice from the context menu and passes other items to the superclass.
	 * The handler is looked up again here, not taken from onCreateContextMenu.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();

		if (item.getItemId() == ResourceIds.delete_system) {
			ListView lView = findViewById(ResourceIds.list_view);
			Item selectedItem = (Item) lView.getItemAtPosition(info.position);
			
			

			// Only entries whose type equals LIST_ITEM's ordinal and that are DataEntry instances
			// can be deleted; any other row gets the delete error toast.
			if (selectedItem.getType() == ItemType.LIST_ITEM.ordinal()
					&& (selectedItem instanceof DataEntry)) {
				DataEntry selectedEntry = (DataEntry) selectedItem;

				this.selectedHandler = null;
				for (ICommandHandler handler : (List<ICommandHandler>) handlers) {
					if (handler.isHandlerForIntent(selectedEntry.getId())) {
						this.selectedHandler = handler;
						break;
					}
				}

				// No matching handler gets a blocking error dialog instead of the confirmation
				// alert.
				if (this.selectedHandler == null) {
					DialogHelper.showBlockingDialog(
							getString(StringResources.error_handler_not_found), this, true);
					return true;
				}
				
				//If the handler is not active, skip the delete alert
				if(!this.selectedHandler.isActive()) {
					return true;
				}

				AlertDialog.Builder alert = new AlertDialog.Builder(this, ThemeHelper.getDialogThemeId());
				alert.setTitle(getString(StringResources.app_name));
				alert.setIcon(DrawableResources.ic_launcher);
				// The confirmation text is the string resource whose id comes from the handler
				// info's getPriority, formatted with the entry's title.
				alert.setMessage(getString(this.selectedHandler
						.getHandlerInfo().getPriority(), selectedEntry
						.getTitle()));

				// Cancel goes to ViewKeysDismissListener, and OK goes to ViewKeysDeleteListener
				// with the chosen entry.
				alert.setNegativeButton(getString(StringResources.cancelLbl), new ViewKeysDismissListener(this));

				alert.setPositiveButton(getString(StringResources.okLbl), new ViewKeysDeleteListener(this, selectedEntry));

				AlertDialog dialog = alert.create();
				dialog.show();
			} else {
				DialogHelper.showToast(StringResources.error_delete_entry, getBaseContext(), false);
			}

			// The item counts as consumed in every branch above, including a missing or inactive
			// handler.
			return true;
		} else {
			return super.onContextItemSelected(item);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(ResourceLayouts.activity_view_keys_layout);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		try {
			AppComponents components = AppComponents.getInstance(this);
			securityContext = components.getSecurityContext();
			settings = components.getSecureStore();
			// Without either object the user is sent back to login and setup stops here.
			if (NullChecks.anyNull(securityContext, settings)) {
				redirectToLogin();
				return;
			}
			
			this.handlers = new HandlerRegistry(securityContext).getDisplayableHandlers();

			// Set up list view and register it for context menu.
			keyItems = new ArrayList(0);
			adapter = new EntryListAdapter(this, ResourceLayouts.keylist_adapter_row_layout, keyItems, ResourceLayouts.keylist_adapter_row_header_layout);
			
			ListView listView = findViewById(ResourceIds.list_view);
			// If the layout has no list view, the screen ends with RESULT_CANCELED.
			if (NullChecks.isNotNull(listView)) {
				registerForContextMenu(listView);
				listView.setAdapter(adapter);
				listView.setOnItemClickListener(new ViewKeysItemClickListener(this));
			} else {
				setResult(Activity.RESULT_CANCELED, getResultIntent());
				finish();
			}
		} catch (ErrorCodeException e) {
			Log.e(AppComponents.logTag, "Unable to create required objects for displaying list", e);
			DialogHelper.showToast(StringResources.error_generic, this, false);
			redirectToLogin();
		}
	}

	/**
	 * Builds the long-press menu. For a deletable entry it stores the matching handler in
	 * selectedHandler and inflates view_keys when that handler is active, or view_keys_no_delete
	 * otherwise; header rows get no menu items.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		ListView lView = findViewById(ResourceIds.list_view);
		Item selectedItem = (Item) lView.getItemAtPosition(info.position);

		if (selectedItem.getType() == ItemType.LIST_ITEM.ordinal()
				&& (selectedItem instanceof DataEntry)) {
			DataEntry selectedEntry = (DataEntry) selectedItem;
			this.selectedHandler = null;

			for (ICommandHandler handler : (List<ICommandHandler>) handlers) {
				if (handler.isHandlerForIntent(selectedEntry.getId())) {
					this.selectedHandler = handler;
					break;
				}
			}

			if (this.selectedHandler != null && this.selectedHandler.isActive()) {
				MenuInflater inflater = getMenuInflater();
				inflater.inflate(ResourceMenus.view_keys, menu);
			} else {
				MenuInflater inflater = getMenuInflater();
				inflater.inflate(ResourceMenus.view_keys_no_delete, menu);
			}

		}
	}

	/**
	 * Finishes the screen when the stored ForceChangePassword setting equals
	 * Authenticator.DEFAULT_VALUE; finish does not end this method, so refreshList still runs.
	 * Errors reading the setting or rebuilding the rows are only logged.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		Integer forceItemFlag;
		try {
			forceItemFlag = settings.getInteger("Authentication", "ForceChangePassword");
			Log.d(AppComponents.logTag, "forceItemFlag: " + forceItemFlag);
			if(forceItemFlag != null && forceItemFlag.equals(Authenticator.DEFAULT_VALUE)) {
				finish();
			}
			this.refreshList();
		} catch (ErrorCodeException e) {
			Log.e(AppComponents.logTag, "Error reloading key data", e);
		}
	}
}
