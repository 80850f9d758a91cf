/*
 * Builds the three sections of a document info view from the document's PDF metadata, page count
 * and file size, writes edited fields back into that metadata, and saves the document on request.
 * loadSections runs buildSections on a background scheduler and emits the finished list.
 * applyField changes only the in-memory metadata, one item at a time, so edits reach the file only
 * when saveChanges later runs saveIfModified. Once the save completes, notifySaved tells each
 * registered save listener on the main thread. Listeners are added and removed through
 * addSaveListener and removeSaveListener.
 */
package com.pspdfkit.framework;

import android.content.Context;
import android.text.format.Formatter;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.os.ConfigurationCompat;

import com.pspdfkit.R;
import com.pspdfkit.document.metadata.DocumentPdfMetadata;
import com.pspdfkit.framework.ChangeInfo.ChangeType;
import com.pspdfkit.framework.DocumentInfoItem.DocumentInfoType;
import com.pspdfkit.framework.utilities.CommonUtils;
import com.pspdfkit.framework.utilities.ListenerList;
import com.pspdfkit.ui.documentinfo.OnDocumentInfoViewSaveListener;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class DocumentInfoPresenter implements DocumentInfoController2 {

    /**
     * Read by notifySaved on the main thread after each successful save.
     */
    private final ListenerList<OnDocumentInfoViewSaveListener> saveListeners = new ListenerList<>();
    private final Context context;

    private final InternalDocument document;

    public DocumentInfoPresenter(final Context context, final InternalDocument document) {
        this.context = context;
        this.document = document;
    }

    /**
     * Returns the sections in a fixed order: content (title, author, subject, keywords), changes
     * (creation and modification date, creator, producer), then size (page count, file size).
     * Objects.toString(..., "") turns null metadata strings into empty values. The trailing
     * boolean is true only for the four content items, which are the same four types that
     * applyField writes back. Any exception from the document or metadata propagates, and
     * loadSections delivers it as the Single's error.
     */
    private List<ChangeInfo> buildSections() throws Exception {

        final ArrayList<DocumentInfoItem> contentItems = new ArrayList<>();
        contentItems.add(new DocumentInfoItem(
            DocumentInfoType.TITLE,
            context.getString(R.string.pspdf__document_info_title),
            Objects.toString(document.getPdfMetadata().getTitle(), ""), true));
        contentItems.add(new DocumentInfoItem(
            DocumentInfoType.AUTHOR,
            context.getString(R.string.pspdf__document_info_author),
            Objects.toString(document.getPdfMetadata().getAuthor(), ""), true));
        contentItems.add(new DocumentInfoItem(
            DocumentInfoType.SUBJECT,
            context.getString(R.string.pspdf__document_info_subject),
            Objects.toString(document.getPdfMetadata().getSubject(), ""), true));

        // Joins keywords with ", " and no trailing separator, so [pdf, report] becomes "pdf,
        // report"; a null or empty list gives "".
        final StringBuilder keywords = new StringBuilder();
        List<String> k = document.getPdfMetadata().getKeywords();
        if (k != null) {
            for (int p = 0; p < k.size(); p++) {
                keywords.append(k.get(p));
                if (p < k.size() - 1) {
                    keywords.append(", ");
                }
            }
        }
        contentItems.add(new DocumentInfoItem(
            DocumentInfoType.KEYWORDS,
            context.getString(R.string.pspdf__document_info_keywords),
            keywords.toString(), true));

        final ChangeInfo content = new ChangeInfo(
            ChangeType.CONTENT,
            context.getString(R.string.pspdf__document_info_content),
            R.drawable.pspdf__ic_outline,
            contentItems);

        final ArrayList<DocumentInfoItem> changeItems = new ArrayList<>();
        changeItems.add(new DocumentInfoItem(
            DocumentInfoType.CREATION_DATE,
            context.getString(R.string.pspdf__document_info_creation_date),
            formatDate(document.getPdfMetadata().getCreationDate()), false));
        changeItems.add(new DocumentInfoItem(
            DocumentInfoType.MODIFICATION_DATE,
            context.getString(R.string.pspdf__document_info_mod_date),
            formatDate(document.getPdfMetadata().getModificationDate()), false));
        changeItems.add(new DocumentInfoItem(
            DocumentInfoType.CREATOR,
            context.getString(R.string.pspdf__document_info_content_creator),
            Objects.toString(document.getPdfMetadata().getCreator(), ""), false));
        changeItems.add(new DocumentInfoItem(
            DocumentInfoType.PRODUCER,
            context.getString(R.string.pspdf__document_info_producer),
            Objects.toString(document.getPdfMetadata().getProducer(), ""), false));

        final ChangeInfo changes = new ChangeInfo(
            ChangeType.CHANGES,
            context.getString(R.string.pspdf__document_info_changes),
            R.drawable.pspdf__ic_info,
            changeItems);

        final ArrayList<DocumentInfoItem> size = new ArrayList<>();
        size.add(new DocumentInfoItem(
            DocumentInfoType.NUMBER_OF_PAGES,
            context.getString(R.string.pspdf__document_info_number_pf_pages),
            Objects.toString(document.getPageCount()), false));

        // Raw byte count of the document source, which Formatter.formatFileSize turns into a
        // locale-aware string with a size unit.
        long documentSize = CommonUtils.getDocumentSize(document.getDocumentSource());

        size.add(new DocumentInfoItem(
            DocumentInfoType.FILE_SIZE,
            context.getString(R.string.pspdf__document_info_file_size),
            Objects.toString(Formatter.formatFileSize(context, documentSize), ""), false));

        final ChangeInfo sizeChange = new ChangeInfo(
            ChangeType.SIZE,
            context.getString(R.string.pspdf__size),
            R.drawable.pspdf__ic_size,
            size);

        final ArrayList<ChangeInfo> sections = new ArrayList<>();
        sections.add(content);
        sections.add(changes);
        sections.add(sizeChange);

        return sections;
    }

    /**
     * fromCallable defers buildSections until subscription and runs it on a scheduler from the
     * threading module; the subscriber chooses where to observe the result.
     */
    public Single<List<ChangeInfo>> loadSections() {
        final DocumentInfoPresenter presenter = this;
        return Single.fromCallable(() -> presenter.buildSections())
                     .subscribeOn(Modules.getThreading().getScheduler(15));
    }

    /**
     * Fire-and-forget: saveIfModified runs on the document's scheduler and its result is delivered
     * on the main thread, so listeners can touch views. A failure is only logged, and no
     * Disposable is kept, so the save cannot be cancelled from here.
     */
    public void saveChanges() {
        final DocumentInfoPresenter presenter = this;
        Single.fromCallable(document::saveIfModified)
              .subscribeOn(document.getScheduler(5))
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(saved -> presenter.notifySaved(saved),
                         throwable -> Log.e("DocumentInfoPresenter", "Document could not be saved.", throwable));
    }

    /**
     * Types other than the four content types fall through the switch unchanged.
     */
    public void applyField(@NonNull DocumentInfoItem documentInfoItem) {
        DocumentPdfMetadata metadata = document.getPdfMetadata();

        switch (documentInfoItem.getType()) {
            case TITLE:
                metadata.setTitle(documentInfoItem.getValue());
                break;
            case AUTHOR:
                metadata.setAuthor(documentInfoItem.getValue());
                break;
            case SUBJECT:
                metadata.setSubject(documentInfoItem.getValue());
                break;
            case KEYWORDS:
                // Splits on a comma followed by one whitespace character, the same ", " separator
                // buildSections joins with, so "pdf, report" becomes [pdf, report].
                metadata.setKeywords(Arrays.asList(documentInfoItem.getValue().split(",\\s")));
                break;
        }
    }

    public void removeSaveListener(OnDocumentInfoViewSaveListener listener) {
        saveListeners.remove(listener);
    }

    /**
     * Each listener receives the document; the saved flag is not passed on.
     */
    private void notifySaved(Boolean saved) throws Exception {
        if (!saveListeners.isEmpty()) {
            for (OnDocumentInfoViewSaveListener listener : saveListeners) {
                listener.onDocumentInfoChangesSaved(document);
            }
        }
    }

    public void addSaveListener(OnDocumentInfoViewSaveListener listener) {
        saveListeners.add(listener);
    }

    /**
     * A null date gives "". Otherwise the text uses the first locale of the current configuration,
     * with a long date style and a short time style.
     */
    private String formatDate(final Date date) {
        if (date == null) {
            return "";
        }
        final Locale locale = ConfigurationCompat.getLocales(context.getResources().getConfiguration()).get(0);
        return DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT, locale).format(date);
    }
}
