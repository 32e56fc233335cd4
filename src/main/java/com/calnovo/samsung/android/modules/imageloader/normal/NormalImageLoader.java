/*
 * Runs a background daemon thread that decodes page bitmaps for a document viewer and hands them
 * to an ImageLoadCallback wrapped in a PageDrawableHolder. Callers post requests through
 * loadImmediately or scheduleLoad, which store the latest holder and page index under the object's
 * monitor and wake the worker, so only the most recent request is kept. For loadImmediately a pass
 * rebuilds the previous, current and next drawables, reusing old ones when the page moved by one
 * or two steps, while scheduleLoad asks for one higher-quality image. A volatile requestPending
 * flag lets the worker stop a pass early once a newer request arrives, and destroy ends the loop,
 * after which the worker recycles what it still holds.
 */
package com.calnovo.samsung.android.modules.imageloader.normal;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.calnovo.samsung.android.App;
import com.calnovo.samsung.android.library.LibraryManager;
import com.calnovo.samsung.android.model.DisplayConstants;
import com.calnovo.samsung.android.model.DocumentPage;
import com.calnovo.samsung.android.model.ExternalRef;
import com.calnovo.samsung.android.model.ImageRef;
import com.calnovo.samsung.android.model.ThumbnailRef;
import com.calnovo.samsung.android.modules.bitmaploader.PdfBitmapLoader;
import com.calnovo.samsung.android.modules.imageloader.ImageLoadCallback;
import com.calnovo.samsung.android.modules.imageloader.ImageLoaderApi;
import com.calnovo.samsung.android.resources.IssueBitmapLoader;
import com.calnovo.samsung.android.view.issue.HighQualityHolder;
import com.calnovo.samsung.android.view.issue.PageDrawable;
import com.calnovo.samsung.android.view.issue.PageDrawableHolder;

/**
 * Основной загрузчик изображений, является фоновым демоном.
 * <p/>
 * Внешний колбэк {@link ImageLoadCallback} получает через метод
 * {@link ImageLoadCallback#onImageLoaded(PageDrawableHolder)} хранитель,
 * когда картинки готовы к использованию.
 */
public class NormalImageLoader extends Thread implements ImageLoaderApi {

    /**
     * Внешний колбэк, вызываемый событием {@link ImageLoadCallback#onImageLoaded(PageDrawableHolder)}
     */
    private final ImageLoadCallback callback;

    /**
     * На какую страницу был сделан залос
     */
    private int requestedPosition = -1;

    /**
     * Была ли приостановка
     */
    private boolean reloadRequested = false;

    /**
     * Финиш?
     */
    private volatile boolean finished = false;

    /**
     * Ожидает запрос
     */
    private volatile boolean requestPending;

    /**
     * Может изменить розметку вьюшек? Типа, декодировать новые картинки
     */
    private boolean shouldUpdateDrawables;

    /**
     * Использовать высокое качество или нет
     */
    private boolean highQualityMode;

    /**
     * Какая страница?
     */
    private int currentPosition;

    /**
     * Двухстраничный режим загруженных картинок
     */
    private boolean currentTrend;

    /**
     * Прошлый
     */
    private PageDrawable prevDrawable;

    /**
     * Текущий
     */
    private PageDrawable currentDrawable;

    /**
     * Высокого качества
     */
    private PageDrawable highQualityDrawable;

    /**
     * Следующий
     */
    private PageDrawable nextDrawable;

    /**
     * Сам хранитель картинок
     */
    private PageDrawableHolder pageHolder;

    /**
     * Хранитель последнего запроса, забирается потоком загрузки
     */
    private PageDrawableHolder requestedHolder;

    /**
     * Хранитель высокого качества
     */
    private HighQualityHolder highQualityHolder;

    /**
     * Конструктор, который запускает загрузку изображений
     *
     * @param callback колбэк
     */
    public NormalImageLoader(final ImageLoadCallback callback) {
        // The callback is assigned before start(), so the worker sees it set, and as a daemon this
        // thread does not keep the process alive.
        this.callback = callback;
        setDaemon(true);
        start();
    }

    /**
     * Стартует всю хрень
     */
    @Override
    public void run() {
        // Decoding runs at the lowest Android thread priority so other threads get the processor
        // first.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_LOWEST);
        while (!finished) {
            int p;
            synchronized (this) {
                // A negative requestedPosition means nothing is queued; applyHolder sets it and
                // calls notifyAll. An interrupt is only printed, and the wait then resumes.
                while (requestedPosition < 0 && !finished) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // destroy sets finished under this same monitor, so the loop exits here without
                // starting another pass.
                if (finished) {
                    break;
                }
                // The request is taken and cleared inside the lock; a request posted after this
                // sets requestPending again, which the load steps below check so they can give up
                // this pass.
                p = requestedPosition;
                pageHolder = requestedHolder;
                requestedPosition = -1;
                requestPending = false;
            }
            Bitmap middleBitmap;
            // highQualityMode comes from the last applyHolder call: false for loadImmediately,
            // true for scheduleLoad.
            if (!highQualityMode) {
                final boolean trend = pageHolder.getIssue().isDoublePage();
                final int middle = pageHolder.getCurrentPageIndex();
                final boolean landscape = pageHolder.isImagesInLandscape();
                // samePage is true when the holder's images were laid out for the same single or
                // double mode, and only then are old drawables moved into new slots.
                final boolean samePage = trend == landscape;
                final boolean positionIncrease = trend;
                final int step = positionIncrease ? 2 : 1;
                // movement counts single pages, or whole spreads in double mode: with double
                // pages, middle 4 and p 8, step is 2, movement is (8 - 4) / 2 = 2 and the
                // neighbours are 6 and 10.
                final int movement = positionIncrease ? (p - middle) / 2 : p - middle;
                final int secondPreferred = p - step;
                final int secondNext = p + step;
                shouldUpdateDrawables = false;
                // After setPaused only the current page is decoded; the neighbour fields are still
                // null from the end of the last pass.
                if (reloadRequested) {
                    currentDrawable = loadDrawable(p, positionIncrease);
                    currentPosition = p;
                    currentTrend = positionIncrease;
                    shouldUpdateDrawables = true;
                    reloadRequested = false;
                } else {
                    // The old slots are read before the fields are cleared so the switch below can
                    // reuse or recycle them.
                    PageDrawable oldPrev = pageHolder.getPreviousPage();
                    PageDrawable oldCurrent = pageHolder.getCurrentPage();
                    PageDrawable oldNext = pageHolder.getNextPage();
                    PageDrawable tile = pageHolder.getTile();
                    // A normal pass always releases the previous high-quality tile.
                    if (tile != null) {
                        tile.recycle();
                    }
                    prevDrawable = null;
                    nextDrawable = null;
                    currentDrawable = null;
                    // Each case shifts the old window by movement steps: for movement 1 the old
                    // next becomes current and the old current becomes prev, so only the new next
                    // is decoded.
                    switch (movement) {
                        // Back two steps: p + step equals the old prev position, so the old prev
                        // can serve as the new next page.
                        case -2:
                            if (oldCurrent != null) {
                                oldCurrent.recycle();
                            }
                            if (oldNext != null) {
                                oldNext.recycle();
                            }
                            if (oldPrev != null && samePage) {
                                nextDrawable = oldPrev;
                            }
                            currentDrawable = loadDrawable(p, positionIncrease);
                            // Each requestPending check gives up the pass once a newer request is
                            // posted, leaving the later slots null; the current page is always
                            // handled first.
                            if (requestPending) {
                                break;
                            }
                            prevDrawable = loadDrawable(secondPreferred, positionIncrease);
                            if (requestPending) {
                                break;
                            }
                            if (nextDrawable == null) {
                                nextDrawable = loadDrawable(secondNext, positionIncrease);
                            }
                            break;
                        // Back one step: the old prev becomes current and the old current becomes
                        // next, when samePage holds.
                        case -1:
                            if (oldNext != null) {
                                oldNext.recycle();
                            }
                            if (oldPrev != null && samePage) {
                                currentDrawable = oldPrev;
                            }
                            if (oldCurrent != null && samePage) {
                                nextDrawable = oldCurrent;
                            }
                            if (currentDrawable == null) {
                                currentDrawable = loadDrawable(p, positionIncrease);
                            }
                            if (requestPending) {
                                break;
                            }
                            prevDrawable = loadDrawable(secondPreferred, positionIncrease);
                            if (requestPending) {
                                break;
                            }
                            if (nextDrawable == null) {
                                nextDrawable = loadDrawable(secondNext, positionIncrease);
                            }
                            break;
                        // No movement: with samePage the old drawables stay and only empty slots
                        // are decoded, flagging an update only when something new loaded;
                        // otherwise all three are recycled and reloaded for the other layout mode.
                        case 0:
                            if (samePage) {
                                currentDrawable = oldCurrent;
                                if (oldCurrent == null) {
                                    currentDrawable = loadDrawable(p, positionIncrease);
                                    if (currentDrawable != null) {
                                        shouldUpdateDrawables = true;
                                    }
                                }
                                if (requestPending) {
                                    break;
                                }
                                nextDrawable = oldNext;
                                if (oldNext == null) {
                                    nextDrawable = loadDrawable(secondNext, positionIncrease);
                                    if (nextDrawable != null) {
                                        shouldUpdateDrawables = true;
                                    }
                                }
                                if (requestPending) {
                                    break;
                                }
                                prevDrawable = oldPrev;
                                if (oldPrev == null) {
                                    prevDrawable = loadDrawable(secondPreferred, positionIncrease);
                                    if (prevDrawable != null) {
                                        shouldUpdateDrawables = true;
                                    }
                                }
                            } else {
                                if (oldPrev != null) {
                                    oldPrev.recycle();
                                }
                                if (oldCurrent != null) {
                                    oldCurrent.recycle();
                                }
                                if (oldNext != null) {
                                    oldNext.recycle();
                                }
                                currentDrawable = loadDrawable(p, positionIncrease);
                                if (requestPending) {
                                    break;
                                }
                                nextDrawable = loadDrawable(secondNext, positionIncrease);
                                if (requestPending) {
                                    break;
                                }
                                prevDrawable = loadDrawable(secondPreferred, positionIncrease);
                            }
                            break;
                        // Forward one step, the mirror of case -1: the old next becomes current
                        // and the old current becomes prev.
                        case 1:
                            if (oldPrev != null) {
                                oldPrev.recycle();
                            }
                            if (oldNext != null && samePage) {
                                currentDrawable = oldNext;
                            }
                            if (oldCurrent != null && samePage) {
                                prevDrawable = oldCurrent;
                            }
                            if (currentDrawable == null) {
                                currentDrawable = loadDrawable(p, positionIncrease);
                            }
                            if (requestPending) {
                                break;
                            }
                            if (prevDrawable == null) {
                                prevDrawable = loadDrawable(secondPreferred, positionIncrease);
                            }
                            if (requestPending) {
                                break;
                            }
                            nextDrawable = loadDrawable(secondNext, positionIncrease);
                            break;
                        // Forward two steps: p - step equals the old next position, so the old
                        // next can become the new prev.
                        case 2:
                            if (oldPrev != null) {
                                oldPrev.recycle();
                            }
                            if (oldCurrent != null) {
                                oldCurrent.recycle();
                            }
                            if (oldNext != null && samePage) {
                                prevDrawable = oldNext;
                            }
                            currentDrawable = loadDrawable(p, positionIncrease);
                            if (requestPending) {
                                break;
                            }
                            nextDrawable = loadDrawable(secondNext, positionIncrease);
                            if (requestPending) {
                                break;
                            }
                            if (prevDrawable == null) {
                                prevDrawable = loadDrawable(secondPreferred, positionIncrease);
                            }
                            break;
                        // Jumps of more than two steps recycle all three old slots and decode
                        // every slot anew.
                        default:
                            if (oldPrev != null) {
                                oldPrev.recycle();
                            }
                            if (oldCurrent != null) {
                                oldCurrent.recycle();
                            }
                            if (oldNext != null) {
                                oldNext.recycle();
                            }
                            currentDrawable = loadDrawable(p, positionIncrease);
                            if (requestPending) {
                                break;
                            }
                            nextDrawable = loadDrawable(secondNext, positionIncrease);
                            if (requestPending) {
                                break;
                            }
                            prevDrawable = loadDrawable(secondPreferred, positionIncrease);
                            break;
                    }
                    // Only a pass that no newer request overtook records its position; any
                    // movement or a layout mode change makes the callback get a new holder.
                    if (!requestPending) {
                        currentPosition = p;
                        currentTrend = positionIncrease;
                        if (movement != 0 || landscape != positionIncrease) {
                            shouldUpdateDrawables = true;
                        }
                    }
                }
            } else {
                // High-quality pass: the page, or both pages of a spread in double mode, is
                // decoded from ImageRef sources instead of thumbnails.
                final DocumentPage issue = pageHolder.getIssue();
                // With no issue, or when canMoveFrom rejects p, nothing is decoded and
                // highQualityDrawable keeps the null set at the end of the last pass.
                if (issue == null || !issue.canMoveFrom(p)) {
                    middleBitmap = null;
                } else {
                    final boolean hebrew = issue.isRightToLeft();
                    final boolean trend = issue.isDoublePage();
                    final int lastPage = issue.getLastPageIndex();
                    final ImageRef imageFirst = ImageRef.of(p);
                    // In right-to-left issues the partner page is p - 1, otherwise p + 1; with p 6
                    // that is 5 or 7.
                    final ImageRef imageNext = ImageRef.of(hebrew ? p - 1 : p + 1);
                    final BitmapFactory.Options options = pageHolder.getDecodeOptions();
                    shouldUpdateDrawables = false;
                    // Neighbours are recycled while holding the callback's monitor, the same lock
                    // updateHolder takes.
                    synchronized (callback) {
                        PageDrawable prev = pageHolder.getPreviousPage();
                        PageDrawable next = pageHolder.getNextPage();
                        if (prev != null) {
                            prev.recycle();
                        }
                        if (next != null) {
                            next.recycle();
                        }
                    }
                    // Scale, sample size and offset are read before decoding and saved into the
                    // HighQualityHolder built below.
                    final float oldScale = pageHolder.getScale();
                    final int loadSize = pageHolder.getLoadedSampleSize();
                    final int loadOffset = pageHolder.getLoadedOffset();
                    // Annotated issues decode through the callback loaders while holding
                    // pageHolder's monitor; the others use plain combined or scaled loads.
                    if (issue.hasAnnotations()) {
                        synchronized (pageHolder) {
                            if (trend) {
                                middleBitmap = IssueBitmapLoader.loadCombinedImageWithCallback(issue, imageFirst, imageNext, options, pageHolder);
                            } else {
                                middleBitmap = IssueBitmapLoader.loadBitmapWithCallback(issue, imageFirst, options, pageHolder);
                            }
                        }
                    } else {
                        if (trend) {
                            middleBitmap = IssueBitmapLoader.loadCombinedBitmap(issue, imageFirst, imageNext, options);
                        } else {
                            // Single pages without annotations use loadScaledBitmap, which takes
                            // no decode options.
                            middleBitmap = IssueBitmapLoader.loadScaledBitmap(issue, imageFirst);
                        }
                    }

                    if (middleBitmap != null) {
                        // When zoomed past SCALE_FACTOR on an annotated issue, the bitmap is
                        // wrapped with the existing current page's geometry; otherwise a drawable
                        // is built from the surface size and page rectangles.
                        if (pageHolder.getCurrentPage() != null &&
                                issue.hasAnnotations() && pageHolder.getScale() > DisplayConstants.SCALE_FACTOR) {
                            highQualityDrawable = new PageDrawable(pageHolder.getCurrentPage(), middleBitmap);
                        } else {
                            highQualityDrawable = new PageDrawable(p,
                                    middleBitmap, pageHolder.getSurfaceWidth(), pageHolder.getSurfaceHeight(),
                                    issue.getPageRects(p));
                        }

                        highQualityHolder = new HighQualityHolder(highQualityDrawable, oldScale, loadSize, loadOffset);

                        currentPosition = p;
                        shouldUpdateDrawables = true;
                    } else {
                        // A failed decode leaves shouldUpdateDrawables false, so updateHolder only
                        // resizes the existing drawables.
                        highQualityDrawable = null;
                    }
                }
            }

            // Nothing is delivered when a newer request arrived during the pass; the next loop
            // handles that request.
            if (!requestPending) {
                callback.onImageLoaded(updateHolder());
                // updateHolder may replace pageHolder, so the issue is read from the holder it
                // just returned.
                final DocumentPage issue = pageHolder.getIssue();
                // For annotated issues a second step follows delivery: the page is decoded again
                // at scale 1 with sample size and offset reset, then delivered once more.
                if (issue != null && p >= 0 && issue.hasAnnotations()) {
                    final int lastPage = issue.getLastPageIndex();
                    final boolean trend = issue.isDoublePage();
                    final boolean hebrew = issue.isRightToLeft();
                    final int secondx = hebrew ? p - 1 : p + 1;
                    final int leftx = hebrew ? p : secondx;
                    final int rightx = hebrew ? secondx : p;
                    final boolean firstPage = leftx == 1;
                    // With lastPage 9 in double mode, 9 / 2 * 2 = 8, so a spread whose right page
                    // is 8 counts as the last single page; firstPage holds when the left page is
                    // 1, which without right-to-left means p = 0.
                    final boolean lastPageSingle = trend ? rightx == lastPage / 2 * 2 : rightx == lastPage;
                    // In double mode the first and last single pages skip this reload; in single
                    // mode every annotated page gets it, and only on non-high-quality passes.
                    if ((!firstPage && !lastPageSingle) || !trend) {
                        if (!highQualityMode) {
                            final DocumentPage issue2 = pageHolder.getIssue();
                            final BitmapFactory.Options options = pageHolder.getDecodeOptions();
                            final boolean hebrew2 = issue2.isRightToLeft();
                            final int secondPos = hebrew2 ? p - 1 : p + 1;
                            // Scale, sample size and offset are reset on the holder that the
                            // callback loaders below receive.
                            pageHolder.setScale(1f);
                            pageHolder.setLoadedSampleSize(0);
                            pageHolder.setLoadedOffset(0);

                            if (issue2.hasAnnotations()) {
                                final ImageRef image1 = ImageRef.of(p);
                                final ImageRef image2 = ImageRef.of(secondPos);
                                synchronized (pageHolder) {
                                    if (issue2.isDoublePage()) {
                                        middleBitmap = IssueBitmapLoader.loadCombinedImageWithCallback(issue2, image1, image2, options, pageHolder);
                                    } else {
                                        middleBitmap = IssueBitmapLoader.loadBitmapWithCallback(issue2, image1, options, pageHolder);
                                    }
                                }
                            } else {
                                // Without annotations the thumbnails of p and its partner page are
                                // decoded instead.
                                final ThumbnailRef image1 = ThumbnailRef.of(p);
                                final ThumbnailRef image2 = ThumbnailRef.of(secondPos);
                                if (issue2.isDoublePage()) {
                                    middleBitmap = IssueBitmapLoader.loadCombinedThumbnail(issue2, image1, image2, options);
                                } else {
                                    middleBitmap = IssueBitmapLoader.loadThumbnail(issue2, image1, options);
                                }
                            }

                            // On success only currentDrawable is replaced; prev and next are still
                            // this pass's fields, so updateHolder builds a new holder around all
                            // three.
                            if (middleBitmap != null) {
                                currentDrawable = new PageDrawable(p, middleBitmap,
                                        pageHolder.getSurfaceWidth(), pageHolder.getSurfaceHeight(),
                                        issue2.getPageRects(p));
                                shouldUpdateDrawables = true;
                            }
                            if (!requestPending) {
                                callback.onImageLoaded(updateHolder());
                            }
                        }
                    }
                }
            }
            // Fields are cleared after every pass, so the next pass takes its old drawables from
            // pageHolder, not from these fields.
            nextDrawable = null;
            currentDrawable = null;
            prevDrawable = null;
            highQualityDrawable = null;
            highQualityHolder = null;
        }
        // Cleanup runs on the worker thread once the loop has ended, so no pass is using these.
        if (prevDrawable != null) {
            prevDrawable.recycle();
            prevDrawable = null;
        }
        if (currentDrawable != null) {
            currentDrawable.recycle();
            currentDrawable = null;
        }
        if (nextDrawable != null) {
            nextDrawable.recycle();
            nextDrawable = null;
        }
        if (highQualityDrawable != null) {
            highQualityDrawable.recycle();
            highQualityDrawable = null;
        }
        if (pageHolder != null) {
            // recycleAll frees the drawables the last holder still kept before the reference is
            // dropped.
            pageHolder.recycleAll();
            pageHolder = null;
        }
    }

    /**
     * Зачистка всего
     */
    public void destroy() {
        // A pass already running still completes, since the loop only checks finished between
        // passes; the worker then leaves the loop and recycles the holder.
        synchronized (this) {
            finished = true;
            notifyAll();
        }
    }

    /**
     * Reports idle unconditionally, whatever the worker is doing.
     */
    @Override
    public final boolean isIdle() {
        return true;
    }

    /**
     * Synchronized so applyHolder's field writes and notifyAll run under the monitor the worker
     * waits on; this path clears highQualityMode.
     */
    @Override
    public final synchronized void loadImmediately(final PageDrawableHolder holder) {
        applyHolder(holder, false);
    }

    /**
     * Like loadImmediately but marks the request high-quality, and applyHolder may drop it for
     * some double-page issues.
     */
    @Override
    public final synchronized void scheduleLoad(final PageDrawableHolder holder) {
        applyHolder(holder, true);
    }

    /**
     * Any call, with either argument, makes the next normal pass decode only the current page.
     */
    @Override
    public final void setPaused(final boolean paused) {
        reloadRequested = true;
    }

    /**
     * Когда изменился хранитель и текущая страница
     *
     * @param holder       хранитель страниц
     * @param lowPriority загрузить сразу или спустя время
     */
    private void applyHolder(final PageDrawableHolder holder, boolean lowPriority) {
        // A null holder or one without an issue queues no request and is not stored.
        if (holder == null) {
            return;
        }
        DocumentPage issue = holder.getIssue();
        if (issue == null) {
            return;
        }
        PdfBitmapLoader.setTargetSize(holder.getSurfaceWidth(), holder.getSurfaceHeight());
        PdfBitmapLoader.setTargetSize((int) PdfBitmapLoader.getPdfWidth(), (int) PdfBitmapLoader.getPdfHeight());
        // A scheduled request is dropped for a double-page issue without annotations unless
        // App.isModernLayoutEnabled(); nothing is queued and the worker is not woken.
        if (lowPriority && issue.isDoublePage() && !issue.hasAnnotations() && !App.isModernLayoutEnabled()) {
            return;
        }
        // requestPending is set so a running pass sees it and stops; a newer request overwrites
        // one not yet taken.
        requestPending = true;
        requestedHolder = holder;
        // The target comes from the issue's current index, while run compares it with the holder's
        // current page index to get the movement.
        requestedPosition = holder.getIssue().getCurrentIndex();
        highQualityMode = lowPriority;
        notifyAll();
    }

    /**
     * Загружает картинку страницы, а если её нет - заказывает загрузку миниатюр
     *
     * @param p             page index
     * @param trend         double page mode
     * @return page drawable or null
     */
    private PageDrawable loadDrawable(final int p, final boolean trend) {
        DocumentPage issue = pageHolder.getIssue();
        final int targetWidth = pageHolder.getSurfaceWidth();
        final int targetHeight = pageHolder.getSurfaceHeight();
        // Returns null without decoding when there is no issue, the surface has zero width or
        // height, or p is negative, as with p - step before the first page.
        if (issue == null || targetWidth == 0 || targetHeight == 0 || p < 0) {
            return null;
        }
        boolean annotation = false;
        Bitmap result;
        final boolean hebrew = issue.isRightToLeft();
        final int lastPage = issue.getLastPageIndex();
        final int secondPage = hebrew ? p - 1 : p + 1;
        final int leftPage = hebrew ? p : secondPage;
        final int rightPage = hebrew ? secondPage : p;
        final boolean firstPage = leftPage == 1;
        final boolean lastPageSingle = trend ? rightPage == lastPage / 2 * 2 : rightPage == lastPage;
        if (issue.canMoveFrom(p)) {
            final BitmapFactory.Options options = pageHolder.getDecodeOptions();
            final ThumbnailRef image1 = ThumbnailRef.of(p);
            final ThumbnailRef image2 = ThumbnailRef.of(p);
            final ThumbnailRef image3 = ThumbnailRef.of(secondPage);
            if (trend) {
                // Inner spreads of annotated issues combine the two highlight resources; first and
                // last single pages fall back to the combined thumbnail.
                if (!firstPage && !lastPageSingle && issue.hasAnnotations()) {
                    final ExternalRef image1ex = resolveResource(issue, p);
                    final ExternalRef image2ex = resolveResource(issue, secondPage);
                    result = IssueBitmapLoader.loadCombinedBitmap(issue, image1ex, image2ex, options);
                    annotation = true;
                } else {
                    result = IssueBitmapLoader.loadCombinedThumbnail(issue, image2, image3, options);
                    annotation = false;
                }
            } else {
                if (issue.hasAnnotations()) {
                    final ExternalRef refAnn = ExternalRef.of(issue.getHighlightAt(p));
                    // Single annotated pages load a low-resolution PNG of the highlight with
                    // default decode options, not the holder's.
                    result = IssueBitmapLoader.loadLowResPng(issue, refAnn, new BitmapFactory.Options());
                    annotation = true;
                } else {
                    result = IssueBitmapLoader.loadThumbnail(issue, ThumbnailRef.of(p), options);
                    annotation = false;
                }
            }
            // A failed decode asks LibraryManager to download the thumbnails, both pages in double
            // mode, and null is returned so the slot stays empty for now.
            if (result == null) {
                final LibraryManager libraryManager = LibraryManager.getInstance();
                if (trend) {
                    libraryManager.downloadResource(issue, image3);
                    libraryManager.downloadResource(issue, image2);
                } else {
                    libraryManager.downloadResource(issue, image1);
                }
            }
        } else {
            result = null;
        }
        if (result != null) {
            final PageDrawable returnValue = new PageDrawable(p,
                    result, targetWidth, targetHeight, issue.getPageRects(p));
            // Overlays are turned on only for drawables built from annotation resources.
            returnValue.setOverlaysEnabled(annotation);
            return returnValue;
        }
        return null;
    }

    /**
     * Обновляет хранилище страниц
     *
     * @return хранилище
     */
    private PageDrawableHolder updateHolder() {
        // Runs while holding the callback's monitor, which the high-quality pass also takes while
        // recycling neighbours.
        synchronized (callback) {
            // Without new drawables the current holder is returned as it is, after its drawables
            // are resized to the current surface.
            if (shouldUpdateDrawables) {
                final boolean hebrew;
                final DocumentPage issue;
                PageDrawableHolder result;
                issue = pageHolder.getIssue();
                hebrew = issue.isRightToLeft();
                // Zoomed high-quality view of an annotated issue: the existing holder is kept and
                // gets the new tile, and its current page may be decoded again below.
                if (issue.hasAnnotations() && highQualityMode &&
                        pageHolder.getScale() > DisplayConstants.SCALE_FACTOR) {
                    result = pageHolder;
                    result.setTile(highQualityHolder);
                    // Skipped when the holder is already high-res; otherwise runs if the high-res
                    // cache is on, there is no current page, the page index changed, or the
                    // current page is high-res.
                    if (!result.isHighRes() && (App.isHighResCacheEnabled() ||
                            (pageHolder.getCurrentPage() == null) ||
                            (pageHolder.getCurrentPageIndex() != currentPosition) ||
                            pageHolder.getCurrentPage().isHighRes())) {
                        final int leftOffset = currentPosition;
                        final int rightOffset = hebrew ? leftOffset - 1 : leftOffset + 1;
                        final ImageRef image1 = ImageRef.of(leftOffset);
                        final ImageRef image2 = ImageRef.of(rightOffset);
                        final BitmapFactory.Options options = pageHolder.getDecodeOptions();
                        final int targetWidth = pageHolder.getSurfaceWidth();
                        final int targetHeight = pageHolder.getSurfaceHeight();
                        final float oldScale = result.getScale();
                        final Bitmap highResBitmap;
                        // Decodes at SCALE_FACTOR with the high-res cache, else at scale 1;
                        // oldScale is put back on the holder in both outcomes.
                        pageHolder.setScale(App.isHighResCacheEnabled() ? DisplayConstants.SCALE_FACTOR : 1f);

                        if (issue.isDoublePage()) {
                            highResBitmap = IssueBitmapLoader.loadCombinedImageWithCallback(issue, image1, image2, options, pageHolder);
                        } else {
                            highResBitmap = IssueBitmapLoader.loadBitmapWithCallback(issue, image1, options, pageHolder);
                        }

                        if (highResBitmap != null) {
                            final PageDrawable currentPageDrawable = new PageDrawable(leftOffset,
                                    highResBitmap, targetWidth, targetHeight, issue.getPageRects(leftOffset));
                            // This branch requires highQualityMode, so the new holder is high-res
                            // exactly when the high-res cache is enabled.
                            final boolean isHighResolution =
                                    App.isHighResCacheEnabled() ? highQualityMode : false;
                            // The new holder carries only the current page, with prev and next
                            // null.
                            result = new PageDrawableHolder(null, currentPageDrawable, null, isHighResolution,
                                    issue.isDoublePage(), targetHeight, targetWidth, issue, leftOffset);
                            result.setTile(highQualityHolder);
                            result.setScale(oldScale);
                            result.setLoadedSampleSize(pageHolder.getLoadedSampleSize());
                            result.setLoadedOffset(pageHolder.getLoadedOffset());
                            pageHolder = result;
                        } else {
                            result.setScale(oldScale);
                            highQualityDrawable = null;
                            pageHolder = result;
                        }
                    }
                } else {
                    // Normal passes supply all three drawables; high-quality passes supply only
                    // highQualityDrawable, as the current page.
                    result = new PageDrawableHolder(highQualityMode ? null : prevDrawable,
                            highQualityMode ? highQualityDrawable : currentDrawable,
                            highQualityMode ? null : nextDrawable, highQualityMode, currentTrend,
                            pageHolder.getSurfaceHeight(), pageHolder.getSurfaceWidth(),
                            pageHolder.getIssue(), currentPosition);
                    pageHolder = result;
                }
                return result;
            }
            // resize drawables to the current surface
            PageDrawable prevPageDrawable = pageHolder.getPreviousPage();
            PageDrawable currentPageDrawable = pageHolder.getCurrentPage();
            PageDrawable nextPageDrawable = pageHolder.getNextPage();
            int width = pageHolder.getSurfaceWidth();
            int height = pageHolder.getSurfaceHeight();
            if (prevPageDrawable != null) {
                prevPageDrawable.resize(width, height);
            }
            if (currentPageDrawable != null) {
                currentPageDrawable.resize(width, height);
            }
            if (nextPageDrawable != null) {
                nextPageDrawable.resize(width, height);
            }
        }
        return pageHolder;

    }

    /**
     * Ищет External Ref
     * @param issue документ
     * @param position номер страницы
     * @return External Ref или null
     */
    private static ExternalRef resolveResource(final DocumentPage issue, final int position) {
        // Positions below 1 or above getLastPageIndex() give null, as for the partner of the last
        // page.
        if (position == 0 || position <= 0 || position > issue.getLastPageIndex()) {
            return null;
        }
        return ExternalRef.of(issue.getHighlightAt(position));
    }

}
