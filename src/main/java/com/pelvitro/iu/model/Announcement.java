/*
 * Holds one announcement as an immutable, serializable value made of a title, a message and a
 * date, all declared non-null. Two announcements are equal only when all three fields are equal.
 * hashCode is built from the same three fields, so equal instances hash alike and can serve as set
 * members or map keys.
 */
package com.pelvitro.iu.model;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

import java.io.Serializable;

import javax.annotation.Nonnull;

public class Announcement implements Serializable {
    @Nonnull private final String title;
    @Nonnull private final String message;
    @Nonnull private final Long date;

    /**
     * Stores the arguments as given; the non-null annotations are not checked at run time here.
     */
    public Announcement(@Nonnull String title, @Nonnull String message, @Nonnull Long date) {
        this.title = title;
        this.message = message;
        this.date = date;
    }

    @Nonnull
    public String title() {
        return title;
    }

    @Nonnull
    public String message() {
        return message;
    }

    @Nonnull
    public Long date() {
        return date;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("title", title)
                .add("message", message)
                .add("date", date)
                .toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Announcement)) return false;
        Announcement that = (Announcement) o;
        return Objects.equal(this.title, that.title) &&
                Objects.equal(this.message, that.message) &&
                Objects.equal(this.date, that.date);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(title, message, date);
    }
}
