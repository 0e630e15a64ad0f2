/*
 * Shows the message row of the alert choice list. It claims only AlertMessageItem rows and
 * inflates alert_message_item for them, and its holder copies the item's message into the
 * alert_message text view on each bind.
 */
package com.pelvitro.iu.alert;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.appunite.rx.android.adapter.BaseAdapterItem;
import com.appunite.rx.android.adapter.ViewHolderManager;
import com.pelvitro.iu.R;

import javax.annotation.Nonnull;
import javax.inject.Inject;

/**
 * The message row above the choices.
 */
public class AlertMessageViewManager implements ViewHolderManager {

    @Inject
    public AlertMessageViewManager() {
    }

    @Override
    public boolean matches(@Nonnull BaseAdapterItem item) {
        return item instanceof AlertMessageItem;
    }

    @Nonnull
    @Override
    public BaseViewHolder createViewHolder(@Nonnull ViewGroup parent, @Nonnull LayoutInflater inflater) {
        // attachToRoot is false because the list attaches the row itself; the parent is passed
        // only so that the layout's size parameters apply.
        return new Holder(inflater.inflate(R.layout.alert_message_item, parent, false));
    }

    public class Holder extends BaseViewHolder<AlertMessageItem> {
        @Nonnull
        private final TextView message;

        public Holder(@Nonnull View itemView) {
            super(itemView);
            message = itemView.findViewById(R.id.alert_message);
        }

        @Override
        public void bind(@Nonnull AlertMessageItem item) {
            message.setText(item.getMessage());
        }
    }
}
