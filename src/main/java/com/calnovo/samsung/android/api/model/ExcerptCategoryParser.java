/*
 * Builds a catalog from SAX-style start, end and text events for excerpt categories. handleElement
 * receives every element, and handleCategoryElement tracks the open elements with one boolean per
 * element name while it creates or attaches model objects. handleText stores element text in
 * whichever object the open flags point to. Objects are created on start tags and handed to their
 * parent on end tags, so nesting order decides where each value lands. Each finished category
 * becomes a Section in the ItemListResponse held in the inherited response field.
 */
package com.calnovo.samsung.android.api.model;

import org.xml.sax.Attributes;

import com.calnovo.samsung.android.api.ServerResponse;
import com.calnovo.samsung.android.download.Address;
import com.calnovo.samsung.android.download.Article;
import com.calnovo.samsung.android.download.Assets;
import com.calnovo.samsung.android.download.Content;
import com.calnovo.samsung.android.download.DateLabel;
import com.calnovo.samsung.android.download.Issue;
import com.calnovo.samsung.android.download.Section;

/**
 * Parses excerpt categories
 *
 */
public class ExcerptCategoryParser extends StatusHandler {
	private final String tag = ExcerptCategoryParser.class.getSimpleName();
    
	/**
	 * Each in* flag is true between the start and end tag of the element with the matching name;
	 * together the open flags tell handleText and link end tags where a value belongs.
	 */
	private boolean inExcerptCategory;
	private boolean inLandscapeWallpaper;
	private boolean inPortraitWallpaper;
	private boolean inLeftThumbnail;
	private boolean inRightThumbnail;
	private boolean inLeftLargeImage;
	private boolean inRightLargeImage;
	private boolean inDescription;
	private boolean inAppStoreProductId;
	private boolean inTitle;
	private boolean inYear;
	private boolean inMonth;
	private boolean inDay;
	private boolean inUpsellUrl;
	private boolean inLead;
	private boolean inDisplayName;
	private boolean inRating;
	private boolean inThumbnail;
	private boolean inMedia;
	private boolean inPublication;
	private boolean inIssue;
	private boolean inCoverDate;
	private boolean inExcerpt;
	private boolean inExcerpts;
	/**
	 * Objects under construction, one per nesting level; each is replaced on its element's start
	 * tag and passed to its parent on its end tag, so one of each kind is live at a time.
	 */
	private Section category;
	private Issue publication;
	private Content issue;
	private DateLabel coverDate;
	private Address link;
	private Assets media;
	private Article excerpt;
	/**
	 * Excerpts of the current excerpts element; a new list is made on each excerpts start tag and
	 * given to the category as its pages on the end tag.
	 */
	@SuppressWarnings("rawtypes")
	private java.util.ArrayList excerpts;
    
	/**
	 * Both getters return the same lazily created catalog, the object every finished category was
	 * added to.
	 */
	@Override
	public final ServiceResponse getServiceResponse() {
		return getCatalog();
	}
	
	@Override
	public final ServerResponse getResponse() {
		return getCatalog();
	}
	
	/**
	 * Handles elements
	 * @param name the element name
	 * @param attrs the element attributes
	 * @param flag true at the start of the element, false at its end
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected final synchronized void handleElement(final String name, final Attributes attrs, final boolean flag) {
		// The base handler sees every element first, including those outside any category.
		super.handleElement(name, attrs, flag);
		if (name.equals("excerptCategory")) {
			inExcerptCategory = flag;
			if (flag) {
				category = new Section();
				category.setName(attrs.getValue("id"));
			} else {
				// The category is added only when it closes, after all its children have been
				// attached.
				getCatalog().addItem(category);
			}
		}
		// Only elements inside a category reach handleCategoryElement. The excerptCategory start tag
		// passes too, because the flag is set just above.
		if (inExcerptCategory) {
			// The closing excerptCategory tag does not get here, because the flag was already
			// cleared above.
			handleCategoryElement(name, attrs, flag);
		}
	}
	
	/**
	 * Handles the elements inside an excerptCategory
	 * @param name the element name
	 * @param attrs the element attributes
	 * @param flag true at the start of the element, false at its end
	 */
	@SuppressWarnings("unchecked")
	private synchronized void handleCategoryElement(final String name, final Attributes attrs, final boolean flag) {
		if (name.equals("displayName")) {
			inDisplayName = flag;
		} else if (name.equals("lead")) {
			inLead = flag;
		} else if (name.equals("upsellURL")) {
			inUpsellUrl = flag;
		} else if (name.equals("thumbnail") || name.equals("categoryThumbnail")) {
			// Two element names share one flag, so a link inside either one becomes the media
			// cover.
			inThumbnail = flag;
		} else if (name.equals("landscapeWallpaper")) {
			inLandscapeWallpaper = flag;
		} else if (name.equals("portraitWallpaper")) {
			inPortraitWallpaper = flag;
		} else if (name.equals("leftThumbnail")) {
			inLeftThumbnail = flag;
		} else if (name.equals("rightThumbnail")) {
			inRightThumbnail = flag;
		} else if (name.equals("leftLargeImage")) {
			inLeftLargeImage = flag;
		} else if (name.equals("rightLargeImage")) {
			inRightLargeImage = flag;
		} else if (name.equals("rating")) {
			inRating = flag;
		} else if (name.equals("description")) {
			inDescription = flag;
		} else if (name.equals("appStoreProductIdentifier")) {
			inAppStoreProductId = flag;
		} else if (name.equals("title")) {
			inTitle = flag;
		} else if (name.equals("year")) {
			inYear = flag;
		} else if (name.equals("month")) {
			inMonth = flag;
		} else if (name.equals("day")) {
			inDay = flag;
		} else if (name.equals("link")) {
			if (flag) {
				// The rel, type and href attributes go into the Address as scheme, host and path;
				// the link is stored nowhere until it closes.
				link = new Address();
				link.setScheme(attrs.getValue("rel"));
				link.setHost(attrs.getValue("type"));
				link.setPath(attrs.getValue("href"));
			} else if (inMedia) {
				if (inThumbnail) {
					media.setCover(link);
				} else if (inLandscapeWallpaper) {
					media.setThumbnail(link);
				} else if (inPortraitWallpaper) {
					media.setPreview(link);
				} else if (inLeftThumbnail) {
					media.setIcon(link);
				} else if (inRightThumbnail) {
					media.setBanner(link);
				} else if (inLeftLargeImage) {
					media.setPoster(link);
				} else if (inRightLargeImage) {
					media.setLogo(link);
				}
			} else if (inIssue) {
				issue.setCategory(link);
			} else if (inPublication) {
				publication.setCover(link);
			} else {
				category.setFormat(link);
			}
		} else if (name.equals("media")) {
			// On close, media goes to the innermost open owner, checked as issue, then excerpt,
			// then category.
			inMedia = flag;
			if (flag) {
				media = new Assets();
			} else if (inIssue) {
				issue.setAssets(media);
			} else if (inExcerpt) {
				excerpt.setLayout(media);
			} else {
				category.setLayout(media);
			}
		} else if (name.equals("publication")) {
			inPublication = flag;
			if (flag) {
				publication = new Issue();
				publication.setName(attrs.getValue("id"));
			} else {
				// The publication becomes the current excerpt's meta, so it is expected inside an
				// excerpt.
				excerpt.setMeta(publication);
			}
		} else if (name.equals("excerpts")) {
			inExcerpts = flag;
			if (flag) {
				excerpts = new java.util.ArrayList();
			} else {
				category.setPages(excerpts);
			}
		} else if (name.equals("excerpt")) {
			inExcerpt = flag;
			if (flag) {
				excerpt = new Article();
				// The index attribute becomes the id, id becomes the file name and type becomes
				// the url.
				excerpt.setId(attrs.getValue("index"));
				excerpt.setFileName(attrs.getValue("id"));
				excerpt.setUrl(attrs.getValue("type"));
			} else if (inExcerpts) {
				excerpts.add(excerpt);
			}
		} else if (name.equals("issue")) {
			inIssue = flag;
			if (flag) {
				issue = new Content();
				issue.setIssueId(attrs.getValue("id"));
			} else {
				// The issue is attached to the publication being built when the issue closes.
				publication.setInfo(issue);
			}
		} else if (name.equals("coverDate")) {
			inCoverDate = flag;
			if (flag) {
				coverDate = new DateLabel();
			} else {
				// The cover date is attached to the current issue when it closes.
				issue.setDate(coverDate);
			}
		}
	}
	
	/**
	 * Stores element text in the innermost object being parsed
	 * @param val the element text
	 */
	@Override
	protected final void handleText(final String val) {
		// The checks go from the innermost container outward, so text lands in the deepest open
		// object. Example: displayName text inside a publication sets the publication code, while
		// displayName in an excerpt outside any publication sets the excerpt title.
		super.handleText(val);
		if (inCoverDate) {
			if (inYear) {
				coverDate.setYear(val);
			} else if (inMonth) {
				coverDate.setMonth(val);
			} else if (inDay) {
				coverDate.setDay(val);
			}
		} else if (inIssue) {
			if (inAppStoreProductId) {
				issue.setSlug(val);
			} else if (inTitle) {
				issue.setSummary(val);
			}
		} else if (inPublication) {
			if (inDisplayName) {
				publication.setCode(val);
			} else if (inRating) {
				publication.setLabel(val);
			} else if (inDescription) {
				publication.setDescription(val);
			}
		} else if (inExcerpt) {
			if (inDisplayName) {
				excerpt.setTitle(val);
			} else if (inLead) {
				excerpt.setAuthor(val);
			} else if (inUpsellUrl) {
				excerpt.setPath(val);
			}
		} else {
			// Outside excerpts and publications, only displayName text is kept, as the category
			// description.
			if (inDisplayName) {
				category.setDescription(val);
			}
		}		
	}
	
	/**
	 * Gets the catalog parse result
	 * @return the catalog parse result
	 */
	private ItemListResponse getCatalog() {
		// Creates the catalog on first use and reuses it afterwards; the cast expects that no
		// other response type was stored in the inherited field first.
		if (super.response == null) {
			super.response = new ItemListResponse();
		}
		return (ItemListResponse) super.response;
	}
}
