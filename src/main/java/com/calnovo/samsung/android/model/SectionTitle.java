package com.calnovo.samsung.android.model;

/**
 * Represents a section title of an issue index
 *
 */
public final class SectionTitle implements Comparable
{

	/**
	 * Title name for section
	 */
	private String title;

	/**
	 * Order for index listing
	 */
	private Integer order;

	/* (non-Javadoc)
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	@Override
	public final int compareTo(Object obj)
	{
		SectionTitle another = (SectionTitle) obj;
		// Both orders and titles must be non-null. Equal orders are then ordered by title, so the
		// ordering agrees with equals().
		int result = this.order.compareTo(another.order);
		return (result != 0) ? result : this.title.compareTo(another.title);
	}

	/**
	 * Order spec constructor
	 * @param title section title to display
	 * @param order sort position
	 */
	public SectionTitle(String title, Integer order)
	{
		this.title = title;
		this.order = order;
		// Titles of two or more characters become first letter upper and the rest lower, so
		// "SPORTS NEWS" becomes "Sports news". Null and single characters are kept.
		if (this.title != null && this.title.length() > 1)
		{
			String first = this.title.substring(0, 1);
			String other = this.title.substring(1);
			this.title = first.toUpperCase() + other.toLowerCase();
		}
	}

	/**
	 * Returns title
	 * @return title
	 */
	public final String getTitle()
	{
		return title;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public final int hashCode()
	{
		final int prime = 31;
		int result = 1;
		// The hash uses the normalized title, matching equals().
		result = prime * result + ((order == null) ? 0 : order.hashCode());
		result = prime * result + ((title == null) ? 0 : title.hashCode());
		return result;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public final boolean equals(Object obj)
	{
		if (this == obj) return true;
		if (obj == null) return false;
		if (getClass() != obj.getClass()) return false;
		SectionTitle other = (SectionTitle) obj;
		if (order == null)
		{
			if (other.order != null) return false;
		}
		else if (!order.equals(other.order)) return false;
		if (title == null)
		{
			if (other.title != null) return false;
		}
		else if (!title.equals(other.title)) return false;
		return true;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public final String toString()
	{
		return "Title=" + title + " " +
				"Order=" + order;
	}

}
