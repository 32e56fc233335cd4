/*
 * Receives numbered messages for a LibraryManager and applies them to the manager's shared library
 * field, its issues and its registered IssueStateListeners. Message 1 installs or refreshes the
 * loaded library and queues cover downloads, and message 3 parses a downloaded table of contents.
 * Messages 4, 5, 20, 6 and 7 mark page, cover or external resources as downloaded, while 2, 10 and
 * 11 fan failures out to listeners and 14 handles full storage. In mode two, download messages
 * that arrive before the library has issues are dropped, except TOC messages, which are reposted
 * until it has them.
 */
package com.calnovo.samsung.android.library;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.calnovo.samsung.android.R;
import com.calnovo.samsung.android.model.ContentRef;
import com.calnovo.samsung.android.model.CoverResource;
import com.calnovo.samsung.android.model.DocumentPage;
import com.calnovo.samsung.android.model.ExternalRef;
import com.calnovo.samsung.android.model.PageViewState;
import com.calnovo.samsung.android.model.ImageRef;
import com.calnovo.samsung.android.model.PdfPage;
import com.calnovo.samsung.android.model.TableOfContents;
import com.calnovo.samsung.android.model.ResourceId;
import com.calnovo.samsung.android.model.ThumbnailRef;
import com.calnovo.samsung.android.model.TocParser;
import com.calnovo.samsung.android.resources.download.IssueDownload;
import com.calnovo.samsung.android.resources.download.PageDownloadRequest;
import com.calnovo.samsung.android.resources.files.ResourcePaths;
import com.calnovo.samsung.android.resources.files.StorageUtils;
import com.calnovo.samsung.android.config.SessionManager;
import com.calnovo.samsung.android.view.AppContextHolder;
import com.calnovo.samsung.android.view.BaseActivity;
import com.calnovo.samsung.android.view.LibraryActivity;
import com.calnovo.samsung.android.view.ViewModeState;
import com.calnovo.samsung.android.view.dialogs.DialogFactory;

import java.io.File;
import java.util.Collections;
import java.util.List;

/**
 * Handles library and download messages for a LibraryManager and dispatches their contents
 * to the library, its issues and its listeners.
 */
final class LibraryMessageHandler extends Handler {

    private LibraryManager owner;

    LibraryMessageHandler(LibraryManager serviceOwner) {
        this.owner = serviceOwner;
    }

    /**
     * Takes appropriate action in response to the message. The action may notify
     * IssueStateListeners.
     * 
     * @param message Message to be processed.
     */
    @Override
    public final void handleMessage(Message message) {
        // Computed once per message but read only by message 1, so library loads are ignored while
        // no session exists.
        boolean sessionActive = SessionManager.getInstance().getCurrentSession() != null;
        switch (message.what) {
        case 1: {
            if (sessionActive) {
                final IssueManager local = owner
                        .loadLibrary();
                // A null result means no library could be loaded, and the current library is left
                // untouched.
                if (local == null)
                    break;
                // A different library replaces the current one. The old one loses its listeners,
                // the new one is marked changed and gets the manager instance as a listener, and
                // every IssueStateListener attaches to it before covers are queued.
                if (owner.library == null || !owner.library.equals(local)) {
                    if (owner.library != null) {
                        owner.library.clearListeners();
                    }
                    owner.library = local;
                    owner.library.markChanged();
                    owner.library.addListener(LibraryManager.instance);

                    for (IssueStateListener listener : (List<IssueStateListener>) owner
                            .listenersOf(IssueStateListener.class))
                        listener.onAttach(owner.library);
                    List<DocumentPage> issues = owner.library
                            .getIssuesSortedByDate(IssueSortOrder.ALL);
                    // Covers are requested in the reverse of the order returned by
                    // getIssuesSortedByDate.
                    Collections.reverse(issues);
                    for (DocumentPage issue : issues)
                        owner.downloadResource(issue, CoverResource.getInstance());

                } else {
                    // For the same library with a new revision, only the revision number is copied
                    // over, and the freshly loaded copy's issues are cleared.
                    if (owner.library.getRevision() != local.getRevision()) {
                        owner.library.setRevision(local.getRevision());
                        local.clearIssues();
                    } else {
                        // For the same library and revision with no issues yet, the listeners are
                        // attached to it again.
                        if (owner.library.getIssues().size() == 0) {
                            for (IssueStateListener listener : (List<IssueStateListener>) owner
                                    .listenersOf(IssueStateListener.class)) {
                                listener.onAttach(owner.library);
                            }
                        }
                    }
                }

                // Dismiss the progress dialog once about half of the covers are stored.
                if (LibraryActivity.singleMagazine) {
                    List<DocumentPage> issues = owner.library
                            .getIssuesSortedByDate(IssueSortOrder.ALL);
                    // Counts the covers already on disk while requesting each cover again. The
                    // database stays open for the whole loop and is closed in finally, even if a
                    // lookup throws.
                    int coverDownloadCount = 0;
                    try {
                        owner.database.open();
                        for (DocumentPage issue : issues) {
                            owner.downloadResource(
                                    issue,
                                    CoverResource.getInstance());
                            if (StorageUtils.fileExists(ResourcePaths
                                    .resolveLocalPath(issue,
                                            CoverResource
                                                    .getInstance())))
                                coverDownloadCount++;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        owner.database.close();
                    }
                    Context context = AppContextHolder.getInstance().getContext();
                    // Integer division sets the threshold. For example, 5 issues need (5-1)/2 = 2
                    // stored covers and 2 issues need 0, while an empty list gives (0-1)/2 = 0, so
                    // the dialog is dismissed at once.
                    if (coverDownloadCount >= ((issues.size() - 1) / 2)) {
                        // Only a LibraryActivity that is the current context has its progress
                        // dialog dismissed.
                        if (context instanceof LibraryActivity) {
                            LibraryActivity activity = (LibraryActivity) context;
                            activity.dismissActivityProgressDialog();
                        }
                    }
                }
                
            }
            break;
        }
        case 2: {
            // Message 2 calls onLoadFailed on every registered IssueStateListener.
            for (IssueStateListener listener : (List<IssueStateListener>) owner
                    .listenersOf(IssueStateListener.class))
                listener.onLoadFailed();
            break;
        }
        case 3: { // TOC file downloaded
            // Drops any other queued message 3 for the same download object, so duplicates are not
            // parsed again.
            owner.handler.removeMessages(3, message.obj);
            owner.logDebug("TOC file downloaded. Parsing...");
            final IssueDownload activeIssue = (IssueDownload) message.obj;
            final String xmlFile = activeIssue.getResourceFileAddress();
            final TocParser parser = new TocParser();
            // In mode two the issue cannot be found until the library has issues, so the same
            // download is reposted after 500 ms, repeatedly, until it does.
            if(ViewModeState.isModeTwo() && (owner.library == null || owner.library.getIssues().size() == 0)){
                owner.logDebug("library == null, retrun.");
                Message toc = owner.handler.obtainMessage(3, activeIssue);
                owner.handler.sendMessageDelayed(toc, 500);
                break;
            }
            
            DocumentPage issue = owner.findIssueFor(activeIssue);
            if (issue != null) {
                try {
                    // On a parse failure, the issue gets a computed view state and is finalized,
                    // and a warning dialog is shown if a LibraryActivity is current. The issue is
                    // also cleared if it is the manager's current one, and the TOC is not applied.
                    LibraryManager.parseXmlFile(parser, xmlFile, false);
                } catch (Exception e) {
                    e.printStackTrace();
                    issue.setViewState(owner.computeViewState(issue));
                    issue.markFinalized();

                    Context activeContext = AppContextHolder.getInstance()
                            .getContext();
                    if (activeContext instanceof LibraryActivity) {
                        DialogFactory dlgFactory = new DialogFactory(
                                activeContext);
                        dlgFactory.buildLibraryWarningDialog(
                                        R.string.server_error_xml_parsing_error).showIn((LibraryActivity) activeContext);
                    }
                    owner.clearIssueIfCurrent(issue);
                    break;
                }
                final TableOfContents toc = parser.getToc();
                // The size in bytes of the TOC file is what gets passed to setPendingDelay.
                final long currentLength = new File(xmlFile).length();
                issue.setPendingDelay(currentLength);
                // Outside mode two, the section data is set while the issue is temporarily
                // enabled, then the issue is disabled again. An issue not yet ready to render gets
                // a computed view state when a session exists, or an empty PageViewState without
                // one.
                if (!ViewModeState.isModeTwo()) {
                    owner.logDebug("TOC ready for excerpt.");
                    issue.setEnabled(true);
                    issue.setSectionData(toc);
                    issue.setEnabled(false);
                    if (!issue.isReadyToRender()) {
                        if (SessionManager.getInstance().hasSession())
                            issue.setViewState(owner.computeViewState(issue));
                        else
                            issue.setViewState(new PageViewState());
                    }
                } else {
                    owner.logDebug("TOC ready.");
                    issue.setSectionData(toc);
                    // In mode two the view state is always recomputed after the TOC is applied.
                    issue.setViewState(owner.computeViewState(issue));
                }
            }
            break;
        }
        case 4:
        case 5:
        case 20: {
            final PageDownloadRequest request = (PageDownloadRequest) message.obj;
            // Page messages arriving in mode two before the library has issues are dropped, not
            // retried as TOC messages are.
            if(ViewModeState.isModeTwo() && (owner.library == null || owner.library.getIssues().size() == 0)){
                owner.logDebug("page token, not library return.");
                break;
            }
            DocumentPage issue = owner.findIssueFor(request);
            if (issue != null) {
                int pageNumber = request.getPageNumber();
                final ContentRef ref;
                // The message code picks the reference type for the page number: 4 gives an
                // ImageRef, 5 a ThumbnailRef and 20 a PdfPage.
                if (message.what == 4)
                    ref = ImageRef.of(pageNumber);
                else if (message.what == 5)
                    ref = ThumbnailRef.of(pageNumber);
                else
                    ref = PdfPage.of(pageNumber);                   
                issue.onResourceDownloaded(ref);
            }
            break;
        }
        case 6: {
            // Unlike the other download messages, cover messages are dropped whenever the library
            // is missing or empty, in any mode.
            if(owner.library == null || owner.library.getIssues().size() == 0){
                break;
            }
            final IssueDownload activeIssue = (IssueDownload) message.obj;
            // The issue is looked up directly by the download's pubId and issueId rather than
            // through findIssueFor.
            final DocumentPage doc = owner.library.getIssue(new ResourceId(
                    activeIssue.getPubId(), activeIssue.getIssueId()));
            if (doc != null)
                doc.onResourceDownloaded(CoverResource.getInstance());
            break;
        }
        case 7: { // external resource downloaded
            final IssueDownload activeIssue = (IssueDownload) message.obj;
            if(ViewModeState.isModeTwo() && (owner.library == null || owner.library.getIssues().size() == 0)){
                owner.logDebug("EXTERNAL_RESOURCE_DOWNLOADED, library == null, retrun.");
                break;
            }
            DocumentPage issue = owner.findIssueFor(activeIssue);
            Bundle data = message.getData();
            // The URL comes from the bundle key that ExternalResourceDownload.ready sets, and it
            // is rebuilt as an ExternalRef to mark that resource.
            String url = data.getString("externalResource");           
            if (issue != null) {
                issue.onResourceDownloaded(ExternalRef.of(url));
            }
            break;
        }
        case 10: {
            // Message 10 calls onVersionNotSupported on every registered IssueStateListener.
            for (IssueStateListener listener : (List<IssueStateListener>) owner
                    .listenersOf(IssueStateListener.class))
                listener.onVersionNotSupported();
            break;
        }
        case 11: {
            // Message 11 calls onSystemUnavailable on every registered IssueStateListener.
            for (IssueStateListener listener : (List<IssueStateListener>) owner
                    .listenersOf(IssueStateListener.class))
                listener.onSystemUnavailable();
            break;
        }
        case 14: { // storage full
            Context context = AppContextHolder.getInstance().getContext();
            if (context != null) {
                // The current context is treated as a BaseActivity, and nothing happens while it
                // is paused or finishing. Otherwise owner.cancelAll() runs, its progress dialog
                // closes, and the storage-full dialog is shown unless it was already shown.
                final BaseActivity activeActivity = (BaseActivity) context;
                if (activeActivity.isPaused() || activeActivity.isFinishing())
                    break;
                owner.cancelAll();
                activeActivity.dismissActivityProgressDialog();
                if (!activeActivity.isSDCardFullMsgShown()) {
                    activeActivity.showSDCardFullDialog();
                }
            }

            break;
        }
        default:
            // Unknown codes fall through to Handler's default handling.
            super.handleMessage(message);
            break;
        }
    }
}
