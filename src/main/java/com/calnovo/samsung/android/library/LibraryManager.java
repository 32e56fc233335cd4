/*
 * Manages a user's issue library on the device. It reads issue rows for the current session from
 * the local database into IssueManager collections, prepares an issue for reading by fetching and
 * parsing its packing list and table of contents, queues downloads for covers, pages, thumbnails
 * and external files, and writes per-issue view state back to the database. One shared instance
 * comes from getInstance, and its constructor registers a receiver for the logout broadcast and
 * one for storage changes. startIssueDownload drives issue preparation, and the initializingIssue
 * field lets stopInitializing and clearIssueIfCurrent cut that sequence short. Download progress
 * reaches updateDownloadProgress, which credits bytes to the issue held in downloadingIssue, and
 * onIssueUpdated posts a completion notification and starts a thread for the rest of the issue.
 */
package com.calnovo.samsung.android.library;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;

import com.calnovo.samsung.android.App;
import com.calnovo.samsung.android.R;
import com.calnovo.samsung.android.api.ErrorReporter;
import com.calnovo.samsung.android.api.ServerException;
import com.calnovo.samsung.android.api.model.BaseHandler;
import com.calnovo.samsung.android.config.ResolvedLink;
import com.calnovo.samsung.android.config.SessionManager;
import com.calnovo.samsung.android.crypto.RC4;
import com.calnovo.samsung.android.crypto.RC4InputStream;
import com.calnovo.samsung.android.crypto.RC4OutputStream;
import com.calnovo.samsung.android.crypto.SegmentedRC4InputStream;
import com.calnovo.samsung.android.navigation.Navigator;
import com.calnovo.samsung.android.resources.IssueBitmapLoader;
import com.calnovo.samsung.android.resources.StorageChangeReceiver;
import com.calnovo.samsung.android.resources.download.DownloadRequest;
import com.calnovo.samsung.android.resources.download.IssueDownload;
import com.calnovo.samsung.android.resources.download.PageDownloadRequest;
import com.calnovo.samsung.android.resources.files.ResourcePaths;
import com.calnovo.samsung.android.resources.files.StorageUtils;
import com.calnovo.samsung.android.service.ServiceClient;
import com.calnovo.samsung.android.service.StoragePaths;
import com.calnovo.samsung.android.download.Article;
import com.calnovo.samsung.android.model.ArticleRef;
import com.calnovo.samsung.android.model.ContentKind;
import com.calnovo.samsung.android.model.ContentRef;
import com.calnovo.samsung.android.model.DocumentPage;
import com.calnovo.samsung.android.model.ExternalRef;
import com.calnovo.samsung.android.model.ImageRef;
import com.calnovo.samsung.android.model.IssueData;
import com.calnovo.samsung.android.model.PackingList;
import com.calnovo.samsung.android.model.PageViewState;
import com.calnovo.samsung.android.model.PdfPage;
import com.calnovo.samsung.android.model.ResourceId;
import com.calnovo.samsung.android.model.TableOfContents;
import com.calnovo.samsung.android.model.ThumbnailRef;
import com.calnovo.samsung.android.model.TocParser;
import com.calnovo.samsung.android.util.NetworkUtil;
import com.calnovo.samsung.android.view.IssueBrowseModeActivity;
import com.calnovo.samsung.android.view.LibraryActivity;
import com.calnovo.samsung.android.view.ViewModeState;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Library manager singleton implementation. Manages download and display of issues.
 * Responsible for downloading setupFile info. required to start issue download.
 */
public class LibraryManager extends ServiceClient implements IssueChangeListener
{
	/** The Constant TAG. */
	private static final String TAG = LibraryManager.class.getSimpleName();

	/** The instance instance for singleton access. */
	static LibraryManager instance;

	/** The updateListener notified when issues have been deleted or unhidden. */
	private IssueCallback updateListener;

	/** The library being managed. Contains all issues to be displayed. */
	IssueManager library;

	/** Singleton instance of the database manager. */
	final DatabaseManager database;

	/** Flag indicating whether a download progress update is needed. */
	private boolean downloadUpdatePending;

	/** The downloadingIssue issue being downloaded. */
	private DocumentPage downloadingIssue;

	/** The handler for library messages. */
	Handler handler;

	/** The issue being initialized. */
	private DocumentPage initializingIssue;

	/** The currently selected issue for single-issue display. */
	private DocumentPage selectedIssue;

	/** Listener notified when a bitmap resource has been saved. */
	CompletionListener viewListener;


	/**
	 * The receiver for the broadcasted user logout event.
	 */
	private NetworkChangeReceiver logoutReceiver;


	/**
	 * Instantiates a new library manager.
	 */
	private LibraryManager ()
	{
		// The database manager is shared application-wide through DatabaseManager.getInstance, and
		// it is opened and closed around each use rather than held open.
		database = DatabaseManager.getInstance(App.getAppContext());
		downloadUpdatePending = false;
		downloadingIssue = null;
		handler = new LibraryMessageHandler(this);
		initializingIssue = null;
		logoutReceiver = new NetworkChangeReceiver(this);

		// The logout receiver is kept in a field so that finalize can unregister it. The storage
		// receiver is registered without keeping a reference. Both are registered on the
		// application context, not on an activity.
		IntentFilter logoutFilter = new IntentFilter("com.calnovo.samsung.android.user.LOG_OUT");
		App.getAppContext().registerReceiver(logoutReceiver, logoutFilter);
		App.getAppContext().registerReceiver(new StorageChangeReceiver(), StorageChangeReceiver.getFilter());
	}


	/**
	 * Maps a download token to its issue by publication id and issue id, and returns null in the
	 * same cases as findIssue.
	 */
	DocumentPage findIssueFor (IssueDownload download)
	{
		return findIssue(download.getPubId(), download.getIssueId());
	}


	/**
	 * In mode two the loaded library is searched with a ResourceId key, and a null or empty
	 * library yields null. In any other mode only the selected issue can match, and both ids must
	 * equal its getDocumentId and getFilePath values. For example, a selected issue with ids
	 * ("p1", "e9") is found by findIssue("p1", "e9") but not by findIssue("p1", "e8").
	 */
	final DocumentPage findIssue (String pubetionId, String entitlementId)
	{
		if (ViewModeState.isModeTwo())
		{
			return (library == null || library.getIssues().size() == 0) ? null : library.getIssue(new ResourceId(pubetionId,
			        entitlementId));
		}
		else
		{
			if (selectedIssue != null && pubetionId.equals(selectedIssue.getDocumentId())
			        && entitlementId.equals(selectedIssue.getFilePath()))
			{
				return selectedIssue;
			}
			else
			{
				return null;
			}
		}
	}


	/**
	 * Saves view state, detaches the logout receiver and this instance's library listener, and
	 * clears the static instance so that a later getInstance builds a new manager.
	 */
	@Override
	protected void finalize () throws Throwable
	{
		saveLibraryState();
		App.getAppContext().unregisterReceiver(logoutReceiver);

		logoutReceiver = null;

		if (library != null)
		{
			library.removeListener(instance);
		}

		selectedIssue = null;

		instance = null;
		super.finalize();
	}


	/**
	 * Access to the one instance of LibraryManager.
	 *
	 * @return instance of LibraryManager
	 */
	public static final LibraryManager getInstance ()
	{
		// Creates the shared manager lazily on first access. Later calls return the same object
		// until finalize clears the field.
		if (instance == null)
		{
			instance = new LibraryManager();
		}

		return instance;
	}


	/**
	 * Starts the background load on a new thread.
	 */
	public final void startBackgroundLoad ()
	{
		// The connectivity check runs on its own thread, so this call returns at once.
		new Thread(new ConnectivityCheckTask(this)).start();
	}


	/**
	 * Gets the library, loading it when not loaded yet.
	 *
	 * @return the library
	 */
	public final IssueManager getOrLoadLibrary ()
	{
		// Loads from the database only while no library is cached. A load without a session
		// returns null, which leaves the field null, so the next call tries again.
		if (library == null)
		{
			library = loadLibrary();

			if (library != null)
			{
				// Registers this manager on the new library. A null result caused by a missing
				// session is returned as is.
				library.addListener(this);
			}
		}
		return library;
	}


	/**
	 * Reloads the library.
	 *
	 * @return the library
	 */
	public final IssueManager reloadLibrary ()
	{
		// Unlike getOrLoadLibrary, this always replaces the cached library, even with null when no
		// session exists.
		library = loadLibrary();

		if (library != null)
		{
			library.addListener(this);
		}
		return library;
	}


	/**
	 * Returns the cached library without loading. The value is null until a load method has run,
	 * and again after resetLibrary or clearLibrary.
	 */
	public final IssueManager getLibrary ()
	{
		return library;
	}


	/**
	 * Refresh library.
	 *
	 * @return the issue manager
	 */
	public final IssueManager refreshLibrary ()
	{
		// Same sequence as reloadLibrary: the cached library is replaced unconditionally by a
		// fresh database load.
		library = loadLibrary();

		if (library != null)
		{
			library.addListener(this);
		}
		return library;
	}



	/**
	 * Replaces the cached library with the issues of one publication. On the first call the
	 * manager registers itself as a listener. On later calls the old library's issues are cleared
	 * first. loadPublicationLibrary still receives the old library for copyListenersFrom, because
	 * the field is reassigned only after that call returns.
	 */
	public final IssueManager getLibraryByPublication (String pubId)
	{
		String message = "getLibraryByPublication " + pubId;
		if (library == null)
		{
			library = loadPublicationLibrary(pubId);
			library.addListener(this);
		}
		else
		{
			library.clearIssues();
			library = loadPublicationLibrary(pubId);
		}

		return library;
	}


	/**
	 * Builds a new library from the back-issue query on every call. The result is not stored in
	 * the library field, so getLibrary is unaffected.
	 */
	public final IssueManager getUserLibrary ()
	{
		return loadUserLibrary();
	}


	/**
	 * Open the database, query the issue metadata, construct and view the library.
	 *
	 * @return the issue manager
	 */
	final IssueManager loadLibrary ()
	{
		// copyListenersFrom is given the current library before any rows are added. That library
		// is null on the first load.
		IssueManager newLibrary = new IssueManager();
		newLibrary.copyListenersFrom(library);
		ResolvedLink currentSession = SessionManager.getInstance().getCurrentSession();

		// Without a session there is no user token to query by, so null is returned instead of an
		// empty library.
		if (currentSession == null)
		{
			newLibrary = null;
		}
		else
		{
			String sessionToken = currentSession.getExtra();

			try
			{
				database.open();

				Cursor cursor = database.getUserIssues(sessionToken);

				// Rows are read one per pass until moveToNext returns false. An empty cursor
				// leaves the library empty, but the library is still given a revision and marked
				// changed.
				if (cursor.getCount() > 0)
				{
					do
					{
						// Columns 2 and 5 to 8 feed IssueRecord as strings. Integer columns 9 and
						// 15 become booleans, where any nonzero value, such as 1 or 2, maps to
						// true.
						IssueRecord metadata = new IssueRecord(cursor.getString(2),
						        cursor.getString(5),
						        cursor.getString(6),
						        cursor.getString(7),
						        cursor.getString(8),
						        (cursor.getInt(9) == 0) ? false : true,
						        (cursor.getInt(15) == 0) ? false : true
						);

						// DocumentPage.obtain takes string columns 0, 1, 3 and 4, then the long in
						// column 12 and the integers in columns 13 and 10, in that order.
						DocumentPage issue = DocumentPage.obtain(cursor.getString(0),
						        cursor.getString(1),
						        cursor.getString(3),
						        cursor.getString(4),
						        cursor.getLong(12),
						        cursor.getInt(13),
						        cursor.getInt(10),
						        metadata);

						newLibrary.addIssue(issue);

						// Of the four loaders, only this one copies column 11 into the issue
						// timestamp, and it does so after the issue has been added.
						issue.setTimestamp(cursor.getLong(11));
					}
					while (cursor.moveToNext());
				}

				// The revision is the database's count of new issues for the user, not the number
				// of rows read.
				newLibrary.setRevision(database.getNewIssueCount(sessionToken));
				newLibrary.markChanged();
				cursor.close();
			}
			catch (SQLException e)
			{
				// If a query or a row throws, the issues read so far stay in the library and the
				// library is still returned. The revision is not set in that case, because the
				// exception skips those lines.
				this.getClass().getSimpleName();
			}
			catch (Exception e)
			{
				this.getClass().getSimpleName();
			}
			finally
			{
				// The database is closed whether or not reading succeeded.
				database.close();
			}
		}

		return newLibrary;
	}


	private IssueManager loadUserLibrary ()
	{
		IssueManager newLibrary = new IssueManager();
		newLibrary.copyListenersFrom(library);
		ResolvedLink currentSession = SessionManager.getInstance().getCurrentSession();

		if (currentSession == null)
		{
			newLibrary = null;
		}
		else
		{
			String sessionToken = currentSession.getExtra();

			try
			{
				database.open();

				// Uses the same row mapping as loadLibrary but runs over the back-issue query.
				// Column 16 is applied as rotation, and column 11 is not read as a timestamp.
				Cursor cursor = database.getBackIssueCounts(sessionToken);

				if (cursor.getCount() > 0)
				{
					do
					{
						IssueRecord metadata = new IssueRecord(cursor.getString(2),
						        cursor.getString(5),
						        cursor.getString(6),
						        cursor.getString(7),
						        cursor.getString(8),
						        (cursor.getInt(9) == 0) ? false : true,
						        (cursor.getInt(15) == 0) ? false : true
						);

						DocumentPage issue = DocumentPage.obtain(cursor.getString(0),
						        cursor.getString(1),
						        cursor.getString(3),
						        cursor.getString(4),
						        cursor.getLong(12),
						        cursor.getInt(13),
						        cursor.getInt(10),
						        metadata);

						// Rotation is set before the issue is added, unlike the timestamp in
						// loadLibrary.
						issue.setRotation(cursor.getInt(16));

						newLibrary.addIssue(issue);
					}
					while (cursor.moveToNext());
				}

				newLibrary.setRevision(database.getNewIssueCount(sessionToken));
				newLibrary.markChanged();
				cursor.close();
			}
			catch (SQLException e)
			{
				this.getClass().getSimpleName();
			}
			catch (Exception e)
			{
				this.getClass().getSimpleName();
			}
			finally
			{
				database.close();
			}
		}

		return newLibrary;
	}


	/**
	 * Returns a plain list of issues of one publication for the current session, or null when no
	 * session exists. limit is passed through to the query. No IssueManager is built, so no
	 * revision is set and no listeners are involved.
	 */
	public final ArrayList getBackIssues (String pubId, int limit)
	{
		ArrayList backIssues = new ArrayList();
		ResolvedLink currentSession = SessionManager.getInstance().getCurrentSession();
		String pubMessage = "getLibraryFromBackIssues pub ID " + pubId;

		if (currentSession == null)
		{
			backIssues = null;
		}
		else
		{
			String sessionToken = currentSession.getExtra();
			String userMessage = "getLibraryFromBackIssues user ID " + sessionToken;

			try
			{
				database.open();
				Cursor cursor = database.getLatestVisibleIssues(sessionToken, pubId, limit);

				if (cursor.getCount() > 0)
				{
					String sizeMessage = "getBackIssueThumbnails cursor size " + cursor.getCount() + " IssueTitle: ";

					do
					{
						IssueRecord metadata = new IssueRecord(cursor.getString(2),
						        cursor.getString(5),
						        cursor.getString(6),
						        cursor.getString(7),
						        cursor.getString(8),
						        (cursor.getInt(9) == 0) ? false : true,
						        (cursor.getInt(15) == 0) ? false : true
						);

						// Each issue is built with the same column mapping as loadLibrary and
						// stored as an element of an untyped list.
						Object obj = DocumentPage.obtain(cursor.getString(0),
						        cursor.getString(1),
						        cursor.getString(3),
						        cursor.getString(4),
						        cursor.getLong(12),
						        cursor.getInt(13),
						        cursor.getInt(10),
						        metadata);
						backIssues.add(obj);
					}
					while (cursor.moveToNext());
				}

				cursor.close();
			}
			catch (SQLException e)
			{
				this.getClass().getSimpleName();
			}
			catch (Exception e)
			{
				this.getClass().getSimpleName();
			}
			finally
			{
				database.close();
			}

			String resultMessage = "getLibraryFromBackIssues result size " + backIssues.size();
		}

		return backIssues;
	}


	/**
	 * Builds a library from one publication's issues for the current session. Columns are mapped
	 * as in loadLibrary, but no timestamp or rotation is set. The result is null without a
	 * session.
	 */
	private IssueManager loadPublicationLibrary (String pubId)
	{
		IssueManager newLibrary = new IssueManager();
		newLibrary.copyListenersFrom(library);
		ResolvedLink currentSession = SessionManager.getInstance().getCurrentSession();
		String pubMessage = "getLibraryFromBackIssues pub ID " + pubId;

		if (currentSession == null)
		{
			newLibrary = null;
		}
		else
		{
			String sessionToken = currentSession.getExtra();
			String userMessage = "getLibraryFromBackIssues user ID " + sessionToken;

			try
			{
				database.open();

				Cursor cursor = database.getPublicationIssues(sessionToken, pubId);

				if (cursor.getCount() > 0)
				{
					String sizeMessage = "getLibraryFromBackIssues cursor size " + cursor.getCount();

					do
					{
						IssueRecord metadata = new IssueRecord(cursor.getString(2),
						        cursor.getString(5),
						        cursor.getString(6),
						        cursor.getString(7),
						        cursor.getString(8),
						        (cursor.getInt(9) == 0) ? false : true,
						        (cursor.getInt(15) == 0) ? false : true
						);

						newLibrary.addIssue(DocumentPage.obtain(cursor.getString(0),
						        cursor.getString(1),
						        cursor.getString(3),
						        cursor.getString(4),
						        cursor.getLong(12),
						        cursor.getInt(13),
						        cursor.getInt(10),
						        metadata));

					}
					while (cursor.moveToNext());
				}

				newLibrary.setRevision(database.getNewIssueCount(sessionToken));
				newLibrary.markChanged();

				cursor.close();
			}
			catch (SQLException e)
			{
				this.getClass().getSimpleName();
			}
			catch (Exception e)
			{
				this.getClass().getSimpleName();
			}
			finally
			{
				database.close();
			}

			String resultMessage = "getLibraryFromBackIssues library size " + newLibrary.getIssues().size();
		}

		return newLibrary;
	}


	/**
	 * Returns the open publication cursor only when it holds more than one row; for example, two
	 * rows give a cursor. With zero or one row the cursor is closed and null is returned, as it is
	 * when no session exists or the query throws. The caller owns a returned cursor and must close
	 * it.
	 */
	public final Cursor getSingleIssueCursor (String publicationId)
	{
		Cursor cursor = null;
		ResolvedLink currentSession = SessionManager.getInstance().getCurrentSession();

		if (currentSession != null)
		{
			String sessionToken = currentSession.getExtra();

			try
			{
				database.open();

				Cursor issues = database.getPublicationIssues(sessionToken, publicationId);

				if (issues.getCount() > 1)
				{
					cursor = issues;
				}
				else
				{
					issues.close();
				}
			}
			catch (SQLException e)
			{
				this.getClass().getSimpleName();
			}
			catch (Exception e)
			{
				this.getClass().getSimpleName();
			}
			finally
			{
				database.close();
			}
		}
		return cursor;
	}


	/**
	 * An issue that is already ready to render only notifies its listeners. Otherwise the issue
	 * becomes initializingIssue, and its packing list, TOC or view state are obtained as needed.
	 */
	public final void startIssueDownload (DocumentPage issue) throws ServerException
	{
		if (issue.isReadyToRender())
		{
			issue.notifyChanged();
		}
		else
		{
			// Only one issue is initialized at a time, so the previous one has its download
			// cancelled before this issue takes the slot.
			if (isInitializing())
			{
				stopInitializing();
			}

			issue.setEnabled(true);
			initializingIssue = issue;
			boolean ready = issue.hasRenderer();

			if (!ready)
			{
				boolean success = false;

				// fetchIssueData is attempted at most three times and the first success ends the
				// loop. For example, a failure followed by a success makes two calls.
				for (int attempts = 0; attempts < 3; attempts++)
				{
					success = fetchIssueData(issue);
					if (success)
					{
						break;
					}
				}

				if (success)
				{
					ready = issue.hasRenderer();
				}
				else
				{
					// After three failures the issue is disabled and a ServerException with error
					// code 13 is thrown through sneakyThrow.
					issue.setEnabled(false);
					ServerException serverException = new ServerException("issue selete retry time out excetption");
					serverException.setErrorCode(13);

					throw LibraryManager.<RuntimeException>sneakyThrow(serverException);
				}
			}

			if (ready)
			{
				// The initializing slot is released only if no other call replaced
				// initializingIssue while the data was being fetched.
				if (DocumentPage.isSameDocument(issue, initializingIssue))
				{
					initializingIssue = null;
				}

				// Issues that are not loadable go through fetchToc. Loadable ones without a view
				// state get a stored or default one from computeViewState and are then disabled.
				if (!issue.isLoadable())
				{
					fetchToc(issue);
				}
				else
				{
					if (!issue.hasViewState())
					{
						PageViewState viewState = computeViewState(issue);
						issue.setViewState(viewState);
						issue.setEnabled(false);
					}
				}
			}
		}
	}


	/**
	 * Delete all the issues that belong to the current user.
	 */
	public final void clearLibrary ()
	{
		// Removes the current user's rows from the database and drops the cached library. Issue
		// files on storage are not touched here. Without a session, only the in-memory library is
		// dropped.
		ResolvedLink currentSession = SessionManager.getInstance().getCurrentSession();

		if (currentSession != null)
		{
			database.open();
			database.deleteUser(currentSession.getExtra());
			database.close();
		}

		library = null;
	}


	/**
	 * Delete issues from library.
	 *
	 * @param dbOnly the db only
	 */
	public final void deleteIssues (boolean dbOnly)
	{
		// Deletes through deleteIssuesFromLibrary with is_hidden updating turned on, so the
		// deleted issues are also flagged hidden in the database.
		deleteIssuesFromLibrary(dbOnly, true);
	}


	/**
	 * Delete issues from library.
	 *
	 * @param dbOnly        the db only
	 * @param updateIsHidden flag to controls is_hidden db state updating
	 */
	@SuppressWarnings("unused")
	private void deleteIssuesFromLibrary (boolean dbOnly, boolean updateIsHidden)
	{
		// cancel existing notification at 1st
		Navigator.cancelNotification();

		// Nothing happens without a loaded library. The issues to delete come from extractIssues,
		// which receives the dbOnly flag unchanged.
		if (library != null)
		{
			ArrayList issues = library.extractIssues(dbOnly);
			// Publication directories are resolved for all issues before any deletion starts. The
			// index i in the next loop pairs each issue with its directory.
			List dirs = new ArrayList();

			for (Object issue2 : issues)
			{
				dirs.add(new File(ResourcePaths.getPublicationDir((DocumentPage) issue2)));
			}

			// Callers must have a current session, because getExtra is called directly on the
			// result of getCurrentSession.
			String sessionToken = SessionManager.getInstance().getCurrentSession().getExtra();

			for (int i = 0; i < issues.size(); i++)
			{
				DocumentPage issue = (DocumentPage) issues.get(i);
				String entitlementId = issue.getFilePath();
				// For each issue the order is: the status update, directory removal, then the view
				// state row and, optionally, the hidden flag in the database, and finally the
				// removal listeners.
				updateStatus(issue.getDocumentId(), entitlementId);
				deleteRecursively((File) dirs.get(i));

				try
				{
					database.open();
					database.deleteViewState(sessionToken, issue.getDocumentId(), entitlementId);

					if (updateIsHidden)
					{
						// set the is_hidden flag of the issue
						database.setIssueHidden(issue.getFilePath(), issue.getPublisher(), 1);
					}

					notifyIssueRemoved(issue);
				}
				catch (SQLException e)
				{
					// A database failure on one issue is swallowed and the loop moves on. If the
					// failure comes before notifyIssueRemoved, the removal listeners are not told
					// about that issue.
					String error = "Exception in deleting view state or updating isHidden flag. IssueID = "
					        + issue.getFilePath() + "UserPubID = " + issue.getDocumentId();
				}
				finally
				{
					database.close();
				}
			}

			// The update listener is called once per call, after all issues have been processed.
			if (updateListener != null)
			{
				updateListener.onFinished();
			}
		}
	}


	/**
	 * Unhide hidden issues of the library.
	 *
	 * @param downloadedOnly when true every hidden issue is unhidden, otherwise only queued ones
	 */
	public final void unhideIssues (boolean downloadedOnly)
	{
		// cancel existing notification at 1st
		Navigator.cancelNotification();

		// Only the hidden flag in the database is written; the issue objects themselves are not
		// changed here.
		if (library != null)
		{
			// unmark is_hidden flag of the hidden issues in the library view
			ArrayList downloaded = library.getIssuesSortedByDate(IssueSortOrder.HIDDEN);

			for (int i = 0; i < downloaded.size(); i++)
			{
				DocumentPage issue = (DocumentPage) downloaded.get(i);

				if (downloadedOnly || issue.isQueued())
				{
					// Each issue opens and closes the database separately, so a failure on one
					// issue does not stop the rest from being processed.
					try
					{
						database.open();
						database.setIssueHidden(issue.getFilePath(), issue.getPublisher(), 0);
					}
					catch (SQLException e)
					{
						String error = "Exception in updating isHidden flag. IssueID = "
						        + issue.getFilePath() + "EntitlementID = " + issue.getPublisher();
					}
					finally
					{
						database.close();
					}
				}
			}

			if (updateListener != null)
			{
				updateListener.onFinished();
			}
		}
	}


	/**
	 * Sets the update viewListener.
	 *
	 * @param listener the new update viewListener
	 */
	public final void setUpdateListener (IssueCallback listener)
	{
		updateListener = listener;
	}


	/**
	 * Sets the view viewListener.
	 *
	 * @param listener the listener
	 */
	public final void setViewListener (CompletionListener listener)
	{
		viewListener = listener;
	}


	/**
	 * Download resource.
	 *
	 * @param issue    the issue
	 * @param resource the resource Reference
	 */
	public final void downloadResource (DocumentPage issue, ContentRef resource)
	{
		// Chooses a download task by resource kind and a priority number by whether the issue has
		// a source URL. Nothing is queued for a null issue, for an article, for kinds not handled
		// below, or when the file already exists.
		final ContentKind type = resource.getKind();

		if (issue != null)
		{
			// Both flags come from the same test, so online and highPriority always hold the same
			// value.
			boolean online = issue.getSourceUrl() != null;
			boolean highPriority = issue.getSourceUrl() != null;

			if (type.equals(ContentKind.COVER))
			{
				// Find the current rendition file
				String path = ResourcePaths.resolveLocalPath(issue, resource);
				String url = ResourcePaths.resolveUrl(issue, resource);

				// Existing file check and download if necessary
				if (!StorageUtils.fileExists(path))
				{
					// A cover is queued at 11 when the issue has a source URL and at 30 otherwise.
					int priority = online ? 11 : 30;
					enqueueDownload(new CoverDownloadTask(this, priority, path, url, issue.getDocumentId(), issue.getFilePath()));
				}
			}
			else if (type.equals(ContentKind.IMAGE) || type.equals(ContentKind.THUMBNAIL))
			{
				// The page index is read through the concrete reference class, so the cast has to
				// match the kind tested just before it.
				int page = type.equals(ContentKind.IMAGE) ? ((ImageRef) resource).getPageIndex()
				        : ((ThumbnailRef) resource).getPageIndex();
				String path = ResourcePaths.resolveLocalPath(issue, resource);

				if (path != "" && !StorageUtils.fileExists(path))
				{
					String url = ResourcePaths.resolveUrl(issue, resource);
					// Priorities with a source URL are 13 for an image and 12 for a thumbnail.
					// Without one they are 102 and 101.
					int downloadPriority = 0;

					if (online)
					{
						if (type.equals(ContentKind.IMAGE))
						{
							downloadPriority = 13;
						}
						else
						{
							downloadPriority = 12;
						}
					}
					else
					{
						if (type.equals(ContentKind.IMAGE))
						{
							downloadPriority = 102;
						}
						else
						{
							downloadPriority = 101;
						}
					}

					// The task receives 4 for images and 5 for thumbnails, and it gets the path
					// both as its target and as a separate argument.
					int downloadingType = type.equals(ContentKind.IMAGE) ? 4 : 5;
					enqueueDownload(new IssueDownloadTask(this, downloadPriority, path, url, issue.getDocumentId(), issue.getFilePath(), page,
					        downloadingType, path, issue, resource));

				}
			}
			else if (type.equals(ContentKind.PDF))
			{
				int page = ((PdfPage) resource).getPage();
				String path = ResourcePaths.resolveLocalPath(issue, resource);

				// Empty resolved paths are skipped. Otherwise a missing PDF page is queued at 13
				// with a source URL and at 102 without one.
				if (!"".equals(path) && path != "" && !StorageUtils.fileExists(path))
				{
					String url = ResourcePaths.resolveUrl(issue, resource);
					int priority;

					if (!highPriority)
					{
						priority = 102;
					}
					else
					{
						priority = 13;
					}

					enqueueDownload(new IssueDownloadRequest(this, priority, path, url, issue.getDocumentId(), issue.getFilePath(), page,
					        issue, resource));
				}
			}
			else if (type.equals(ContentKind.ARTICLE))
			{

			}
			else if (type.equals(ContentKind.EXTERNAL_RESOURCE))
			{
				// Find the current rendition file
				String path = ResourcePaths.resolveLocalPath(issue, resource);

				// Existing file check and download if necessary
				if (!StorageUtils.fileExists(path))
				{
					String url = ResourcePaths.resolveUrl(issue, resource);
					int priority;

					// The base is 14 or 103, and the URL suffix then adds one for .js, .css, .jpg
					// and .png, two for .html and three for .mp4. Other suffixes keep the base.
					// For example, an .html file of an issue without a source URL is queued at
					// 105.
					if (online)
					{
						priority = 14;
					}
					else
					{
						priority = 103;
					}

					// adjust the priority by file type
					if (url.endsWith(".js") || url.endsWith(".css") || url.endsWith(".jpg") || url.endsWith(".png"))
					{
						priority++;
					}
					else if (url.endsWith(".html"))
					{
						priority += 2;
					}
					else if (url.endsWith(".mp4"))
					{
						priority += 3;
					}

					enqueueDownload(new ExternalResourceDownload(this, priority, path, url, issue.getDocumentId(), issue.getFilePath(),
					        resource));
				}
			}
		}
	}


	/**
	 * When image caching is on and the downloaded file exists, writes a scaled PNG copy beside it.
	 * The copy is written to a .tmp name and then renamed; for example, page3.jpg leads to
	 * page3.tmp and then page3.png.
	 */
	final void saveBitmapResource (DocumentPage issue, PageDownloadRequest req,
	        ContentRef resource)
	{
		if ((App.isImageCacheEnabled()) && (new File(req.getResourceFileAddress()).exists()))
		{
			Bitmap bitmap = IssueBitmapLoader.loadScaledBitmap(issue, resource);

			if (bitmap != null)
			{
				String path = req.getResourceFileAddress();
				// Both the temporary name and the final name come from String.replace, which acts
				// on every occurrence of the text anywhere in the path.
				String tempFile = (path.endsWith("pdf")) ? path.replace("pdf", "tmp") : path
				        .replace("jpg", "tmp");
				File f = new File(tempFile);
				FileOutputStream fos = null;

				try
				{
					fos = new FileOutputStream(f);

					// PNG is lossless, so Android ignores the quality value of 100 for this
					// format.
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);

					try
					{
						fos.flush();
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}

					String parentDir = new File(req.getResourceFileAddress()).getParent();
					File dir = new File(parentDir);

					dir.mkdirs();

					if (path.endsWith("pdf"))
					{
						f.renameTo(new File(path.replace("pdf", "png")));
					}
					else
					{
						f.renameTo(new File(path.replace("jpg", "png")));

					}

					// The view listener is called after the rename step, inside the same try
					// block, so an exception before this point skips it.
					if (viewListener != null)
					{
						viewListener.onComplete();
					}

				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
				finally
				{
					// The stream is closed last, after the rename, and close errors are ignored.
					try
					{
						if (fos != null)
						{
							fos.close();
						}
					}
					catch (Exception ex)
					{
					}
				}
			}
		}
	}


	/**
	 * Sets the issue currently being downloaded and starts its background threads.
	 *
	 * @param issue the issue being downloaded
	 */
	public final void setDownloadingIssue (DocumentPage issue)
	{
		// Records the issue as downloadingIssue, which updateDownloadProgress then credits with
		// progress.
		downloadingIssue = issue;

		// Issues still awaiting pages get a deferred loader thread, in addition to the resource
		// prefetch thread that every issue gets.
		if (issue.isAwaitingPages())
		{
			new DeferredLoadThread(this, issue).start();
		}

		ResourcePrefetchThread prefetcher = new ResourcePrefetchThread(this, issue);
		prefetcher.start();
	}


	/**
	 * Stores the view state of the given issue for the current user.
	 *
	 * @param issue the updated issue
	 */
	public final void notifyIssueUpdated (DocumentPage issue)
	{
		// View state is written only for issues that are ready to render, and only with a session.
		// updateViewState is tried first, and when it reports no update, addViewState inserts the
		// row. Together they act as insert-or-update on the user, publication and issue ids.
		ResolvedLink currentSession = SessionManager.getInstance().getCurrentSession();
		if (issue.isReadyToRender() && currentSession != null)
		{
			try
			{
				database.open();
				String sessionToken = currentSession.getExtra();

				if (!database.updateViewState(sessionToken, issue.getDocumentId(), issue.getFilePath(),
				        issue.getCurrentIndex(), issue.getPreviousIndex(), issue.getZoom(), issue.isDoublePage(), issue.getProgress()))
				{
					database.addViewState(sessionToken, issue.getDocumentId(), issue.getFilePath(),
					        issue.getCurrentIndex(), issue.getPreviousIndex(), issue.getZoom(), issue.isDoublePage(), issue.getProgress());
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				database.close();
			}
		}
	}


	/**
	 * Save the view state of each ready issue so that it can be restored when the issue is
	 * opened next time.
	 */
	public final void saveLibraryState ()
	{
		// Uses the same update-then-insert as notifyIssueUpdated for every ready issue in the
		// library, within a single database open. Issues that are not ready are skipped.
		ResolvedLink currentSession = SessionManager.getInstance().getCurrentSession();
		if (library != null && currentSession != null)
		{
			database.open();
			String token = currentSession.getExtra();

			for (Object iss : library.getIssues())
			{
				DocumentPage issue = (DocumentPage) iss;
				if (issue.isReadyToRender())
				{
					if (!database.updateViewState(token, issue.getDocumentId(), issue.getFilePath(),
					        issue.getCurrentIndex(), issue.getPreviousIndex(), issue.getZoom(), issue.isDoublePage(), issue.getProgress()))
					{
						database.addViewState(token, issue.getDocumentId(), issue.getFilePath(),
						        issue.getCurrentIndex(), issue.getPreviousIndex(), issue.getZoom(), issue.isDoublePage(), issue.getProgress());
					}
				}
			}

			database.close();
		}
	}


	/**
	 * Parses the XML file at the given path, decrypting it first when it is encrypted.
	 *
	 * @param handler   the handler
	 * @param file      the path of the file to parse
	 * @param encrypted whether the file is encrypted
	 */
	public static void parseXmlFile (BaseHandler handler, String file, boolean encrypted)
	{
		// The file is streamed through an RC4 decrypting reader when it is encrypted, then
		// SAX-parsed into the handler. Any parser, configuration or I/O failure is rethrown
		// wrapped in a RuntimeException.
		try
		{
			FileInputStream fis = new FileInputStream(file);
			InputStream decryptedStream = fis;

			if (encrypted)
			{
				RC4 decrypter = new RC4();
				// The key is the bytes of the file's directory path, everything before the last
				// separator; for /data/x/issue/pl.xml the key is the bytes of /data/x/issue.
				// downloadIssueContents writes HTML entries with the same key rule.
				decrypter.setKey(file.substring(0, file.lastIndexOf(File.separatorChar)).getBytes());
				decryptedStream = new RC4InputStream(fis, decrypter);
			}

			// The handlers read localName, which only a namespace-aware parser reports.
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			SAXParser parser = factory.newSAXParser();
			XMLReader xmlreader = parser.getXMLReader();

			try
			{
				// With these features off, the parser does not load external entity content. A
				// reader that rejects either feature parses with its defaults instead.
				xmlreader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xmlreader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			}
			catch (SAXException e)
			{
				// the parser does not support switching these features
			}

			xmlreader.setContentHandler(handler);
			InputSource inputsource = new InputSource(decryptedStream);
			xmlreader.parse(inputsource);
		}
		catch (ParserConfigurationException e)
		{
			throw new RuntimeException(e);
		}
		catch (SAXException e)
		{
			throw new RuntimeException(e);
		}
		catch (FactoryConfigurationError e)
		{
			throw new RuntimeException(e);
		}
		catch (IOException e)
		{
			throw new RuntimeException(e);
		}
	}


	final void downloadIssueContents (DocumentPage issue)
	{
		// Downloads an issue's page text file and its content archive, then extracts the archive
		// into the publication root. This happens only when the root is missing or lacks a
		// section, and the issue has a non-null orientation value.
		String destPath = ResourcePaths.getPublicationRootDir(issue);
		File root = new File(destPath);
		boolean downloadAll = false;
		List exists = null;

		if (root.exists())
		{
			// When the root exists, the issue's section names are compared with the directory
			// listing. A null section list ends the method without downloading anything.
			List files = issue.getSectionNames();
			List sectionsToDownload = Arrays.asList(root.list());

			if (files == null)
			{
				return;
			}

			// sections that are not on the disk yet
			exists = new ArrayList(files);

			// Sections already on disk are removed from exists, leaving only the missing ones. For
			// example, sections [a, b, c] with a and c on disk leave [b] and set downloadAll.
			for (Object file : files)
			{
				if (!sectionsToDownload.contains(file))
				{
					downloadAll = true;
				}
				else
				{
					exists.remove(file);
				}
			}
		}
		else
		{
			// A newly created root means every section is missing. exists stays null, which later
			// means every archive entry is extracted.
			root.mkdirs();
			downloadAll = true;
		}

		if (downloadAll && issue.getOrientation() != null)
		{
			URL url = null;

			try
			{
				// The page text URL joins the document path, the page text path and the token
				// query without separators.
				url = new URL(issue.getDocumentPath() + issue.getPageTextPath()
				        + ResourcePaths.tokenQuery(issue));
			}
			catch (MalformedURLException e1)
			{
				e1.printStackTrace();
			}

			// download the file
			InputStream is = null;
			FileOutputStream outstream = null;

			try
			{
				byte[] targetByte = new byte[1024];
				URLConnection ucon = url.openConnection();
				is = ucon.getInputStream();
				String fileName = ResourcePaths.getPublicationRootDir(issue) + File.separator
				        + issue.getPageTextPath();
				outstream = new FileOutputStream(fileName);

				// Copies in 1 KiB chunks until read returns -1.
				for (;;)
				{
					int readLen;

					readLen = is.read(targetByte);

					if (readLen == -1)
					{
						break;
					}

					outstream.write(targetByte, 0, readLen);
				}

				outstream.flush();
				outstream.close();
				is.close();
			}
			catch (Exception e)
			{
				// A failure in the page text step is printed and the method continues with the
				// archive step.
				getClass().getName();
				String error = "Faild to download - " + url;
				e.printStackTrace();
			}
			finally
			{
				closeQuietly(outstream);
				closeQuietly(is);
			}

			is = null;
			outstream = null;
			File zipFile = null;
			FileInputStream fis = null;
			ZipInputStream zis = null;
			OutputStream fos = null;

			try
			{
				// The archive URL joins the document path and the orientation value without a
				// token query. The archive is saved under the app directory with a millisecond
				// timestamp as its name.
				URL contentUrl = new URL(issue.getDocumentPath() + issue.getOrientation());
				URLConnection ucon = contentUrl.openConnection();
				ucon.getContentLength();

				is = ucon.getInputStream();
				byte[] targetByte = new byte[1024];

				String fileName = com.calnovo.samsung.android.util.StoragePaths.join(StorageUtils.appDir,
				        String.valueOf(System.currentTimeMillis()) + ".zip");
				zipFile = new File(fileName);

				outstream = new FileOutputStream(fileName);

				for (;;)
				{
					int readLen;

					readLen = is.read(targetByte);

					if (readLen == -1)
					{
						break;
					}

					outstream.write(targetByte, 0, readLen);
				}

				outstream.flush();
				outstream.close();
				is.close();

				fis = new FileInputStream(zipFile);
				// The stored length is measured before decryption. When the issue has content,
				// that length and getAnnotationUrl are passed to SegmentedRC4InputStream;
				// otherwise the archive is read as stored.
				int zipFileLength = (int) zipFile.length();
				InputStream decryptedStream = fis;

				if (issue.hasContent())
				{
					decryptedStream = new SegmentedRC4InputStream(fis,
					        issue.getAnnotationUrl(), zipFileLength);
				}

				zis = new ZipInputStream(decryptedStream);
				ZipEntry zEntry = null;

				// Entries are read in archive order. An entry is extracted when exists is null or
				// names a missing section, and skipped otherwise.
				while ((zEntry = zis.getNextEntry()) != null)
				{
					String name = zEntry.getName();

					if (exists == null || exists.contains(name))
					{
						// do not decompress javascript file
						if (!name.contains(".js"))
						{
							byte[] tmpByte = new byte[1000];

							fos = null;
							ArticleRef articleRef = null;

							// Non-HTML entries go under the publication root as named. Any entry
							// whose canonical path falls outside the root, such as one named ../x,
							// is skipped.
							if (!name.contains("html"))
							{
								fileName = ResourcePaths.getPublicationRootDir(issue)
								        + File.separator + name;

								if (!isWithinDirectory(root, new File(fileName)))
								{
									continue;
								}
							}
							else
							{
								// HTML entry names are a number plus an extension. For example,
								// 1234.html becomes ArticleRef.of(1234) and is written to that
								// article's resolved local path.
								articleRef = ArticleRef.of(Long.parseLong(name
								        .substring(0, name.lastIndexOf("."))));
								fileName = ResourcePaths.resolveLocalPath(issue, articleRef);
							}

							File targetFile = new File(fileName);
							fos = new FileOutputStream(targetFile);

							// HTML is encrypted on write with RC4, keyed by the target's
							// directory, which is the same key rule parseXmlFile uses to decrypt.
							if (name.contains("html"))
							{
								RC4 decrypter = new RC4();
								decrypter.setKey(fileName.substring(0,
								        fileName.lastIndexOf(File.separatorChar)).getBytes());
								fos = new RC4OutputStream(fos, decrypter);
							}

							for (;;)
							{
								int readLen = zis.read(tmpByte, 0, tmpByte.length);

								if (readLen == -1)
								{
									break;
								}

								fos.write(tmpByte, 0, readLen);
							}

							fos.flush();
							fos.close();

							// Only article entries are reported to the issue as downloaded
							// resources.
							if (articleRef != null)
							{
								issue.onResourceDownloaded(articleRef);
							}
						}
					}
					else
					{
						getClass().getSimpleName();
						String msg = name + " has already been downloaded!";
					}
				}

				zis.close();

				// The temporary archive is deleted here on success and again in finally, which
				// also covers failures.
				zipFile.delete();
			}
			catch (IOException e)
			{
				// I/O failures during the archive step are swallowed, and files that were already
				// extracted stay on disk.
				getClass().getSimpleName();
				e.toString();
			}
			finally
			{
				closeQuietly(fos);
				closeQuietly(zis);
				closeQuietly(fis);
				closeQuietly(outstream);
				closeQuietly(is);

				if (zipFile != null)
				{
					zipFile.delete();
				}
			}
		}
	}


	/**
	 * Stops the downloads of the user who logged out.
	 */
	public final void onNetworkChanged ()
	{
		// Calls cancelAll, then stops any issue being initialized; stopInitializing cancels that
		// issue's download.
		cancelAll();

		if (isInitializing())
		{
			stopInitializing();
		}
	}


	/**
	 * Stops the downloads when the storage is gone.
	 */
	public final void onStorageUnavailable ()
	{
		// Unlike onNetworkChanged, this leaves an initializing issue in place.
		cancelAll();
	}


	/**
	 * Closes the library manager before the app restarts from the splash screen
	 * (DialogActivity): the loaded library is dropped.
	 */
	public final void close ()
	{
		// Closing only resets the library; the receivers and the static instance stay in place.
		resetLibrary();
	}


	/**
	 * Reset the data that is used by the library.
	 */
	public final void resetLibrary ()
	{
		// Each issue is disabled and loses its LibraryActivity listeners before the collection and
		// the library's own listeners are cleared.
		downloadingIssue = null;

		if (library != null)
		{
			for (Object iss : library.getIssues())
			{
				DocumentPage issue = (DocumentPage) iss;
				issue.setEnabled(false);
				issue.removeListenersOfType(LibraryActivity.class);
			}

			library.clearIssues();
			library.clearListeners();
			library = null;
		}
	}


	/**
	 * Retrieves the packing list of the issue when missing, parses it and stores the issue
	 * data.
	 *
	 * @param issue the issue
	 * @return true when the issue data is ready
	 */
	synchronized private boolean fetchIssueData (DocumentPage issue)
	{
		// Synchronized on the manager, so calls to this method run one at a time.
		boolean success = false;

		logDebug("Retrieving issue data of " + issue.getDisplayName());

		String packingListPath = StoragePaths.issuePackingListPath(issue);

		// An existing packing list file is reused; otherwise the file is downloaded to the
		// expected path.
		if (!StorageUtils.fileExists(packingListPath))
		{
			logDebug("Downloading issue packing list...");
			ErrorReporter.downloadPackingList(issue.getDocumentId(), issue.getFilePath(), packingListPath);
			// This is a reference comparison: if stopInitializing or another startIssueDownload
			// replaced the initializing issue during the download, the method gives up and returns
			// false.
			if (initializingIssue != issue)
			{
				return false;
			}
		}
		else
		{
			logDebug("Issue packing list already available");
		}

		logDebug("Parsing issue packing list...");
		PackingList pl = new PackingList();

		try
		{
			// Packing lists are decrypted unless content side-loading is enabled.
			parseXmlFile(pl, packingListPath, !App.isContentSideLoadingEnabled());
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// A parse failure marks the issue queued, deletes library issues without touching the
			// hidden flag, and throws a ServerException with code 12 through sneakyThrow. The
			// retry loop in startIssueDownload does not catch it.
			issue.setQueued(true);
			instance.deleteIssuesFromLibrary(false, false);

			ServerException serverException = new ServerException(e);
			serverException.setErrorCode(12);
			throw LibraryManager.<RuntimeException>sneakyThrow(serverException);
		}

		IssueData setupFileInfo = pl.getIssueData();
		// By operator precedence, the condition is null data, or both a blank PDF URL and a blank
		// JPG URL. For example, a blank PDF URL with a JPG URL present is accepted.
		if (setupFileInfo == null
		        || (setupFileInfo.getPdfUrl() == null || setupFileInfo.getPdfUrl().trim().length() == 0)
		        && (setupFileInfo.getJpgUrl() == null || setupFileInfo.getJpgUrl().trim().length() == 0))
		{
			// the packing list is empty: remove the files of the issue
			logDebug("---------------->>>>ready to delete Issue");
			// Empty data removes the issue's directory and resets its progress, and the method
			// returns false, so startIssueDownload tries again.
			deleteRecursively(new File(ResourcePaths.getPublicationDir(issue)));
			issue.resetProgress();
			logDebug("---------------->>>>delete Issues");
		}
		else
		{
			logDebug("Parsing issue packing list successful...");

			ResolvedLink currentSession = SessionManager.getInstance().getCurrentSession();

			if (currentSession != null)
			{
				issue.setRenderer(setupFileInfo);
				// The request time is set from the packing list's size in bytes.
				long packingListLength = new File(packingListPath).length();
				issue.setRequestTime(packingListLength);

				logDebug("Updating database...");
				database.open();
				// The size and last page from the packing list are stored for the user, and
				// success is reported only after this write.
				database.setIssuePackageInfo(issue.getDocumentId(), issue.getFilePath(), currentSession.getExtra(),
				        setupFileInfo.getSize(), setupFileInfo.getLastPage());
				database.close();

				logDebug("Issue = " + issue.getDisplayName() + "'s data ready.");
				success = true;
			}
			else
			{
				logDebug("Failure! Issue data not initialized because current user is null");
			}
		}
		return success;

	}


	/**
	 * An empty TOC path means the issue has no TOC. Issues without a source URL, while the device
	 * is online, parse a local file or queue its download directly. All others first send a HEAD
	 * request. A 4xx or 5xx status finalizes the issue with a view state and no TOC. Any other
	 * result, including 0 when the request throws, parses the local file or queues the download.
	 * For example, a 404 finalizes the issue, while a timeout falls through.
	 */
	public final void fetchToc (DocumentPage issue) throws ServerException
	{
		logDebug("Retrieving TOC for " + issue.getDisplayName());
		String tocPath = StoragePaths.packingListPath(issue);

		if (tocPath.equals(""))
		{
			logDebug("The issue has no TOC file");
		}
		else
		{
			String baseUrl = issue.getDocumentPath();

			String locale = issue.getLocale();
			String url = baseUrl + locale + ResourcePaths.tokenQuery(issue);

			logDebug("Retrieving TOC from " + url);
			// issues without a source URL skip the availability check
			if (issue.getSourceUrl() == null && NetworkUtil.isOnline())
			{
				if (StorageUtils.fileExists(tocPath))
				{
					parseToc(issue, tocPath);
				}
				else
				{
					scheduleTocDownload(issue, tocPath);
				}

				return;
			}

			int response = 0;

			try
			{
				URL httpUrl = new URL(url);
				HttpURLConnection conn = (HttpURLConnection) httpUrl.openConnection();
				// HEAD requests only the headers. Connecting times out after 10 seconds and
				// reading after 60.
				conn.setRequestMethod("HEAD");
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(60000);
				response = conn.getResponseCode();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			if (response >= 400 && response < 600)
			{
				PageViewState viewState = computeViewState(issue);
				issue.setViewState(viewState);
				issue.markFinalized();
			}
			else if (StorageUtils.fileExists(tocPath))
			{
				parseToc(issue, tocPath);
			}
			else
			{
				scheduleTocDownload(issue, tocPath);
			}
		}
	}


	/**
	 * Reads the TOC only from storage. Without a locale or a TOC path, the issue gets a view state
	 * and true is returned. An existing file is parsed, and any failure, including the
	 * ServerException from parseToc, gives false. A missing file gives false and no download is
	 * queued.
	 */
	public final boolean loadTocFromLocal (DocumentPage issue)
	{
		logDebug("Retrieving TOC from local for " + issue.getDisplayName());
		String tocPath = StoragePaths.packingListPath(issue);
		boolean isSuccess = true;

		if (issue.getLocale() == null || issue.getLocale().trim().length() == 0 || tocPath.equals(""))
		{
			logDebug("The issue has no TOC file");
			PageViewState viewState = computeViewState(issue);
			issue.setViewState(viewState);
		}
		else
		{
			if (StorageUtils.fileExists(tocPath))
			{
				try
				{
					parseToc(issue, tocPath);
				}
				catch (Exception e)
				{
					e.printStackTrace();
					isSuccess = false;
				}
			}
			else
			{
				isSuccess = false;
			}
		}

		return isSuccess;
	}


	/**
	 * Parses the TOC without decryption, then enables the issue and sets its section data. A view
	 * state is computed only when the issue is not yet ready to render. A parse failure queues the
	 * issue, deletes library issues with the hidden flag updated, and throws a ServerException
	 * with code 12.
	 */
	private void parseToc (DocumentPage issue, String tocPath)
	{
		logDebug("TOC file already downloaded. Parsing...");
		TocParser parser = new TocParser();

		try
		{
			LibraryManager.parseXmlFile(parser, tocPath, false);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			issue.setQueued(true);
			instance.deleteIssuesFromLibrary(false, true);

			ServerException serverException = new ServerException(e);
			serverException.setErrorCode(12);
			throw LibraryManager.<RuntimeException>sneakyThrow(serverException);
		}

		TableOfContents content = parser.getToc();

		logDebug("TOC ready.");
		issue.setEnabled(true);
		issue.setSectionData(content);

		if (!issue.isReadyToRender())
		{
			PageViewState viewState = computeViewState(issue);
			issue.setViewState(viewState);
		}
	}


	/**
	 * Builds the same URL as fetchToc: document path, then locale, then token query.
	 */
	private void scheduleTocDownload (DocumentPage issue, String tocPath)
	{
		logDebug("Scheduling TOC file for download...");
		String baseUrl = issue.getDocumentPath();

		String locale = issue.getLocale();
		String url = baseUrl + locale + ResourcePaths.tokenQuery(issue);

		scheduleTocFile(url, issue.getDocumentId(), issue.getFilePath(), tocPath);
	}


	/**
	 * Queues the file as a ResourceDownloadRequest with priority 0, carrying the publication id
	 * and issue id.
	 */
	private void scheduleTocFile (String url, String pubId, String issueId, String path)
	{
		logDebug("Scheduling TOC file for download...");
		enqueueDownload(new ResourceDownloadRequest(this, 0, path, url, pubId, issueId));
	}


	/**
	 * Returns the stored view state for the user and issue, or a default PageViewState when there
	 * is no session or no stored row. Stored values come from int columns 0 and 1 and float column
	 * 2, and column 4 is true only when it equals 1. Column 3 is not read.
	 */
	final PageViewState computeViewState (DocumentPage issue)
	{
		logDebug("Computing view state for issue " + issue.getDisplayName());
		PageViewState viewState = null;

		if (SessionManager.getInstance().hasSession())
		{
			String userName = SessionManager.getInstance().getCurrentSession().getExtra();
			String pubId = issue.getDocumentId();
			String entId = issue.getFilePath();
			database.open();

			Cursor cursor = database.getViewState(userName, pubId, entId);

			if (cursor.getCount() == 0)
			{
				viewState = new PageViewState();
			}
			else
			{
				cursor.moveToFirst();
				viewState = new PageViewState(cursor.getInt(0), cursor.getInt(1),
				        cursor.getFloat(2), (cursor.getInt(4) == 1) ? true
				                : false);
			}

			cursor.close();
			database.close();
			logDebug("View state ready.");
		}
		else
		{
			viewState = new PageViewState();
		}

		return viewState;
	}


	/**
	 * Closes a stream if it is not null and ignores close failures, so finally blocks can pass
	 * streams that were never opened.
	 */
	private static void closeQuietly (Closeable stream)
	{
		if (stream != null)
		{
			try
			{
				stream.close();
			}
			catch (IOException e)
			{
				// nothing more to do
			}
		}
	}


	/**
	 * Compares canonical paths with a trailing separator on the base. So /root/a passes, while
	 * /rootx/a, which shares the text prefix /root, does not.
	 */
	private static boolean isWithinDirectory (File dir, File target) throws IOException
	{
		String base = dir.getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return target.getCanonicalPath().startsWith(prefix);
	}


	/**
	 * Deletes children depth-first and then the file itself. The return value reports only the
	 * final delete.
	 */
	private boolean deleteRecursively (File file)
	{
		if (file.exists())
		{
			for (File f : file.listFiles())
			{
				if (f.isDirectory())
				{
					deleteRecursively(f);
				}
				else
				{
					f.delete();
				}
			}
		}
		return file.delete();
	}


	/**
	 * Posts a download-complete notification and starts IssueDownloader on a new thread for the
	 * rest of the issue.
	 */
	@Override
	public final void onIssueUpdated (DocumentPage issue)
	{
		getClass().getSimpleName();
		String msg = "Download complete for issue " + issue.getDisplayName();

		// issue ready notification
		Intent issueIntent = new Intent(App.getAppContext(), IssueBrowseModeActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
		        | Intent.FLAG_ACTIVITY_SINGLE_TOP);

		// The notification opens IssueBrowseModeActivity with pub_id and issue_id extras.
		// CLEAR_TOP with SINGLE_TOP reuses an existing instance of that activity instead of
		// stacking another one.
		Bundle params = new Bundle();
		params.putString("pub_id", issue.getDocumentId());
		params.putString("issue_id", issue.getFilePath());
		issueIntent.putExtras(params);
		// Recent Android versions require FLAG_IMMUTABLE or FLAG_MUTABLE on a PendingIntent.
		// FLAG_UPDATE_CURRENT refreshes the extras of a matching PendingIntent that already
		// exists.
		PendingIntent intent = PendingIntent.getActivity(App.getAppContext(), 0, issueIntent, Intent.FLAG_ACTIVITY_NO_HISTORY
		        | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		String contentText = App.getAppContext()
		        .getString(R.string.toast_issue_download_complete_left)
		        + ' '
		        + issue.getDisplayName()
		        + ' '
		        + App.getAppContext().getString(R.string.toast_issue_download_complete_right);
		Notification n = new Notification.Builder(App.getAppContext()).setSmallIcon(R.drawable.icon)
		        .setTicker(contentText).setWhen(System.currentTimeMillis())
		        .setContentTitle("Newsstand").setContentText(contentText).setContentIntent(intent).build();
		// AUTO_CANCEL removes the notification when it is tapped, and INSISTENT repeats its sound
		// until it is acknowledged. The fixed id makes each new completion replace the previous
		// notification.
		n.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_INSISTENT;

		((NotificationManager) App.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE)).notify(
		        5840958, n);

		// download the rest of the issue on a background thread
		new Thread(new IssueDownloader(this, issue)).start();
	}


	/**
	 * An issue counts as initializing from startIssueDownload until it is ready, stopped or
	 * cleared.
	 */
	public final boolean isInitializing ()
	{
		return initializingIssue != null;
	}


	public final DocumentPage getInitializingIssue ()
	{
		return initializingIssue;
	}


	/**
	 * Requires an initializing issue, because it is dereferenced without a check. The calls in
	 * this class test isInitializing first.
	 */
	public final void stopInitializing ()
	{
		logDebug("Stopping initialization of " + initializingIssue.getDisplayName());

		initializingIssue.cancelDownload();
		initializingIssue = null;
	}


	void logDebug (String message)
	{
		this.getClass().getSimpleName();
	}


	private void logError (String message)
	{
		this.getClass().getSimpleName();
	}


	/**
	 * For an issue download token, the matching issue is looked up. If it is the current
	 * downloadingIssue, an update is pending and the issue is not dirty, the bytes are added as
	 * final and the pending flag is cleared. Otherwise the token's issue becomes downloadingIssue
	 * if it differs, and the bytes are added as non-final. A null token or one of another type
	 * finalizes the current issue under the same pending and dirty conditions.
	 */
	public final void updateDownloadProgress (long bytes, DownloadRequest token)
	{
		if (token != null && token instanceof IssueDownload)
		{
			DocumentPage issue = findIssueFor((IssueDownload) token);

			if (issue != null)
			{
				if (DocumentPage.isSameDocument(downloadingIssue, issue) && downloadUpdatePending && !downloadingIssue.isDirty())
				{
					downloadingIssue.addProgress(bytes, true);
					downloadUpdatePending = false;
				}
				else
				{
					if (!DocumentPage.isSameDocument(downloadingIssue, issue))
					{
						downloadingIssue = issue;
					}

					downloadingIssue.addProgress(bytes, false);
				}
			}
		}
		else if (downloadingIssue != null && downloadUpdatePending && !downloadingIssue.isDirty())
		{
			// the download service ran out of requests: the progress of the downloading issue is
			// final
			downloadingIssue.addProgress(bytes, true);
			downloadUpdatePending = false;
		}
		else
		{
			logError("updateDownloadedIssue() - token == null");
		}
	}


	/**
	 * Sets the flag that updateDownloadProgress reads. True lets the next qualifying call add
	 * progress as final, after which that call clears the flag.
	 */
	public final void markDownloadUpdate (boolean isPendingUpdate)
	{
		downloadUpdatePending = isPendingUpdate;
	}


	/**
	 * Posts message 14 to the LibraryMessageHandler created in the constructor, so the message is
	 * handled on that handler's looper thread.
	 */
	public final void sendUpdateMessage ()
	{
		handler.sendEmptyMessage(14);
	}


	/**
	 * The selected issue is the only match findIssue can return outside mode two.
	 */
	public final void clearSelectedIssue ()
	{
		selectedIssue = null;
	}


	public final DocumentPage getSelectedIssue ()
	{
		return selectedIssue;
	}


	public final void setSelectedIssue (DocumentPage issue)
	{
		selectedIssue = issue;
	}


	/**
	 * For an article excerpt, the TOC URL is the setup URL plus its path, with no token query.
	 * When the TOC file is missing, a HEAD request is sent with the same timeouts as fetchToc. The
	 * file is then queued if it is still absent, under the article's meta name and issue id.
	 */
	public final void fetchExcerptToc (Article article, IssueData setupFileInfo) throws ServerException
	{
		logDebug("Retrieving Excerpt TOC for " + article.getTitle());
		String tocPath = StoragePaths.excerptPackingPath(article, setupFileInfo.getPath());

		if (tocPath.equals(""))
		{
			logDebug("The issue has no TOC file");
		}
		else
		{
			String baseUrl = setupFileInfo.getUrl();

			String locale = setupFileInfo.getPath();
			String url = baseUrl + locale;

			logDebug("Retrieving TOC from " + url);

			if (!StorageUtils.fileExists(tocPath))
			{
				int response = 0;

				try
				{
					URL httpUrl = new URL(url);
					HttpURLConnection conn = (HttpURLConnection) httpUrl.openConnection();
					conn.setRequestMethod("HEAD");
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(60000);
					response = conn.getResponseCode();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

				if (!StorageUtils.fileExists(tocPath))
				{
					scheduleTocFile(url, article.getMeta().getName(), article.getMeta().getInfo().getIssueId(), tocPath);
				}
			}
		}
	}


	/**
	 * Calls updateStatus(false) on the issue if findIssue locates it; otherwise nothing happens.
	 */
	public final void showIssue (String pubId, String entId)
	{
		DocumentPage issueForRemove = findIssue(pubId, entId);
		if (issueForRemove != null)
		{
			issueForRemove.updateStatus(false);
		}
	}


	public final void clearIssueIfCurrent (DocumentPage issue)
	{
		// if deleted issue is currently initializing - stop it
		if (initializingIssue != null)
		{
			// The comparison uses document identity rather than object reference, so a different
			// object for the same issue also stops initialization.
			if (DocumentPage.isSameDocument(issue, initializingIssue))
			{
				initializingIssue.cancelDownload();
				initializingIssue = null;
			}
		}
	}


	/**
	 * Passes the removed issue to each IssueRemovalListener, in the order listenersOf returns
	 * them.
	 */
	private void notifyIssueRemoved (DocumentPage issue)
	{
		List listeners = listenersOf(IssueRemovalListener.class);

		for (Object listener : listeners)
		{
			((IssueRemovalListener) listener).onIssueRemoved(issue);
		}
	}


	/**
	 * Registration is delegated to the ServiceClient registry, which listenersOf reads in
	 * notifyIssueRemoved.
	 */
	public final void addListener (Object listener)
	{
		register(listener);
	}


	public final void removeListener (Object listener)
	{
		unregister(listener);
	}


	public final void removeListenersOfType (Class listenerType)
	{
		unregisterAll(listenerType);
	}


	/**
	 * Checks storage for every file the issue needs and returns false at the first gap: a missing
	 * root or section, page summary resource or page file.
	 */
	public static boolean isIssueReady (DocumentPage issue)
	{
		if (issue == null)
		{
			return false;
		}

		// Other code that locks the same issue object waits while the files are checked.
		synchronized (issue)
		{
			if (!issue.isReadyToRender())
			{
				return false;
			}

			// Only issues still awaiting pages need their sections on disk, and the root listing
			// must contain each section name.
			if (issue.isAwaitingPages())
			{
				String rootPath = ResourcePaths.getPublicationRootDir(issue);
				File root = new File(rootPath);

				if (!root.exists())
				{
					return false;
				}

				List files = issue.getSectionNames();
				List sectionsToDownload = Arrays.asList(root.list());

				if (files != null)
				{
					for (Object file : files)
					{
						if (!sectionsToDownload.contains(file))
						{
							return false;
						}
					}
				}
			}

			// Each page summary string is checked as an external resource file.
			List styles = issue.getPageSummaries();

			if (styles != null)
			{
				for (int i = 0; i < styles.size(); i++)
				{
					if (!isResourceReady(issue, ExternalRef.of((String) styles.get(i))))
					{
						return false;
					}
				}
			}

			// Pages run from 1 to getLastPageIndex inclusive. Each page needs a PDF when the issue
			// has annotations, and an image and a thumbnail otherwise, so 3 pages without
			// annotations need 6 files.
			for (int j = 1; j <= issue.getLastPageIndex(); j++)
			{
				if (issue.hasAnnotations())
				{
					if (!isResourceReady(issue, PdfPage.of(j)))
					{
						return false;
					}
				}
				else
				{
					if (!isResourceReady(issue, ImageRef.of(j)))
					{
						return false;
					}

					if (!isResourceReady(issue, ThumbnailRef.of(j)))
					{
						return false;
					}
				}
			}
		}

		return true;
	}


	/**
	 * Articles count as ready without a file check. Kinds not listed here, such as covers, always
	 * count as not ready.
	 */
	private static boolean isResourceReady (DocumentPage issue, ContentRef resource)
	{
		ContentKind type = resource.getKind();

		if (type.equals(ContentKind.IMAGE) || type.equals(ContentKind.THUMBNAIL))
		{
			String path = ResourcePaths.resolveLocalPath(issue, resource);

			if (path != "" && !StorageUtils.fileExists(path))
			{
				return false;
			}
		}
		else if (type.equals(ContentKind.PDF))
		{
			String path = ResourcePaths.resolveLocalPath(issue, resource);

			if (!"".equals(path) && path != "" && !StorageUtils.fileExists(path))
			{
				return false;
			}
		}
		else if (type.equals(ContentKind.EXTERNAL_RESOURCE))
		{
			String path = ResourcePaths.resolveLocalPath(issue, resource);
			if (!StorageUtils.fileExists(path))
			{
				return false;
			}
		}
		else if (!type.equals(ContentKind.ARTICLE))
		{
			return false;
		}

		return true;
	}


	/**
	 * Writes the downloaded status and timestamp for the issue's file path. is_delete is passed
	 * through, and failures are printed and ignored.
	 */
	public final void updateIssueStatus (DocumentPage issue, int is_delete)
	{
		try
		{
			database.open();
			database.setIssueDownloaded(issue.getFilePath(), issue.getTimestamp(), is_delete);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			database.close();
		}
	}


	// rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow (Throwable thrown) throws T
	{
		// The unchecked cast lets T be inferred as RuntimeException at call sites, so a checked
		// ServerException is thrown without the compiler requiring a declaration. Callers write
		// throw before the call so the compiler sees that control ends there.
		throw (T) thrown;
	}
}
