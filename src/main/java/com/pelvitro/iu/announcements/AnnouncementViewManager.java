/*
 * Shows one announcement row. The holder is an anonymous BaseViewHolder that, on each bind, sets
 * the title and date and turns web addresses in the message into links. Each link is then rewired
 * so that a tap calls item.onLinkClicked with its URL instead of opening it directly.
 */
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
 * An announcement: title, date and message; a tapped link of the message goes to the item.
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
        return new BaseViewHolder<AnnouncementItem>(inflater.inflate(R.layout.announcements_item, parent, false)) {
            // new Date reads item.getDate() as milliseconds since the epoch, and the result is
            // formatted as a medium date with a short time in the default locale.
            @Override
            public void bind(@Nonnull AnnouncementItem item) {
                ((TextView) itemView.findViewById(R.id.announcements_item_title)).setText(item.getTitle());
                ((TextView) itemView.findViewById(R.id.announcements_item_date)).setText(
                        DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(new Date(item.getDate())));
                final SpannableString text = new SpannableString(item.getMessage());
                // Linkify adds URLSpan objects only for web addresses it finds in the text, so a
                // message with none leaves the loop below with nothing to do.
                Linkify.addLinks(text, Linkify.WEB_URLS);
                for (URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
                    final String url = span.getURL();
                    // Start and end are read before removeSpan, since a detached span has no
                    // position. The ClickableSpan then covers the same range.
                    final int start = text.getSpanStart(span);
                    final int end = text.getSpanEnd(span);
                    text.removeSpan(span);
                    text.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(@Nonnull View widget) {
                            item.onLinkClicked(url);
                        }
                    }, start, end, 0);
                }
                final TextView message = itemView.findViewById(R.id.announcements_item_message);
                message.setText(text);
                // LinkMovementMethod routes taps on the text to the ClickableSpans; without it the
                // links show but do nothing.
                message.setMovementMethod(LinkMovementMethod.getInstance());
            }
        };
    }
}
