/*
 * Opens a list entry when it is tapped. Header rows and non-entry items are ignored, and the
 * activity's handlers are searched in order for the first that accepts the entry's id, which then
 * displays it.
 */
package com.zenrivio.endpointassist.common.ui;

import android.view.View;
import android.widget.AdapterView;

import com.zenrivio.endpointassist.common.StringResources;
import com.zenrivio.endpointassist.common.datastore.DataEntry;
import com.zenrivio.endpointassist.common.datastore.Item;
import com.zenrivio.endpointassist.common.datastore.ItemType;
import com.zenrivio.endpointassist.common.handlers.ICommandHandler;
import com.zenrivio.endpointassist.common.utils.DialogHelper;

/**
 * Item click listener for the List
 */
class ViewKeysItemClickListener implements AdapterView.OnItemClickListener {
    final ViewKeysActivity activity;

    ViewKeysItemClickListener(ViewKeysActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view,
                            int position, long id) {
        Item selectedItem = (Item) parent.getItemAtPosition(position);
        // Only LIST_ITEM rows that are DataEntry instances are handled; other rows, such as
        // handler headers, do nothing.
        if (selectedItem!=null && selectedItem.getType() == ItemType.LIST_ITEM.ordinal() && selectedItem instanceof DataEntry) {
            DataEntry de = (DataEntry) selectedItem;
            boolean displayDone = false;

            for (ICommandHandler handler : (java.util.List<ICommandHandler>) activity.handlers) {

                if (handler.isHandlerForIntent(de.getId())) {

                    try {
                        handler.display(de.getId(), activity);
                        displayDone = true;
                    } catch (Exception ex) {
                        DialogHelper.showToast(StringResources.error_generic, activity.getBaseContext(), false);
                    }
                    // The loop stops at the first matching handler even when display throws, so a
                    // failed display shows the error toast and then the not-found message, since
                    // displayDone stays false.
                    break;

                }
            }
            if (!displayDone) {
                DialogHelper.showMessage(StringResources.error_display_handler_not_found, activity);
            }

        }
    }
}
