package com.pelvitro.iu.announcements;

import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.appunite.rx.android.adapter.BaseAdapterItem;
import com.appunite.rx.android.adapter.ViewHolderManager;
import com.pelvitro.iu.R;

import java.text.DateFormat;
import java.util.Date;

import javax.annotation.Nonnull;
import javax.inject.Inject;

/**
 * A ViewHolderManager for one announcement: title, date and message; a tapped link in the message
 * goes to the item.
 */
public class AnnouncementViewManager implements ViewHolderManager {

    @Inject
    public AnnouncementViewManager() {
    }

    @Override
    public boolean matches(@Nonnull BaseAdapterItem item) {
        return item instanceof AnnouncementItem;
    }

    @Nonnull
    @Override
    public BaseViewHolder createViewHolder(@Nonnull ViewGroup parent, @Nonnull LayoutInflater inflater) {
        return new Holder(inflater.inflate(R.layout.announcements_item, parent, false));
    }

    public class Holder extends BaseViewHolder<AnnouncementItem> {
        @Nonnull
        private final TextView title;
        @Nonnull
        private final TextView date;
        @Nonnull
        private final TextView message;

        public Holder(@Nonnull View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.announcements_item_title);
            date = (TextView) itemView.findViewById(R.id.announcements_item_date);
            message = (TextView) itemView.findViewById(R.id.announcements_item_message);
            message.setMovementMethod(LinkMovementMethod.getInstance());
        }

        @Override
        public void bind(@Nonnull final AnnouncementItem item) {
            title.setText(item.getTitle());
            date.setText(DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT)
                    .format(new Date(item.getDate())));

            // Each web link of the message is handed to the item instead of opening by itself.
            final SpannableString text = new SpannableString(item.getMessage());
            Linkify.addLinks(text, Linkify.WEB_URLS);
            for (URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
                final String url = span.getURL();
                final int start = text.getSpanStart(span);
                final int end = text.getSpanEnd(span);
                text.removeSpan(span);
                text.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@Nonnull View widget) {
                        item.clickObservable(url);
                    }
                }, start, end, 0);
            }
            message.setText(text);
        }
    }
}
