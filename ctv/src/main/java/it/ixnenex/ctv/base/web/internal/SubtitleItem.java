/*
 * Subtitle description that Gson reads through AutoValue_SubtitleItem; url is mandatory, while
 * mime type, language and selection flag are optional.
 */
package it.ixnenex.ctv.base.web.internal;

import androidx.annotation.Nullable;

import it.ixnenex.ctv.base.web.annotation.AutoGson;

@AutoGson
public abstract class SubtitleItem {
    public abstract String url();

    @Nullable
    public abstract String mimeType();

    @Nullable
    public abstract String language();

    @Nullable
    public abstract Integer selectionFlag();
}
